/*
 * Guide overlay added to a caller-supplied FrameLayout. Tapping iv1 removes it, and showing it
 * marks the guide as shown in the user session.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.ClickUtils
import com.app.UserSession
import com.daltatix.yhyyb.databinding.DialogOutsideGameGuildsGuideBinding

class GuildsGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : FrameLayout(context, attrs, defStyle) {
    private val binding =
        DialogOutsideGameGuildsGuideBinding.inflate(LayoutInflater.from(context), this, true)

    fun dismiss() {
        visibility = GONE
        (parent as? ViewGroup)?.removeView(this)
    }

    fun show(frameLayout: FrameLayout) {
        // Swallow clicks so they do not reach the views underneath
        binding.root.setOnClickListener {}
        ClickUtils.applySingleDebouncing(binding.iv1) {
            dismiss()
        }
        frameLayout.addView(this)
        // Recorded as soon as the overlay is attached, not when the user dismisses it.
        UserSession.getInstance().setGuildsGuideShown()
    }
}
