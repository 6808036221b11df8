/*
 * Keeps a foreground service running that shows a custom game-entry notification. On creation it
 * posts a plain placeholder notification through startForeground. It then collects a widget-update
 * flow and rebuilds the notification each time the flow emits. Each rebuild reads the game list
 * from UserSession and loads up to three icons with Glide. It renders the filled layout into
 * bitmaps for a RemoteViews, attaches one click PendingIntent per tap target, and re-posts the
 * notification under the same ID. When a RomUtils check and a session flag both pass, each rebuild
 * also schedules another one 30 seconds later, as long as notifications stay enabled.
 */
package com.daltatix.yhyyb.embedded_game.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.app.BitmapUtils
import com.app.EventTracker
import com.app.GameSwitchEvent
import com.app.UserSession
import com.app.Logger3
import com.app.StringDecoder
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.databinding.LayoutNotifyGameEntry1Binding
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * @Description: 游戏通知前台服务，负责在状态通知栏中展示游戏小组件内容
 */
class GameForegroundService : Service() {

    /**
     * Entry point for callers. On API 26+ startForegroundService is used, which obliges the
     * service to call startForeground shortly after it starts; onCreate does this first.
     */
    companion object {
        /**
         * 启动前台服务的便捷方法
         */
        fun start(context: Context) {
            val intent = Intent(context, GameForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    /**
     * The log tag is a decoded prefix plus the class's simple name.
     */
    private val TAG = StringDecoder.decode("") + GameForegroundService::class.java.simpleName
    /**
     * Both the placeholder and the rich notification are posted with this ID, so each
     * startForeground call replaces the notification already shown instead of adding another.
     */
    private val NOTIFICATION_ID = 11003
    /**
     * All coroutines here run on the main thread, which is also where Glide's into() must be
     * called. onDestroy cancels the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Counter behind nextRequestCode. Starting at 1 makes the first code handed out 2.
     */
    private var mRequestCode = 1
    /**
     * One channel ID, derived from the class name, shared by both notification builders.
     */
    private val CHANNEL_ID = GameForegroundService::class.java.simpleName

    override fun onCreate() {
        super.onCreate()
        Logger3.info(TAG, StringDecoder.decode(""))
        // The placeholder goes up before anything suspends, so the foreground requirement set by
        // startForegroundService is met immediately.
        startForegroundNotification()
        scope.launch {
            // Every emission triggers a full rebuild. Each rebuild launches its own coroutine, so
            // emissions that arrive close together can build in parallel.
            NotificationWidgetsTimingManager.getWidgetUpdateFlow().collect {
                refreshNotification()
            }
        }
    }

    /**
     * Returns a RemoteViews whose visible content is mostly prerendered bitmaps. The inflated
     * binding fills up to three slots from the list; entries past index 2 match no when branch and
     * are ignored. After that, four distinct request codes are consumed: one for the root and one
     * per slot.
     */
    private suspend fun createRemoteViews(context: Context, list: List<GameWidgetBean>): RemoteViews {
        val layoutBinding = LayoutNotifyGameEntry1Binding.bind(LayoutInflater.from(context).inflate(R.layout.layout_notify_game_entry_1, null))
        // A color resource used as the image for any slot whose icon failed to load or that has no
        // game.
        val defaultColorResId = R.color.color_bg
        list.forEachIndexed { index, bean ->
            val gameName = bean.productName
            val redPacket = bean.income + StringDecoder.decode("")
            // Icons are awaited one after another, so a three-game list waits for three loads in
            // sequence. A null result falls back to the default color.
            val bitmap = loadBitmap(context, bean.iconUrl)
            when (index) {
                0 -> {
                    layoutBinding.tvGameName1.text = gameName
                    layoutBinding.tvGameRedPacket.text = redPacket
                    if (bitmap == null) {
                        layoutBinding.ivGameLogo1.setImageResource(defaultColorResId)
                    } else {
                        layoutBinding.ivGameLogo1.setImageBitmap(bitmap)
                    }
                }

                1 -> {
                    layoutBinding.tvGameName2.text = gameName
                    layoutBinding.tvGameRedPacket2.text = redPacket
                    if (bitmap == null) {
                        layoutBinding.ivGameLogo2.setImageResource(defaultColorResId)
                    } else {
                        layoutBinding.ivGameLogo2.setImageBitmap(bitmap)
                    }
                }

                2 -> {
                    layoutBinding.tvGameName3.text = gameName
                    layoutBinding.tvGameRedPacket3.text = redPacket
                    if (bitmap == null) {
                        layoutBinding.ivGameLogo3.setImageResource(defaultColorResId)
                    } else {
                        layoutBinding.ivGameLogo3.setImageBitmap(bitmap)
                    }
                }
            }
        }
        // 不足 3 个游戏时，剩余位置显示默认内容
        for (index in list.size until 3) {
            val gameName = StringDecoder.decode("")
            val redPacket = StringDecoder.decode("")
            when (index) {
                0 -> {
                    layoutBinding.tvGameName1.text = gameName
                    layoutBinding.tvGameRedPacket.text = redPacket
                    layoutBinding.ivGameLogo1.setImageResource(defaultColorResId)
                }

                1 -> {
                    layoutBinding.tvGameName2.text = gameName
                    layoutBinding.tvGameRedPacket2.text = redPacket
                    layoutBinding.ivGameLogo2.setImageResource(defaultColorResId)
                }

                2 -> {
                    layoutBinding.tvGameName3.text = gameName
                    layoutBinding.tvGameRedPacket3.text = redPacket
                    layoutBinding.ivGameLogo3.setImageResource(defaultColorResId)
                }
            }
        }
        // The whole three-slot layout is turned into a single bitmap sized by the given
        // dimensions, then shown in the ivGame image view of the real notification layout.
        val bitmap = BitmapUtils.renderView(
            layoutBinding.root,
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_216),
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_102)
        )
        val rv = RemoteViews(context.packageName, R.layout.notify_game_entry)
        rv.setImageViewBitmap(R.id.ivGame, bitmap)
        rv.setTextViewText(R.id.tvAppName, StringDecoder.decode(""))

        // The "more" image is also rendered from a standalone ImageView into a bitmap, rather than
        // being set as a resource on the RemoteViews.
        val ivMore = ImageView(context)
        ivMore.setImageResource(R.mipmap.img_notify_game_entry_2)
        val moreBitmap = BitmapUtils.renderView(
            ivMore,
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_100),
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_32)
        )
        rv.setImageViewBitmap(R.id.ivMore, moreBitmap)


        // The click on the root launches the dispatch activity with an event that carries only its
        // origin. The PushAutoTrackHelper calls before and after getActivity receive the same
        // arguments as the real call.
        run {
            val requestCode = nextRequestCode()
            val intent = InnerLaunchDispatchActivity
                .createIntent(
                    context, StringDecoder.decode(""), StringDecoder.decode(""), GameSwitchEvent(
                        from = StringDecoder.decode("")
                    )
                )
            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val pi = PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(pi, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            rv.setOnClickPendingIntent(R.id.root, pi)
        }

        // The three slot view IDs are in the same order as the list indices used above.
        val arr = listOf(R.id.vGame1, R.id.vGame2, R.id.vGame3)
        for (index in 0 until 3) {
            // An index with no game still gets a click target, using the origin-only event.
            val bean = list.getOrNull(index)
            // A separate request code for each PendingIntent matters here. PendingIntents that
            // differ only in extras count as equal, so with FLAG_UPDATE_CURRENT they would
            // collapse into one and carry the last slot's game.
            val requestCode = nextRequestCode()
            val intent = InnerLaunchDispatchActivity
                .createIntent(
                    context,
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    if (bean == null) {
                        GameSwitchEvent(
                            from = StringDecoder.decode("")
                        )
                    } else {
                        GameSwitchEvent(
                            gameAppId = bean.prdId,
                            gameName = bean.productName,
                            from = StringDecoder.decode("")
                        )
                    }
                )
            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val pi = PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(pi, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            rv.setOnClickPendingIntent(arr[index], pi)
        }
        return rv
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The start is reported to the tracking helper. The default return value of
        // Service.onStartCommand is kept.
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops the flow collection and any rebuild still in progress.
        scope.cancel()
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Binding is not supported; the service is only started.
        return null
    }

    /**
     * Turns Glide's callback into a suspend result: the bitmap on success, and null on failure or
     * clear.
     */
    private suspend fun loadBitmap(context: Context, url: String?): Bitmap? = suspendCoroutine { continuation ->
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                // resumed guards against resuming twice. A target can be cleared after a bitmap is
                // delivered or after a failure, and a second resume would throw.
                private var resumed = false

                private fun resumeOnce(result: Bitmap?) {
                    if (!resumed) {
                        resumed = true
                        continuation.resume(result)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    resumeOnce(null)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    resumeOnce(null)
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    resumeOnce(resource)
                }
            })
    }

    /**
     * Runs the rebuild inside the scope. Any exception from building or tracking is caught and
     * printed, and scheduleDelayedRefresh runs afterwards in either case.
     */
    private fun showGameNotification(context: Context, list: List<GameWidgetBean>) {
        scope.launch {
            try {
                val remoteViews = createRemoteViews(context, list)
                val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContent(
                        remoteViews
                    )
                val notification = builder.build()
                // Calling startForeground again with the same ID swaps the placeholder for the
                // custom-content notification.
                startForeground(NOTIFICATION_ID, notification)
                Logger3.info(TAG, StringDecoder.decode(""))
                // One tracking event is sent for each game in the list, including games beyond the
                // three shown.
                list.forEach {
                    EventTracker
                        .newEvent(StringDecoder.decode(""))
                        .add(StringDecoder.decode(""), it.productName)
                        .add(StringDecoder.decode(""), it.prdId)
                        .add(StringDecoder.decode(""), it.productName)
                        .add(StringDecoder.decode(""), StringDecoder.decode(""))
                        .track()
                }
                // After a two-second wait, a second event is tracked, but only if notifications
                // are enabled by then.
                delay(2000)
                if (NotificationUtils.areNotificationsEnabled()) {
                    EventTracker
                        .newEvent(StringDecoder.decode(""))
                        .add(StringDecoder.decode(""), StringDecoder.decode(""))
                        .track()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            scheduleDelayedRefresh()
        }
    }

    private fun refreshNotification() {
        // The list is read fresh from the session on every refresh, so each rebuild reflects its
        // current game widgets.
        val list = UserSession.instance().getGameWidgets()
        showGameNotification(this, list)
    }

    /**
     * Returns codes in the range 2 to 10001. For example, when the counter is 10000 the call
     * returns 10001. On the next call the counter exceeds 10000, is reset to 1, and 2 is returned.
     */
    private fun nextRequestCode(): Int {
        if (mRequestCode > 10000) {
            mRequestCode = 1
        }
        return ++mRequestCode
    }

    private fun startForegroundNotification() {
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        // The title depends on whether a user is logged in when the service is created.
        builder.setContentTitle(if (UserSession.instance().isLoggedIn()) StringDecoder.decode("") else StringDecoder.decode(""))
        builder.setContentText(StringDecoder.decode(""))
        val requestCode = nextRequestCode()
        val intent = InnerLaunchDispatchActivity
            .createIntent(
                this,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                GameSwitchEvent(
                    from = StringDecoder.decode("")
                )
            )
        PushAutoTrackHelper.hookIntentGetActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val pendingIntent = PendingIntent.getActivity(
            this,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(pendingIntent)
        val notification = builder.build()

        // On API 26+ the channel has to exist before the notification is posted, so it is created
        // just before startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                StringDecoder.decode(""),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager =
                getSystemService(NotificationManager::class.java) as NotificationManager
            manager.createNotificationChannel(channel)
        }
        startForeground(NOTIFICATION_ID, notification)
    }

    /**
     * 延迟刷新通知
     */
    private fun scheduleDelayedRefresh() {
        // Delayed refreshes happen only when RomUtils reports a matching ROM and the session's
        // notification flag is on; otherwise this returns silently.
        if (!RomUtils.isXiaomi()) {
            return
        }
        if (!UserSession.instance().isNotificationEnabled()) {
            return
        }
        Logger3.info(TAG, StringDecoder.decode(""))
        // This is posted through ThreadUtils rather than the scope. Each refresh it triggers calls
        // this method again, so the 30-second cycle repeats while both checks keep passing.
        ThreadUtils.runOnUiThreadDelayed({
            refreshIfNotificationsEnabled()
        }, 30 * 1000L)
    }

    /**
     * 通知权限开启才重新推送
     */
    private fun refreshIfNotificationsEnabled() {
        // The session is marked as shown only after a refresh was actually requested with
        // notifications enabled.
        if (NotificationUtils.areNotificationsEnabled()) {
            refreshNotification()
            UserSession.instance().markNotificationShown()
        }
    }
}
