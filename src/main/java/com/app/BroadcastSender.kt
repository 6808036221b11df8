/*
 * Builds broadcast Intents aimed at the host app and sends them through the Application from
 * GameBusinessSdk. Each public sender asks buildIntent for a base Intent for its action. It then
 * adds one fixed decoded extra, or two in sendPair, plus its payloads, and calls sendBroadcast.
 * The action string names the broadcast, so the same value must be used on the receiving side.
 */
package com.app

import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

object BroadcastSender {
    /**
     * The action goes in twice: as a category, so only filters that list that category match, and
     * as an extra, so the receiver can read it back from extras.
     */
    private fun buildIntent(action: String): Intent {
        return Intent(StringDecoder.decode("")).apply {
            // The data URI is a decoded prefix joined with this app's package name, so a
            // receiver's data filter must match that exact scheme and package to get the
            // broadcast.
            setData(Uri.parse(StringDecoder.decode("") + GameBusinessSdk.getApplication().getPackageName()))
            addCategory(action)
            putExtra(StringDecoder.decode(""), action)
        }
    }

    private fun buildProcessIntent(action: String): Intent {
        return Intent(StringDecoder.decode("")).apply {
            setData(Uri.parse(StringDecoder.decode("") + GameBusinessGameProcessSdk.getApplication().getPackageName()))
            addCategory(action)
            putExtra(StringDecoder.decode(""), action)
        }
    }

    /**
     * The first extra is a fixed decoded marker, and the second carries the caller's message.
     */
    fun sendMessage(message: String, action: String) {
        buildIntent(action).apply {
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            putExtra(StringDecoder.decode(""), message)
        }.also {
            GameBusinessSdk.getApplication().sendBroadcast(it)
        }
    }

    /**
     * Sends only the marker extra with no payload, for receivers that need just the action.
     */
    fun sendAction(action: String) {
        buildIntent(action).apply {
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
        }.also {
            GameBusinessSdk.getApplication().sendBroadcast(it)
        }
    }

    fun sendStatus(status: String) {
        buildIntent(status).apply {
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
        }.also {
            GameBusinessSdk.getApplication().sendBroadcast(it)
        }
    }

    /**
     * Only content.data is sent, not the event object, and the putExtra overload is picked from
     * the static type of data.
     */
    fun sendWithData(content: GameLifecycleEvent, action: String) {
        buildIntent(action).apply {
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            putExtra(StringDecoder.decode(""), content.data)
        }.also {
            GameBusinessSdk.getApplication().sendBroadcast(it)
        }
    }

    /**
     * The event goes as its toString name, for example ON_RESUME, so receivers compare strings,
     * not enum values.
     */
    fun sendLifecycleEvent(value: Lifecycle.Event, action: String) {
        buildIntent(action).apply {
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            putExtra(StringDecoder.decode(""), value.toString())
        }.also {
            GameBusinessSdk.getApplication().sendBroadcast(it)
        }
    }

    /**
     * Two fixed decoded extras precede the data, one more than the other senders add.
     */
    fun sendPair(data: String, action: String) {
        buildIntent(action).apply {
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            putExtra(StringDecoder.decode(""), data)
        }.also {
            GameBusinessSdk.getApplication().sendBroadcast(it)
        }
    }

    /**
     * MotionEvent is Parcelable, so it goes in through the Parcelable putExtra overload.
     */
    fun sendTouchEvent(event: MotionEvent, action: String) {
        buildIntent(action).apply {
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            putExtra(StringDecoder.decode(""), event)
        }.also {
            GameBusinessSdk.getApplication().sendBroadcast(it)
        }
    }

    fun sendLabeled(result: String, action: String) {
        buildIntent(action).apply {
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            putExtra(StringDecoder.decode(""), result)
        }.also {
            GameBusinessSdk.getApplication().sendBroadcast(it)
        }
    }

    /**
     * label and data are stored under separate keys, so the receiver reads them apart.
     */
    fun sendTriple(label: String, data: String, action: String) {
        buildIntent(action).apply {
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            putExtra(StringDecoder.decode(""), label)
            putExtra(StringDecoder.decode(""), data)
        }.also {
            GameBusinessSdk.getApplication().sendBroadcast(it)
        }
    }
}
