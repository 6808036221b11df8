/*
 * Builds the home-screen shortcut widget for one game in a coroutine on the base class's scope. It
 * draws the game's icon and optional price into an offscreen layout, renders that layout to a
 * square bitmap, and sets the bitmap and the game name on the widget's RemoteViews. A tap on the
 * root opens InnerLaunchDispatchActivity with a GameSwitchEvent, which carries the game's id and
 * name only when ShortcutInfo data is present. The views are pushed through refreshViews only
 * after all of these steps.
 */
package com.daltatix.yhyyb.embedded_game.widget.shortcut

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.app.AppWidgetInfo
import com.app.BaseAppWidget
import com.app.BitmapUtils
import com.app.ShortcutInfo
import com.app.GameSwitchEvent
import com.app.StringDecoder
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutWidgetGameShortcut11Binding
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import kotlinx.coroutines.launch

class GameShortcutWidgetAdapter(appWidgetId: Int) : BaseAppWidget(appWidgetId) {

    override fun onUpdate(context: Context, manager: AppWidgetManager, desktopAppWidgetPo: AppWidgetInfo) {
        scope.launch {
            val views = createLayoutViews(context, R.layout.widget_game_shortcut_11)

            // This layout is never attached to a window; it exists only to be drawn into a bitmap
            // by renderView below.
            val layoutView = LayoutInflater.from(context).inflate(R.layout.layout_widget_game_shortcut_11, null)
            val bind = LayoutWidgetGameShortcut11Binding.bind(layoutView)

            val gameInfo = desktopAppWidgetPo.getData(ShortcutInfo::class.java)
            val icon = gameInfo?.icon ?: ""
            // If the icon is empty or loadBitmap returns null, the launcher icon is shown instead.
            BitmapUtils.loadBitmap(context, icon)?.let {
                bind.ivLogo.setImageBitmap(it)
            } ?: run {
                bind.ivLogo.setImageResource(R.mipmap.ic_launcher)
            }
            val price = gameInfo?.price ?: ""
            // An empty price, including the case where there is no game info, sets the label to
            // GONE, so it takes no space in the rendered bitmap.
            if (price.isNotEmpty()) {
                bind.tvPrice.visibility = View.VISIBLE
                bind.tvPrice.text = price + StringDecoder.decode("")
            } else {
                bind.tvPrice.visibility = View.GONE
            }

            // The same pixel size is used for width and height, so the rendered background is
            // always square.
            val width = context.resources.getDimensionPixelSize(R.dimen.wan_dp_50)
            views.setImageViewBitmap(R.id.ivBg, BitmapUtils.renderView(layoutView, width, width))

            val name = gameInfo?.name ?: StringDecoder.decode("")
            views.setTextViewText(R.id.tvName, name)

            if (gameInfo != null) {
                // The two branches add different offsets to the widget's baseRequestCode, so their
                // PendingIntents never share a request code. For example, a baseRequestCode of
                // 20000 gives 21001 here and 21005 below. Because FLAG_UPDATE_CURRENT replaces the
                // extras of a matching PendingIntent, sharing a code would let one branch
                // overwrite the other's event.
                val requestCode = baseRequestCode + 1001
                val intent = InnerLaunchDispatchActivity.createIntent(
                    context,
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    GameSwitchEvent(
                        gameAppId = gameInfo.gameId,
                        gameName = gameInfo.name,
                        from = StringDecoder.decode(""),
                    )
                )
                // The tracking hooks before and after getActivity receive exactly the same
                // context, request code, intent and flags as the real call.
                PushAutoTrackHelper.hookIntentGetActivity(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // FLAG_IMMUTABLE keeps the widget host from altering the intent.
                // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                PushAutoTrackHelper.hookPendingIntentGetActivity(
                    pendingIntent,
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(R.id.root, pendingIntent)
            } else {
                // Without ShortcutInfo data, the event carries only its source and no game id or
                // name.
                val requestCode = baseRequestCode + 1005
                val intent = InnerLaunchDispatchActivity.createIntent(
                    context,
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    GameSwitchEvent(from = StringDecoder.decode(""))
                )
                PushAutoTrackHelper.hookIntentGetActivity(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                PushAutoTrackHelper.hookPendingIntentGetActivity(
                    pendingIntent,
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(R.id.root, pendingIntent)
            }

            refreshViews(context, views)
        }
    }

    /**
     * Only defers to the base class.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
