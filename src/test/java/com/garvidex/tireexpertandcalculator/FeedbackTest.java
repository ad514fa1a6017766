/*
 * Exercises the feedback form end to end against a FeedbackService on a free local port that keeps
 * each feedback in a temporary file. The form's target URL comes from the default shared
 * preference "feedback_service_url", which is set before any form opens. Replies arrive off the
 * main thread, so results are polled with waitFor, which also idles the main looper so toasts and
 * dialog changes posted back can land. A second bare HTTP server answers with an HTML page to test
 * the non-JSON path.
 */
package com.garvidex.tireexpertandcalculator;

import static com.garvidex.tireexpertandcalculator.AppTestSupport.follow;
import static com.garvidex.tireexpertandcalculator.AppTestSupport.openDashboard;
import static com.garvidex.tireexpertandcalculator.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import feedback.FeedbackService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private FeedbackService service;
    private Path store;

    @Before
    public void startService() throws Exception {
        // The temp file is created only to obtain a unique path and deleted at once, so the store
        // exists later only if the service wrote a feedback; the blank-fields test relies on that.
        store = Files.createTempFile("feedback", ".txt");
        Files.delete(store);
        // Port 0 lets the system pick a free port, read back with getPort once started.
        service = new FeedbackService(0, store);
        service.start();
        // Must run before any form opens so that the screen posts to this service.
        postTo("http://127.0.0.1:" + service.getPort() + "/ws_feedback.php");
    }

    private static void postTo(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("feedback_service_url", url).commit();
    }

    @After
    public void stopService() throws Exception {
        // Stopping the service and removing its store keeps each test starting from an empty
        // store.
        service.stop();
        Files.deleteIfExists(store);
    }

    /**
     * Kept across calls so a second openForm in the same test reuses this dashboard instead of
     * rerunning the splash import.
     */
    private DashboardActivity dashboard;

    private Feedback openForm() throws Exception {
        if (dashboard == null) {
            dashboard = openDashboard();
        }
        shadowOf(dashboard).clickMenuItem(R.id.feedback);
        return follow(dashboard, Feedback.class);
    }

    private static void field(Feedback form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static Feedback send(Feedback form, String email, String title, String description) {
        field(form, R.id.txtemail, email);
        field(form, R.id.txttitle, title);
        field(form, R.id.txtdesc, description);
        // No looper idle after the click, so callers wait for any reply themselves.
        form.findViewById(R.id.btnsendfb).performClick();
        return form;
    }

    /** The service keeps a valid feedback, its message is toasted and the screen closes; the same
     * feedback again is refused, and the screen stays with the refusal toasted. */
    @Test
    public void sendsTheFormAndShowsTheReply() throws Exception {
        final Feedback form = send(openForm(), "driver@mail.example", "Wider tires", "Please add 275 widths.");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Thank you for your feedback, driver@mail.example.", ShadowToast.getTextOfLatestToast());
        waitFor(form::isFinishing);
        // The service keeps one tab-separated line per feedback: email, title, description and a
        // fourth field, then a newline.
        String kept = new String(Files.readAllBytes(store), StandardCharsets.UTF_8);
        assertEquals("driver@mail.example\tWider tires\tPlease add 275 widths.\t100\n", kept);

        ShadowToast.reset();
        // The same three texts again are answered with a refusal, and the form stays open instead
        // of closing.
        final Feedback again = send(openForm(), "driver@mail.example", "Wider tires", "Please add 275 widths.");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This feedback was already received.", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    /** Every blank field is flagged at once and nothing is posted; a malformed email is named. */
    @Test
    public void flagsAllBlankFieldsAndPostsNothing() throws Exception {
        // A lone space in the email counts as blank: the error is "Enter email address." rather
        // than the format error.
        Feedback form = send(openForm(), " ", "", "");
        assertEquals("Enter email address.", ((EditText) form.findViewById(R.id.txtemail)).getError().toString());
        assertEquals("can't left blank Title", ((EditText) form.findViewById(R.id.txttitle)).getError().toString());
        assertEquals("can't left blank Description", ((EditText) form.findViewById(R.id.txtdesc)).getError().toString());

        // Same form again: driver@mail is rejected as malformed, while the title, now filled, no
        // longer carries an error.
        send(form, "driver@mail", "Title", "Text");
        assertEquals("Invalid email address format.", ((EditText) form.findViewById(R.id.txtemail)).getError().toString());
        assertNull(((EditText) form.findViewById(R.id.txttitle)).getError());
        // The pause gives any stray background post time to reach the service before checking that
        // no store file was written.
        Thread.sleep(200);
        assertFalse(Files.exists(store));
    }

    /** A reply that is not the service's JSON closes the progress dialog and keeps the form. */
    @Test
    public void aReplyThatIsNotJsonClosesTheProgress() throws Exception {
        // Binding the loopback address with port 0 takes a free local port.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", exchange -> {
            byte[] page = "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        host.start();
        try {
            postTo("http://127.0.0.1:" + host.getAddress().getPort() + "/");
            Feedback form = send(openForm(), "driver@mail.example", "Wider tires", "Please add 275 widths.");
            // Right after the click the latest dialog is the progress one, showing while the
            // request runs.
            final Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            waitFor(() -> !progress.isShowing());
            assertFalse(form.isFinishing());
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void offlineOnlyToasts() throws Exception {
        Feedback form = openForm();
        // Going offline after the form is open makes the connectivity check happen on send.
        AppTestSupport.goOffline();
        send(form, "", "", "");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No internet connection found."));
        // No field errors even though every field is empty, so the network check comes before
        // validation.
        assertNull(((EditText) form.findViewById(R.id.txtemail)).getError());
        assertNull(((EditText) form.findViewById(R.id.txtdesc)).getError());
    }
}
