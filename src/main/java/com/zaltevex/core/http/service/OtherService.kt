/*
 * Declares the Retrofit endpoints outside news and forum: search hot words, search over topics,
 * threads and users, multipart image upload, payment parameters and order status, bookmarks,
 * system notifications, emoticons, red-dot messages and app settings. Each is a suspend function
 * that returns decoded data inside the project's Response type.
 */
package com.zaltevex.core.http.service

import com.zaltevex.core.entity.Response
import com.zaltevex.core.entity.response.AliPayParamsEntity
import com.zaltevex.core.entity.response.CommonListWrapEntity
import com.zaltevex.core.entity.response.EmoticonWrapEntity
import com.zaltevex.core.entity.response.ImageUploadedEntity
import com.zaltevex.core.entity.response.MyCollectEntity
import com.zaltevex.core.entity.response.OtherUserInfoWrapEntity
import com.zaltevex.core.entity.response.PayStatusEntity
import com.zaltevex.core.entity.response.PostWrapEntity
import com.zaltevex.core.entity.response.ReddotEntity
import com.zaltevex.core.entity.response.SearchHotWordEntity
import com.zaltevex.core.entity.response.SettingEntity
import com.zaltevex.core.entity.response.SystemNoticeWrapEntity
import com.zaltevex.core.entity.response.TopicsWrapEntity
import com.zaltevex.core.entity.response.WeChatPayParamsEntity
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * imageUpload fills the uploadType path segment, so the upload path depends on the value passed,
 * and the companion constants hold four such values. The two payment-parameter calls are POSTs
 * with no body or parameters, and checkWFFundPayStatus looks up an order by out_trade_no.
 * clearReddotMessage takes a caller-built RequestBody and returns the red-dot state. getMyCollects
 * returns MyCollectEntity items through the generic CommonListWrapEntity.
 */
interface OtherService {
    //新闻热词
    @GET("api/v1/search/hotwords")
    suspend fun getSearchHotWords(
        @Query("limit") limit: String
    ): Response<MutableList<SearchHotWordEntity>>

    //新闻搜索
    @GET("api/v1/search/topics")
    suspend fun searchNews(
        @Query("q") q: String,
        @Query("limit") limit: String,
        @Query("page") page: String
    ): Response<TopicsWrapEntity>

    //论坛搜索
    @GET("api/v1/search/threads")
    suspend fun searchPosts(
        @Query("q") q: String,
        @Query("limit") limit: String,
        @Query("page") page: String
    ): Response<PostWrapEntity>

    //用户搜索
    @GET("api/v1/search/users")
    suspend fun searchUsers(
        @Query("q") q: String,
        @Query("limit") limit: String,
        @Query("page") page: String
    ): Response<OtherUserInfoWrapEntity>

    //上传图片
    @Multipart
    @POST("api/v1/{uploadType}/upload")
    suspend fun imageUpload(@Path("uploadType") uploadType: String, @Part part: MultipartBody.Part): Response<ImageUploadedEntity>

    //获取支付宝支付参数
    @POST("api/v1/wenfu/signup/alipay")
    suspend fun getWFFundAliPay(): Response<AliPayParamsEntity>

    //获取微信支付参数
    @POST("api/v1/wenfu/signup/wechatpay")
    suspend fun getWFFundWechatPay(): Response<WeChatPayParamsEntity>

    //查询基金支付状态
    @GET("api/v1/wenfu/order/state")
    suspend fun checkWFFundPayStatus(@Query("out_trade_no") orderId: String): Response<PayStatusEntity>

    //获取我的收藏列表
    @GET("api/v1/me/bookmarks")
    suspend fun getMyCollects(
        @Query("limit") limit: String,
        @Query("page") page: String,
        @Query("type") type: String
    ): Response<CommonListWrapEntity<MyCollectEntity>>

    //系统消息
    @GET("api/v1/user/notifications")
    suspend fun getSystemNotice(
        @Query("limit") limit: String,
        @Query("page") page: String
    ): Response<SystemNoticeWrapEntity>

    //输入表情
    @GET("api/v1/emoticons")
    suspend fun getEmoticons(@Query("limit") limit: String): Response<EmoticonWrapEntity>

    //红点消息
    @GET("api/v1/app/notifications")
    suspend fun fetchReddotMessages(): Response<ReddotEntity>

    //消除红点消息
    @POST("api/v1/app/notification/flush")
    suspend fun clearReddotMessage(@Body requestBody: RequestBody): Response<ReddotEntity>

    //获取设置信息
    @GET("api/v1/app/settings")
    suspend fun getSetting(): Response<SettingEntity>

    /**
     * Each constant is placed into api/v1/{uploadType}/upload, so avatar, for example, gives
     * api/v1/avatar/upload. Any new type needs a value the server accepts at that path.
     */
    companion object {
        //头像上传
        const val UPLOAD_TYPE_AVATAR = "avatar"
        //背景上传
        const val UPLOAD_TYPE_BACKGROUND = "background"
        //论坛
        const val UPLOAD_TYPE_THREAD = "thread"
        //评论
        const val UPLOAD_TYPE_COMMENT = "comment"
    }
}
