/*
 * Drives WebActiviy, the manifest's launcher, under Robolectric with the OpenInstall stub: the
 * system property openinstall.install feeds the install answer and a whhelper link feeds the
 * wake-up answer. Each test checks what ends up in ThirdParty's shared openInstallParams, and
 * whether the activity forwards to AppActivity and finishes. Both that property and the singleton
 * outlive a single test, so reset clears them before and after each one.
 */
package org.cocos2dx.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebActiviyTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs on both sides of every test, so a property or params value left by one test cannot leak
     * into the next test or another test class.
     */
    @Before
    @After
    public void reset() {
        System.clearProperty("openinstall.install");
        ThirdParty.getInstance().openInstallParams = null;
    }

    // Android starts it through the manifest; setup() also lets OpenInstall's answers come.
    private ActivityController<WebActiviy> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest's launcher is any class other than WebActiviy, since every
        // check below treats it as the entry point.
        assertEquals(WebActiviy.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        return Robolectric.buildActivity(WebActiviy.class, launcher).setup();
    }

    @Test
    public void launchOpensGameWithClearTopAndKeepsInstallParams() {
        System.setProperty("openinstall.install", "{\"roomId\":\"8\"}");
        WebActiviy activity = launch().get();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        // Comparing the whole flag set means the forward must carry exactly CLEAR_TOP and no other
        // flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
        assertEquals("{\"roomId\":\"8\"}", ThirdParty.getInstance().openInstallParams);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installErrorOrDataNotJsonLeavesParamsAndFinishes() {
        ThirdParty.getInstance().openInstallParams = "{\"old\":1}";
        // First launch: with no property set, the stub answers with null data and an Error, and
        // the old params must survive.
        assertTrue(launch().get().isFinishing());
        // Second launch: the data is present but is not JSON, and it must likewise be left
        // unstored.
        System.setProperty("openinstall.install", "roomId=8");
        assertTrue(launch().get().isFinishing());
        assertEquals("{\"old\":1}", ThirdParty.getInstance().openInstallParams);
    }

    @Test
    public void wakeUpLinkThroughOnNewIntentKeepsQueryParams() {
        ActivityController<WebActiviy> controller = launch();
        // The stub turns the two query parameters into a JSON object in query order, which gives
        // the exact string asserted below.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("whhelper://open?roomId=8&uid=42"));
        assertEquals(WebActiviy.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        controller.newIntent(link);
        // The stub posts the wake-up answer to the main looper, so the looper has to be idled
        // before params are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"roomId\":\"8\",\"uid\":\"42\"}", ThirdParty.getInstance().openInstallParams);
        // Afterwards getIntent must return this very link object, not the original launcher
        // intent.
        assertSame(link, controller.get().getIntent());
    }
}
