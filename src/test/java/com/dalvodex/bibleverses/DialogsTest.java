/*
 * Tests the app's dialogs and the screens they lead to: help and the gesture tutorial, the rating
 * prompt and the store link, preferences reached from each screen's menu, and sharing the app.
 * Each test drives the dashboard and reads the results from the latest dialog, toast or started
 * activity.
 */
package com.dalvodex.bibleverses;

import static com.dalvodex.bibleverses.BookmarksTest.bookmarks;
import static com.dalvodex.bibleverses.BookmarksTest.shared;
import static com.dalvodex.bibleverses.ReadingTest.books;
import static com.dalvodex.bibleverses.ReadingTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends AppTest {

    static String dialogTitle() {
        // Reads the title of whichever AlertDialog was shown last.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void helpAndGesturesDialogs() {
        Dashboard d = dashboard();
        menu(d, R.id.menu_help_item);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Help", dialogTitle());
        assertEquals("Ok", help.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Feedback", help.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        // The help text's colour is saved, so the gesture dialog's colour can be checked against
        // it.
        int helpColor = ((TextView) help.findViewById(android.R.id.message)).getCurrentTextColor();

        d.onActionFiveClick(null);
        AlertDialog gestures = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gesture Tutorial", dialogTitle());
        // The third child of the tutorial's view holds the text about the send gesture.
        TextView shown = (TextView) ((android.view.ViewGroup) shadowOf(gestures).getView()).getChildAt(2);
        assertEquals(d.getString(R.string.press_send), shown.getText().toString());
        // The dialog is dark: its texts take the help text's light colour.
        assertEquals(helpColor, shown.getCurrentTextColor());
        // The tutorial's negative button leads back to the Help dialog.
        press(gestures, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Help", dialogTitle());
    }

    @Test
    public void ratingFromButtonSixAndAfterTheHundredthSwipe() {
        Dashboard d = dashboard();
        d.onActionSixClick(null);
        assertEquals("Rate Us", dialogTitle());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(d).getNextStartedActivity();
        // The positive button opens the app's store page.
        assertEquals("market://details?id=com.dalvodex.bibleverses", store.getDataString());
        d.onActionSixClick(null);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Maybe some other time", ShadowToast.getTextOfLatestToast());

        // The counter is set to 98, so the two swipes below bring it to 100, where the rating
        // prompt appears.
        d.getSharedPreferences("askForBibleRatingCounter", Activity.MODE_PRIVATE).edit().putInt("clickCounter", 98).commit();
        // A new dashboard is built, so the verse screen starts with the counter that was just
        // stored.
        VerseFlipper v = open(books(dashboard()), 0);
        swipe(v, -200, 0);
        swipe(v, -200, 0);
        assertEquals("You flipped trough 100 facts! Rate Us", dialogTitle());
    }

    @Test
    public void preferencesOpenFromEveryScreenAndWork() {
        Dashboard d = dashboard();
        BookList books = books(d);
        // The menu ids differ by screen: the list screens and the dashboard use
        // menu_preferences_item, while the verse screen and the bookmarks use menu_prefs_item.
        menu(books, R.id.menu_preferences_item);
        follow(books, Preferences.class);
        VerseFlipper v = open(books, 0);
        menu(v, R.id.menu_prefs_item);
        follow(v, Preferences.class);
        VerseList marks = bookmarks(d);
        menu(marks, R.id.menu_prefs_item);
        follow(marks, Preferences.class);
        menu(books, R.id.menu_versions_item);
        CategoryList versions = follow(books, CategoryList.class);
        menu(versions, R.id.menu_preferences_item);
        follow(versions, Preferences.class);
        menu(d, R.id.menu_preferences_item);
        Preferences prefs = follow(d, Preferences.class);
        assertEquals(4, prefs.getPreferenceScreen().getPreferenceCount());

        // Row 0 leaves the app for the system's text-to-speech settings.
        tapRow(prefs.getListView(), 0);
        Intent settings = shadowOf(prefs).getNextStartedActivity();
        assertEquals("com.android.settings.TextToSpeechSettings", settings.getComponent().getClassName());

        // Row 1 opens a list dialog of versions; its row 1 is LBLA, and choosing it starts the
        // dashboard again.
        tapRow(prefs.getListView(), 1);
        idle();
        tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        idle();
        follow(prefs, Dashboard.class);
        assertEquals("LBLA", Utils.defaultPreferences.getString("BibleVersionPref", null));
    }

    @Test
    public void shareActionOffersTheApp() {
        Dashboard d = dashboard();
        // The share action is found by its drawable among the bar's buttons.
        action(d, R.drawable.ic_title_share_default).performClick();
        String text = shared(d);
        assertTrue(text, text.contains("It's called Bible Verses"));
        assertTrue(text, text.contains("http://market.android.com/details?id=com.dalvodex.bibleverses"));
    }
}
