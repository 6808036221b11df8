/*
 * A web dialog fragment for reward details. showFragment builds the page URL from a format picked
 * by loadRewardMission, the reward type and common parameters, then appends flag, title, scene and
 * click-type parameters. It stores the URL and the flags in the fragment arguments. onDismiss
 * reads those flags back and reports them to EmbedGameManager. onStart stretches the dialog window
 * to full screen with a transparent background.
 */
package com.daltatix.yhyyb.embedded_game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.StringUtils;
import com.app.AppConstants;
import com.app.StringDecoder;
import com.app.EmbedGameManager;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebDialogFragment;

import java.net.URLEncoder;

public class GameRewardDetailFragment extends WzWebDialogFragment {


    /**
     * 显示奖励详情弹窗
     *
     * @param context      activity context
     * @param rewardType   奖励类型
     * @param title        没用
     * @param content      没用
     * @param loadRewardMission 为 true 时使用任务奖励页地址
     * @param paramScene 附加的场景参数
     * @param paramClickType 附加的点击类型参数
     * @param paramTitle 附加的标题参数，编码后拼接到地址
     */
    public static void showFragment(Context context, int rewardType, @NonNull String title, @NonNull String content, boolean showDouble, boolean showNewUser, boolean showNewTag, boolean showVideoTag, boolean loadRewardMission, String paramScene, String paramClickType, String paramTitle) {
        // Only a FragmentActivity provides the support FragmentManager; any other context returns
        // with nothing shown.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentManager childFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        //url
        String gamerewardDetailUrl = loadRewardMission ? WanUtil.formatUrl(AppConstants.REWARD_MISSION_URL_FORMAT,Integer.valueOf(rewardType),WanUtil.getCommonParam(context)) : WanUtil.formatUrl(AppConstants.REWARD_DETAIL_URL_FORMAT,Integer.valueOf(rewardType),WanUtil.getCommonParam(context));

        // If encoding throws, the raw title is kept and appended unencoded.
        String encodeTitle = paramTitle;
        try {
            encodeTitle = URLEncoder.encode(paramTitle,StringDecoder.decode(""));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        StringBuilder stringBuilder=new StringBuilder(gamerewardDetailUrl);
        // At most one of the three flags adds a parameter, in priority showDouble, then
        // showNewTag, then showVideoTag. For example, with showDouble and showVideoTag both true,
        // only the showDouble suffix is appended.
        if (showDouble) {
            stringBuilder.append(StringDecoder.decode(""));
        } else if (showNewTag) {
            stringBuilder.append(StringDecoder.decode(""));
        } else if (showVideoTag) {
            stringBuilder.append(StringDecoder.decode(""));
        }

        // The title parameter is always added; scene and click type are added only when they are
        // non-empty.
        stringBuilder.append(StringDecoder.decode(""))
            .append(encodeTitle);
        if(!StringUtils.isEmpty(paramScene)){
            stringBuilder.append(StringDecoder.decode(""))
                .append(paramScene);
        }
        if(!StringUtils.isEmpty(paramClickType)){
            stringBuilder.append(StringDecoder.decode(""))
                .append(paramClickType);
        }

        GameRewardDetailFragment detailFragment = new GameRewardDetailFragment();
        Bundle bundle = new Bundle();
        // The arguments hold the finished URL, a constant true, the four display flags and the
        // raw, unencoded title that onDismiss passes on.
        bundle.putString(StringDecoder.decode(""), stringBuilder.toString());
        bundle.putBoolean(StringDecoder.decode(""), true);
        bundle.putBoolean(StringDecoder.decode(""), showDouble);
        bundle.putBoolean(StringDecoder.decode(""), showNewUser);
        bundle.putBoolean(StringDecoder.decode(""), showNewTag);
        bundle.putBoolean(StringDecoder.decode(""), showVideoTag);
        bundle.putString(StringDecoder.decode(""),paramTitle);
        detailFragment.setArguments(bundle);
        // The class simple name serves as the fragment tag.
        detailFragment.show(childFragmentManager, GameRewardDetailFragment.class.getSimpleName());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        //通知弹窗已关闭
        Bundle arguments = getArguments();
        // With no arguments there are no flags to report, so the manager is not notified.
        if (arguments == null) {
            return;
        }
        // Each flag defaults to false when its key is absent. The decoded keys must match the ones
        // written in showFragment or every flag reads as false.
        boolean hasMultiRewards = arguments.getBoolean(StringDecoder.decode(""), false);
        boolean hasDoubleReward = arguments.getBoolean(StringDecoder.decode(""), false);
        boolean hasVideoButton = arguments.getBoolean(StringDecoder.decode(""), false);
        boolean hasNewEntry = arguments.getBoolean(StringDecoder.decode(""), false);
        String paramTitle = arguments.getString(StringDecoder.decode(""),"");
        EmbedGameManager.getInstance().notifyRewardDetailDismissed(hasMultiRewards, hasDoubleReward, hasVideoButton, hasNewEntry,paramTitle);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 is MATCH_PARENT for both width and height. ColorDrawable(0) is fully transparent,
            // so only the web content is drawn.
            dialog.getWindow().setLayout(-1, -1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }
}
