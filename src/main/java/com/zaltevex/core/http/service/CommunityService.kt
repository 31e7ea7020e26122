/*
 * Declares the Retrofit endpoints for the forum part of the app: node and sub-node listings,
 * thread lists and details, likes, bookmarks, comments and replies, publishing, browse records,
 * following users and the aliyun STS endpoints. Each call is a suspend function, so it runs inside
 * a coroutine and returns the decoded payload wrapped in the project's Response type. Retrofit
 * generates the implementation, and requests pass through whatever OkHttp client it is given.
 */
package com.zaltevex.core.http.service

import com.zaltevex.core.entity.Response
import com.zaltevex.core.entity.response.AliYunSTSParamsEntity
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.entity.response.CommentWrapEntity
import com.zaltevex.core.entity.response.HasFocusUserEntity
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.entity.response.PostWrapEntity
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paging values such as page and limit are passed as strings and sent as written. getPostsOfPostId
 * and getPostsOfUserId call the same api/v1/threads path and differ only in filtering by node_id
 * or by user_id. getCommunityTypeList is overloaded: with no argument it returns a list of nodes,
 * and with a node_id it returns a single PostTypeEntity. Methods marked FormUrlEncoded send their
 * Field values in a form body, while collectPost and cancelCollectPost are POSTs that put
 * thread_id in the query string. Comment, reply and publish calls take a prebuilt RequestBody, so
 * the caller chooses its content type.
 */
interface CommunityService {
    //获取社区首页类型
    @GET("api/v1/thread/nodes")
    suspend fun getCommunityTypeList(): Response<MutableList<PostTypeEntity>>

    //获取所有论坛
    @GET("api/v1/thread/node/children")
    suspend fun getCommunitySubTypeList(@Query("node_id") node_id: String): Response<MutableList<PostTypeEntity>>

    //获取论坛列表
    @GET("api/v1/threads")
    suspend fun getPostsOfPostId(
        @Query("node_id") nodeId: String,
        @Query("page") page: String,
        @Query("order") order: String
    ): Response<PostWrapEntity>


    //获取我的帖子列表
    @GET("api/v1/me/threads")
    suspend fun getMyPost(@Query("limit") limit: String, @Query("page") page: String): Response<PostWrapEntity>

    //获取用户帖子
    @GET("api/v1/threads")
    suspend fun getPostsOfUserId(
        @Query("user_id") user_id: String,
        @Query("page") page: String,
        @Query("order") order: String
    ): Response<PostWrapEntity>

    //订阅论坛
    @FormUrlEncoded
    @POST("api/v1/user/thread/node/subscribe")
    suspend fun subscribeCommunity(@Field("node_id") nodeId: String): Response<Any>

    //取消订阅
    @FormUrlEncoded
    @POST("api/v1/user/thread/node/unsubscribe")
    suspend fun unsubscribeCommunity(@Field("node_id") nodeId: String): Response<Any>

    //获取推荐
    @GET("api/v1/thread/recommend/node")
    suspend fun getCommunityRecommendData(): Response<PostTypeEntity>

    //获取某一类型合集
    @GET("api/v1/thread/node")
    suspend fun getCommunityTypeList(@Query("node_id") postId: String): Response<PostTypeEntity>

    //点赞文章
    @FormUrlEncoded
    @POST("api/v1/thread/support")
    suspend fun supportPost(@Field("thread_id") postId: String): Response<Any>

    //取消点赞文章
    @FormUrlEncoded
    @POST("api/v1/thread/noncommittal")
    suspend fun cancelSupportPost(@Field("thread_id") threadId: String): Response<Any>

    //点赞评论
    @FormUrlEncoded
    @POST("api/v1/user/thread/comment/support")
    suspend fun supportPostComment(@Field("comment_id") postId: String): Response<Any>

    //取消点赞评论
    @FormUrlEncoded
    @POST("api/v1/user/thread/comment/noncommittal")
    suspend fun cancelSupportPostComment(@Field("comment_id") commentId: String): Response<Any>

    //评论文章
    @POST("api/v1/user/thread/comment")
    suspend fun commentPost(@Body requestBody: RequestBody): Response<CommentEntity>

    //回复评论
    @POST("api/v1/user/thread/comment/reply")
    suspend fun replyComment(@Body requestBody: RequestBody): Response<CommentEntity>

    //获取评论
    @GET("api/v1/thread/comments")
    suspend fun getCommunityPostComments(@Query("thread_id") threadId: String, @Query("order") order: String, @Query("limit") limit: String, @Query("page") page: String): Response<CommentWrapEntity>

    //获取二级评论
    @GET("api/v1/thread/comment/children")
    suspend fun getPostSubCommends(@Query("comment_id") commentId: String, @Query("order") order: String, @Query("page") page: String, @Query("limit") limit: String): Response<CommentWrapEntity>

    //获取论坛详情信息
    @GET("api/v1/thread")
    suspend fun getPostDetail(@Query("thread_id") thread_id: String): Response<PostEntity>

    //收藏文章
    @POST("api/v1/user/thread/bookmark")
    suspend fun collectPost(@Query("thread_id") thread_id: String): Response<Any>

    //取消收藏文章
    @POST("api/v1/user/thread/unbookmark")
    suspend fun cancelCollectPost(@Query("thread_id") thread_id: String): Response<Any>

    //发布帖子
    @POST("api/v1/user/thread")
    suspend fun publishPost(@Body requestBody: RequestBody): Response<PostEntity>

    /**
     * Fetches AliYunSTSParamsEntity from the vod play path; it sends no parameters of its own, so
     * the request carries only what the client adds.
     */
    @GET("api/v1/aliyun/sts/vod/play")
    suspend fun getAliYunSTSPlay(): Response<AliYunSTSParamsEntity>

    /**
     * Has the same response type as the play call but uses the vod upload path, so the two differ
     * only by endpoint.
     */
    @GET("api/v1/aliyun/sts/vod/upload")
    suspend fun getAliYunSTSUpload(): Response<AliYunSTSParamsEntity>

    //浏览记录
    @FormUrlEncoded
    @POST("api/v1/thread/browse")
    suspend fun postBrowse(@Field("thread_id") thread_id: String): Response<Any>

    //关注用户
    @FormUrlEncoded
    @POST("api/v1/user/relations/follow")
    suspend fun focusUser(@Field("user_id") userId: String): Response<Any>

    //取消关注用户
    @FormUrlEncoded
    @POST("api/v1/user/relations/unfollow")
    suspend fun unfocusUser(@Field("user_id") userId: String): Response<Any>

    //查看是否关注用户
    @FormUrlEncoded
    @POST("api/v1/user/status/follow")
    suspend fun judgeHasFocusUser(@Field("user_id") userId: String): Response<HasFocusUserEntity>
}
