/*
 * A broadcast receiver that completes pinning a game shortcut. It reacts only to its own action,
 * requires non-empty id and label extras, logs and toasts the label, and then passes id, label and
 * source page to ShortcutPinHelper.finishPinShortcut.
 */
package com.daltatix.yhyyb.embedded_game.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.app.StringDecoder;
import com.app.ShortcutPinHelper;
import com.app.Logger3;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Objects;

public class PinGameShortcutReceiver extends BroadcastReceiver {
    /**
     * The action string that onReceive compares against; any other action is ignored.
     */
    public static final String ACTION_PIN_SHORTCUT = StringDecoder.decode("");

    @Override
    public void onReceive(Context context, Intent intent) {
        // The analytics hook runs before any check, so broadcasts that are later ignored are still
        // reported.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if(context==null){
            return;
        }
        if(intent==null){
            return;
        }
        String action = intent.getAction();
        // Objects.equals also treats a null action as a non-match without throwing.
        if(!Objects.equals(action, ACTION_PIN_SHORTCUT)){
            return;
        }
        String id = intent.getStringExtra(StringDecoder.decode(""));
        String shortLabel = intent.getStringExtra(StringDecoder.decode(""));
        // Both id and label are required; a null or empty value drops the broadcast silently.
        if(StringUtils.isEmpty(id) || StringUtils.isEmpty(shortLabel)){
            return;
        }
        Logger3.log(StringDecoder.decode(""),StringDecoder.decode("")+id+StringDecoder.decode("")+shortLabel);
        ToastUtils.showShort(shortLabel + StringDecoder.decode(""));
        // A missing source page becomes an empty string, so the helper never receives null for it
        // from here.
        String sourcePage = StringUtils.null2Length0(intent.getStringExtra(StringDecoder.decode("")));
        ShortcutPinHelper.finishPinShortcut(id,shortLabel,sourcePage);

    }
}
