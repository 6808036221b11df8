package com.daltatix.yhyyb.home

import com.app.AppContext
import com.app.ErrorLogger
import com.app.Logger3
import com.app.LoginCallback
import com.app.ProductSection
import com.app.SignInData
import com.app.SpeedPassData
import com.app.StringDecoder
import com.app.UserSession
import com.app.WelfareData
import com.daltatix.yhyyb.bean.LastGameDetail
import com.daltatix.yhyyb.utils.WanUtil
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomePopHelper(val parentScope: CoroutineScope) {

    fun onHotStart(
        currentSwitchTab: String,
        callback: LoginCallback<PopResult>
    ) {
        parentScope.launch {
            delay(20)
            var contentFromClip = ""
            try {
                contentFromClip = WanUtil.getClipboardText(AppContext.getContext())
            } catch (e: Exception) {

            }
            launch { scanInviteCodeOnColdStart(contentFromClip) }
            if (currentSwitchTab == StringDecoder.decode("") || currentSwitchTab == StringDecoder.decode("") || currentSwitchTab == StringDecoder.decode("")) {
                return@launch
            }
            var pop = scanTiktokVideoOnColdStart(contentFromClip)
            pop?.takeIf { it is PopResult.LastGamePop }?.let {
                Logger3.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + (it as PopResult.LastGamePop).payload.productName
                )
                callback.handleResult(true, it, "", "")
                return@launch
            }
            pop = checkSignInPop()
            pop?.let {
                Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.handleResult(true, it, "", "")
                return@launch
            }
            checkGameGuideSendToAndDismiss(callback)
        }
    }


    private suspend fun checkGameGuideSendToAndDismiss(callback: LoginCallback<PopResult>) =
        suspendCoroutine<PopResult.GameGuidePop?> { continuation ->
            checkGameGuideAndGoPreDownload(GameInfoCallback(continuation))
        }.let { callback.handleResult(true, it, "", "") }


    private suspend fun checkFastBallMidPop() =
        suspendCoroutine<PopResult.FastBallPop?> { continuation ->
            queryHasFastBallMid(BoolResultCallback(continuation))
        }


    private suspend fun scanInviteCodeOnColdStart(contentFromClip: String) {
        suspendCoroutine<Boolean> { continuation ->
            queryUnLockPass(contentFromClip, SaveCodeCallback(contentFromClip, continuation))
        }
    }


    private suspend fun scanTiktokVideoOnColdStart(contentFromClip: String): PopResult? {
        val inviteMode = suspendCoroutine<Boolean> { continuation ->
            queryOfferInviter(contentFromClip, CodeCheckCallback(contentFromClip, continuation))
        }
        if (!inviteMode) {
            return null
        }
        return suspendCoroutine<PopResult?> { continuation ->
            queryLastGame(contentFromClip, LastGameCallback(continuation))
        }
    }

    private suspend fun checkSignInPop() =
        suspendCoroutine<PopResult?> { continuation ->
            checkActivitySignIn(SignInCallback(continuation))
        }

    private class BoolResultCallback(val continuation: Continuation<PopResult.FastBallPop?>) :
        LoginCallback<Boolean> {
        override fun handleResult(
            isSuccess: Boolean,
            payload: Boolean,
            currentState: String?,
            logMessage: String?
        ) {
            if (isSuccess) {
                if (payload) {
                    return continuation.resume(PopResult.FastBallPop)
                }
            }
            return continuation.resume(null)
        }
    }

    private class GameInfoCallback(val continuation: Continuation<PopResult.GameGuidePop?>) :
        LoginCallback<ProductSection> {
        override fun handleResult(
            isSuccess: Boolean,
            payload: ProductSection?,
            currentState: String?,
            logMessage: String?
        ) {
            if (isSuccess && payload != null) {
                if (payload.items.isNotEmpty()) {
                    continuation.resume(PopResult.GameGuidePop(payload))
                } else {
                    continuation.resume(null)
                }
            } else {
                ErrorLogger.log(StringDecoder.decode("") + logMessage)
                continuation.resume(null)
            }
        }
    }

    /**
     * Stores the content once the request has finished, successful or not.
     */
    private class SaveCodeCallback(val content: String, val continuation: Continuation<Boolean>) :
        LoginCallback<Boolean> {
        override fun handleResult(
            isSuccess: Boolean,
            payload: Boolean?,
            currentState: String?,
            logMessage: String?
        ) {
            if (!isSuccess) {
                ErrorLogger.log(StringDecoder.decode("") + content + StringDecoder.decode("") + logMessage)
            }
            UserSession.getInstance().setLastClipboardCode(content)
            continuation.resume(isSuccess)
        }
    }

    private class CodeCheckCallback(val content: String, val continuation: Continuation<Boolean>) :
        LoginCallback<Boolean> {
        override fun handleResult(
            isSuccess: Boolean,
            payload: Boolean?,
            currentState: String?,
            logMessage: String?
        ) {
            if (!isSuccess) {
                ErrorLogger.log(StringDecoder.decode("") + content + StringDecoder.decode("") + logMessage)
            }
            continuation.resume(isSuccess)
        }
    }

    private class LastGameCallback(val continuation: Continuation<PopResult?>) :
        LoginCallback<LastGameDetail> {
        override fun handleResult(
            isSuccess: Boolean,
            payload: LastGameDetail?,
            currentState: String?,
            logMessage: String
        ) {
            if (isSuccess && payload != null) {
                continuation.resume(PopResult.LastGamePop(payload))
            } else {
                Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + logMessage)
                continuation.resume(null)
            }
        }
    }

    private class SignInCallback(val continuation: Continuation<PopResult?>) :
        LoginCallback<SignInData> {
        override fun handleResult(
            isSuccess: Boolean,
            payload: SignInData?,
            currentState: String?,
            logMessage: String?
        ) {
            if (isSuccess && payload!!.isValid) {
                continuation.resume(PopResult.SignInPop(payload))
            } else {
                continuation.resume(null)
            }
        }
    }

    /**
     * Picks the pop variant: forced, or the value changed since last time, gives [PopResult.SpeedPassPop].
     */
    private class SpeedPassCallback(
        val forceShow: Boolean,
        val continuation: Continuation<PopResult?>,
        val current: String,
        val previous: String
    ) : LoginCallback<SpeedPassData> {
        override fun handleResult(
            isSuccess: Boolean,
            payload: SpeedPassData?,
            currentState: String?,
            logMessage: String?
        ) {
            if (isSuccess && payload!!.isValid) {
                if (forceShow) {
                    continuation.resume(PopResult.SpeedPassPop(payload))
                } else if (current != previous) {
                    continuation.resume(PopResult.SpeedPassPop(payload))
                } else {
                    continuation.resume(PopResult.SpeedPassUnchangedPop(payload))
                }
            } else {
                continuation.resume(null)
            }
        }
    }

    private class WelfareCallback(val continuation: Continuation<PopResult?>) :
        LoginCallback<WelfareData> {
        override fun handleResult(
            isSuccess: Boolean,
            payload: WelfareData?,
            currentState: String?,
            logMessage: String?
        ) {
            if (isSuccess && payload != null && payload.isValid) {
                continuation.resume(PopResult.WelfarePop(payload))
            } else {
                continuation.resume(null)
            }
        }
    }
}
