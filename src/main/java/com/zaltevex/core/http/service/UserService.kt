/*
 * Declares the user and account endpoints as suspend Retrofit calls; each one returns its payload
 * wrapped in this module's own Response type. Login and the invite-code, browse-record and similar
 * simple writes send form-encoded fields. Profile updates and third-party login send a RequestBody
 * that the caller builds. The list endpoints take limit and page as strings and send them
 * unchanged as query parameters, with the optional user_id deciding whose records come back.
 * Retrofit builds the implementation at runtime, so changing a path or a field name here changes
 * the request directly.
 */
package com.zaltevex.core.http.service

import com.zaltevex.core.entity.Response
import com.zaltevex.core.entity.response.CommonListWrapEntity
import com.zaltevex.core.entity.response.InviteInfoEntity
import com.zaltevex.core.entity.response.LikeAndCommentEntity
import com.zaltevex.core.entity.response.MyCommentEntity
import com.zaltevex.core.entity.response.RecordUserInfoEntity
import com.zaltevex.core.entity.response.UserInfoEntity
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The suspend functions must be called from a coroutine, and each call suspends until the HTTP
 * exchange finishes. Because every return type is Response<T> or Response<Any>, callers read
 * success and the payload from that wrapper and not from raw HTTP status handling.
 */
interface UserService {

    //获取用户信息（非校验登录状态）
    @GET("api/v1/user")
    suspend fun getUserInfo(
            @Query("user_id") userId: String
    ): Response<UserInfoEntity>

    //用户登录
    @FormUrlEncoded
    @POST("api/v1/auth/login")
    suspend fun login(
            @Field("platform") platform: String,
            @Field("profile_id") profileId: String,
            @Field("phone") phone: String,
            @Field("token") token: String,
            @Field("verify_id") verifyId: String
    ): Response<UserInfoProfileEntity>

    //键入邀请码
    @FormUrlEncoded
    @POST("api/v1/user/invitation/code")
    suspend fun submitInviteCode(
            @Field("code") code: String
    ): Response<InviteInfoEntity>

    //用户注销登录
    @POST("api/v1/auth/logout")
    suspend fun logout():Response<Any>

    //用户注销账号
    @POST("api/v1/auth/remove")
    suspend fun shutAccount():Response<Any>

    //校验登录状态
    @POST("api/v1/auth/effective")
    suspend fun checkLoginState():Response<UserInfoProfileEntity>

    /**
     * Posts the caller-built RequestBody as is, so the media type and encoding are whatever the
     * caller chose when building it; the result has the same profile type that the phone login
     * returns.
     */
    @POST("api/v1/socialite/login")
    suspend fun thirdPartyLogin(@Body userInfo: RequestBody):Response<UserInfoProfileEntity>

    //更新用户信息
    @POST("api/v1/user")
    suspend fun updateUserInfo(@Body userInfo: RequestBody):Response<UserInfoEntity>

    /**
     *  获取用户的邀请信息
     */
    @GET("api/v1/user/invitation")
    suspend fun getInviteInfo():Response<InviteInfoEntity>

    /**
     *  获取我的浏览记录
     */
    @GET("api/v1/user/browsers")
    suspend fun getUserBrowsers(@Query("user_id") userId:String , @Query("limit") limit:String ,@Query("page") page:String): Response<CommonListWrapEntity<RecordUserInfoEntity>>

    /**
     *  获取我的足迹
     */
    @GET("api/v1/user/browseables")
    suspend fun getUserbrowseables(@Query("user_id") userId:String , @Query("limit") limit:String ,@Query("page") page:String): Response<CommonListWrapEntity<RecordUserInfoEntity>>

    /**
     *  获取我的点赞评论
     */
    @GET("api/v1/user/votedcommented")
    suspend fun getLikeAndComment(@Query("user_id") user_id:String , @Query("limit") limit:String ,@Query("page") page:String): Response<CommonListWrapEntity<LikeAndCommentEntity>>

    /**
     *  获取我的评论
     */
    @GET("api/v1/me/comments")
    suspend fun getMyComments( @Query("limit") limit:String ,@Query("page") page:String): Response<CommonListWrapEntity<MyCommentEntity>>

    /**
     *  获取粉丝列表
     */
    @GET("api/v1/user/fans")
    suspend fun getFansList(@Query("user_id") user_id:String , @Query("limit") limit:String ,@Query("page") page:String): Response<CommonListWrapEntity<RecordUserInfoEntity>>

    /**
     *  获取关注列表
     */
    @GET("api/v1/user/follows")
    suspend fun getFollowList(@Query("user_id") user_id:String , @Query("limit") limit:String ,@Query("page") page:String): Response<CommonListWrapEntity<RecordUserInfoEntity>>


    /**
     *  记录浏览
     */
    @FormUrlEncoded
    @POST("api/v1/user/browse")
    suspend fun setUserBrowse(@Field("user_id") user_id:String): Response<Any>

}
