/*
 * Overlay layer that holds a draggable GameDebugView of 44dp square; tapping it opens
 * GameDebugDialog. attach must be called for anything to appear. It stores the tag, adds this
 * layout over the parent at MATCH_PARENT, then asks the view to place itself.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.DimenUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import kotlin.jvm.JvmOverloads

class GameDebugFloat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val debugView: GameDebugView

    /**
     * The click lambda reads this field when tapped, so it sees the value set by attach.
     */
    private var debugTag: String = ""

    init {
        debugView = GameDebugView(context).apply {
            onClick = View.OnClickListener {
                GameDebugDialog.show(context, debugTag)
            }
            val imgSize = DimenUtils.getDimenPx(context, R.dimen.wan_dp_44)
            addView(
                this,
                ViewGroup.LayoutParams(
                    imgSize, imgSize
                )
            )
        }
    }

    fun attach(parent: ViewGroup, debugTag: String = "") {
        // With the host inactive the overlay is never added to a parent, so the button never
        // shows.
        if (!GameBusinessSdk.isHostActive()) {
            return
        }
        this.debugTag = debugTag
        parent.addView(
            this,
            LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
        )

        debugView.locate()
    }

}
