package com.app

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideAppStoreAuditBinding

/** The overlay of a game whose ads the host shows: only the "more" button, which opens the exit dialog. */
class OutsideMoreAuditItem(
    context: Context,
    name: String,
    private val listener: ActionCallback
) : AuditViewBase(context, name) {

    override fun bind(group: ViewGroup, sm: SessionConfig2) {
        val cn = WanGameCustomOutsideAppStoreAuditBinding.inflate(LayoutInflater.from(context), group, true)
        cn.ivMore.setImageResource(R.mipmap.wan_game_business_img_more)
        ClickUtils.applySingleDebouncing(cn.ivMore) { listener.onAction(-1) }
    }

    fun interface ActionCallback {
        fun onAction(code: Int)
    }
}
