/*
 * Debug screen whose one button throws an IllegalStateException from its click listener, but only
 * while GameBusinessSdk.isHostActive() is true. When it is false, the tap does nothing.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityCrashBinding

class GameCrashTestAct : AbstractActivity<WanGameBusinessActivityCrashBinding>() {

    override fun initView() {
        binding.btnCrash.setOnClickListener {
            if (GameBusinessSdk.isHostActive()) {
                // Nothing in this class catches the exception, so it leaves the click handler
                // uncaught.
                throw IllegalStateException(StringDecoder.decode(""))
            }
        }
    }

    override fun initData(){

    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WanGameBusinessActivityCrashBinding {
        return  WanGameBusinessActivityCrashBinding.inflate(inflater,container,false)
    }

}
