/*
 * Decides at launch whether this is a cold start and either forwards the launch intent to
 * NewSplashActivity or simply closes. It closes itself in both branches.
 */
package com.daltatix.yhyyb.launch_dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.app.Logger3;
import com.app.StringDecoder;
import com.daltatix.yhyyb.databinding.PageLaunchDispatchBinding;
import com.daltatix.yhyyb.splash.NewSplashActivity;

import java.util.List;

/**
 * 这个页面自己判断之后开启 Splash 或者 finish 自己
 */
public class LaunchDispatchActivity extends AbstractActivity<PageLaunchDispatchBinding> {

    private void dispatch () {
        // Cold start is detected when the only live activity is this one. Any other activity
        // already running means the app was already up.
        List<Activity> list = ActivityUtils.getActivityList();
        if ((list.size() == 1 && list.get(0) == this)) {
            Logger3.log(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            // 这里表示是冷启动
            Intent intent = getIntent();
            // Reusing the launch intent and only changing its target class carries its action,
            // data, extras and flags over to the splash screen.
            intent.setClass(this, NewSplashActivity.class);
            startActivity(intent);
            // finish() after startActivity keeps this dispatcher out of the back stack.
            finish();
        } else {
            // 这里表示是热启动 不用做什么操作
            Logger3.log(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            // Finishing alone brings back whatever activity was already on top of the task.
            finish();
        }
    }

    @Override
    public void initData () {
        // dispatch() runs from initData, and initView stays empty.
        dispatch();
    }

    @Override
    public void initView () {

    }

    @Override
    public PageLaunchDispatchBinding getBinding ( LayoutInflater inflater, ViewGroup viewGroup) {
        return PageLaunchDispatchBinding.inflate(inflater, viewGroup, false);
    }
}
