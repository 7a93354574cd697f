/*
 * Checks the splash screen's first-run flow with Robolectric. Its agreement dialog must be ticked
 * before hasRead is stored and enter leads to login, and cancelling hides the dialog until enter
 * is tapped again. With a session the backend still knows, enter reaches home, which loads the
 * device list without starting another screen. With an unknown session, home starts login and the
 * stored session and phone are emptied.
 */
package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.elnozo.atompi.activity.LoginActivity;
import com.elnozo.atompi.activity.MainActivity;
import com.elnozo.atompi.activity.SplashActivity;
import com.elnozo.atompi.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * J1 the splash and its agreement dialog, and a session kept from an earlier start; J2 the
 * agreement pages it opens; J19 a stored session that the backend no longer knows (errNo 3) sent
 * back to login.
 */
public class SplashTest extends AppTest {

    @Test
    public void agreementDialogGatesEnterAndOpensThePages() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling after setup puts the agreement dialog's views in the window before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = splash.getWindow().getDecorView();
        // Confirming without the agree box ticked only shows a toast and leaves hasRead false.
        decor.findViewById(R.id.btn_sure).performClick();
        assertEquals(splash.getString(R.string.checked_agreement), lastToast());
        assertFalse(SpUtils.getInstance(splash).getBoolean("hasRead"));

        decor.findViewById(R.id.tv_user).performClick();
        // Each link opens a page whose path assertPage checks, while the dialog stays up, as the
        // later clicks on its views show.
        assertPage(splash, "/useragreement.html");
        decor.findViewById(R.id.tv_privacy).performClick();
        assertPage(splash, "/privacypolicy.html");

        ((CompoundButton) decor.findViewById(R.id.rb_agree)).setChecked(true);
        decor.findViewById(R.id.btn_sure).performClick();
        assertTrue(SpUtils.getInstance(splash).getBoolean("hasRead"));
        // With hasRead stored, enter goes to login and the splash finishes.
        splash.findViewById(R.id.btn_enter).performClick();
        open(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void enterWithoutAgreementShowsTheDialogAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        splash.getWindow().getDecorView().findViewById(R.id.btn_cancel).performClick();
        // Two seconds of looper time let the dismissal finish before the check that the dialog is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(splash.getWindow().getDecorView().findViewById(R.id.btn_sure));
        splash.findViewById(R.id.btn_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without agreement, enter starts no screen and shows the dialog again.
        assertNull(started(splash));
        assertTrue(splash.getWindow().getDecorView().findViewById(R.id.btn_sure).isShown());
    }

    @Test
    public void sessionFromAnEarlierStartReachesHomesDeviceList() throws Exception {
        signInWithSpeaker("13800000011", "atom011", 80);
        // Calling onCreate again reruns the application's start-up over the same stored
        // preferences.
        RuntimeEnvironment.getApplication().onCreate(); // the app starts again in a new process
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_enter).performClick();
        MainActivity home = open(splash, MainActivity.class);
        // The wait ends on either outcome, so the assert below tells a redirect to login apart
        // from the 80% power, given at sign-in, loaded with the kept session.
        waitFor(() -> started(home) != null || home.binding.tvPower.getText().toString().equals("80%"));
        assertNull(started(home));
    }

    @Test
    public void staleStoredSessionOpensHomeThenLoginWithTheValuesCleared() {
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        // With hasRead true, the agreement dialog is skipped and enter goes straight on.
        sp.put("hasRead", true);
        sp.put("phone", "13800000009");
        sp.put("elnozo_session", "no-longer-known");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_enter).performClick();
        MainActivity home = open(splash, MainActivity.class);
        // Home opens first and starts login only after the backend rejects the session.
        waitFor(() -> started(home) != null);
        LoginActivity login = open(home, LoginActivity.class);
        assertFalse(login.isFinishing());
        assertEquals("", sp.getString("elnozo_session"));
        assertEquals("", sp.getString("phone"));
    }
}
