/*
 * Exercises the login and message-posting screens under Robolectric, against the local backend on
 * port 8413 and against short-lived HTTP servers that give a fixed answer or leave a port with
 * nothing listening. Each test configures the app and opens a screen with open, then fills fields
 * with type. It then calls submitForDialog, which clicks and waits until the progress dialog is
 * followed by an alert whose message is compared with the expected text. Posting tests choose an
 * attachment source through attach and answer the picker through the activity's shadow, with the
 * Gallery provider serving the row that a gallery pick resolves to. Successful posts are checked
 * against the messages recorded by server; failures leave that list empty.
 */
package com.cyvotia.app413792;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app413792.activity.MainActivity;
import com.cyvotia.app413792.login.LoginActivity;
import com.cyvotia.app413792.messagepostage.MessagePostageActivity;
import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

/** Logging in and message posting against the backend stand-in, and their error paths. */
public class LoginMessageTest extends AppTest {

    /**
     * Intent extra key under which the login and posting screens receive their endpoint URL;
     * SectionsTest reads the same literal from the intents the drawer starts.
     */
    private static final String URL = "com.cyvotia.app413792.UiExtra.URL";

    /** A server on this machine that answers every request with the given status and body. */
    private static HttpServer answering(final int status, final String body) throws Exception {
        // Port 0 lets the system choose a free loopback port, which the tests read back through
        // getAddress().getPort(); a backlog of 0 leaves the system default.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        s.createContext("/", ex -> {
            // The request body is read to the end before the reply is sent.
            ex.getRequestBody().readAllBytes();
            byte[] data = body.getBytes("UTF-8");
            // For an empty body the length is 0, which HttpServer treats as a chunked response of
            // unstated length; closing the exchange then ends it with no content, as in the 500
            // cases.
            ex.sendResponseHeaders(status, data.length);
            ex.getResponseBody().write(data);
            ex.close();
        });
        // The server keeps running until its caller stops it, which every test does in a finally
        // block.
        s.start();
        return s;
    }

    /**
     * Binds a free loopback port and closes it again, so the returned number very likely has
     * nothing listening and a connection to it is refused; the login test uses this for its "could
     * not be reached" case.
     */
    private static int closedPort() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /**
     * The config module is created for the application before the activity starts, and the
     * endpoint is passed under URL, so a test can point the same screen at any server.
     */
    private static Activity open(Class<? extends Activity> type, String url) throws Exception {
        AppContainer.getInstance().getConfigModule().create(RuntimeEnvironment.getApplication());
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(URL, url));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks, and waits for the dialog that follows the progress dialog; gives its message. */
    private static String submitForDialog(Activity activity, int button) throws Exception {
        // The dialog showing before the click is remembered so that an alert left over from an
        // earlier submit on the same screen is not taken as the new answer; the second failure in
        // eachPostingFailureShowsItsDialog depends on this.
        final Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(button).performClick();
        // The progress dialog must already be the latest dialog right after the click, before any
        // answer has arrived.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Polls for up to 20000 ms for a newer dialog that is showing and is not a progress
        // dialog; if none appears, assertTrue fails the test.
        assertTrue(Host.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d.isShowing() && !(d instanceof ProgressDialog);
        }, 20000));
        // The result dialog is cast to AlertDialog, so a different dialog type at this point would
        // fail with a ClassCastException rather than a message mismatch.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void rightAccountLogsInToMain() throws Exception {
        // Registers the credentials with the backend on 8413, whose /login then accepts exactly
        // this pair.
        server.addAccount("anna", "harbour");
        Activity login = open(LoginActivity.class, "http://localhost:8413/login");
        View submit = login.findViewById(R.id.login_activity_submission_button);
        // Submit stays disabled until both the username and the password fields have text; the
        // username alone is not enough.
        assertFalse(submit.isEnabled());
        type(login, R.id.login_activity_username_field, "anna");
        assertFalse(submit.isEnabled());
        type(login, R.id.login_activity_password_field, "harbour");
        assertTrue(submit.isEnabled());

        submit.performClick();
        // Waits up to 20000 ms for the next started activity; a successful login must start
        // MainActivity and finish the login screen.
        Intent next = Host.awaitStarted(login, 20000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void eachLoginFailureShowsItsDialog() throws Exception {
        server.addAccount("anna", "harbour");
        // Two throwaway servers: one answers every request with 500 and an empty body, the other
        // with 200 and a body that is not JSON.
        HttpServer failing = answering(500, "");
        HttpServer notJson = answering(200, "welcome");
        try {
            // Every case sends anna with the wrong password, to the backend that rejects it, to
            // the 500 server, to the non-JSON server and to a closed port; both bad server answers
            // must give the same message.
            String[][] cases = {
                {"http://localhost:8413/login", "The username or password is incorrect."},
                {"http://127.0.0.1:" + failing.getAddress().getPort() + "/login", "The server could not process the login. Please try again later."},
                {"http://127.0.0.1:" + notJson.getAddress().getPort() + "/login", "The server could not process the login. Please try again later."},
                {"http://127.0.0.1:" + closedPort() + "/login", "The server could not be reached. Check your network connection."},
            };
            for (String[] c : cases) {
                Activity login = open(LoginActivity.class, c[0]);
                type(login, R.id.login_activity_username_field, "anna");
                type(login, R.id.login_activity_password_field, "wrong");
                assertEquals(c[0], c[1], submitForDialog(login, R.id.login_activity_submission_button));
                // Only wrong credentials clear the password.
                EditText password = (EditText) login.findViewById(R.id.login_activity_password_field);
                // Identity comparison with cases[0] selects the rejected-credentials case, the
                // only one that empties the password; the other three keep "wrong".
                assertEquals(c[0], c == cases[0] ? "" : "wrong", password.getText().toString());
                assertEquals("anna", ((EditText) login.findViewById(R.id.login_activity_username_field)).getText().toString());
            }
        } finally {
            // stop(0) shuts each server down at once, without waiting for open exchanges.
            failing.stop(0);
            notJson.stop(0);
        }
    }

    /** Plays the gallery's media provider: the picked image's row gives the file's path. */
    public static final class Gallery extends ContentProvider {
        /**
         * Set by the test before each pick; a null value gives a row whose DATA column is null.
         */
        String path;

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever URI, projection or selection is asked for, the cursor always holds one row
            // with only the DATA column, and that column contains path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        public String getType(Uri uri) { return "image/png"; }

        /**
         * Writes are not served: insert returns null, and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Chooses the attachment source (0 gallery, 1 camera) and gives the picker's request. */
    private static ShadowActivity.IntentForResult attach(Activity activity, int item) {
        // The attachment button shows a chooser dialog; clicking an item in it starts the picker
        // for a result, whose request is returned so the test can answer it with receiveResult.
        activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void messageWithGalleryPictureIsPosted() throws Exception {
        File picture = new File("stubs/backend/www/images/ferry.png").getAbsoluteFile();
        Gallery gallery = Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY).get();

        // Follows the launch from the splash to the main screen, waiting up to 15000 ms for the
        // splash to start it.
        Activity splash = Host.launch();
        Activity main = Host.start(Host.awaitStarted(splash, 15000));
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // Position 2 is the "Write to us" row in the drawer, and clicking it must start the
        // posting screen with the backend's /message URL.
        sections.performItemClick(sections.getAdapter().getView(2, null, sections), 2, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessagePostageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost:8413/message", next.getStringExtra(URL));

        Activity post = Host.start(next);
        View submit = post.findViewById(R.id.message_postage_activity_submission_button);
        View indicator = post.findViewById(R.id.message_postage_activity_attachment_indicator);
        assertFalse(submit.isEnabled());
        type(post, R.id.message_postage_activity_text_editor, "The ferry is late");
        assertTrue(submit.isEnabled());

        // A picture without a local file is not attached; the next pick is.
        for (String path : new String[] {null, picture.getPath()}) {
            gallery.path = path;
            ShadowActivity.IntentForResult pick = attach(post, 0);
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // Gallery ignores the query's arguments, so the row id appended to the URI has no
            // effect on the path returned.
            shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
            assertEquals(path == null ? View.GONE : View.VISIBLE, indicator.getVisibility());
        }

        // After a successful post the screen resets: the text is cleared, submit is disabled again
        // and the attachment indicator is hidden.
        assertEquals("Your message has been sent. Thank you!", submitForDialog(post, R.id.message_postage_activity_submission_button));
        assertEquals("", ((EditText) post.findViewById(R.id.message_postage_activity_text_editor)).getText().toString());
        assertFalse(submit.isEnabled());
        assertEquals(View.GONE, indicator.getVisibility());

        // Exactly one message reaches the backend, carrying the text, the device and application
        // fields, and a photo that must match the picked file byte for byte.
        assertEquals(1, server.getMessages().size());
        BackendServer.Message message = server.getMessages().get(0);
        assertEquals("The ferry is late", message.get("message"));
        assertEquals("device-1", message.get("device_id"));
        assertEquals("413792", message.get("application_id"));
        assertEquals("Harbour News", message.get("application_name"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), message.photo);
    }

    @Test
    public void cameraPhotoStaysAttachedAcrossRotation() throws Exception {
        // open is not used here because the test needs the ActivityController for recreate; setup
        // drives the activity through create, start and resume.
        AppContainer.getInstance().getConfigModule().create(RuntimeEnvironment.getApplication());
        ActivityController<MessagePostageActivity> screen = Robolectric.buildActivity(MessagePostageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagePostageActivity.class).putExtra(URL, "http://localhost:8413/message")).setup();
        ShadowActivity.IntentForResult camera = attach(screen.get(), 1);
        byte[] photo = Files.readAllBytes(new File("stubs/backend/www/images/ferry.png").toPath());
        // The camera request names its output file in EXTRA_OUTPUT, and the test writes the PNG
        // there itself before reporting RESULT_OK with no data.
        Files.write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
        shadowOf(screen.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // recreate destroys the activity and rebuilds it from saved state; the photo chosen before
        // that must still be sent, so the message's bytes equal the file written above.
        screen.recreate();
        type(screen.get(), R.id.message_postage_activity_text_editor, "Pier photo");
        assertEquals("Your message has been sent. Thank you!", submitForDialog(screen.get(), R.id.message_postage_activity_submission_button));
        assertArrayEquals(photo, server.getMessages().get(0).photo);
    }

    @Test
    public void eachPostingFailureShowsItsDialog() throws Exception {
        // The only server in this test answers 500; the second case posts to the real backend.
        HttpServer failing = answering(500, "");
        try {
            String[][] cases = {
                {"http://127.0.0.1:" + failing.getAddress().getPort() + "/message", "The server could not accept the message. Please try again later."},
                // The camera reports a photo but wrote none.
                {"http://localhost:8413/message", "The attached picture could not be found."},
            };
            for (String[] c : cases) {
                Activity post = open(MessagePostageActivity.class, c[0]);
                type(post, R.id.message_postage_activity_text_editor, "Hello");
                // Only the second case attaches a camera photo, answering RESULT_OK without ever
                // writing the output file.
                if (c == cases[1]) {
                    ShadowActivity.IntentForResult camera = attach(post, 1);
                    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
                    shadowOf(post).receiveResult(camera.intent, Activity.RESULT_OK, null);
                }
                assertEquals(c[0], c[1], submitForDialog(post, R.id.message_postage_activity_submission_button));
                // After each failure the text stays in the editor, so the message can be sent
                // again.
                assertEquals("Hello", ((EditText) post.findViewById(R.id.message_postage_activity_text_editor)).getText().toString());
                if (c == cases[0]) {
                    // A second, different failure on the same screen shows its own text.
                    ShadowDialog.getLatestDialog().dismiss();
                    // Once the 500 server stops, its port has nothing listening, so the same
                    // screen's next submit must fail with the "could not be reached" text instead.
                    failing.stop(0);
                    assertEquals("The server could not be reached. Check your network connection.",
                            submitForDialog(post, R.id.message_postage_activity_submission_button));
                }
            }
            // No case, including the missing-picture one sent to the real backend, may leave a
            // message on the server.
            assertEquals(0, server.getMessages().size());
        } finally {
            failing.stop(0);
        }
    }
}
