// Stand-in for Umeng's WeChat sign-in/share callback activity (a sign-in service, not rebuilt):
// it logs the WeChat response that its intent carries and finishes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle resp = getIntent().getExtras();
        if (resp != null) {
            for (String key : resp.keySet()) {
                Log.d("WXCallbackActivity", key + "=" + resp.get(key));
            }
        }
        finish();
    }
}
