package com.zaltevex.core.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The counts are strings, not numbers, so parse them before doing arithmetic. main_cover must be
 * an ImageEntity that is itself Parcelable, or parceling fails.
 */
@Parcelize
data class UserInfoEntity(
    //头像
    val avatar: String,
    //生日
    val birthday: String,
    //城市
    val city: String,
    //国家
    val country: String,
    //粉丝数
    val fans_count: String,
    //性别
    val gender: String,
    //用户ID
    val id: String,
    //封面字段
    val main_cover: ImageEntity,
    //昵称
    val nickname: String,
    //个性签名
    val personal_sign: String,
    //被赞次数
    val praised_count: String,
    //省份
    val province: String,
    //总文章数
    val words_count: String,
    //关注数
    val follow_count: String
) : Parcelable
