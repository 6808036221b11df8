/*
 * Holds a user's profile, linked account ids and VIP state as a serializable record. Every field
 * has a default, so keys absent from the input decode to empty or zero values, and isVipValid
 * derives current VIP validity from the stored times.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class UserInfo(
    val userClass: String = "",
    val userSceneMap: Map<String, String> = HashMap(),
    val redBagQuota: Double = 0.0,
    var headPortrait: String = "",
    var nickname: String = "",
    var weixinOpenId: String = "",
    var weixinUnionId: String = "",
    var aliUserId: String = "",

    val embeddedPrdId: String = "",
    val embeddedProductName: String = "",

    var vip: Boolean = false,
    var leftTime: Long = 0,
    var  remainFreeAdTime:Long = 0L, // 剩余的免费时长
    var vipType: Int =0,
    var lastUpdateVipTime:Long = 0L,
    val auditSwitch: Boolean = false,
    val appStoreAuditSwitch: Boolean = false,
    val oasas: Boolean = false
){
    fun isVipValid(): Boolean {
       // Milliseconds elapsed since lastUpdateVipTime must not exceed leftTime. For example, an
       // update at 1000 with leftTime 5000 stays valid through time 6000, and vip false always
       // yields false.
       return (vip && (System.currentTimeMillis() - lastUpdateVipTime) <= leftTime)
    }
}
