/*
 * Tests the voice list opened from the settings dialog's voice row. The list loads ten rows, pages
 * to thirteen, refreshes back to ten, and comes to rest after a failed refresh. Tapping a row
 * plays that voice's preview through Robolectric's ShadowMediaPlayer and moves the selection mark.
 * Leaving with back hands the picked voice to home, whose dialog then shows its name. settled and
 * row step the main looper so animations and layout finish before each check.
 */
package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnozo.atompi.activity.MainActivity;
import com.elnozo.atompi.activity.VoiceActivity;
import com.elnozo.atompi.utils.SpUtils;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J7: the voice list, opened from the settings dialog's voice row. */
public class VoiceTest extends AppTest {

    @Test
    public void pagesRefreshesPlaysThePickedPreviewAndHandsItToHome() throws Exception {
        MainActivity home = signInWithSpeaker("13800000701", "atom701", 80);
        openSettings(home);
        home.getWindow().getDecorView().findViewById(R.id.ll_voice).performClick();
        VoiceActivity voices = open(home, VoiceActivity.class);
        RecyclerView list = voices.findViewById(R.id.lv_voice);
        // The adapter is set once the first page answers.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());
        // The first row starts out selected.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_select).getVisibility());

        voices.binding.refreshLayout.autoLoadMore();
        // Load-more appends a page of three rows, 13 in all; the refresh then replaces the list
        // with the first page's ten.
        waitFor(() -> settled(voices) && list.getAdapter().getItemCount() == 13);
        voices.binding.refreshLayout.autoRefresh();
        waitFor(() -> settled(voices) && list.getAdapter().getItemCount() == 10);
        // a refresh that fails on the network comes to rest too
        network(false);
        voices.binding.refreshLayout.autoRefresh();
        // Only the rest state is checked, not the count: the failed refresh must still end its
        // animation.
        waitFor(() -> settled(voices));
        network(true);

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player the app creates so the test can inspect the one that the row tap
        // makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String preview = server.url() + "/media/preview.wav";
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(preview));
        // The media info gives the preview a 1000 ms duration and no preparation delay; without it
        // the shadow player could not prepare and start.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(source, players.get(0).getDataSource());
        // STARTED shows that the player was prepared and started with the row's preview URL.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_select).getVisibility());
        String name = ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString();

        voices.binding.header.back.performClick();
        assertTrue(voices.isFinishing());
        backTo(home);
        // Waiting for an empty voiceCode lets home finish handling the return before the voice row
        // is read.
        waitFor(() -> SpUtils.getInstance(home).getString("voiceCode").isEmpty());
        assertEquals(name, ((TextView) home.getWindow().getDecorView().findViewById(R.id.tv_voice)).getText().toString());
    }

    /** Lets the refresh layout's animations run; true once it is back at rest. */
    private static boolean settled(VoiceActivity voices) {
        // Advances half a second of looper time per call; callers poll it inside waitFor until the
        // state is None.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return voices.binding.refreshLayout.getState() == RefreshState.None;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling lays the row out so its view holder exists; a position outside
        // the list gives a null holder and throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
