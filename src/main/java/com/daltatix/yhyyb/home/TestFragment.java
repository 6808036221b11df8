/*
 * Builds a debug screen of buttons, text fields and two radio groups, each wired in initView to a
 * private handler. Most handlers take text typed into a bound field and pass it to WanUtil, a web
 * page, the app store or a system intent, then report the outcome with a toast. Other handlers
 * start debug activities, open the debug page or notification settings, or throw a crash on
 * purpose. The host and H5 container radio groups are pre-checked from current values and write
 * each new choice through the UserSession singleton.
 */
package com.daltatix.yhyyb.home;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.app.AppContext;
import com.app.UserSession;
import com.app.LoginCallback;
import com.app.NotificationHelper;
import com.app.StringDecoder;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.PageTestBinding;
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameOfflinePackageListActivity;
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameShadowArchDebugAct;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import com.yao.guang.base.beans.ali.AliLoginResult;

public class TestFragment extends AbstractActivity<PageTestBinding> {

    @Override
    public void initData () {}

    @Override
    public void initView () {
        // The format string takes two arguments: a decoded label picked by isLoggedIn() and the
        // user tag, in that order.
        binding.testUserType.setText(
                String.format(StringDecoder.decode(""),
                        StringDecoder
                                          .decode(UserSession.getInstance().isLoggedIn() ? "" : ""),
                        UserSession.getInstance().getUserTag()));
        binding.testWxSkip.setOnClickListener(this::onWxSkipClick);
        binding.testDebug.setOnClickListener(this::onDebugClick);
        // A static method reference works here because throwNullPointer takes a View and returns
        // void, which matches OnClickListener.
        binding.testNullPointExecption.setOnClickListener(TestFragment::throwNullPointer);
        binding.testNotificationPermission.setOnClickListener(v -> {
            boolean enabled = NotificationHelper.INSTANCE.isNotificationEnabled();
            // Appending the boolean puts a literal true or false after the decoded prefix.
            ToastUtils.showShort(StringDecoder.decode("") + enabled);
        });
        binding.testNotificationSetting.setOnClickListener(this::onNotificationSettingClick);
        binding.testAlipayAuth.setOnClickListener(this::onAlipayAuthClick);
        // This fills the URL field with a decoded default, which onH5SkipClick reads back when
        // tapped.
        binding.testH5.setText(StringDecoder.decode(""), TextView.BufferType.NORMAL);
        binding.testH5Skip.setOnClickListener(this::onH5SkipClick);
        binding.testStoreSkip.setOnClickListener(this::onStoreSkipClick);
        binding.testStoreSearch.setOnClickListener(this::onStoreSearchClick);
        binding.testWithdraw.setOnClickListener(this::onWithdrawClick);
        binding.testClip.setOnClickListener(this::onClipClick);

        // Both host buttons are set from one read, so one of them is checked. This happens before
        // the listener is attached on the next lines, so these setChecked calls do not fire
        // onHostChanged or its toast.
        boolean isTestEnv = AppContext.isTestHost();
        binding.testHostTest.setChecked(isTestEnv);
        binding.testHostOfficial.setChecked(!isTestEnv);
        binding.testHostRg.setOnCheckedChangeListener(this::onHostChanged);
        binding.testGameOffline.setOnClickListener(this::onGameOfflineClick);

        binding.testShadowArch.setOnClickListener(this::onShadowArchClick);
        // 0: default, 1: system WebView, 2: X5
        int currentNative = UserSession.getInstance().getH5Container();
        // Any stored value other than 0, 1 or 2 leaves all three buttons unchecked.
        binding.testH5ContainerDefault.setChecked(currentNative == 0);
        binding.testH5ContainerSystem.setChecked(currentNative == 1);
        binding.testH5ContainerX5.setChecked(currentNative == 2);
        // The listener is attached after the initial checks for the same reason as the host group,
        // so startup does not write the value back.
        binding.testH5ContainerRg.setOnCheckedChangeListener(this::onH5ContainerChanged);
    }

    @Override
    public PageTestBinding getBinding ( LayoutInflater inflater, ViewGroup viewGroup) {
        return PageTestBinding.inflate(inflater, viewGroup, false);
    }


    private void onShadowArchClick ( View view) {
        // The activity itself is the Context for the explicit Intent, so the new screen opens on
        // this task's back stack.
        AbstractActivity activity = this;
        Intent intent = new Intent(activity, GameShadowArchDebugAct.class);
        activity.startActivity(intent);
    }

    private void onGameOfflineClick ( View view) {
        Intent intent = new Intent(this, GameOfflinePackageListActivity.class);
        startActivity(intent);
    }

    /**
     * The View parameter exists only to match OnClickListener. The exception is uncaught on the
     * main thread.
     */
    public static void throwNullPointer ( View v) {
        throw new NullPointerException();

    }

    private void onNotificationSettingClick ( View v) {
        boolean hasPermission = NotificationHelper.INSTANCE.openNotificationSetting(this);
        // A toast appears only when openNotificationSetting returns false. A true result shows
        // nothing.
        if (!hasPermission) {
            ToastUtils.showShort(StringDecoder.decode(""));
        }
    }

    private void onAlipayAuthClick ( View v) {
        WanUtil.alipayAuth(this, new LoginCallback<AliLoginResult>() {
            @Override
            public void onResult ( boolean success, AliLoginResult result, String errorCode,
                                    String msg) {
                // On success the whole result object is serialized by Gson into the toast. On
                // failure only msg follows the prefix, and errorCode is never shown.
                if (success) {
                    ToastUtils.showLong(GsonUtils.toJson(result));
                } else {
                    ToastUtils.showLong(StringDecoder.decode("") + msg);
                }
            }
        });
    }

    private void onH5SkipClick ( View v) {
        String h5Url = binding.testH5.getText().toString();
        // An empty field does nothing. Any non-empty text is passed on without checking that it is
        // a URL.
        if (!TextUtils.isEmpty(h5Url)) {
            WzWebViewActivity.Companion.start(this, h5Url);
        }
    }

    private void onStoreSkipClick ( View v) {
        WanUtil.openAppStore("", binding.testStore.getText().toString());
    }

    private void onStoreSearchClick ( View v) {
        String key = binding.testStoreKey.getText().toString();
        // The typed key is concatenated directly after the decoded prefix before parsing.
        Uri uri = Uri.parse(StringDecoder.decode("") + key);
        Intent intent = new Intent(StringDecoder.decode(""), uri);
        // The intent is started from the application context, which is not an activity. Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception is swallowed, such as ActivityNotFoundException when no app handles the
        // intent, so the tap then does nothing.
        try {
            AppContext
                    .getContext()
                    .startActivity(intent);
        } catch ( Exception ignored) {
        }
    }

    private void onWithdrawClick ( View v) {
        WanUtil.openWithdraw(this, StringDecoder.decode(""));
    }

    private void onClipClick (View v) {
        // The toast uses the application context, so it stays visible if this screen closes.
        Toast.makeText(
                getApplicationContext(),
                StringDecoder.decode("") + WanUtil.getClipText(getApplicationContext()),
                Toast.LENGTH_LONG)
                .show();
    }

    private void onDebugClick ( View view) {
        AppContext.openDebugPage(this);
    }

    private void onWxSkipClick ( View view) {
        WanUtil.openWxMiniProgram(binding.testWxSourceId.getText().toString(), StringDecoder.decode(""));
    }

    private void onHostChanged ( RadioGroup group, int checkedId) {
        // Any checked ID other than the two host buttons leaves the setting unchanged, yet the
        // toast below still shows.
        if (checkedId == R.id.test_host_test) {
            UserSession.getInstance().setTestHost(true);
        } else if (checkedId == R.id.test_host_official) {
            UserSession.getInstance().setTestHost(false);
        }
        Toast.makeText(getApplicationContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
    }

    private void onH5ContainerChanged(RadioGroup group, int checkedId) {
        // This differs from onHostChanged: every ID other than system or X5 stores 0, including
        // the default button.
        if (checkedId == R.id.test_h5_container_system) {
            UserSession.getInstance().setH5Container(1);
        } else if (checkedId == R.id.test_h5_container_x5) {
            UserSession.getInstance().setH5Container(2);
        } else {
            UserSession.getInstance().setH5Container(0);
        }
        Toast.makeText(getApplicationContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
    }
}
