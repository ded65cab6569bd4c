/*
 * Tests searching through the action bar's search box. Text typed in the box is run by the Enter
 * key or by the search button, which starts the results screen; that screen shows a progress
 * dialog while it searches and lists the matching verses. The box can also be closed with Back or
 * with the menu.
 */
package com.dalvodex.bibleverses;

import static com.dalvodex.bibleverses.BookmarksTest.shared;
import static com.dalvodex.bibleverses.ReadingTest.counter;
import static com.dalvodex.bibleverses.ReadingTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    /** Opens the bar's search box and types {@code text} into it. */
    static EditText type(Activity a, String text) {
        // Clicking the search action swaps the bar's title for a visible input box, so the title
        // reads empty.
        action(a, R.drawable.ic_title_search_default).performClick();
        EditText box = (EditText) a.findViewById(R.id.actionbar_text_input);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("", title(a));
        box.setText(text);
        return box;
    }

    static void enter(EditText box) {
        // Only the key-down event is sent, and it is enough to run the search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchListsEveryMatchingVerse() {
        Dashboard d = dashboard();
        enter(type(d, "a"));
        // One character is too short: a toast appears and no screen starts.
        assertEquals("Type in at least 2 characters", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());

        enter(type(d, "LIGHT"));
        // Starting the search restores the dashboard's own title.
        assertEquals("Bible Verses", title(d));
        ActivityController<VerseList> search = start(d, VerseList.class);
        VerseList found = search.get();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress ends at 66, the number of books, and the dialog closes.
        assertEquals(66, progress.getProgress());
        assertFalse(progress.isShowing());
        // The title shows the query in lower case with the count of results.
        assertEquals("Search results: light (5)", title(found));
        assertEquals("5 results found", ShadowToast.getTextOfLatestToast());
        rotate(search);
        // The rotation keeps all five results.
        assertEquals(5, list(found).getCount());

        // A long press on a result shares its verse directly, without a menu.
        list(found).getOnItemLongClickListener().onItemLongClick(list(found), null, 0, 0);
        assertEquals(0, shared(found).indexOf("Genesis 1:3 And God said, Let there be light: and there was light.\n"));
        tapRow(list(found), 4);
        // Row 4, the last of the five results, opens Micah 2:1.
        assertEquals("Micah 2:1", counter(follow(found, VerseFlipper.class)));
    }

    @Test
    public void searchButtonRunsItAndStopEndsIt() {
        Dashboard d = dashboard();
        type(d, "the");
        // The search button runs the search already typed in the box.
        action(d, R.drawable.ic_title_search_default).performClick();
        // The search is still under way (its background work never gets to run) when Stop is hit.
        ShadowPausedAsyncTask.overrideExecutor(work -> { });
        VerseList found = follow(d, VerseList.class);
        // A ProgressDialog is an AlertDialog, so its Stop button can be pressed like any other
        // dialog button.
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Searching for the", title(found));
        press(progress, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(progress.isShowing());
        // Stopping reports 0 results, whatever the query shows in the title.
        assertTrue(title(found), title(found).matches("Search results: .* \\(0\\)"));
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndMenuCloseTheSearchBox() {
        VerseList marks = BookmarksTest.bookmarks(dashboard());
        EditText box = type(marks, "xy");
        // Back is consumed by closing the box: the screen does not finish, and its title and
        // search button return.
        assertTrue(marks.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(marks.isFinishing());
        assertEquals("Bookmarks (0)", title(marks));
        assertNotNull(action(marks, R.drawable.ic_title_search_default));
        assertFalse(box.isShown());
        type(marks, "xy");
        // Choosing a menu item also closes the box and restores the title.
        menu(marks, R.id.menu_gestures_item);
        assertEquals("Bookmarks (0)", title(marks));
    }
}
