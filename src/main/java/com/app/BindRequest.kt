/*
 * Holds a serializable item with a like flag and a like count. Toggling keeps the count in step,
 * and the count is shown as plain digits below 10000 or as ten-thousands.
 */
package com.app

import com.daltatix.yhyyb.bean.GameV2Bean
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.Serializable

@Serializable
data class BindRequest(
    val id: Int = -1,
    val url: String = "",
    var like: Int = 0, // 0-未点赞，1-已点赞
    val showCoverUrl: String = "",
    var showLikeCount: Int = 0,
    val shareContent: String = "",
    val shareTitle: String = "",
    val product: GameV2Bean? = null
) {
    fun getIdValue(): Int = id

    fun isLiked(): Boolean = like == 1

    fun toggleLike() {
        // Any value other than 1 counts as not liked, so the toggle sets it to 1.
        like = if (isLiked()) 0 else 1
        if (like == 1) {
            showLikeCount++
        } else {
            showLikeCount--
        }
    }

    fun formatLikeCount(): String = if (showLikeCount < 10000) {
        showLikeCount.toString()
    } else {
        // One decimal is kept and the rest dropped: 12345 gives 1.2, and 20000 gives 2.0, which is
        // stripped to "2".
        BigDecimal(showLikeCount).divide(BigDecimal(10000), 1, RoundingMode.DOWN).stripTrailingZeros()
            .run { if (this.scale() > 0) this.toPlainString() else this.toBigInteger().toString() }
    }
}
