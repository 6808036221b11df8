/*
 * Debug screen that picks a process mode with a radio group. The mode saved in GamePrefs selects
 * the first button: 1 is single process, 2 is multi process, and any other value is the server
 * option. Each new choice is sent to GameContainerController.setProcessMode as 1, 2 or 0, and then
 * a toast is shown.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import com.app.GamePrefs
import com.app.StringDecoder
import com.app.DimenUtils
import com.biz.base.page.AbstractActivity
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityShadowArchDebugBinding

class GameShadowArchDebugAct :AbstractActivity<WanGameBusinessActivityShadowArchDebugBinding>(){
    override fun initView() {
        binding.ivClose.setOnClickListener {
            finish()
        }
        when(GamePrefs.getProcessMode()){
            1->{
                binding.testProcessRg.check(R.id.test_single_process)
            }
            2->{
                binding.testProcessRg.check(R.id.test_mutil_process)
            }
            else->{
                binding.testProcessRg.check(R.id.test_with_server)
            }
        }

        // The listener is set after the first check(), so selecting the saved mode does not call
        // setProcessMode again.
        binding.testProcessRg.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.test_with_server){
               GameContainerController.getInstance().setProcessMode(0)
            }else if (checkedId == R.id.test_mutil_process){
               GameContainerController.getInstance().setProcessMode(2)
            }else if (checkedId == R.id.test_single_process){
                GameContainerController.getInstance().setProcessMode(1)
            }
            // The toast shows on every change, even for an id that matches none of the three
            // branches.
            DimenUtils.showToast(this,StringDecoder.decode(""))
        }


    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WanGameBusinessActivityShadowArchDebugBinding {
        return WanGameBusinessActivityShadowArchDebugBinding.inflate(inflater,container,false)
    }

    override fun initData() {

    }
}
