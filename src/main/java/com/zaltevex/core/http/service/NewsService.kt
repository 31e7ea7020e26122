/*
 * Declares the Retrofit endpoints for news topics: topics for each node, the node list, related
 * topics, topic details, likes, views, bookmarks, comments, sub-comments, comment likes, replies
 * and a raw danmaku download. All are suspend functions, and all but the danmaku call return
 * decoded data inside the project's Response type.
 */
package com.zaltevex.core.http.service

import com.zaltevex.core.entity.Response
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.entity.response.CommentWrapEntity
import com.zaltevex.core.entity.response.NodeEntity
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.entity.response.TopicsWrapEntity
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * getDanmaku takes its address through Url instead of a fixed path and returns the raw
 * ResponseBody, so no converter parses it and the caller must read and close the body. getTopics
 * and getCommends send no limit, which leaves page size to the server, while getSubCommends passes
 * one. The form-encoded POSTs send topic_id or comment_id as form fields, and commentNews and
 * replyComment take a prebuilt RequestBody.
 */
interface NewsService {
    //获取列表
    @GET("api/v1/topics")
    suspend fun getTopics(@Query("node_id") nodeId: String,
                               @Query("page") page: String
    ): Response<TopicsWrapEntity>

    /**
     * Fetches the whole node list in one call, with no paging parameters.
     */
    @GET("api/v1/nodes")
    suspend fun getNodes(): Response<MutableList<NodeEntity>>

    //获取相关新闻
    @GET("api/v1/topics/related")
    suspend fun getTopicsRelated(@Query("topic_id") topicId: String): Response<MutableList<Topic>>

    //获取新闻
    @GET("api/v1/topic")
    suspend fun getTopic(@Query("topic_id") topicId: String): Response<Topic>

    //文章点赞
    @FormUrlEncoded
    @POST("api/v1/user/topic/like")
    suspend fun supportNews(@Field("topic_id") topicId: String): Response<Any>

    //文章浏览+1
    @FormUrlEncoded
    @POST("api/v1/topic/view")
    suspend fun newsBrowse(@Field("topic_id") newsId: String): Response<Any>

    //文章取消点赞
    @FormUrlEncoded
    @POST("api/v1/user/topic/unlike")
    suspend fun nonsupportNews(@Field("topic_id") topicId: String): Response<Any>

    //文章收藏
    @FormUrlEncoded
    @POST("api/v1/user/topic/bookmark")
    suspend fun collectNews(@Field("topic_id") newsId: String): Response<Any>

    //文章取消收藏
    @FormUrlEncoded
    @POST("api/v1/user/topic/unbookmark")
    suspend fun cancelCollectNews(@Field("topic_id") newsId: String): Response<Any>

    //获取评论
    @GET("api/v1/topic/comments")
    suspend fun getCommends(@Query("topic_id") topicId: String, @Query("order") order: String, @Query("page") page: String): Response<CommentWrapEntity>

    //获取子评论
    @GET("api/v1/topic/comment/children")
    suspend fun getSubCommends(@Query("comment_id") commentId: String, @Query("order") order: String, @Query("page") page: String, @Query("limit") limit: String): Response<CommentWrapEntity>

    //评论点赞
    @FormUrlEncoded
    @POST("api/v1/user/topic/comment/support")
    suspend fun supportComment(@Field("comment_id") commentId: String): Response<Any>

    //评论取消点赞
    @FormUrlEncoded
    @POST("api/v1/user/topic/comment/noncommittal")
    suspend fun cancelSupportComment(@Field("comment_id") commentId: String): Response<Any>

    //文章评论
    @POST("api/v1/user/topic/comment")
    suspend fun commentNews(@Body requestBody: RequestBody): Response<CommentEntity>

    //文章回复
    @POST("api/v1/user/topic/comment/reply")
    suspend fun replyComment(@Body requestBody: RequestBody): Response<CommentEntity>

    //获取弹幕
    @GET
    suspend fun getDanmaku(@Url danmakuUrl: String): ResponseBody
}
