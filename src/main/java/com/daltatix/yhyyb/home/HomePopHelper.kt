/*
 * Chooses which popup the home screen shows by running a fixed priority chain of local checks and
 * remote requests inside a main-dispatcher coroutine scope, and reports each chosen result through
 * a LoginCallback. Every remote request becomes a suspend call: its Continuation is wrapped in a
 * small private callback class that turns the server reply into a PopResult variant or null. The
 * three entry points share these helpers and each first fires a welfare-status request whose reply
 * can reach the same callback separately, so a caller may receive more than one result. Clipboard
 * text is also checked for prefixed encrypted payloads that carry either an invite code to bind or
 * a product to show. release() cancels the scope and should be called when the owner is destroyed.
 */
package com.daltatix.yhyyb.home

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.app.AccountInfo
import com.app.AppContext
import com.app.AppLogger2
import com.app.AppSessionManager
import com.app.EmbedGameManager
import com.app.ErrorLogger
import com.app.EventTracker
import com.app.ChannelConfig
import com.app.RewardApi as GameRemoteApi
import com.app.UserSession
import com.app.Logger3
import com.app.LoginCallback
import com.app.ProductSection
import com.app.RedPacketData
import com.app.SpStore
import com.app.SpeedPassData
import com.app.StringDecoder
import com.app.WelfareData
import com.app.WelfareStatus
import com.daltatix.yhyyb.bean.LastGameDetail
import com.daltatix.yhyyb.utils.WanUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

class HomePopHelper {
    /**
     * Work launched here starts on the main dispatcher, and each suspended step resumes there, so
     * the helper's fields are only touched from coroutines on that dispatcher.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Last clipboard text accepted by the invite scanner; identical text is skipped afterwards. It
     * is held per instance only, so a new HomePopHelper scans the same text again.
     */
    private var lastInviteCode: String = ""
    /**
     * Same dedupe as lastInviteCode, but for the product scanner.
     */
    private var lastVideoCode: String = ""

    /**
     * One variant per popup kind; data variants carry the server or session payload the UI needs,
     * and object variants carry nothing.
     */
    sealed class PopResult {
        data class ColdStartPop(
            val payload: AccountInfo
        ) : PopResult()

        data class CoinRewardPop(
            val payload: SpeedPassData
        ) : PopResult()

        object FastBallPop : PopResult()

        data class GameGuidePop(
            val payload: ProductSection
        ) : PopResult()

        data class InviteRewardPop(
            val payload: SpeedPassData
        ) : PopResult()

        data class LastGamePop(
            val payload: LastGameDetail
        ) : PopResult()

        object LocalPop : PopResult()

        object NoticePop : PopResult()

        data class PromptPop(
            val payload: RedPacketData
        ) : PopResult()

        data class SignInPop(
            val payload: WelfareData
        ) : PopResult()

        data class WelfarePop(
            val payload: WelfareStatus
        ) : PopResult()
    }

    /**
     * Order for a cold start is cold-start profile, clipboard product, welfare sign-in, local pop,
     * coin reward, red-packet sign-in, then fast ball or game guide. The first hit is reported and
     * ends the chain, except the invite reward, which is reported and then followed by later
     * checks.
     */
    fun onColdStart(
        homeInitSwitchTab: String,
        callback: LoginCallback<PopResult>
    ) {
        scope.launch {
            requestWelfareStatus(callback)
            // requestWelfareStatus is not a suspend call, so this pause does not wait for its
            // reply.
            delay(20L)
            // A failed clipboard read gives "", which both scanners reject at their isEmpty check.
            val clipboardText: String = try {
                WanUtil.getClipboardText(AppContext.getContext())
            } catch (_: Exception) {
                ""
            }
            // Runs as a child coroutine so the popup chain does not wait for the bind request;
            // both share the main dispatcher and interleave only at suspension points.
            launch {
                scanInviteCodeAndBind(clipboardText)
            }
            // The invite scan is already started, so binding still happens for these tabs even
            // though no popup is chosen.
            if (homeInitSwitchTab == StringDecoder.decode("")
                || homeInitSwitchTab == StringDecoder.decode("") || homeInitSwitchTab == StringDecoder.decode("")
            ) return@launch

            // Resumed synchronously, so this is a plain check. The profile is read only when the
            // cold-start popup has not yet been shown, and it must also pass isValid.
            val coldStartPop: PopResult.ColdStartPop? = suspendCoroutine { c ->
                val profile = if (UserSession.getInstance().isColdStartShown()) null
                else AppSessionManager.getInstance().getUserProfile()
                if (profile != null && profile.isValid()) {
                    c.resume(PopResult.ColdStartPop(profile))
                } else {
                    c.resume(null)
                }
            }
            if (coldStartPop != null) {
                AppLogger2.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + coldStartPop.payload.games.joinToString(
                        StringDecoder.decode(""),
                        transform = { it.toString() }
                    )
                )
                callback.onResult(true, coldStartPop, "", "")
                return@launch
            }

            // Reuses the clipboard text already given to the invite scan; the scanner's own prefix
            // check decides which payload it accepts.
            val lastGameResult: PopResult? = scanTiktokVideoGameInfo(clipboardText)

            if (lastGameResult is PopResult.LastGamePop) {
                AppLogger2.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + lastGameResult.payload.productName
                )
                callback.onResult(true, lastGameResult, "", "")
                return@launch
            }

            val welfareResult: PopResult? = welfareCenterPop()

            if (welfareResult is PopResult.SignInPop) {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, welfareResult, "", "")
                return@launch
            }

            val localResult: PopResult? = localPop()

            if (localResult is PopResult.LocalPop) {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, localResult, "", "")
                return@launch
            }

            // Yields CoinRewardPop, InviteRewardPop or null; which variant depends on login state
            // and the last show date, see ProductRouteCallback.
            val speedPassResult: PopResult? = speedPassPop()

            if (speedPassResult is PopResult.CoinRewardPop) {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, speedPassResult, "", "")
                return@launch
            }

            // An invite reward is reported but the remaining pops are still checked
            if (speedPassResult is PopResult.InviteRewardPop) {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, speedPassResult, "", "")
            }

            val signInResult: PopResult? = signInPop()

            // Any non-null result here is a PromptPop from SignInCallback.
            if (signInResult != null) {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, signInResult, "", "")
                return@launch
            }

            // Last step; it always invokes the callback, with a null payload when nothing applies.
            cplGameGuideUI4Callback(callback)
        }
    }

    /**
     * A shorter chain than cold start: no profile, clipboard or local-pop steps. It runs only
     * while EmbedGameManager's local-pop flag is set, and it ends with the sign-in pop or the
     * game-guide fallback.
     */
    fun onHomeActResume(
        homeInitSwitchTab: String,
        callback: LoginCallback<PopResult>
    ) {
        scope.launch {
            requestWelfareStatus(callback)

            // The welfare request above has already fired, so a WelfarePop can still arrive when
            // this gate stops the chain.
            if (!EmbedGameManager.getInstance().shouldShowLocalPop()) return@launch
            // Clearing the flag before any suspension means a second resume finds it off and skips
            // the chain until the flag is set again elsewhere.
            EmbedGameManager.getInstance().setShowLocalPop(false)

            val welfareResult: PopResult? = welfareCenterPop()

            if (welfareResult is PopResult.SignInPop) {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, welfareResult, "", "")
                return@launch
            }

            val speedPassResult: PopResult? = speedPassPop()

            if (speedPassResult is PopResult.CoinRewardPop) {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, speedPassResult, "", "")
                return@launch
            }

            // An invite reward is reported but the remaining pops are still checked
            if (speedPassResult is PopResult.InviteRewardPop) {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, speedPassResult, "", "")
            }

            val signInResult: PopResult? = signInPop()

            if (signInResult != null) {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, signInResult, "", "")
            } else {
                cplGameGuideUI4Callback(callback)
            }
        }
    }

    /**
     * Hot start picks no popup from the chain; it only requests welfare status and binds an invite
     * code, awaiting the scan inline.
     */
    fun onHotStart(
        homeInitSwitchTab: String,
        callback: LoginCallback<PopResult>
    ) {
        scope.launch {
            requestWelfareStatus(callback)
            val clipboardText: String = try {
                WanUtil.getClipboardText(AppContext.getContext())
            } catch (_: Exception) {
                ""
            }
            scanInviteCodeAndBind(clipboardText)
        }
    }

    /**
     * Returns at once; the reply arrives later through handleWelfareStatus and can reach the
     * callback before or after the chain's own result. Other channels skip the request.
     */
    private fun requestWelfareStatus(callback: LoginCallback<PopResult>) {
        if (!ChannelConfig.matches(StringDecoder.decode(""), StringDecoder.decode(""))) return

        GameRemoteApi.fetchWelfareStatus { success, status, errorMessage, errorCode ->
            handleWelfareStatus(callback, success, status, errorMessage, errorCode)
        }
    }

    private fun handleWelfareStatus(
        callback: LoginCallback<PopResult>,
        success: Boolean,
        status: WelfareStatus?,
        errorMessage: String?,
        errorCode: String?
    ) {
        // Reports only a successful, non-null status whose isShowOn is true; a failed request
        // reports nothing.
        if (success && status != null && status.isShowOn()) {
            AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
            callback.onResult(true, PopResult.WelfarePop(status), "", "")
        }
    }

    /**
     * Yields SignInPop (built from WelfareData) or null, and makes no request when the welfare
     * center is disabled in the session.
     */
    private suspend fun welfareCenterPop(): PopResult? {
        if (!UserSession.getInstance().isWelfareCenterEnabled()) return null
        return suspendCoroutine { c ->
            GameRemoteApi.fetchWelfareData(ActivityInfoCallback(c))
        }
    }

    /**
     * No network: LocalPop only when the channel matches and the session enables the local pop.
     */
    private fun localPop(): PopResult? {
        return if (!ChannelConfig.matches(
                StringDecoder.decode(""), StringDecoder.decode("")
            ) || !UserSession.getInstance().isLocalPopEnabled()
        ) null else PopResult.LocalPop
    }

    /**
     * Dates are compared as formatted strings, so the day boundary follows the format pattern.
     * This method does not write the last show date; it only reads it.
     */
    private suspend fun speedPassPop(): PopResult? {
        return suspendCoroutine { c ->
            val isLoggedIn: Boolean = UserSession.getInstance().isLoggedIn()
            val lastShowDate: String = UserSession.getInstance().getSpeedPassLastShowDate()
            val current: String =
                TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))
            // Shown only to logged-out users, once per day
            GameRemoteApi.fetchSpeedPassByFlag(
                !(isLoggedIn || current == lastShowDate),
                ProductRouteCallback(isLoggedIn, c, current, lastShowDate)
            )
        }
    }

    /**
     * Skips the request when sign-in is disabled; otherwise yields PromptPop or null.
     */
    private suspend fun signInPop(): PopResult? {
        if (!UserSession.getInstance().isSignInEnabled()) return null
        return suspendCoroutine { c ->
            GameRemoteApi.fetchRedPacketData(SignInCallback(c))
        }
    }

    private suspend fun cplFastMakeBall(): PopResult.FastBallPop? {
        // Example: if the stored date equals today's formatted date, null is returned with no
        // request; on any other day the remote boolean decides. The stored date is not updated in
        // this class.
        val current = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))
        if (current == UserSession.getInstance().getCplFastMakeLastShowDate()) return null
        return suspendCoroutine { c ->
            GameRemoteApi.fetchBooleanField(GameInfoCallback(c))
        }
    }

    /**
     * The guide is requested only while it has not been shown. A failed request or an empty
     * product list falls through to NoticePop when the guide is enabled, and otherwise null.
     */
    private suspend fun cplGameGuideUI(): PopResult? {
        if (!UserSession.getInstance().isGameGuideShown()) {
            val guide: PopResult.GameGuidePop? = suspendCoroutine { c ->
                GameRemoteApi.fetchProductSection(GameGuideCallback(c))
            }
            if (guide != null) return guide
        }
        if (UserSession.getInstance().isGameGuideEnabled()) return PopResult.NoticePop
        return null
    }

    /**
     * Fast ball takes priority over the guide. The guide result is reported even when null, so
     * this method calls the callback exactly once.
     */
    private suspend fun cplGameGuideUI4Callback(callback: LoginCallback<PopResult>) {
        val fastBall: PopResult? = cplFastMakeBall()
        if (fastBall != null) {
            AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
            callback.onResult(true, fastBall, "", "")
            return
        }
        val guide: PopResult? = cplGameGuideUI()
        if (guide is PopResult.GameGuidePop) {
            AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
        } else if (guide is PopResult.NoticePop) {
            AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        callback.onResult(true, guide, "", "")
    }

    /**
     * A saved code that binds successfully skips the clipboard. A skipped or failed saved bind
     * falls through to the clipboard scan.
     */
    private suspend fun scanInviteCodeAndBind(code: String) {
        if (bindSavedInviteCode()) return
        bindScannedInviteCode(code)
    }

    /**
     * Binds the code from SpStore only when it differs from the session's last clipboard code. The
     * request uses flag type 2, and the result is the request's success.
     */
    private suspend fun bindSavedInviteCode(): Boolean {
        val lastClipboardFid: String? = SpStore.getString(
            AppContext.getInstance(), StringDecoder.decode("")
        )
        val lastClipboardCode: String = UserSession.getInstance().getLastClipboardCode()
        // Example: stored "abc" with last code "abc" returns false without a request; a blank
        // stored value also returns false.
        if (!lastClipboardFid.isNullOrBlank() && lastClipboardCode != lastClipboardFid) {
            AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + lastClipboardFid)
            return suspendCoroutine { c ->
                GameRemoteApi.updateFlag(
                    lastClipboardFid, 2, BoolSaveCallback(lastClipboardFid, c)
                )
            }
        }
        return false
    }

    /**
     * Pipeline: prefix check, dedupe, strip the first regex match, AES-decrypt, parse JSON, check
     * a top-level field and a nested object's field against expected values, then read the invite
     * code. Any failed step returns false; a valid code is sent with flag type 1.
     */
    private suspend fun bindScannedInviteCode(code: String): Boolean {
        if (code.isEmpty() || !code.startsWith(StringDecoder.decode("")) || code == lastInviteCode) return false

        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + code)
        // Recorded before decryption, so text that fails a later step is not scanned again by this
        // instance.
        lastInviteCode = code
        val pattern = StringDecoder.decode("")
        val decrypted: String = WanUtil.aesDecrypt(
            Regex(pattern).replaceFirst(code, ""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
        ) ?: return false
        // Malformed JSON returns false instead of throwing out of the coroutine.
        val json = try { JSONObject(decrypted) } catch (_: Exception) { return false }
        if (json.optString(StringDecoder.decode(""), "") != StringDecoder.decode("")) return false

        val optJSONObject: JSONObject? = json.optJSONObject(
            StringDecoder.decode("")
        )
        if (optJSONObject == null || optJSONObject.optString(
                StringDecoder.decode(""), ""
            ) != StringDecoder.decode("")
        ) return false

        val inviteCode: String = optJSONObject.optString(StringDecoder.decode(""), "")
        if (StringUtils.isEmpty(inviteCode)) return false

        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + inviteCode)
        // Unlike the saved-code path, BoolLogCallback does not store the code in the session, so
        // later cold starts rely only on lastInviteCode for dedupe.
        return suspendCoroutine { c ->
            GameRemoteApi.updateFlag(
                inviteCode, 1, BoolLogCallback(inviteCode, c)
            )
        }
    }

    /**
     * Uses the same prefix, strip, decrypt and JSON checks as bindScannedInviteCode, then fetches
     * the product's last-game detail. It returns LastGamePop or null, and any failed check returns
     * null.
     */
    private suspend fun scanTiktokVideoGameInfo(code: String): PopResult? {
        if (code.isEmpty() || !code.startsWith(StringDecoder.decode("")) || code == lastVideoCode) return null

        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + code)
        lastVideoCode = code
        val pattern = StringDecoder.decode("")
        val decrypted: String = WanUtil.aesDecrypt(
            Regex(pattern).replaceFirst(code, ""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
        ) ?: return null
        val json = try { JSONObject(decrypted) } catch (_: Exception) { return null }
        if (json.optString(StringDecoder.decode(""), "") != StringDecoder.decode("")) return null

        val optJSONObject: JSONObject? = json.optJSONObject(StringDecoder.decode(""))
        // Created before the nested check but reported only once that check passes, so a rejected
        // payload sends no event.
        val event = EventTracker.create(StringDecoder.decode(""))
        if (optJSONObject == null || optJSONObject.optString(
                StringDecoder.decode(""), ""
            ) != StringDecoder.decode("")
        ) return null

        val productId: String
        // An explicit JSON null leaves productId empty and omits the product field from the event;
        // the event is still reported, then null is returned below.
        if (optJSONObject.isNull(StringDecoder.decode(""))) {
            productId = ""
        } else {
            productId = optJSONObject.optString(StringDecoder.decode(""), "")
            event.putString(StringDecoder.decode(""), productId)
        }
        // A missing or non-numeric value is recorded as -1, and a missing string as "".
        val optInt = optJSONObject.optInt(StringDecoder.decode(""), -1)
        val optString = optJSONObject.optString(StringDecoder.decode(""), "")
        event.putInt(StringDecoder.decode(""), optInt)
        event.putString(StringDecoder.decode(""), optString)
        event.report()

        if (StringUtils.isEmpty(productId)) return null

        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + productId)
        return suspendCoroutine { c ->
            GameRemoteApi.fetchLastGameDetail(productId, LastGameCallback(c))
        }
    }

    /**
     * Cancels every coroutine in the scope; a launch after this never runs its body, so the helper
     * cannot be reused.
     */
    fun release() {
        scope.cancel()
    }

    /**
     * Yields FastBallPop only for a successful reply whose payload is exactly true; false, null or
     * a failed request yield null.
     */
    private class GameInfoCallback(val continuation: Continuation<PopResult.FastBallPop?>) :
        LoginCallback<Boolean> {
        override fun onResult(
            isSuccess: Boolean,
            payload: Boolean?,
            currentState: String?,
            logMessage: String?
        ) {
            // Each continuation here must be resumed exactly once; a second onResult call on the
            // same instance would make suspendCoroutine's continuation throw.
            if (isSuccess) {
                if (payload == true) {
                    return continuation.resume(PopResult.FastBallPop)
                }
            }
            return continuation.resume(null)
        }
    }

    /**
     * Yields GameGuidePop only when the product list is non-empty. An empty list resumes null
     * without logging; a failure logs the message first.
     */
    private class GameGuideCallback(val continuation: Continuation<PopResult.GameGuidePop?>) :
        LoginCallback<ProductSection> {
        override fun onResult(
            isSuccess: Boolean,
            payload: ProductSection?,
            currentState: String?,
            logMessage: String?
        ) {
            if (isSuccess && payload != null) {
                if (payload.productList.isNotEmpty()) {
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
    private class BoolSaveCallback(val content: String, val continuation: Continuation<Boolean>) :
        LoginCallback<Boolean> {
        /**
         * Resumes with the request's success flag; the session code is stored before resuming, so
         * a failed bind is not retried for the same value.
         */
        override fun onResult(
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

    /**
     * Resumes with the request's success flag, logging the code and message on failure, and stores
     * nothing.
     */
    private class BoolLogCallback(val content: String, val continuation: Continuation<Boolean>) :
        LoginCallback<Boolean> {
        override fun onResult(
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
        /**
         * Any failure or null payload is logged through Logger3 and resumes null, so the
         * cold-start chain moves on to the welfare step.
         */
        override fun onResult(
            isSuccess: Boolean,
            payload: LastGameDetail?,
            currentState: String?,
            logMessage: String?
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
        LoginCallback<RedPacketData> {
        override fun onResult(
            isSuccess: Boolean,
            payload: RedPacketData?,
            currentState: String?,
            logMessage: String?
        ) {
            // Only a successful reply with a valid payload yields PromptPop.
            if (isSuccess && payload!!.isValid) {
                continuation.resume(PopResult.PromptPop(payload))
            } else {
                continuation.resume(null)
            }
        }
    }

    /**
     * Picks the pop variant: a signed-out user not shown it today gets [PopResult.CoinRewardPop], others the entry.
     */
    private class ProductRouteCallback(
        val isLoggedIn: Boolean,
        val continuation: Continuation<PopResult?>,
        val current: String,
        val previous: String
    ) : LoginCallback<SpeedPassData> {
        /**
         * Uses the login state and dates captured when the request was made. Example: logged out
         * with current "d2" and previous "d1" gives CoinRewardPop; logged in, or both dates equal,
         * gives InviteRewardPop; an invalid reply gives null.
         */
        override fun onResult(
            isSuccess: Boolean,
            payload: SpeedPassData?,
            currentState: String?,
            logMessage: String?
        ) {
            if (isSuccess && payload!!.isValid) {
                if (!isLoggedIn && current != previous) {
                    continuation.resume(PopResult.CoinRewardPop(payload))
                } else {
                    continuation.resume(PopResult.InviteRewardPop(payload))
                }
            } else {
                continuation.resume(null)
            }
        }
    }

    private class ActivityInfoCallback(val continuation: Continuation<PopResult?>) :
        LoginCallback<WelfareData> {
        override fun onResult(
            isSuccess: Boolean,
            payload: WelfareData?,
            currentState: String?,
            logMessage: String?
        ) {
            // Valid welfare data yields SignInPop, which both chains treat as a final result.
            if (isSuccess && payload != null && payload.isValid) {
                continuation.resume(PopResult.SignInPop(payload))
            } else {
                continuation.resume(null)
            }
        }
    }
}
