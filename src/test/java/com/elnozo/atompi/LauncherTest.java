/*
 * Starts the app as the system would, through the package's launch intent, and checks the launcher
 * is the splash activity, that AtomApplication is the application, and that the enter button
 * shows.
 */
package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;


import com.elnozo.atompi.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app starts as the host starts it: the manifest's launcher activity, its Application created. */
public class LauncherTest extends AppTest {

    @Test
    public void launcherShowsSplashWithEnterButton() {
        // The intent comes from the package manager, so its component is whatever the manifest
        // declares as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.elnozo.atompi");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof AtomApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        View enter = splash.findViewById(R.id.btn_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
    }
}
