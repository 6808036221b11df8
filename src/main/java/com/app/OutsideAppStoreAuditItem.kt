/*
 * Audit view item that, when bound, inflates its layout into the given group and wires a debounced
 * more button. A click first notifies the listener with -1 and then sends a tracking event. The
 * event holds fixed fields plus the session config's name and label. release and onBind do
 * nothing.
 */
package com.app

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideAppStoreAuditBinding

import org.json.JSONObject

class OutsideAppStoreAuditItem(
    context: Context,
    name: String,
    private val listener: ActionCallback
) :
    AuditViewBase(context, name) {

    private var binding: WanGameCustomOutsideAppStoreAuditBinding? = null

    override fun release() {

    }

    override fun onBind(sm: SessionConfig2) {

    }

    /**
     * Inflates with attachToRoot set to true, so the view is added to group here, and the binding
     * is kept in binding.
     */
    override fun bind(group: ViewGroup, sm: SessionConfig2) {
        val cn = WanGameCustomOutsideAppStoreAuditBinding
            .inflate(LayoutInflater.from(context), group, true)
        this.binding = cn
        // ivMore is nullable in the binding, so when it is absent no image or click handling is
        // set up.
        cn.ivMore?.let { image ->
            image.setImageResource(R.mipmap.wan_game_business_img_more)
            ClickUtils.applySingleDebouncing(image) {
                listener.onAction(-1)
                val jo = JSONObject()
                jo.put(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                jo.put(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                jo.put(
                    StringDecoder.decode(""),
                    sm.name
                )
                jo.put(
                    StringDecoder.decode(""),
                    sm.label
                )
                EventTracker2.track(
                    StringDecoder.decode(""),
                    jo
                )
            }
        }
    }

    fun interface ActionCallback {
        fun onAction(value: Int)
    }

}
