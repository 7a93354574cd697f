/*
 * Robolectric tests for two dialogs, the tip adapter and HttpUtils.postChat, none of which a
 * screen leads to; each UI part is shown over a freshly set-up About activity and found through
 * that activity's decor view after the main looper idles. For postChat, one JDK HttpServer serves
 * the whole class: it starts before the first test on a free loopback port, its address goes into
 * the atompi.server system property, and it stops afterwards. Its /pi/chat context records each
 * request and streams two server-sent events, while /pi/chat-lost fails without answering.
 * Requests are recorded in one static list, so assertions on it count calls across every test in
 * the class.
 */
package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnozo.atompi.activity.AboutActivity;
import com.elnozo.atompi.adapter.MainTipAdapter;
import com.elnozo.atompi.bean.ListDefaultBean;
import com.elnozo.atompi.dialog.SelectListDialog;
import com.elnozo.atompi.dialog.SelectPicDialog;
import com.elnozo.atompi.http.HttpUtils;
import com.elnozo.atompi.http.MyCallBack;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * J20: the dialogs, the tip adapter and the streamed chat call, which no screen of the app reaches;
 * each is shown over a plain app screen (About) or called directly.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /** Streams a chat answer as the chat backend would; atompi.server points here. */
    private static HttpServer chat;
    /**
     * The server handles exchanges on its own thread while the test thread reads this list, hence
     * the synchronized wrapper.
     */
    private static final List<String> chatRequests = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startChatServer() throws Exception {
        // Port 0 lets the system choose a free port, so parallel runs do not clash; backlog 0
        // takes the system default.
        chat = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chat.createContext("/pi/chat", exchange -> {
            // Method and body are stored as "POST {…}", the single string that
            // postChatPassesEachDataLineWithoutPrefix compares against.
            chatRequests.add(exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
            // A length of 0 sends the body chunked with no declared length; it ends when the try
            // block closes the stream.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // Two events: a data line holding JSON, then an event line followed by a data line
                // "lo"; only the two data payloads are expected back, without their "data:"
                // prefix.
                out.write("data:{\"text\":\"Hel\"}\n\nevent:ping\ndata:lo\n\n".getBytes(StandardCharsets.UTF_8));
            }
        });
        chat.createContext("/pi/chat-lost", exchange -> {
            // The handler throws instead of answering, so the exchange ends with no response and
            // the client call has to fail.
            throw new java.io.IOException("the connection drops before an answer");
        });
        chat.start();
        // The port is read only after start, from the address the system bound.
        System.setProperty("atompi.server", "http://127.0.0.1:" + chat.getAddress().getPort());
    }

    @AfterClass
    public static void stopChatServer() {
        chat.stop(0);
        // Clearing the property keeps later classes in the same JVM from pointing at the stopped
        // server.
        System.clearProperty("atompi.server");
    }

    private static AboutActivity screen() {
        // setup() runs the activity through create, start and resume, so it has a window for
        // dialogs to show over.
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private static View decor(AboutActivity activity) {
        // Showing a dialog and laying out its views may be posted to the main looper; idling runs
        // that work before the test looks views up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getWindow().getDecorView();
    }

    @Test
    public void selectListShowsItemsAndReportsTappedPosition() {
        AboutActivity activity = screen();
        List<Integer> picked = new ArrayList<>();
        // The callback receives the tapped position, so picked records the positions in tap order.
        new SelectListDialog(activity, Arrays.asList(new ListDefaultBean("中文", "zh"),
                new ListDefaultBean("English", "en")), picked::add).show();
        RecyclerView list = decor(activity).findViewById(R.id.rv_language);
        // Two children prove both beans were bound after the looper idled.
        assertEquals(2, list.getChildCount());
        TextView second = list.getChildAt(1).findViewById(R.id.tv_name);
        assertEquals("English", second.getText().toString());
        list.getChildAt(1).performClick();
        // Positions are zero-based: tapping the second row reports 1.
        assertEquals(Collections.singletonList(1), picked);
    }

    @Test
    public void selectPicCallsBackOnceThePermissionsAreGranted() {
        AboutActivity activity = screen();
        List<String> calls = new ArrayList<>();
        SelectPicDialog.ImageSelectCallBack callBack = new SelectPicDialog.ImageSelectCallBack() {
            @Override
            public void selectCamera() {
                calls.add("camera");
            }

            @Override
            public void selectGallery() {
                calls.add("gallery");
            }
        };
        new SelectPicDialog(activity, callBack).showDialog();
        // The camera row is tapped before any permission is granted, so the dialog only requests
        // them.
        decor(activity).findViewById(R.id.tv_camera).performClick();
        // Asked for, not yet granted: no call back.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertEquals(Collections.emptyList(), calls);
        // The user grants them: the answer comes back to the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // One PERMISSION_GRANTED per requested permission, in the same order as the request.
        int[] grants = new int[request.requestedPermissions.length];
        Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        assertEquals(Collections.singletonList("camera"), calls);
        // Granted already: the gallery row calls back at once.
        new SelectPicDialog(activity, callBack).showDialog();
        // With the permissions already granted, the gallery row calls back without another
        // request, after the earlier camera entry.
        decor(activity).findViewById(R.id.tv_gallery).performClick();
        assertEquals(Arrays.asList("camera", "gallery"), calls);
    }

    @Test
    public void mainTipAdapterListsTips() {
        AboutActivity activity = screen();
        RecyclerView list = new RecyclerView(activity);
        // Without a layout manager a RecyclerView lays out no children, and the child count below
        // would be 0.
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new MainTipAdapter(activity, Arrays.asList("tip one", "tip two")));
        // Setting the list as the activity's content attaches it to a window so that layout
        // happens.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("tip two", ((TextView) list.getChildAt(1).findViewById(R.id.tv_tip)).getText().toString());
    }

    @Test
    public void postChatPassesEachDataLineWithoutPrefix() throws Exception {
        assertEquals(Arrays.asList("{\"text\":\"Hel\"}", "lo"), postChat("/pi/chat"));
        // Exactly one request for the whole class: any other test that calls /pi/chat would break
        // this assertion.
        assertEquals(Collections.singletonList("POST {\"content\":\"hello\"}"), chatRequests);
        // a call whose connection drops reaches onError
        List<String> lost = postChat("/pi/chat-lost");
        // The dropped call must reach the callback exactly once, through onError and never
        // onSuccess.
        assertEquals(1, lost.size());
        // The text received is also the failure message, to show what arrived instead.
        assertTrue(lost.get(0), lost.get(0).startsWith("error "));
    }

    /** What the callback of one postChat call got, in order ("error …" for onError). */
    private static List<String> postChat(String path) throws InterruptedException {
        List<String> got = new ArrayList<>();
        // The call runs on its own thread, and the test thread waits for it with join.
        Thread caller = new Thread(() -> HttpUtils.postChat(RuntimeEnvironment.getApplication(), path,
                Collections.singletonMap("content", "hello"), new MyCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        got.add(json);
                    }

                    @Override
                    public void onError(String json) {
                        got.add("error " + json);
                    }
                }));
        caller.start();
        // join waits at most 10 000 ms; if the call is still running, the list so far is returned
        // and the assertions fail. Reading got after join sees every element the caller thread
        // added.
        caller.join(10000);
        return got;
    }
}
