/*
 * Drives the home screen's speaker settings dialog and the language screen with Robolectric,
 * against the backend that the server and backend helpers reach. The first test adds a device
 * through direct backend calls and opens the dialog only once the detail has loaded. It then
 * checks the filled fields, the volume sent when a drag ends, the rows that start other screens,
 * and an avatar that goes through a gallery pick, Gallery's lookup of the file path, a crop whose
 * output the test writes, and an upload. The second test changes the language and destroys the old
 * home while its requests still answer. view and text search the window's decor view, so views
 * inside the dialog are found as well as the activity's own.
 */
package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnozo.atompi.activity.HelpWifiActivity;
import com.elnozo.atompi.activity.LanguageActivity;
import com.elnozo.atompi.activity.MainActivity;
import com.elnozo.atompi.activity.VoiceActivity;
import com.elnozo.atompi.utils.SpUtils;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/** J5: the speaker settings dialog on home; J8: the language screen its row opens. */
public class SettingsTest extends AppTest {

    @Test
    public void dialogShowsSendsVolumeOpensRowsAndSavesWithTheCroppedImage() throws Exception {
        // With no speaker bound, the detail row only shows a toast and opens nothing.
        MainActivity home = signIn("13800000501");
        home.binding.llDetail.performClick();
        assertEquals("您还没有音箱设备，请先绑定音箱", lastToast());

        long userId = server.userId("13800000501");
        // Registering through the backend with the signed-in user's id puts a device on the
        // account without BLE provisioning.
        backend("/pi/device/register", "{\"deviceName\":\"atom501\",\"userId\":" + userId + "}", null);
        // get(0) is the device just registered, since the new account holds no other.
        Map<String, Object> speaker = server.devices(userId).get(0);
        // The update is sent with the app's stored session so the backend accepts it, and the
        // et_describe check below reads this prefix back.
        backend("/pi/device/update", "{\"deviceId\":" + speaker.get("deviceId") + ",\"systemPrefix\":\"a kind helper\"}",
                SpUtils.getInstance(home).getString("elnozo_session"));
        // the list names the speaker but its detail fails on the network: the dialog waits for it
        home.binding.ivPi.performClick();
        // With the network off the detail request fails, and the connect button switches to the
        // re_wifi text, which the wait uses as the sign that the failure was handled.
        network(false);
        waitFor(() -> home.binding.btnEnter.getText().toString().equals(home.getString(R.string.re_wifi)));
        openSettings(home);
        // Without a loaded detail the dialog does not open, so its username field is absent from
        // the window.
        assertNull(view(home, R.id.et_username));
        network(true);
        home.binding.ivPi.performClick();
        // A non-empty power text marks the detail as loaded, so openSettings now shows a filled
        // dialog.
        waitFor(() -> home.binding.tvPower.length() > 0);
        openSettings(home);
        assertEquals("atom501", text(home, R.id.et_username));
        assertEquals("a kind helper", text(home, R.id.et_describe));
        assertEquals(speaker.get("voiceName"), text(home, R.id.tv_voice));
        assertEquals("English", text(home, R.id.tv_language));
        SeekBar volume = view(home, R.id.sb_volume);
        assertEquals(50, volume.getProgress());

        // the volume goes out when the drag ends
        SeekBar.OnSeekBarChangeListener drag = shadowOf(volume).getOnSeekBarChangeListener();
        // The listener is called by hand because setProgress alone starts and ends no drag; the
        // server's volume of 30 shows that ending the drag sent it.
        drag.onStartTrackingTouch(volume);
        volume.setProgress(30);
        drag.onStopTrackingTouch(volume);
        waitFor(() -> server.devices(userId).get(0).get("volume").equals(30));

        // The Wi-Fi and language rows start their screens from home while the dialog stays up, as
        // the later clicks on its rows in the same window show.
        view(home, R.id.ll_wifi).performClick();
        open(home, HelpWifiActivity.class);
        view(home, R.id.ll_language).performClick();
        open(home, LanguageActivity.class);
        // back from the voice list without a pick keeps the voice shown
        view(home, R.id.ll_voice).performClick();
        VoiceActivity voices = open(home, VoiceActivity.class);
        // Leaving through the back button with no row picked finishes the voice list.
        voices.findViewById(R.id.back).performClick();
        assertTrue(voices.isFinishing());
        backTo(home);
        // Waiting for an empty voiceCode lets home finish handling the return before the voice row
        // is read.
        waitFor(() -> SpUtils.getInstance(home).getString("voiceCode").isEmpty());
        assertEquals(speaker.get("voiceName"), text(home, R.id.tv_voice));

        // a picture from the gallery (a file, with no type given), cropped by the system, is uploaded
        app().grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        view(home, R.id.riv_head).performClick();
        IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Registering Gallery under the media authority lets the app turn the returned file URI
        // into a content URI by querying the media store.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The result holds a plain file URI and no MIME type, which is the case that needs the
        // media store lookup.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/kitchen.jpg")));
        IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop input is the content URI built from row 7, which Gallery's query returns for
        // the kitchen path, not the file URI.
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop screen runs, so the test writes the result itself by copying an image to the
        // output path the app named.
        Files.copy(Paths.get("stubs/backend/media/female.png"), Paths.get(output.getPath()));
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Waits for the upload on OkGo's client to end, then idles the main looper so its callback
        // runs before the save.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();

        // confirm saves, with the uploaded picture, and home reloads
        ((TextView) view(home, R.id.et_username)).setText("Kitchen");
        // Clearing the header background means a non-null background later shows that home has
        // reloaded after the save.
        home.binding.rvTop.setBackground(null);
        view(home, R.id.btn_sure).performClick();
        waitFor(() -> home.binding.rvTop.getBackground() != null);
        // The saved record must carry both the edited name and an image under the server's
        // uploads, so the save used the uploaded picture.
        Map<String, Object> saved = server.devices(userId).get(0);
        assertEquals("Kitchen", saved.get("deviceName"));
        assertTrue((String) saved.get("deviceImage"),
                ((String) saved.get("deviceImage")).startsWith(server.url() + "/uploads/"));
    }

    /** J8: the language row's screen stores the choice and restarts home in that language. */
    @Test
    public void chosenLanguageIsStoredAndHomeRestartsInIt() throws Exception {
        MainActivity home = signInWithSpeaker("13800000801", "atom801", 100);
        long userId = server.userId("13800000801");
        // Giving the device an image lets rvTop get a background once the detail loads, and the
        // wait below relies on that.
        backend("/pi/device/update", "{\"deviceId\":" + server.devices(userId).get(0).get("deviceId")
                + ",\"deviceImage\":\"" + server.url() + "/media/female.png\"}",
                SpUtils.getInstance(home).getString("elnozo_session"));
        // Clearing the background first makes the wait pass only after the detail has been fetched
        // again.
        home.binding.rvTop.setBackground(null);
        home.binding.ivPi.performClick();
        waitFor(() -> home.binding.rvTop.getBackground() != null);
        openSettings(home);
        view(home, R.id.ll_language).performClick();
        LanguageActivity language = open(home, LanguageActivity.class);
        assertEquals(View.VISIBLE, language.findViewById(R.id.iv_english).getVisibility());
        language.findViewById(R.id.ll_chinese).performClick();
        // The right header button confirms, which stores zh under language and applies the locale
        // to the resources at once.
        language.findViewById(R.id.right).performClick();
        assertEquals("zh", SpUtils.getInstance(language).getString("language"));
        assertEquals(Locale.SIMPLIFIED_CHINESE, language.getResources().getConfiguration().locale);
        int restart = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Both flags must be set so that the restart replaces the whole task.
        assertEquals(restart, started(language).getFlags() & restart);
        MainActivity again = open(language, MainActivity.class);
        // The new home's title in the chosen language shows that the locale took effect.
        waitFor(() -> again.binding.tvTitle.getText().toString().equals("对音箱说"));
        // CLEAR_TASK destroys the old home: its open dialog closes and saves, and the answers
        // (the save, the list, the detail) reach the destroyed home without a crash
        controller(home).pause().stop().destroy();
        waitFor(() -> "zh".equals(server.devices(userId).get(0).get("language")));
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Passing means every OkGo call ended and its main-thread callbacks ran against the
        // destroyed home without throwing.
        waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The phone's media store: its one picture, row 7, is /sdcard/DCIM/kitchen.jpg. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The cursor has a single _ID column, with one row of id 7 when the selection
            // arguments hold the kitchen path and no rows otherwise.
            MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns._ID});
            // args must not be null, because a query with no selection arguments throws here.
            if (Arrays.asList(args).contains("/sdcard/DCIM/kitchen.jpg")) {
                rows.addRow(new Object[] {7});
            }
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports to the framework that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes and type lookups change nothing and return null or zero.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Activity activity, int id) {
        // The decor view also holds dialog windows' content attached to this activity. The cast is
        // unchecked, so a wrong type fails at the caller's assignment.
        return (V) activity.getWindow().getDecorView().findViewById(id);
    }

    private static String text(Activity activity, int id) {
        // Only for TextView subclasses such as EditText; an id that is not found throws a
        // NullPointerException.
        return ((TextView) view(activity, id)).getText().toString();
    }
}
