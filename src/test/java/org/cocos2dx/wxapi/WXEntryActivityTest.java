/*
 * Checks, for both the com.tencent.tmgp.WHHelper and melvenex.qp.Glory.jlzzz packages, that
 * WXEntryActivity is exported in the manifest so that WeChat can start it. It also checks that the
 * activity finishes when created with a response intent.
 */
package org.cocos2dx.wxapi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void bothPackagesTakeWeChatResponseAndFinish() {
        Context app = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> entry : List.of(
                com.tencent.tmgp.WHHelper.wxapi.WXEntryActivity.class,
                melvenex.qp.Glory.jlzzz.wxapi.WXEntryActivity.class)) {
            // Extras shaped like a WeChat response; only create() runs, so the activity has to
            // call finish in onCreate itself.
            Intent resp = new Intent().setClassName(app, entry.getName())
                    .putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_errcode", 0);
            assertTrue(entry.getName(), app.getPackageManager().resolveActivity(resp, 0).activityInfo.exported);
            assertTrue(entry.getName(), Robolectric.buildActivity(entry, resp).create().get().isFinishing());
        }
    }
}
