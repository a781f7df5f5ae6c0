/*
 * Launches the Lua AppActivity, then asks OpenInstall for install and wake-up data, with this
 * activity as the listener for both. Each callback keeps the returned data string in ThirdParty's
 * openInstallParams only if it parses as a JSON object, and then finishes this activity. An intent
 * delivered while the activity is alive is stored and queried for wake-up data again.
 */
package org.cocos2dx.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActiviy extends Activity implements AppWakeUpListener, AppInstallListener{
    public static final String LOG_TAG = "WHHelper";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenInstall.getInstall(this);
        Intent open =  new Intent(WebActiviy.this, AppActivity.class);
        // If AppActivity is already in the task, the activities above it are cleared instead of
        // another copy being stacked on top.
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(open);
        // Wake-up data is requested for the launching intent; the answer arrives in
        // onWakeUpFinish.
        OpenInstall.getWakeUp(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);
        Log.d(LOG_TAG, "LoginPlatform is not Hall");
        // setIntent makes getIntent return this newer intent, so later reads see the latest
        // wake-up link rather than the launch one.
        setIntent(intent);
        OpenInstall.getWakeUp(intent, this);
    }

    @Override
    public void onInstallFinish(AppData appData, com.fm.openinstall.model.Error error) {
        if (error == null) {
            Log.e("SplashActivity", "install = " + appData.getData());
            try {
                // only keep the params if they are valid JSON
                new JSONObject(appData.getData());
                ThirdParty.getInstance().openInstallParams = appData.getData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("SplashActivity", "error : " + error.toString());
        }
        // The trampoline finishes whether the data was kept, failed to parse or came back as an
        // error.
        finish();
    }

    @Override
    public void onWakeUpFinish(AppData appData, com.fm.openinstall.model.Error error) {
        Log.e(LOG_TAG, "onWakeUpFinish");
        if (error == null) {
            // A successful wake-up with no data returns here, leaving openInstallParams unchanged
            // and skipping the finish below.
            if (appData == null) return;
            Log.e("WebActivity", "WakeUp = " + appData.getData());
            try {
                // only keep the params if they are valid JSON
                new JSONObject(appData.getData());
                ThirdParty.getInstance().openInstallParams = appData.getData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(LOG_TAG, "error : " + error.toString());
        }
        finish();
    }
}
