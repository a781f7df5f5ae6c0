/*
 * Starts the app the way Android would under Robolectric: it resolves the package's launcher
 * activity from the manifest and sets it up. It then prints which activity that launcher started
 * next and the OpenInstall params it left in ThirdParty.
 */
package org.cocos2dx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.thirdparty.ThirdParty;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (README): Robolectric launches the app as Android would; not run by `mvn test`. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        // setup() runs create, start, postCreate, resume and visible, so anything the launcher
        // does in onCreate or onResume has already happened when get() returns.
        Activity activity = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        // getNextStartedActivity gives null when nothing was started, and this line then throws;
        // the test asserts nothing and only prints.
        System.out.println("Launched " + name + "; it opened "
                + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With the OpenInstall stub, a value appears here only if the system property
        // openinstall.install holds JSON when the test runs.
        System.out.println("openInstallParams: " + ThirdParty.getInstance().openInstallParams);
    }
}
