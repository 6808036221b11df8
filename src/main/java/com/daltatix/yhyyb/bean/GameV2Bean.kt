/*
 * A serializable game record: each field has a default, so JSON that leaves a field out still
 * decodes. Raw values are never changed; derived getters and functions build display strings from
 * them. Icon URLs prefer the dynamic version and fall back to the static one. Player counts and
 * the v2 income are shortened to units of ten thousand. displayIncome also reads a scale factor
 * from the shared UserSession, so its result can change between calls.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep
import com.app.AmountFormatter
import com.app.UserSession
import com.app.StringDecoder
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class GameV2Bean(
    val activate: Int = 0,
    val appClassify: Int = 0,
    val appClassifyStr: String = "",
    val appType: Int = 0,
    val bannerUrl: String = "",
    val iconUrl: String = "",
    val id: Int = 0,
    val inPlayNumber: Int = 0,
    val income: Float = 0f,
    val packageName: String = "",
    val prdId: String = "",
    val productDescribe: String = "",
    val productName: String = "",
    val simpleDesc: String = "",
    val videoUrl: String = "",
    val rotatingUrl: String = "",
    val tagUrl: String = "",
    val rotatingColor: String = StringDecoder.decode(""),
    val packageUrl: String = "",
    val randomHeadPortrait: List<String> = listOf(),
    val unclaimedMoney: Float = 0f,
    val taskPlanList: List<TaskPlan> = listOf(),
    val bannerPictureId: Int = -1,
    val bannerPictureName: String = StringDecoder.decode(""),
    val iconPictureId: Int = -1,
    val iconPictureName: String = StringDecoder.decode(""),
    val rotatingPictureId: Int = -1,
    val rotatingPictureName: String = StringDecoder.decode(""),
    val gameLevelPictureUrl: String = "",
    val gameLevelPictureId: Int = -1,
    val gameLevelPictureName: String = StringDecoder.decode(""),
    val star: Double = 0.0,
    val starScore: String = "",
    val inPlayNumberV2: Int = 0,
    val incomeV2: Float = 0f,
    val cornerContent: String = "",
    val cornerBackColor: String = "",
    val dynamicIconUrl: String = "",
    val dynamicRotatingUrl: String = "",
    // 标签列表
    val tagList: List<Tag> = listOf(),
) {
    // No TaskPlan field has a default, so a task object missing any key fails to decode.
    @Keep
    @Serializable
    data class TaskPlan(
        val cplTaskPlanId: Int,
        val id: Int,
        val isComplete: Int,
        val isNewUserTask: Int,
        val isReceive: Int,
        val productId: Int,
        val taskCode: Int,
        val taskKey: String,
        val taskNumber: Int,
        val taskSchedule: String,
        val taskTypeCode: Int,
        val taskValue: String
    ) {
        /**
         * Only the value 1 counts as complete; 0 or any other code gives false.
         */
        val isCompleted get() = isComplete == 1
    }

    @Keep
    @Serializable
    data class Tag(
        val color: String = "",
        val name: String = "",
    )

    /**
     * 1为已经激活 0为未激活
     */
    val isActivate: Boolean
        get() = activate == 1

    fun appClassifyStrPlaceHolder(): String {
        return appClassifyStr.ifEmpty { StringDecoder.decode("") }
    }

    // Counts below 10000 print unchanged. Larger counts are divided by 10000 and cut down, not
    // rounded, to one decimal, so 125999 gives 12.5.
    fun formatInPlayNumber(): String {
        return if (inPlayNumber < 10000) {
            inPlayNumber.toString()
        } else {
            val num = BigDecimal(inPlayNumber)
            val result = num.divide(BigDecimal(10000), 1, RoundingMode.DOWN)
            val stripped = result.stripTrailingZeros()

            // stripTrailingZeros only checks whether the single decimal is zero, as in 120000
            // giving 12.0; then the integer part is printed as 12.
            if (stripped.scale() <= 0) {
                result.toBigInteger().toString() + ""
            } else {
                result.toString() + ""
            }
        }
    }


    /**
     * v2 参与人数转万
     */
    fun formatInPlayNumberV2(): String {
        // Same scaling as formatInPlayNumber, applied to inPlayNumberV2.
        return if (inPlayNumberV2 < 10000) {
            inPlayNumberV2.toString()
        } else {
            val num = BigDecimal(inPlayNumberV2)
            val result = num.divide(BigDecimal(10000), 1, RoundingMode.DOWN)
            val stripped = result.stripTrailingZeros()

            if (stripped.scale() <= 0) {
                result.toBigInteger().toString() + ""
            } else {
                result.toString() + ""
            }
        }
    }


    /**
     * 获取显示用的图标URL（优先使用动态图标）
     */
    val displayIconUrl: String
        get() = dynamicIconUrl.ifEmpty { iconUrl }

    /**
     * 获取显示用的旋转图标URL（优先使用动态图标）
     */
    val displayRotatingUrl: String
        get() = dynamicRotatingUrl.ifEmpty { rotatingUrl }

    /**
     * 显示用的收益（按比例换算后格式化）
     */
    val displayIncome: String get() {
        // The session rate is read on every access and turned into a Float, so precision beyond
        // Float is lost before multiplying.
        val rate2 = UserSession.getInstance().getDoubleX().toFloat()
        val value = income * rate2
        return AmountFormatter.format(value)
    }

    /**
     * v2 显示收益，转万
     */
    fun getDisplayIncomeV2(): String {
        // Small values use Float.toString, so 100f prints as 100.0. Values from 10000 up are cut
        // to one decimal in units of ten thousand, so 15000f gives 1.5.
        return if (incomeV2 < 10000) {
            incomeV2.toString()
        } else {
            val num = BigDecimal(incomeV2.toDouble())
            val result = num.divide(BigDecimal(10000), 1, RoundingMode.DOWN)
            val stripped = result.stripTrailingZeros()

            if (stripped.scale() <= 0) {
                result.toBigInteger().toString() + ""
            } else {
                result.toString() + ""
            }
        }
    }
}
