/*
 * Drives a home-screen widget that shows up to three game entries. On each update it loads the
 * game list from UserSession in a coroutine and fills an off-screen layout with names, HTML
 * descriptions and Glide-fetched icons. It renders that layout and a second small layout into
 * bitmaps and places them in the widget's RemoteViews. It then attaches one PendingIntent to the
 * widget root and one to each of three slots, each opening InnerLaunchDispatchActivity with a
 * GameSwitchEvent. After pushing the views it sends one analytics event per game, while
 * BitmapTarget turns Glide's callbacks into a single coroutine resume for each icon.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.app.BaseAppWidget
import com.app.BitmapUtils
import com.app.EventTracker
import com.app.GameSwitchEvent
import com.app.StringDecoder
import com.app.UserSession
import com.app.WidgetOption
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.databinding.LayoutWidgetGameEntry42Binding
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

/**
 * The appWidgetId passed to BaseAppWidget is also the base of every request code below, so each
 * widget instance gets its own set of PendingIntents.
 */
internal class GameAppWidgetAdapter(appWidgetId: Int) : BaseAppWidget(appWidgetId) {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, option: WidgetOption) {
        // The refresh runs in the base class's scope, so onUpdate returns before any view work is
        // done, and the widget changes only once refreshRemoteView reaches pushUpdate.
        scope.launch {
            val list = UserSession.getInstance().getGameWidgets()
            refreshRemoteView(context, list)
        }
    }

    /**
     * Builds the whole widget state in one pass: slot contents, rendered bitmaps, click targets,
     * then a single push. A list of any length is accepted, but only indices 0 to 2 are drawn and
     * made clickable.
     */
    private suspend fun refreshRemoteView(context: Context, list: List<GameWidgetBean>) {

        // Logs every product name in the list, including any beyond the three that are shown.
        EventTracker.log(StringDecoder.decode("") + list.joinToString(StringDecoder.decode("")) {
            it.productName
        })

        val remoteViews = createRemoteViews(context, R.layout.widget_game_entry_42)

        // Inflated with no parent and never attached to a window; it exists only to be filled and
        // then drawn into a bitmap by BitmapUtils.renderView further down.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_widget_game_entry_42, null)
        val binding = LayoutWidgetGameEntry42Binding.bind(view)
        // This is a color resource, so passing it to setImageResource gives a logo view a solid
        // fill rather than a picture.
        val placeHolderRes = R.color.color_bg

        list.forEachIndexed { index, bean ->
            val name = bean.productName
            // describeContent is parsed as HTML, so its markup shows as styled text in the
            // description view.
            val desc = Html.fromHtml(bean.describeContent)
            // fetchBitmap suspends for each entry, so icons load one after another and the total
            // wait grows with the list length. A failed or cleared load yields null and falls back
            // to the placeholder fill.
            val icon = fetchBitmap(context, bean.iconUrl)
            // Indices above 2 match no branch, so a fourth entry and later ones are skipped here
            // but still appear in the log above and in the analytics loop below.
            when (index) {
                0 -> {
                    binding.tvGameName1.text = name
                    binding.tvGameDesc1.text = desc
                    if (icon != null)
                        binding.ivGameLogo1.setImageBitmap(icon)
                    else
                        binding.ivGameLogo1.setImageResource(placeHolderRes)
                }

                1 -> {
                    binding.tvGameName2.text = name
                    binding.tvGameDesc2.text = desc
                    if (icon != null)
                        binding.ivGameLogo2.setImageBitmap(icon)
                    else
                        binding.ivGameLogo2.setImageResource(placeHolderRes)
                }

                2 -> {
                    binding.tvGameName3.text = name
                    binding.tvGameDesc3.text = desc
                    if (icon != null)
                        binding.ivGameLogo3.setImageBitmap(icon)
                    else
                        binding.ivGameLogo3.setImageResource(placeHolderRes)
                }
            }
        }

        // fill the remaining slots with placeholder entries
        for (i in list.size until 3) {
            // With a one-entry list the range is 1 until 3, so slots two and three (i = 1 and 2)
            // get this name, an empty description and the placeholder fill. With three or more
            // entries the range is empty and nothing is overwritten.
            val name = StringDecoder.decode("")
            when (i) {
                0 -> {
                    binding.tvGameName1.text = name
                    binding.tvGameDesc1.text = ""
                    binding.ivGameLogo1.setImageResource(placeHolderRes)
                }

                1 -> {
                    binding.tvGameName2.text = name
                    binding.tvGameDesc2.text = ""
                    binding.ivGameLogo2.setImageResource(placeHolderRes)
                }

                2 -> {
                    binding.tvGameName3.text = name
                    binding.tvGameDesc3.text = ""
                    binding.ivGameLogo3.setImageResource(placeHolderRes)
                }
            }
        }

        // app: WIDTH = 220dp HEIGHT 128dp
        // today: WIDTH = 72dp HEIGHT 26dp

        remoteViews.setTextViewText(R.id.tvAppName, StringDecoder.decode(""))

        // The dp dimensions resolve to pixels for the current screen density. The resulting bitmap
        // becomes the entire visible game area in ivGame.
        val appWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_220)
        val appHeight = context.resources.getDimensionPixelSize(R.dimen.wan_dp_128)
        val appWidgetContentBitmap = BitmapUtils.renderView(view, appWidth, appHeight)
        remoteViews.setImageViewBitmap(R.id.ivGame, appWidgetContentBitmap)

        // No data is bound to this second layout; it is drawn as-is at 72 by 26 dp into ivToday.
        val viewToday = LayoutInflater.from(context).inflate(R.layout.layout_widget_game_entry_42_2, null)
        val todayWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_72)
        val todayHeight = context.resources.getDimensionPixelSize(R.dimen.wan_dp_26)
        val todayContentBitmap = BitmapUtils.renderView(viewToday, todayWidth, todayHeight)
        remoteViews.setImageViewBitmap(R.id.ivToday, todayContentBitmap)

        // setup app click listener
        val intent = InnerLaunchDispatchActivity.createIntent(
            context,
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            GameSwitchEvent(from = StringDecoder.decode("")),
        )
        // Each request code is appWidgetId plus a fixed offset per target: 1005 for the root, 1002
        // to 1004 for slots holding a game, and 1012 to 1014 for empty slots. For appWidgetId 7
        // the root uses 1012 and slot one uses 1009 or 1019. PendingIntent matching ignores
        // extras, so distinct codes stop FLAG_UPDATE_CURRENT from letting one target overwrite
        // another's GameSwitchEvent.
        val requestCode = appWidgetId + 1005
        // The analytics helper is called before and after getActivity with the same context,
        // request code, intent and flags as the real call, so a change to any of these must be
        // mirrored in all three calls.
        PushAutoTrackHelper.hookIntentGetActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // FLAG_IMMUTABLE stops the host from filling in or altering the intent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with this
        // refresh's values.
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        PushAutoTrackHelper.hookPendingIntentGetActivity(
            pendingIntent,
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // Bound to R.id.root, while the slot views vGame1 to vGame3 get their own handlers below.
        remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent)

        // setup #1 click listener
        val bean1 = list.getOrNull(0)
        // A slot with a game carries its prdId and productName in the GameSwitchEvent. An empty
        // slot sends only the from value and uses a different request code offset.
        val intent1 = if (bean1 != null) {
            val hiddenWidgetRequestCode = appWidgetId + 1002
            val intent1 = InnerLaunchDispatchActivity.createIntent(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                GameSwitchEvent(
                    gameAppId = bean1.prdId,
                    gameName = bean1.productName,
                    from = StringDecoder.decode(""),
                ),
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                context,
                hiddenWidgetRequestCode,
                intent1,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            val pendingIntent1 = PendingIntent.getActivity(
                context,
                hiddenWidgetRequestCode,
                intent1,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent1,
                context,
                hiddenWidgetRequestCode,
                intent1,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            pendingIntent1
        } else {
            // The offset is 1012 rather than 1002, so when a slot switches between empty and
            // filled across refreshes it gets a separate PendingIntent instead of updating the
            // filled one.
            val hiddenWidgetRequestCode = appWidgetId + 1012
            val intent1 = InnerLaunchDispatchActivity.createIntent(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                GameSwitchEvent(from = StringDecoder.decode("")),
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                context,
                hiddenWidgetRequestCode,
                intent1,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            val pendingIntent1 = PendingIntent.getActivity(
                context,
                hiddenWidgetRequestCode,
                intent1,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent1,
                context,
                hiddenWidgetRequestCode,
                intent1,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            pendingIntent1
        }
        // intent1 holds the PendingIntent chosen above, not an Intent.
        remoteViews.setOnClickPendingIntent(R.id.vGame1, intent1)

        // setup #2 click listener
        val bean2 = list.getOrNull(1)
        // Built the same way as slot one, with offsets 1003 when filled and 1013 when empty.
        val intent2 = if (bean2 != null) {
            val hiddenWidgetRequestCode = appWidgetId + 1003
            val intent2 = InnerLaunchDispatchActivity.createIntent(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                GameSwitchEvent(
                    gameAppId = bean2.prdId,
                    gameName = bean2.productName,
                    from = StringDecoder.decode(""),
                ),
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                context,
                hiddenWidgetRequestCode,
                intent2,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            val pendingIntent2 = PendingIntent.getActivity(
                context,
                hiddenWidgetRequestCode,
                intent2,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent2,
                context,
                hiddenWidgetRequestCode,
                intent2,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            pendingIntent2

        } else {
            val hiddenWidgetRequestCode = appWidgetId + 1013
            val intent2 = InnerLaunchDispatchActivity.createIntent(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                GameSwitchEvent(from = StringDecoder.decode("")),
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                context,
                hiddenWidgetRequestCode,
                intent2,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            val pendingIntent2 = PendingIntent.getActivity(
                context,
                hiddenWidgetRequestCode,
                intent2,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent2,
                context,
                hiddenWidgetRequestCode,
                intent2,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            pendingIntent2
        }
        remoteViews.setOnClickPendingIntent(R.id.vGame2, intent2)

        // setup #3 click listener
        val bean3 = list.getOrNull(2)
        // Built the same way as slot one, with offsets 1004 when filled and 1014 when empty.
        val intent3 = if (bean3 != null) {
            val hiddenWidgetRequestCode = appWidgetId + 1004
            val intent3 = InnerLaunchDispatchActivity.createIntent(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                GameSwitchEvent(
                    gameAppId = bean3.prdId,
                    gameName = bean3.productName,
                    from = StringDecoder.decode(""),
                ),
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                context,
                hiddenWidgetRequestCode,
                intent3,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            val pendingIntent3 = PendingIntent.getActivity(
                context,
                hiddenWidgetRequestCode,
                intent3,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent3,
                context,
                hiddenWidgetRequestCode,
                intent3,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            pendingIntent3
        } else {
            val hiddenWidgetRequestCode = appWidgetId + 1014
            val intent3 = InnerLaunchDispatchActivity.createIntent(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                GameSwitchEvent(from = StringDecoder.decode("")),
            )
            PushAutoTrackHelper.hookIntentGetActivity(
                context,
                hiddenWidgetRequestCode,
                intent3,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            val pendingIntent3 = PendingIntent.getActivity(
                context,
                hiddenWidgetRequestCode,
                intent3,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent3,
                context,
                hiddenWidgetRequestCode,
                intent3,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            pendingIntent3
        }
        remoteViews.setOnClickPendingIntent(R.id.vGame3, intent3)

        // Every text, image and click handler is set before this call, so the widget receives all
        // of them in a single update.
        pushUpdate(context, remoteViews)

        // Sent only after the push, with one event per list entry, including entries past the
        // third that were never drawn.
        list.forEach {
            EventTracker.event(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), it.productName)
                .put(StringDecoder.decode(""), it.prdId)
                .put(StringDecoder.decode(""), it.productName)
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
    }

    /**
     * Both lifecycle overrides only delegate to BaseAppWidget.
     */
    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Suspends until Glide calls back on BitmapTarget. It returns the loaded bitmap, or null when
     * the load fails or the target is cleared first.
     */
    private suspend fun fetchBitmap(context: Context, url: String): Bitmap? {
        return suspendCoroutine { cont ->
            Glide.with(context).asBitmap().load(url).into(BitmapTarget(cont))
        }
    }

    /**
     * Adapts Glide's target callbacks so that exactly one of them resumes the waiting fetchBitmap
     * call.
     */
    private class BitmapTarget(private val cont: Continuation<Bitmap?>) : CustomTarget<Bitmap>() {

        /**
         * Guards against a second resume. Glide can call onLoadCleared after onResourceReady or
         * onLoadFailed, and resuming a continuation twice throws IllegalStateException.
         */
        private var resumed: Boolean = false

        /**
         * Every path passes a success result, so a failure reaches the caller as a null bitmap
         * rather than a thrown exception.
         */
        private fun resume(result: Result<Bitmap?>) {
            if(!resumed) {
                resumed = true
                cont.resumeWith(result)
            }
        }

        /**
         * Reached when the target is released. If no result has been delivered yet, the suspended
         * fetch ends with null.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            resume(Result.success(null))
        }

        /**
         * Calls super first, then reports the failure as a null result so the slot falls back to
         * the placeholder.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            resume(Result.success(null))
        }

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            // Resumes fetchBitmap with the loaded bitmap, and the resumed flag makes any later
            // clear callback a no-op.
            resume(Result.success(resource))
        }
    }
}
