/*
 * Turns an incoming launch Intent into a DispatchResult that tells the caller where to navigate,
 * and separately reports analytics events for the same Intent. dispatch reads an action extra and
 * hands the Intent to one of three private resolvers. Each resolver first returns Ignore while the
 * splash activity is in the back stack, then decides from the serialized GameSwitchEvent payload,
 * the embedded game's state, whether HomeActivity exists and the process activity count.
 * resolveOpenPage and resolveAuxFlow are separate entry points that check other flag extras.
 * Nothing here starts activities; the caller acts on the returned result, and the class keeps no
 * mutable state behind its single lazily created instance.
 */
package com.daltatix.yhyyb.launch_dispatch

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.app.AppContext
import com.app.AppLogger2
import com.app.EmbedGameManager
import com.app.EventTracker
import com.app.GameSwitchEvent
import com.app.ProcessChecker
import com.app.StringDecoder
import com.daltatix.yhyyb.home.HomeActivity
import com.daltatix.yhyyb.splash.NewSplashActivity
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils

/**
 * The private constructor means the only instance is the one built by the companion's lazy
 * delegate.
 */
class InnerLaunchDispatcher private constructor() {
    object ExtraKeys {
        @JvmField
        val extraKeyOne = StringDecoder.decode("")

        @JvmField
        val extraKeyTwo = StringDecoder.decode("")

        @JvmField
        val extraKeyThree = StringDecoder.decode("")

        @JvmField
        val extraKeyFour = StringDecoder.decode("")
    }

    /**
     * Sealed, so callers can handle every outcome in an exhaustive when. Ignore is also what
     * dispatch, resolveOpenPage and resolveAuxFlow return when payload parsing fails.
     */
    sealed class DispatchResult {
        object Ignore : DispatchResult()
        object Skip : DispatchResult()
        object Finish : DispatchResult()
        object Fallback : DispatchResult()
        /**
         * Carries the whole decoded payload; peekPayload returns the same object as data.
         */
        data class OpenHome(val data: GameSwitchEvent): DispatchResult() {
            fun peekPayload(): GameSwitchEvent = data
        }
        data class OpenHomeNewTask(val data: GameSwitchEvent):DispatchResult()
        data class OpenGame(val gameAppId: String, val gameName: String) : DispatchResult()
        /**
         * Within this class, LaunchGame comes only from resolveColdStart when the embedded game is
         * already active, while OpenGame is chosen when it is not.
         */
        data class LaunchGame(val gameAppId: String, val gameName: String): DispatchResult()
    }

    companion object {
        @JvmField
        val TAG = StringDecoder.decode("")
        /**
         * SYNCHRONIZED lazy gives a single instance even when it is first touched from several
         * threads at once.
         */
        val instance: InnerLaunchDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InnerLaunchDispatcher() }

        @JvmStatic
        fun getInstanceLazy(): InnerLaunchDispatcher = instance
    }

    /**
     * Looks for NewSplashActivity in the activity stack and logs a named event each time it is
     * found, so every resolver call made during splash records one event.
     */
    private fun isSplashRunning(intent: Intent): Boolean {
        return if (ActivityUtils.isActivityExistsInStack(NewSplashActivity::class.java)) {
            EventTracker.logNamedEvent(StringDecoder.decode(""))
            true
        } else false
    }
    private fun resolveColdStart(intent: Intent): DispatchResult {
        if (isSplashRunning(intent)) return DispatchResult.Ignore
        // A missing payload extra falls back to a decoded default string; if the result is not
        // valid JSON for GameSwitchEvent, decodeFromString throws and dispatch turns that into
        // Ignore.
        val payloadStr = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
        val payload = KotlinxSerializationUtils.json.decodeFromString(GameSwitchEvent.serializer(), payloadStr)
        val isGameActive = EmbedGameManager.instance().isActive()
        val activityCount = ProcessChecker.getActivityCount(AppContext.application())
        // Order matters: an active embedded game wins over the activity count. Example: game
        // inactive, activityCount 3, id and name non-empty gives OpenGame; the same payload with
        // the game active gives LaunchGame; game inactive with activityCount 1 gives Finish
        // whatever the payload holds.
        return when {
            isGameActive -> {
                val gameAppId = payload.gameAppIdValue
                val gameName = payload.gameNameValue
                // Both id and name must be non-empty; if either is empty, the values are logged
                // and the result is Ignore instead of a launch.
                if (gameAppId.isNotEmpty() && gameName.isNotEmpty()){
                    AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    DispatchResult.LaunchGame(gameAppId, gameName)
                } else {
                    AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + gameAppId + StringDecoder.decode("") + gameName + StringDecoder.decode(""))
                    DispatchResult.Ignore
                }
            }
            activityCount > 1 -> {
                val gameAppId = payload.gameAppIdValue
                val gameName = payload.gameNameValue
                if (gameAppId.isNotEmpty() && gameName.isNotEmpty()){
                    AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    DispatchResult.OpenGame(gameAppId, gameName)
                } else {
                    AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + gameAppId + StringDecoder.decode("") + gameName + StringDecoder.decode(""))
                    DispatchResult.Ignore
                }
            }
            else -> {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                DispatchResult.Finish
            }
        }
    }

    private fun resolveHomeFlow(intent: Intent): DispatchResult {
        if (isSplashRunning(intent)) return DispatchResult.Ignore
        val homeExists = ActivityUtils.isActivityExistsInStack(HomeActivity::class.java)
        // The payload is decoded before any check, so malformed JSON yields Ignore through
        // dispatch even when HomeActivity is present.
        val payloadStr = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
        val payload = KotlinxSerializationUtils.json.decodeFromString(GameSwitchEvent.serializer(), payloadStr)
        val activityCount = ProcessChecker.getActivityCount(AppContext.application())
        // HomeActivity in the stack gives OpenHome. Otherwise, more than one activity gives
        // OpenHomeNewTask with the same payload, and a single activity gives Skip.
        return when {
            homeExists -> {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                DispatchResult.OpenHome(payload)
            }
            activityCount > 1 -> {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                DispatchResult.OpenHomeNewTask(payload)
            }

            else -> {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                DispatchResult.Skip
            }
        }
    }

    private fun resolveDefaultFlow(intent: Intent): DispatchResult {
        // This logs on entry, before the splash check, so it runs even when the result is Ignore.
        // More than one activity gives Ignore; a count of one or zero gives Skip.
        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
        if (isSplashRunning(intent)) return DispatchResult.Ignore
        val activityCount = ProcessChecker.getActivityCount(AppContext.application())
        return when {
            activityCount > 1 -> {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                DispatchResult.Ignore
            }
            else -> {
                DispatchResult.Skip
            }
        }
    }

    /**
     * Branches compare the action extra against decoded names in order, and the first match wins.
     * A missing extra becomes the empty string, and unmatched values give Ignore. The catch turns
     * any Exception from the resolvers, such as a payload that fails to parse, into Ignore.
     */
    fun dispatch(intent: Intent): DispatchResult{
        return try {
            val action = intent.getStringExtra(StringDecoder.decode("")) ?: ""
            return when(action) {
                StringDecoder.decode("") -> {
                    return resolveColdStart(intent)
                }
                StringDecoder.decode("") -> {
                    return resolveHomeFlow(intent)
                }

                StringDecoder.decode("") -> {
                    return resolveDefaultFlow(intent)
                }
                else -> return DispatchResult.Ignore
            }
        } catch (e: Exception) {
            return DispatchResult.Ignore
        }
    }

    /**
     * Works apart from dispatch: only a matching page flag leads to OpenHome with the decoded
     * payload. A non-matching flag, or a parse failure whose stack trace is printed, gives Ignore.
     */
    fun resolveOpenPage(intent: Intent): DispatchResult {
        val pageFlag = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        return if (pageFlag == StringDecoder.decode("")) {
            try {
                val payloadStr = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
                val payload = KotlinxSerializationUtils.json.decodeFromString(GameSwitchEvent.serializer(), payloadStr)
                DispatchResult.OpenHome(payload)
            } catch (e: Exception) {
                e.printStackTrace()
                DispatchResult.Ignore
            }
        } else {
            DispatchResult.Ignore
        }
    }

    /**
     * The first matching flag returns Skip without reading the payload. The second decodes the
     * payload and needs both the game id and the name to be non-empty for OpenGame. The third flag
     * and any other value give Ignore.
     */
    fun resolveAuxFlow(intent: Intent): DispatchResult {
        val flag = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        return when (flag) {
            StringDecoder.decode("") -> DispatchResult.Skip
            // Only this branch parses JSON, so only it is wrapped; the exception is printed and
            // becomes Ignore.
            StringDecoder.decode("") -> try {
                val payloadStr = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
                val payload = KotlinxSerializationUtils.json.decodeFromString(GameSwitchEvent.serializer(), payloadStr)
                val gameAppId = payload.gameAppIdValue
                val name = payload.gameNameValue
                if (gameAppId.isNotEmpty() && name.isNotEmpty()) {
                    DispatchResult.OpenGame(gameAppId, name)
                } else {
                    DispatchResult.Ignore
                }
            } catch (e: Exception) {
                e.printStackTrace()
                DispatchResult.Ignore
            }

            StringDecoder.decode("") -> DispatchResult.Ignore
            else -> DispatchResult.Ignore
        }
    }

    /**
     * Sends at most one event per call, chosen by the action extra; an action that matches no
     * branch sends nothing and returns quietly.
     */
    fun reportEvent(intent: Intent) {
        try {
            val action = intent.getStringExtra(StringDecoder.decode("")) ?: ""
            val flag = intent.getStringExtra(StringDecoder.decode("")) ?: ""
            val payloadStr = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
            // Decoded before the when, so a payload that fails to parse stops every branch; the
            // exception is only printed.
            val payload = KotlinxSerializationUtils.json.decodeFromString(GameSwitchEvent.serializer(), payloadStr)

            when(action){
                // Records the button value alone.
                StringDecoder.decode("") -> {
                    EventTracker.newEvent(StringDecoder.decode(""))
                        .add(StringDecoder.decode(""), payload.buttonValue)
                        .send()
                }

                // Records both the button and view values.
                StringDecoder.decode("") -> {
                    EventTracker.newEvent(StringDecoder.decode(""))
                        .add(StringDecoder.decode(""), payload.buttonValue)
                        .add(StringDecoder.decode(""), payload.viewValue)
                        .send()
                }

                StringDecoder.decode("") -> {

                    // The flag check comes first, so a matching flag reports the payload's source
                    // value and skips every source-specific branch below.
                    if (flag == StringDecoder.decode("")) {
                        EventTracker.newEvent(StringDecoder.decode(""))
                            .add(StringDecoder.decode(""), StringDecoder.decode(""))
                            .add(StringDecoder.decode(""), payload.fromValue)
                            .send()
                    } else if (payload.fromValue == StringDecoder.decode("")) {
                        // Each of these three branches matches one source value and sends the game
                        // id and name along with a fixed extra property.
                        EventTracker.newEvent(StringDecoder.decode(""))
                            .add(StringDecoder.decode(""), StringDecoder.decode(""))
                            .add(StringDecoder.decode(""), payload.gameAppIdValue)
                            .add(StringDecoder.decode(""), payload.gameNameValue)
                            .add(StringDecoder.decode(""), StringDecoder.decode(""))
                            .send()
                    } else if (payload.fromValue == StringDecoder.decode("")) {
                        EventTracker.newEvent(StringDecoder.decode(""))
                            .add(StringDecoder.decode(""), StringDecoder.decode(""))
                            .add(StringDecoder.decode(""), payload.gameAppIdValue)
                            .add(StringDecoder.decode(""), payload.gameNameValue)
                            .add(StringDecoder.decode(""), StringDecoder.decode(""))
                            .send()
                    } else if (payload.fromValue == StringDecoder.decode("")) {
                        EventTracker.newEvent(StringDecoder.decode(""))
                            .add(StringDecoder.decode(""), StringDecoder.decode(""))
                            .add(StringDecoder.decode(""), payload.gameAppIdValue)
                            .add(StringDecoder.decode(""), payload.gameNameValue)
                            .add(StringDecoder.decode(""), StringDecoder.decode(""))
                            .send()
                    } else {
                        // Any other source value sends the game id and name, then adds both again
                        // under the next two keys.
                        EventTracker.newEvent(StringDecoder.decode(""))
                            .add(StringDecoder.decode(""), StringDecoder.decode(""))
                            .add(StringDecoder.decode(""), payload.gameAppIdValue)
                            .add(StringDecoder.decode(""), payload.gameNameValue)
                            .add(StringDecoder.decode(""), payload.gameAppIdValue)
                            .add(StringDecoder.decode(""), payload.gameNameValue)
                            .send()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
