// Stand-in for OpenInstall's install-attribution SDK, whose server can't be had here.
// Install parameters: what the system property openinstall.install holds (what the install link
// carried). Wake-up: the query parameters of the intent's data URI. Answers come on the main thread.
package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class OpenInstall {
    public static void getInstall(AppInstallListener listener) {
        String params = System.getProperty("openinstall.install");
        AppData data = params == null ? null : new AppData(params);
        Error error = params == null ? new Error("no install parameters") : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallFinish(data, error));
    }

    public static void getWakeUp(Intent intent, AppWakeUpListener listener) {
        Uri uri = intent.getData();
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : uri == null ? Set.<String>of() : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        AppData data = uri == null ? null : new AppData(new JSONObject(params).toString());
        new Handler(Looper.getMainLooper()).post(() -> listener.onWakeUpFinish(data, null));
    }
}
