/*
 * Pins a home-screen shortcut that launches a given game package and reports the outcome through
 * EventBus as a PinResultEvent. addShortcut first checks whether a shortcut with the same ID is
 * already pinned; if not, it loads the icon with Glide, and requestPinShortcut asks the launcher
 * to pin it, with a broadcast to PinGameShortcutReceiver as the confirmation callback. On API 26
 * and up a 1500 ms main-thread timeout is armed: finishPinShortcut cancels it and posts success,
 * otherwise the timeout posts failure. contextRef and mainHandler are static state shared by these
 * calls.
 */
package com.app;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.daltatix.yhyyb.embedded_game.shortcut.PinGameShortcutReceiver;
import com.daltatix.yhyyb.embedded_game.shortcut.ShortcutsNullIconActivity;
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShortcutPinHelper {

    /**
     * Weak so an Activity passed to requestPinShortcut can still be collected after it finishes;
     * the timeout handler reads it and then clears it.
     */
    private static WeakReference<Context> contextRef;

    /**
     * Runs on the main looper. If contextRef is null or its context is gone, nothing is posted;
     * otherwise the message's failure PinResultEvent is posted and a toast shown. contextRef is
     * null afterwards in every case.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (getContextRef() == null) {
                return;
            }
            Context context = (Context) getContextRef().get();
            if (context != null) {
                if (msg.obj instanceof PinResultEvent) {
                    PinResultEvent event = (PinResultEvent) msg.obj;
                    EventBus.getDefault().post(event);
                }
                ToastUtils.showShort(StringDecoder.decode(""));
            }
            setContextRef(null);
        }
    };

    public static WeakReference getContextRef() {
        return contextRef;
    }

    public static WeakReference setContextRef(WeakReference contextRef) {
        ShortcutPinHelper.contextRef = contextRef;
        return contextRef;
    }

    /**
     * 调起系统对话框，询问用户是否添加快捷方式到桌面。
     * 用户确认后，系统会发送广播到 requestCode 为 1000 的 PendingIntent。
     *
     * @param context 上下文
     */
    public static void requestPinShortcut(Context context, String pkgName, String title, Bitmap bitmap, String launchPos) {
        // API 26+ uses the platform ShortcutManager and arms the timeout; older versions use
        // ShortcutManagerCompat and never arm it, so there only finishPinShortcut posts a result.
        // When pinning is unsupported, nothing happens and no event is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent intent = InnerLaunchDispatchActivity.Companion.createIntent(context, StringDecoder.decode(""), StringDecoder.decode(""), new GameSwitchEvent("", "", pkgName, title, "", "", ""));
                ShortcutInfo.Builder shortcutInfoBuilder = new ShortcutInfo.Builder(context, buildShortcutId(pkgName)).setShortLabel(title);
                // On Vivo ROMs the shortcut is built without the ShortcutsNullIconActivity target.
                if (!RomUtils.isVivo()) {
                    shortcutInfoBuilder.setActivity(new ComponentName(context, ShortcutsNullIconActivity.class));
                }
                ShortcutInfo shortcutInfo = shortcutInfoBuilder.setIcon(Icon.createWithBitmap(bitmap)).setIntent(intent).build();
                // The confirmation broadcast carries the game package, title and launch position
                // as extras.
                Intent pinShortcutIntent = new Intent(context, PinGameShortcutReceiver.class);
                pinShortcutIntent.putExtra(StringDecoder.decode(""), pkgName);
                pinShortcutIntent.putExtra(StringDecoder.decode(""), title);
                pinShortcutIntent.putExtra(StringDecoder.decode(""), launchPos);
                pinShortcutIntent.setAction(StringDecoder.decode(""));
                // Request code 1000 with FLAG_UPDATE_CURRENT makes every pin request share one
                // PendingIntent whose extras are replaced by the latest call's values;
                // FLAG_IMMUTABLE stops the system from altering the intent. The
                // PushAutoTrackHelper calls around getBroadcast get the same arguments.
                PushAutoTrackHelper.hookIntentGetBroadcast(context, 1000, pinShortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                PendingIntent pinShortcutPendingIntent = PendingIntent.getBroadcast(context, 1000, pinShortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(pinShortcutPendingIntent, context, 1000, pinShortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                shortcutManager.requestPinShortcut(shortcutInfo, pinShortcutPendingIntent.getIntentSender());
                contextRef = new WeakReference<>(context);
                // Drops any earlier pending timeout so only the newest request can report failure;
                // 1500 ms later a failure PinResultEvent is posted unless finishPinShortcut
                // removes the message first.
                mainHandler.removeCallbacksAndMessages(null);
                Message message = new Message();
                message.obj = new PinResultEvent(false, pkgName, title, launchPos);
                mainHandler.sendMessageDelayed(message, 1500);
            }
        } else {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                Intent intent = InnerLaunchDispatchActivity.Companion.createIntent(context, StringDecoder.decode(""), StringDecoder.decode(""), new GameSwitchEvent("", "", pkgName, title, "", "", ""));
                // This branch adds a false boolean extra to the launch intent that the API 26+
                // branch does not set.
                intent.putExtra(StringDecoder.decode(""), false);
                ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, buildShortcutId(pkgName)).setShortLabel(title)
                        .setActivity(new ComponentName(context, ShortcutsNullIconActivity.class))
                        .setIcon(IconCompat.createWithBitmap(bitmap)).setIntent(intent).build();
                Intent pinShortcutIntent = new Intent(context, PinGameShortcutReceiver.class);
                pinShortcutIntent.putExtra(StringDecoder.decode(""), pkgName);
                pinShortcutIntent.putExtra(StringDecoder.decode(""), title);
                pinShortcutIntent.putExtra(StringDecoder.decode(""), launchPos);
                pinShortcutIntent.setAction(StringDecoder.decode(""));
                PushAutoTrackHelper.hookIntentGetBroadcast(context, 1000, pinShortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                PendingIntent pinShortcutPendingIntent = PendingIntent.getBroadcast(context, 1000, pinShortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(pinShortcutPendingIntent, context, 1000, pinShortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // A failing compat request is only printed; no result event is posted.
                try {
                    ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, pinShortcutPendingIntent.getIntentSender());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The ID match uses buildShortcutId, the same ID used when pinning, so a game already on the
     * home screen gets a toast and an immediate success event instead of a second request, and
     * Glide is never called.
     */
    public static void addShortcut(Context context, String pkgName, String gameName, String iconUrl, String launchPos) {
        List<ShortcutInfoCompat> pinnedShortcuts = ShortcutManagerCompat.getShortcuts(context,
                ShortcutManagerCompat.FLAG_MATCH_PINNED);
        boolean isPinned = false;
        for (ShortcutInfoCompat shortcut : pinnedShortcuts) {
            if (shortcut.getId().equals(buildShortcutId(pkgName))) {
                isPinned = true;
                break;
            }
        }
        if (isPinned) {
            ToastUtils.showShort(gameName + StringDecoder.decode(""));
            postPinResult(pkgName, gameName, launchPos);
        } else {
            // Only a successful bitmap load leads to requestPinShortcut.
            Glide.with(context).asBitmap().load(iconUrl).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    requestPinShortcut(context, pkgName, gameName, bitmap, launchPos);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    /**
     * Cancels the pending timeout before it can post failure, sends an analytics event with the
     * package, name and launch position, then posts a success PinResultEvent.
     */
    public static void finishPinShortcut(String pkgName, String gameName, String launchPos) {
        mainHandler.removeCallbacksAndMessages(null);
        Logger2.newEvent(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), pkgName)
                .put(StringDecoder.decode(""), gameName)
                .put(StringDecoder.decode(""), pkgName)
                .put(StringDecoder.decode(""), gameName)
                .put(StringDecoder.decode(""), launchPos)
                .send();
        postPinResult(pkgName, gameName, launchPos);
    }

    /**
     * Prefixing the host app's package keeps the ID stable per game, so repeated calls for one
     * pkgName target the same shortcut.
     */
    private static String buildShortcutId(String pkgName) {
        return AppUtils.getAppPackageName() + StringDecoder.decode("") + pkgName;
    }

    private static void postPinResult(String pkgName, String gameName, String launchPos) {
        EventBus.getDefault().post(new PinResultEvent(true, pkgName, gameName, launchPos));
    }
}
