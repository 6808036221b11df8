package com.jiujiumiaoqu.jjmq.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's callback entry (WXEntryActivity): WeChat sign-in and pay are not available here, so it has
 * nothing to hand on and closes at once.
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
