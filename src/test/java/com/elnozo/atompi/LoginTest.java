/*
 * Walks the login screen through its refusals, the send-code countdown, a wrong code and the two
 * agreement links, against the test backend. toastAfterClick clears the recorded toasts before
 * each click, so it reads only the toast that click caused.
 */
package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnozo.atompi.activity.LoginActivity;
import com.elnozo.atompi.activity.SplashActivity;
import com.elnozo.atompi.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J3 besides the happy path (SignInTest): refusals, the send-code countdown, the agreement links. */
public class LoginTest extends AppTest {

    @Test
    public void refusalsCountdownWrongCodeAndAgreementLinks() throws Exception {
        // The read flag is stored before the splash screen is built, so its enter button leads to
        // login.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).put("hasRead", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_enter).performClick();
        LoginActivity login = open(splash, LoginActivity.class);
        TextView phone = login.findViewById(R.id.et_username);
        TextView code = login.findViewById(R.id.et_password);
        TextView send = login.findViewById(R.id.btn_send_code);
        View enter = login.findViewById(R.id.btn_login);

        // With no phone number, sending a code is refused and the button stays enabled.
        assertEquals(login.getString(R.string.phone_number_not_null), toastAfterClick(send));
        assertTrue(send.isEnabled());
        assertEquals(login.getString(R.string.phone_number_or_sms_not_null), toastAfterClick(enter));

        phone.setText("13800000002");
        assertEquals(login.getString(R.string.sms_ok), toastAfterClick(send));
        assertNotNull(server.lastSmsCode("13800000002"));
        assertFalse(send.isEnabled());
        // While counting down, the button is disabled and shows the seconds left, such as "60s".
        assertTrue(send.getText().toString(), send.getText().toString().matches("\\d+s"));
        // Advancing the main looper 61 seconds lets the countdown finish and restore the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals(login.getString(R.string.get_sms), send.getText().toString());

        // The code typed is always different from the one sent: 111111 if the backend sent 000000,
        // else 000000.
        code.setText(server.lastSmsCode("13800000002").equals("000000") ? "111111" : "000000");
        // With the agreement unchecked, login is refused before the code is checked.
        assertEquals(login.getString(R.string.checked_agreement), toastAfterClick(enter));
        ((CompoundButton) login.findViewById(R.id.rb_agree)).setChecked(true);
        assertEquals("Wrong SMS code", toastAfterClick(enter));
        assertNull(started(login));
        // A refused login starts no screen and stores no session.
        assertEquals("", SpUtils.getInstance(login).getString("elnozo_session"));

        TextView agreement = login.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Two clickable spans in the agreement text: the first opens the user agreement, the
        // second the privacy policy.
        assertEquals(2, links.length);
        links[0].onClick(agreement);
        assertPage(login, "/useragreement.html");
        links[1].onClick(agreement);
        assertPage(login, "/privacypolicy.html");
    }

    /** The toast that a click on the view shows, at once or when the backend answers. */
    private static String toastAfterClick(View view) {
        ShadowToast.reset();
        view.performClick();
        return lastToast();
    }
}
