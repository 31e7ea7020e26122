/*
 * Gives callers one suspend API over four HTTP service interfaces: user, news, community and
 * everything else. Each method forwards to exactly one service call. Some first build a request
 * body from an entity, a key/value map or a multipart file, and paging numbers are turned into
 * strings on the way. Most results pass through processData and come back as a nullable typed
 * value, while the action calls either go through processResponse or drop the service's return
 * value. The class keeps no mutable state of its own besides the four service references, so its
 * methods can be called in any order.
 */
package com.zaltevex.core.http.service

import com.zaltevex.core.entity.processData
import com.zaltevex.core.entity.processResponse
import com.zaltevex.core.entity.request.ImageRqEntity
import com.zaltevex.core.entity.request.UserInfoRqEntity
import com.zaltevex.core.entity.request.VideoRqEntity
import com.zaltevex.core.entity.response.AliPayParamsEntity
import com.zaltevex.core.entity.response.AliYunSTSParamsEntity
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.entity.response.CommentWrapEntity
import com.zaltevex.core.entity.response.CommonListWrapEntity
import com.zaltevex.core.entity.response.EmoticonWrapEntity
import com.zaltevex.core.entity.response.HasFocusUserEntity
import com.zaltevex.core.entity.response.ImageUploadedEntity
import com.zaltevex.core.entity.response.InviteInfoEntity
import com.zaltevex.core.entity.response.LikeAndCommentEntity
import com.zaltevex.core.entity.response.MyCollectEntity
import com.zaltevex.core.entity.response.MyCommentEntity
import com.zaltevex.core.entity.response.NodeEntity
import com.zaltevex.core.entity.response.OtherUserInfoWrapEntity
import com.zaltevex.core.entity.response.PayStatusEntity
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.entity.response.PostWrapEntity
import com.zaltevex.core.entity.response.RecordUserInfoEntity
import com.zaltevex.core.entity.response.ReddotEntity
import com.zaltevex.core.entity.response.SearchHotWordEntity
import com.zaltevex.core.entity.response.SettingEntity
import com.zaltevex.core.entity.response.SystemNoticeWrapEntity
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.entity.response.TopicsWrapEntity
import com.zaltevex.core.entity.response.UserInfoEntity
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import com.zaltevex.core.entity.response.WeChatPayParamsEntity
import com.zaltevex.core.ext.toRequestBody

import java.io.File

import javax.inject.Singleton

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

/**
 * The class can come from a dependency container through this annotation, or from the lazily built
 * companion instance. The two routes give separate objects, though each routes through the same
 * four service interfaces.
 */
@Singleton
public class ServiceManager(
  private val userService: UserService,
  private val newsService: NewsService,
  private val communityService: CommunityService,
  private val otherService: OtherService,
) {

  //region userService
  public suspend fun thirdPartyLogin(userInfo: UserInfoRqEntity): UserInfoProfileEntity? {
    // The entity is serialized by the project's toRequestBody extension before the call, so the
    // service receives a body rather than the entity.
    val body = userInfo.toRequestBody()
    // The value processData returns is handed back unchanged, and it may be null.
    return userService.thirdPartyLogin(body).processData()
  }

  public suspend fun submitInviteCode(code: String): InviteInfoEntity? {
    // The code is forwarded as a raw string, with no trimming or validation here.
    return userService.submitInviteCode(code).processData()
  }

  public suspend fun getInviteInfo(): InviteInfoEntity? {
    return userService.getInviteInfo().processData()
  }

  public suspend fun login(
    platform: String,
    profileId: String,
    phone: String,
    token: String,
    verifyId: String,
  ): UserInfoProfileEntity? {
    // The five arguments are passed positionally in the order platform, profileId, phone, token,
    // verifyId, so the service method's parameters must keep that order.
    return userService.login(
      platform,
      profileId,
      phone,
      token,
      verifyId
    ).processData()
  }

  public suspend fun logout() {
    // The service's return value is discarded, and neither processData nor processResponse is
    // applied. Whatever the server answers is not checked here; only a thrown exception reaches
    // the caller.
    userService.logout()
  }

  public suspend fun shutAccount() {
    // As with logout, the result is ignored, so only an exception from the call itself surfaces.
    userService.shutAccount()
  }

  public suspend fun checkLoginState(): UserInfoProfileEntity? {
    return userService.checkLoginState().processData()
  }

  public suspend fun setUserBrowse(userId: String) {
    userService.setUserBrowse(userId)
  }

  public suspend fun updateUserInfo(userInfoEntity: UserInfoEntity): UserInfoEntity? {
    // The whole entity is serialized, so every field it carries goes into the update body, not
    // just the changed ones.
    val body = userInfoEntity.toRequestBody()
    return userService.updateUserInfo(body).processData()
  }

  public suspend fun getUserInfo(userId: String): UserInfoEntity? {
    return userService.getUserInfo(userId).processData()
  }

  /**
   * Paging arguments are Ints for callers but are sent as decimal strings. For example, limit 20
   * and page 3 become "20" and "3".
   */
  public suspend fun getMyComments(limit: Int, page: Int): CommonListWrapEntity<MyCommentEntity>? {
    return userService.getMyComments(
      limit.toString(),
      page.toString()
    ).processData()
  }

  public suspend fun getLikeAndComment(
    userId: String,
    limit: Int,
    page: Int,
  ): CommonListWrapEntity<LikeAndCommentEntity>? {
    return userService.getLikeAndComment(
      userId,
      limit.toString(),
      page.toString()
    ).processData()
  }

  public suspend fun getUserbrowseables(
    userId: String,
    limit: Int,
    page: Int,
  ): CommonListWrapEntity<RecordUserInfoEntity>? {
    // The arguments go in as userId, limit, page. The same shape is used by the browser, fan and
    // follow lists below, and all four return RecordUserInfoEntity pages.
    return userService.getUserbrowseables(
      userId,
      limit.toString(),
      page.toString()
    ).processData()
  }

  public suspend fun getUserBrowsers(
    userId: String,
    limit: Int,
    page: Int,
  ): CommonListWrapEntity<RecordUserInfoEntity>? {
    return userService.getUserBrowsers(
      userId,
      limit.toString(),
      page.toString()
    ).processData()
  }

  public suspend fun getFansList(
    userId: String,
    limit: Int,
    page: Int,
  ): CommonListWrapEntity<RecordUserInfoEntity>? {
    return userService.getFansList(
      userId,
      limit.toString(),
      page.toString()
    ).processData()
  }

  public suspend fun getFollowList(
    userId: String,
    limit: Int,
    page: Int,
  ): CommonListWrapEntity<RecordUserInfoEntity>? {
    return userService.getFollowList(
      userId,
      limit.toString(),
      page.toString()
    ).processData()
  }
  //endregion

  //region<other>
  public suspend fun getDanmaku(url: String): ResponseBody? {
    // The response body is returned raw, without processData, so the caller must read and close
    // it.
    return newsService.getDanmaku(url)
  }

  public suspend fun checkWFFundPayStatus(orderId: String): PayStatusEntity? {
    // The order id is passed straight through, and the decoded pay status is returned and may be
    // null.
    return otherService.checkWFFundPayStatus(orderId).processData()
  }

  public suspend fun getWFFundAliPayParams(): AliPayParamsEntity? {
    return otherService.getWFFundAliPay().processData()
  }

  public suspend fun getWFFundWeChatPayParams(): WeChatPayParamsEntity? {
    return otherService.getWFFundWechatPay().processData()
  }

  /**
   * Unlike the other list calls, limit is already a String here and is forwarded without
   * conversion.
   */
  public suspend fun getEmoticon(limit: String): EmoticonWrapEntity? {
    return otherService.getEmoticons(limit).processData()
  }

  public suspend fun getMyCollects(
    limit: Int,
    page: Int,
    type: String,
  ): CommonListWrapEntity<MyCollectEntity>? {
    // The type string is forwarded untouched after limit and page.
    return otherService.getMyCollects(
      limit.toString(),
      page.toString(),
      type
    ).processData()
  }

  public suspend fun imageUpload(
    file: File,
    mimeType: String,
    uploadType: String,
  ): ImageUploadedEntity? {
    // toMediaTypeOrNull yields null when the string is not a parseable type/subtype. For example,
    // "image/png" parses, but "png" gives null, and the !! then throws NullPointerException before
    // any request is sent.
    val typeString = mimeType.toMediaTypeOrNull()!!
    val requestBody = file.asRequestBody(typeString)
    // The part is always named "file", and its filename is the local file's name, so a file at
    // /tmp/a.jpg is uploaded with filename "a.jpg".
    val part = MultipartBody.Part.createFormData("file", file.name, requestBody)

    // uploadType is sent alongside the part as a separate argument.
    return otherService.imageUpload(uploadType, part).processData()
  }

  public suspend fun getSearchHotWords(limit: Int): List<SearchHotWordEntity>? {
    // Only a limit is sent, with no page, so this returns a single list rather than a paged
    // wrapper.
    return otherService.getSearchHotWords(limit.toString()).processData()
  }

  public suspend fun getSystemNotice(
    limit: Int,
    page: Int,
  ): SystemNoticeWrapEntity? {
    return otherService.getSystemNotice(limit.toString(), page.toString()).processData()
  }

  public suspend fun getSetting(): SettingEntity? {
    return otherService.getSetting().processData()
  }

  public suspend fun searchNews(
    searchStr: String,
    limit: Int,
    page: Int,
  ): TopicsWrapEntity? {
    return otherService.searchNews(searchStr, limit.toString(), page.toString()).processData()
  }

  public suspend fun searchPosts(
    searchStr: String,
    limit: Int,
    page: Int,
  ): PostWrapEntity? {
    // The three search methods share the same shape: the search string, then limit and page as
    // strings. They differ only in the endpoint and the wrapper type they decode.
    return otherService.searchPosts(searchStr, limit.toString(), page.toString()).processData()
  }

  public suspend fun searchUsers(
    searchStr: String,
    limit: Int,
    page: Int,
  ): OtherUserInfoWrapEntity? {
    return otherService.searchUsers(searchStr, limit.toString(), page.toString()).processData()
  }

  public suspend fun fetchReddotMessages(): ReddotEntity? {
    return otherService.fetchReddotMessages().processData()
  }

  public suspend fun clearReddot(array: Array<String?>): ReddotEntity? {
    //将map转换为requestBody
    val requestBody = mapOf(Pair("type", array)).toRequestBody()
    return otherService.clearReddotMessage(requestBody).processData()
  }

  //endregion

  //region newService
  public suspend fun getNodes(): List<NodeEntity>? {
    return newsService.getNodes().processData()
  }

  public suspend fun getTopic(topicId: String): Topic? {
    return newsService.getTopic(topicId).processData()
  }

  public suspend fun getTopicRelated(topicId: String): List<Topic>? {
    return newsService.getTopicsRelated(topicId).processData()
  }

  public suspend fun getTopics(
    nodeId: String,
    page: Int,
  ): TopicsWrapEntity? {
    // Only the page is sent with the node id, so any page size is left to the service.
    return newsService.getTopics(nodeId, page.toString()).processData()
  }

  public suspend fun newsBrowse(newsId: String) {
    // Like the other fire-and-forget actions, the return value is neither processed nor checked.
    newsService.newsBrowse(newsId)
  }

  public suspend fun supportNews(topicId: String) {
    newsService.supportNews(topicId)
  }

  public suspend fun nonsupportNews(topicId: String) {
    newsService.nonsupportNews(topicId)
  }

  public suspend fun collectNews(newsId: String) {
    newsService.collectNews(newsId)
  }

  public suspend fun cancelCollectNews(newsId: String) {
    newsService.cancelCollectNews(newsId)
  }

  public suspend fun getSubCommends(
    commentId: String,
    order: String,
    page: Int,
    limit: Int,
  ): CommentWrapEntity? {
    // Order here is commentId, order, page, limit. getCommunityPostComments below sends limit
    // before page, so each wrapper must match its own service signature.
    return newsService.getSubCommends(
      commentId,
      order,
      page.toString(),
      limit.toString()
    ).processData()
  }

  public suspend fun getNewsCommends(
    topicId: String,
    order: String,
    page: Int,
  ): CommentWrapEntity? {
    // No limit is passed for top-level news comments, only page.
    return newsService.getCommends(topicId, order, page.toString()).processData()
  }

  public suspend fun commentNews(
    topicId: String,
    comment: String,
    images: List<ImageRqEntity>,
    videos: List<VideoRqEntity>,
  ): CommentEntity? {
    // Keys are topic_id, comment, images and videos. The image and video lists are embedded as
    // they are, and empty lists are still sent.
    val map =
      mapOf(Pair("topic_id", topicId), Pair("comment", comment), Pair("images", images), Pair("videos", videos))
    val body = map.toRequestBody()
    return newsService.commentNews(body).processData()
  }

  public suspend fun supportComment(commentId: String) {
    // Unlike collectNews, this action runs the response through processResponse, whose result is
    // not used.
    newsService.supportComment(commentId).processResponse()
  }

  public suspend fun cancelSupportComment(commentId: String) {
    newsService.cancelSupportComment(commentId).processResponse()
  }

  public suspend fun replyComment(
    parentCommentId: String,
    comment: String,
    images: List<ImageRqEntity>,
    videos: List<VideoRqEntity>,
  ): CommentEntity? {
    // The reply is keyed by parent_comment_id instead of topic_id. The other three keys match
    // commentNews.
    val map =
      mapOf(
        Pair("parent_comment_id", parentCommentId),
        Pair("comment", comment),
        Pair("images", images),
        Pair("videos", videos)
      )
    val body = map.toRequestBody()
    return newsService.replyComment(body).processData()
  }

  //endregion

  //region communityService
  public suspend fun getPostDetail(threadId: String): PostEntity? {
    return communityService.getPostDetail(threadId).processData()
  }

  public suspend fun postBrowse(postId: String) {
    communityService.postBrowse(postId)
  }

  public suspend fun getCommunityRecommendData(): PostTypeEntity? {
    return communityService.getCommunityRecommendData().processData()
  }

  public suspend fun getCommunityTypeList(): List<PostTypeEntity>? {
    return communityService.getCommunityTypeList().processData()
  }

  public suspend fun getCommunityType(postId: String): PostTypeEntity? {
    // This calls the overload of getCommunityTypeList that takes an id, and decodes one
    // PostTypeEntity instead of a list.
    return communityService.getCommunityTypeList(postId).processData()
  }

  public suspend fun getCommunitySubTypeList(commentId: String): List<PostTypeEntity>? {
    return communityService.getCommunitySubTypeList(commentId).processData()
  }

  public suspend fun getCommunityPosts(
    nodeId: String = "",
    userId: String = "",
    page: String,
    order: String,
  ): PostWrapEntity? {

    // The user branch is chosen whenever userId is non-empty, whatever nodeId holds. For example,
    // userId "42" with nodeId "7" fetches the user's posts. Only an empty userId falls through to
    // the node query, and that query takes the nodeId exactly as given.
    return if (!userId.isNullOrEmpty()) {
      communityService.getPostsOfUserId(userId, page, order).processData()
    } else {
      communityService.getPostsOfPostId(nodeId, page, order).processData()
    }
  }

  public suspend fun getCommunityPostComments(
    postId: String,
    order: String,
    page: Int,
    limit: Int,
  ): CommentWrapEntity? {
    // limit goes before page here, the reverse of getPostSubCommends and getSubCommends.
    return communityService.getCommunityPostComments(
      postId,
      order,
      limit.toString(),
      page.toString()
    ).processData()
  }

  public suspend fun getPostSubCommends(
    commentId: String,
    order: String,
    page: Int,
    limit: Int,
  ): CommentWrapEntity? {
    return communityService.getPostSubCommends(
      commentId,
      order,
      page.toString(),
      limit.toString()
    ).processData()
  }

  public suspend fun supportPost(postId: String) {
    communityService.supportPost(postId).processResponse()
  }

  public suspend fun cancelSupportPost(postId: String) {
    communityService.cancelSupportPost(postId).processResponse()
  }

  public suspend fun publishPost(
    communityId: String,
    words: String,
    title: String,
    images: List<ImageRqEntity>,
    videos: List<VideoRqEntity>,
  ): PostEntity? {
    // communityId is sent under the key node_id. The map also carries words, title and the media
    // lists.
    val map =
      mapOf(
        Pair("words", words),
        Pair("node_id", communityId),
        Pair("images", images),
        Pair("title", title),
        Pair("videos", videos)
      )
    val body = map.toRequestBody()
    return communityService.publishPost(body).processData()
  }

  public suspend fun collectPost(postId: String) {
    // As with collectNews, the result is discarded without processResponse.
    communityService.collectPost(postId)
  }

  public suspend fun cancelCollectPost(postId: String) {
    communityService.cancelCollectPost(postId)
  }

  public suspend fun getAliYunSTSPlay(): AliYunSTSParamsEntity? {
    // The play and upload variants hit separate endpoints but decode into the same
    // AliYunSTSParamsEntity type.
    return communityService.getAliYunSTSPlay().processData()
  }

  public suspend fun getAliYunSTSUpload(): AliYunSTSParamsEntity? {
    return communityService.getAliYunSTSUpload().processData()
  }

  public suspend fun replyPostComment(
    parentCommentId: String,
    comment: String,
    images: List<ImageRqEntity>,
    videos: List<VideoRqEntity>,
  ): CommentEntity? {
    val map =
      mapOf(
        Pair("parent_comment_id", parentCommentId),
        Pair("comment", comment),
        Pair("images", images),
        Pair("videos", videos)
      )
    val body = map.toRequestBody()
    // This goes through communityService.replyComment, so post-comment replies use the community
    // endpoint even though the body keys match the news reply.
    return communityService.replyComment(body).processData()
  }

  public suspend fun supportPostComment(postId: String) {
    // The argument is named postId but is forwarded as the id for supporting a post comment.
    communityService.supportPostComment(postId).processResponse()
  }

  public suspend fun cancelSupportPostComment(commentId: String) {
    communityService.cancelSupportPostComment(commentId).processResponse()
  }

  public suspend fun commentPost(
    postId: String,
    comment: String,
    images: List<ImageRqEntity>,
    videos: List<VideoRqEntity>,
  ): CommentEntity? {
    // The post id is sent under the key thread_id, matching the threadId parameter of
    // getPostDetail.
    val map =
      mapOf(
        Pair("thread_id", postId),
        Pair("comment", comment),
        Pair("images", images),
        Pair("videos", videos)
      )
    val body = map.toRequestBody()
    return communityService.commentPost(body).processData()
  }

  public suspend fun getMyPost(limit: Int, page: Int): PostWrapEntity? {
    // Only the current user's posts are returned, since no user id is sent.
    return communityService.getMyPost(limit.toString(), page.toString()).processData()
  }

  public suspend fun subscribeCommunity(commentId: String) {
    // The id is forwarded as the community identifier despite the parameter name.
    communityService.subscribeCommunity(commentId).processResponse()
  }

  public suspend fun unsubscribeCommunity(commentId: String) {
    communityService.unsubscribeCommunity(commentId).processResponse()
  }

  public suspend fun judgeHasFocusUser(userId: String): HasFocusUserEntity? {
    // This returns the follow-state entity for the given user. focusUser and unfocusUser change
    // that state through processResponse.
    return communityService.judgeHasFocusUser(userId).processData()
  }

  public suspend fun focusUser(userId: String) {
    communityService.focusUser(userId).processResponse()
  }

  public suspend fun unfocusUser(userId: String) {
    communityService.unfocusUser(userId).processResponse()
  }
  //endregion

  public companion object {
    /**
     * Built on first access. Kotlin's default lazy is synchronized, so concurrent first reads
     * still create one instance. Each service proxy comes from ServiceCreator.create with its
     * interface class.
     */
    public val instant: ServiceManager by lazy {
      ServiceManager(
        ServiceCreator.create(UserService::class.java),
        ServiceCreator.create(NewsService::class.java),
        ServiceCreator.create(CommunityService::class.java),
        ServiceCreator.create(OtherService::class.java)
      )
    }
  }

}
