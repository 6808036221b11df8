/*
 * Hosts a GameClassificationFragment as a full-screen page. launch() writes the channel name,
 * source and id into intent extras. initView() copies those extras into the fragment's arguments
 * and places the fragment in R.id.container. A missing id becomes -1 and missing strings become
 * empty, so the fragment always receives all three arguments.
 */
package com.daltatix.yhyyb.home.classification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.app.StringDecoder
import com.biz.base.page.AbstractActivity
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageGameClassificationFullscreenBinding

class GameClassificationActivity : AbstractActivity<PageGameClassificationFullscreenBinding>() {

    companion object {
        /**
         * The extra keys written here must match the ones read back in initView().
         */
        fun launch(context: Context, channelId: Int, channelName: String, source: String) {
            Intent(context, GameClassificationActivity::class.java).also {
                it.putExtra(StringDecoder.decode(""), channelName)
                it.putExtra(StringDecoder.decode(""), source)
                it.putExtra(StringDecoder.decode(""), channelId)
                context.startActivity(it)
            }
        }
    }


    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameClassificationFullscreenBinding {
        return PageGameClassificationFullscreenBinding.inflate(inflater, container, false)
    }

    override fun initData() {

    }

    override fun initView() {
        // The fragment is constructed with false; its arguments reuse the same keys as the intent
        // extras.
        val fragment = GameClassificationFragment(false).also {
            it.arguments = Bundle().apply {
                val channelId = intent.getIntExtra(StringDecoder.decode(""), -1)
                val channelName = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                val source = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                putString(StringDecoder.decode(""), channelName)
                putString(StringDecoder.decode(""), source)
                putInt(StringDecoder.decode(""), channelId)
            }
        }
        supportFragmentManager.beginTransaction().let {
            it.replace(R.id.container, fragment)
            // Commits even if the activity state was already saved, which avoids an exception, but
            // the transaction may not survive state restoration.
            it.commitAllowingStateLoss()
        }
    }
}
