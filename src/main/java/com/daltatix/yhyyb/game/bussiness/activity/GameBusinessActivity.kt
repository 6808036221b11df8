/*
 * Hosts a game fragment inside this process. onCreate and onOpenOtherGame both go through
 * requestGame, which reads the intent extras, builds a GameBusinessFragment with them as arguments
 * and swaps it into fragment_container. The companion builds the launch intent and keeps a
 * class-wide isCreate flag, which is true between onCreate and onDestroy. getGameFragment exposes
 * the current fragment to GameContainerActivity.
 */
package com.daltatix.yhyyb.game.bussiness.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.app.AppLogger
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.container.GameContainerActivity
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment
import com.daltatix.yhyyb.game.bussiness.fragment.GameBusinessFragment

class GameBusinessActivity : GameContainerActivity() {
    /**
     * Stays null, or keeps the previous fragment, when the app-id extra matches neither of the
     * accepted values in initialGame.
     */
    private var gameBusinessFragment: GameBusinessFragment? = null

    /**
     * 初始化游戏
     */
    private fun initialGame() {
        // A missing extra is read as an empty string and goes through the same comparison. Only
        // the two accepted values build a fragment.
        val appId = this.intent.getStringExtra(StringDecoder.decode("")) ?: ""
        if (appId == StringDecoder.decode("") ||
            appId == StringDecoder.decode("")) {
            initialNormalGame()
        }
    }

    /**
     * 普通游戏模式
     */
    private fun initialNormalGame() {
        val appId = this.intent.getStringExtra(StringDecoder.decode("")) ?: ""
        val params = this.intent.getStringExtra(StringDecoder.decode("")) ?: ""
        // When the mode extra is missing, a fixed decoded default is used. The mode is stored in
        // the inherited type field and also placed in the fragment arguments.
        val mode = this.intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
        this.type = mode
        // A new fragment is built on each call, so switching games replaces the old fragment
        // rather than reusing it.
        gameBusinessFragment = GameBusinessFragment().apply {
            arguments = Bundle().apply {
                putString(StringDecoder.decode(""), mode)
                putString(StringDecoder.decode(""), appId)
                putString(StringDecoder.decode(""), params)
            }
        }
    }

    override fun getGameFragment(): GameContainerFragment? {
        return gameBusinessFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isCreate lives in the companion, so it is one flag for the class, not per instance.
        isCreate = true
        setContentView(R.layout.wan_game_business_activity_game_business)
        // The layout must be set first so that fragment_container exists when the fragment is
        // placed.
        requestGame()
    }

    /**
     * 获取game fragment 并显示
     */
    private fun requestGame() {
        initialGame()
        gameBusinessFragment?.let { fragment ->
            val transaction = supportFragmentManager.beginTransaction()
            // replace removes any earlier game fragment. commitAllowingStateLoss lets the swap run
            // even after state has been saved, but the swap may then be lost on restore.
            transaction.replace(R.id.fragment_container, fragment)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isCreate = false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only logs. this.intent is not replaced, so extras in the new intent do not reach
        // requestGame.
        AppLogger.log(StringDecoder.decode("") + intent)
    }

    /**
     * 切换游戏
     */
    override fun onOpenOtherGame(gameAppId: String, gameAppName: String) {
        // These calls write into the current intent so that initialGame rereads the new values
        // when requestGame runs.
        this.intent.putExtra(StringDecoder.decode(""), gameAppId)
        this.intent.putExtra(StringDecoder.decode(""), gameAppName)
        requestGame()
    }

    companion object {
        var isCreate = false
        fun startGameActivity(
            context: Context, type: String, gameId: String, appId: String
        ) {
            val intent = Intent(context, GameBusinessActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), type)
            intent.putExtra(StringDecoder.decode(""), gameId)
            intent.putExtra(StringDecoder.decode(""), appId)
            // NEW_TASK lets callers start this activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
