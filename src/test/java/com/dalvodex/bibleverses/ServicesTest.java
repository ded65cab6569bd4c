/*
 * Tests the feedback dialog and verse speech against a local WebServices server that each test
 * starts on a free port and reaches through the JVM's HTTP proxy properties. Setup makes
 * Robolectric's paused AsyncTask run each background task on a new thread and wait for it. It also
 * wraps the default ProxySelector so that any proxy lookup made on the main looper's thread fails
 * the test. Teardown closes the server, clears the proxy properties and puts the saved selector
 * back. The tests check the posted feedback and its "from" label, and whether speech audio is
 * fetched, reused or spoken by the device's TextToSpeech engine.
 */
package com.dalvodex.bibleverses;

import static com.dalvodex.bibleverses.ReadingTest.books;
import static com.dalvodex.bibleverses.ReadingTest.openScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import webservices.WebServices;

/** Feedback and speech, through the replacement server in stubs/ that the JVM's HTTP proxy points at. */
public class ServicesTest extends AppTest {

    /**
     * A new server for each test, read afterwards for the feedback it stored and the number of
     * speech requests it received.
     */
    WebServices server;
    /**
     * JUnit makes a new instance for each test, so this holds the JVM's own selector, read before
     * startServer replaces the default; the wrapper delegates to it and stopServer restores it.
     */
    final ProxySelector proxies = ProxySelector.getDefault();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick any free port, which port() reports for the proxy property
        // below.
        server = new WebServices(0).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // As on Android, the main thread may not use the network: background tasks get a thread
        // of their own, which is waited for.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            // execute returns only after the work has finished on this worker thread, so a test
            // sees the request's effect on the server without polling.
            Thread worker = new Thread(work);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                // An interrupted wait fails the test rather than letting execute return before the
                // work is done.
                throw new AssertionError(e);
            }
        });
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Opening a connection asks the selector for a proxy, so a network call made on
                // the main thread stops here; a plain worker thread has no looper, myLooper() is
                // null there and the check passes.
                assertNotSame("network on the main thread", Looper.getMainLooper(), Looper.myLooper());
                return proxies.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxies.connectFailed(uri, address, e);
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        // Closing the socket ends the server's accept loop, and later connections to the port are
        // refused.
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        ProxySelector.setDefault(proxies);
    }

    /** Types {@code text} into the feedback dialog that is showing and taps Send. */
    static void send(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title makes send fail if the latest dialog is some other dialog.
        assertEquals("Feedback", shadowOf(dialog).getTitle());
        ((EditText) dialog.findViewById(R.id.feedback_EditText)).setText(text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void feedbackIsPostedUnlessEmpty() throws Exception {
        Dashboard d = dashboard();
        menu(d, R.id.menu_report_item);
        send("Lovely app");
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The server decodes the text after "=" and appends whatever follows the "from: " line of
        // the body, so the app name ends up as the source here.
        assertEquals("[Lovely app (from: Bible Verses)]", server.feedback().toString());

        menu(d, R.id.menu_report_item);
        // Whitespace alone counts as empty, and the count stays at the one entry stored above.
        send("  ");
        assertEquals("Empty message not sent", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.feedback().size());

        menu(d, R.id.menu_report_item);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog and sends nothing.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());

        // With nothing listening on the proxy port, the post fails, and the app reports that
        // failure in a toast.
        server.close();
        menu(d, R.id.menu_report_item);
        send("Anyone there?");
        assertEquals("Sorry, could not send the feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackOpensFromHelpListsAndPreferences() {
        Dashboard d = dashboard();
        menu(d, R.id.menu_help_item);
        // The help dialog's negative button opens feedback; send's title check confirms it.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        send("From help");
        VerseList marks = BookmarksTest.bookmarks(d);
        SearchTest.enter(SearchTest.type(marks, "darkness"));
        // A search on the bookmarks screen leads to a results list, whose share item also opens
        // feedback.
        VerseList found = follow(marks, VerseList.class);
        menu(found, R.id.menu_share_item);
        send("From search");
        menu(d, R.id.menu_preferences_item);
        Preferences prefs = follow(d, Preferences.class);
        tapRow(prefs.getListView(), 3);
        send("From preferences");
        // Each entry keeps the label of the screen it was sent from, including the results
        // screen's title for the search.
        assertEquals("[From help (from: Dashboard), From search (from: Search results: darkness (2)),"
                + " From preferences (from: Preferences)]", server.feedback().toString());
    }

    @Test
    public void speakerFetchesTheVerseAudioOnceAndReplaysIt() throws Exception {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Records every player the app creates, so the test can check the latest one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every source reports 60000 ms of audio with no preparation delay, so playback is still
        // running when the checks below are made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // 1 Kings 1:1 has exactly 100 characters, as many as one request takes.
        ActivityController<VerseFlipper> read = openScreen(books(dashboard()), 10);
        VerseFlipper v = read.get();
        action(v, R.drawable.ic_title_speak).performClick();
        idle();
        assertEquals(1, server.speechRequests());
        // The fetched audio is written to this file in the app's files directory; the server
        // answers with WAV, which begins with "RIFF".
        byte[] audio = Files.readAllBytes(new File(v.getFilesDir(), "mediaplayertemp").toPath());
        assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        player.stop();
        action(v, R.drawable.ic_title_speak).performClick();
        // Pressing again restarts the same player without a second request.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(1, server.speechRequests());

        // The next verse's audio comes after the screen was left; it plays on the next press.
        swipe(v, -200, 0);
        action(v, R.drawable.ic_title_speak).performClick();
        // Counted after the press, so the check below shows that the press after resuming makes no
        // request of its own.
        int requests = server.speechRequests();
        read.pause();
        // The fetch started above runs to its end while the screen is paused.
        idle();
        read.resume();
        action(v, R.drawable.ic_title_speak).performClick();
        assertEquals(requests, server.speechRequests());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void withoutNetworkTheDeviceSpeaksUnlessTurnedOff() {
        Dashboard d = dashboard();
        // With no active network the app skips the web service and speaks with the device engine.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<VerseFlipper> read = openScreen(books(d), 0);
        VerseFlipper v = read.get();
        action(v, R.drawable.ic_title_speak).performClick();
        TextToSpeech speaker = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The screen opened at index 0 shows Genesis 1:1.
        assertEquals("In the beginning God created the heaven and the earth.", shadowOf(speaker).getLastSpokenText());
        assertEquals(0, server.speechRequests());
        // The speech data check passes and the screen comes back: the engine that speaks stays the only one.
        read.pause();
        // Answers the activity that the screen started for a result, telling it the voice data
        // check passed.
        shadowOf(v).receiveResult(shadowOf(v).getNextStartedActivityForResult().intent,
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        read.resume();
        assertSame(speaker, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertFalse(shadowOf(speaker).isShutdown());
        // Once stopped, the screen speaks again with an engine of its own.
        read.pause().stop().start().resume();
        // Only a full stop shuts the engine down; pause and resume alone kept it alive.
        assertTrue(shadowOf(speaker).isShutdown());
        action(v, R.drawable.ic_title_speak).performClick();
        TextToSpeech next = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertFalse(shadowOf(next).isShutdown());
        assertEquals("In the beginning God created the heaven and the earth.", shadowOf(next).getLastSpokenText());

        // commit writes the preference synchronously, so the next press already reads false.
        Utils.defaultPreferences.edit().putBoolean("localTTSCheckboxPref", false).commit();
        action(v, R.drawable.ic_title_speak).performClick();
        assertEquals("Enable local TTS from Preferences", ShadowToast.getTextOfLatestToast());
    }
}
