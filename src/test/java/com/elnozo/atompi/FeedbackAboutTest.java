/*
 * Signs in, opens the feedback and About screens from home's side menu, and checks feedback
 * reaching the test backend and the pages the About rows open. openFromMenu taps the menu icon,
 * idles the main looper so the menu's views exist in home's window, taps a row and then waits for
 * the next activity.
 */
package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnozo.atompi.activity.AboutActivity;
import com.elnozo.atompi.activity.FeedBackActivity;
import com.elnozo.atompi.activity.MainActivity;

import org.junit.Test;

import java.util.Collections;

/** J10 feedback and J11 about, both opened from home's side menu. */
public class FeedbackAboutTest extends AppTest {

    @Test
    public void feedbackIsSentOnlyWithTextAndCloses() {
        MainActivity home = signIn("13800000003");
        FeedBackActivity feedback = openFromMenu(home, R.id.ll_feed_back, FeedBackActivity.class);
        TextView text = feedback.findViewById(R.id.et_feedback);
        View send = feedback.findViewById(R.id.btn_enter);
        // The send button follows the text: disabled when empty, enabled with text, disabled again
        // when the text is only spaces.
        assertFalse(send.isEnabled());
        text.setText("声音太小");
        assertTrue(send.isEnabled());
        text.setText("  ");
        assertFalse(send.isEnabled());
        text.setText("声音太小");
        send.performClick();
        // Sending waits on the backend, so the test polls until the screen is finishing.
        waitFor(feedback::isFinishing);
        // The backend stores feedback per user id; the list must hold this one text, trimmed of
        // nothing.
        assertEquals(Collections.singletonList("声音太小"), server.feedback(server.userId("13800000003")));
    }

    @Test
    public void aboutRowsOpenThePages() throws Exception {
        MainActivity home = signIn("13800000004");
        AboutActivity about = openFromMenu(home, R.id.ll_about, AboutActivity.class);
        about.findViewById(R.id.ll_user).performClick();
        // Each row of About opens a page whose address ends in its agreement path.
        assertPage(about, "/agreement/useragreement.html");
        about.findViewById(R.id.ll_privacy).performClick();
        assertPage(about, "/agreement/privacypolicy.html");
    }

    /** Opens the side menu on home (a DialogX dialog in its window) and taps the row. */
    private static <A extends Activity> A openFromMenu(MainActivity home, int row, Class<A> type) {
        home.findViewById(R.id.iv_menu).performClick();
        // The menu is shown through the main looper, so its rows exist only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        home.getWindow().getDecorView().findViewById(row).performClick();
        return open(home, type);
    }
}
