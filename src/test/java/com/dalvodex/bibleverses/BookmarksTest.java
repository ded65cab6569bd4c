/*
 * Tests bookmarking and sharing. A verse is starred from the verse screen's action bar, and the
 * bookmarks screen lists the starred verses, opens them, shares them and removes them one at a
 * time or all at once. Bookmarks stay stored between screens within a test, so each step sees what
 * the steps before it starred or removed. The helpers build on those of AppTest and ReadingTest,
 * and the other tests reuse shared and bookmarks.
 */
package com.dalvodex.bibleverses;

import static com.dalvodex.bibleverses.ReadingTest.books;
import static com.dalvodex.bibleverses.ReadingTest.counter;
import static com.dalvodex.bibleverses.ReadingTest.list;
import static com.dalvodex.bibleverses.ReadingTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BookmarksTest extends AppTest {

    /** The text that the share chooser that {@code a} started offers. */
    static String shared(android.app.Activity a) {
        // Robolectric's getNextStartedActivity takes the intent off the queue of started
        // activities, so each call to shared reads a new share.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, whose text extra holds the shared words.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static void star(VerseFlipper v, int shown) {
        // The drawable names the star state that is expected on screen: the false star adds the
        // bookmark and the true star removes it.
        action(v, shown).performClick();
    }

    static VerseList bookmarks(Dashboard d) {
        return bookmarksScreen(d).get();
    }

    static ActivityController<VerseList> bookmarksScreen(Dashboard d) {
        // A null view is passed because the handler does not need the clicked view here.
        d.onActionTwoClick(null);
        return start(d, VerseList.class);
    }

    /** Long-presses row {@code row} of the list and picks entry {@code entry} of its menu. */
    static void longPressMenu(ListView lv, int row, int entry) {
        // Idling first lets the list lay out its rows, so that getChildAt can return the row.
        idle();
        lv.showContextMenuForChild(lv.getChildAt(row));
        idle();
        // The long press shows its menu as an AlertDialog, which is why the latest dialog is
        // clicked.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(entry);
        idle();
    }

    @Test
    public void starTogglesTheBookmark() {
        VerseFlipper v = open(books(dashboard()), 0);
        star(v, R.drawable.ic_title_favorites_false);
        assertEquals("Added to Bookmarks", ShadowToast.getTextOfLatestToast());
        assertNotNull(action(v, R.drawable.ic_title_favorites_true));
        star(v, R.drawable.ic_title_favorites_true);
        assertEquals("Removed from Bookmarks", ShadowToast.getTextOfLatestToast());
        assertNull(action(v, R.drawable.ic_title_favorites_true));
        star(v, R.drawable.ic_title_favorites_false);
        // A left swipe moves on to the next verse, which has no bookmark, so the false star shows.
        swipe(v, -200, 0);
        assertNotNull(action(v, R.drawable.ic_title_favorites_false));
        // The right swipe returns to the first verse, which is still starred.
        swipe(v, 200, 0);
        assertNotNull(action(v, R.drawable.ic_title_favorites_true));
        // Back while the slide to the next verse still runs (Robolectric's flipper does not slide,
        // so its start and end are reported as Android would).
        swipe(v, -200, 0);
        v.onAnimationStart(null);
        swipe(v, 200, 0);
        v.onAnimationEnd(null);
        // The star follows the verse that ends up on screen, even when the swipe comes mid-slide.
        assertNotNull(action(v, R.drawable.ic_title_favorites_true));
    }

    @Test
    public void bookmarksListOpensSharesAndRemoves() {
        Dashboard d = dashboard();
        // With nothing starred, the list opens empty, shows a toast and has 0 in its title.
        VerseList empty = bookmarks(d);
        assertEquals("No bookmarks yet", ShadowToast.getTextOfLatestToast());
        assertEquals("Bookmarks (0)", title(empty));

        // Row 1 of the book list is Exodus; two of its verses are starred, one before and one
        // after the swipe.
        VerseFlipper v = open(books(d), 1);
        star(v, R.drawable.ic_title_favorites_false);
        swipe(v, -200, 0);
        star(v, R.drawable.ic_title_favorites_false);
        ActivityController<VerseList> screen = bookmarksScreen(d);
        VerseList marks = screen.get();
        assertEquals("Bookmarks (2)", title(marks));

        tapRow(list(marks), 0);
        VerseFlipper opened = follow(marks, VerseFlipper.class);
        String verse = counter(opened);
        // The verse opened from the list shows as starred.
        assertNotNull(action(opened, R.drawable.ic_title_favorites_true));

        longPressMenu(list(marks), 0, 0);
        // Menu entry 0 shares; the text starts with the verse reference followed by a space.
        assertEquals(0, shared(marks).indexOf(verse + " "));
        // Entry 1 removes the row, so the count drops from 2 to 1, then to 0.
        longPressMenu(list(marks), 0, 1);
        assertEquals("Bookmarks (1)", title(marks));
        longPressMenu(list(marks), 0, 1);
        // The rotation must keep the emptied list, not reload the removed rows.
        rotate(screen);
        assertEquals("Bookmarks (0)", title(marks));
        assertEquals(0, list(marks).getCount());
    }

    @Test
    public void listFoundEmptyOnResumeStaysEmptyThroughRotation() {
        Dashboard d = dashboard();
        VerseFlipper v = open(books(d), 0);
        star(v, R.drawable.ic_title_favorites_false);
        ActivityController<VerseList> marks = bookmarksScreen(d);
        // The bookmark is removed while the list is paused, so resuming has to pick up the change.
        marks.pause();
        star(v, R.drawable.ic_title_favorites_true);
        marks.resume();
        rotate(marks);
        assertEquals("Bookmarks (0)", title(marks.get()));
        assertEquals(0, list(marks.get()).getCount());
    }

    @Test
    public void removeAllEmptiesTheStoredBookmarks() {
        Dashboard d = dashboard();
        star(open(books(d), 0), R.drawable.ic_title_favorites_false);
        ActivityController<VerseList> screen = bookmarksScreen(d);
        VerseList marks = screen.get();
        assertEquals("Bookmarks (1)", title(marks));
        menu(marks, R.id.menu_share_item);
        // The positive button confirms removing every bookmark; the fresh list opened afterwards
        // proves that the stored data was emptied too.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        rotate(screen);
        assertEquals("Bookmarks (0)", title(marks));
        assertEquals(0, list(marks).getCount());
        assertEquals("Bookmarks (0)", title(bookmarks(d)));
    }

    @Test
    public void verseIsSharedByLongPressAndMenu() {
        VerseFlipper v = open(books(dashboard()), 0);
        v.findViewById(R.id.viewFlip_content).performLongClick();
        String text = shared(v);
        assertEquals(0, text.indexOf("Genesis 1:1 In the beginning God created the heaven and the earth.\n"));
        assertEquals(true, text.contains("- Via the Bible Verses app -"));
        // A right swipe from the first verse wraps to the last one, Genesis 2:3.
        swipe(v, 200, 0);
        menu(v, R.id.menu_share_item);
        assertEquals(0, shared(v).indexOf("Genesis 2:3 And God blessed the seventh day"));
        swipe(v, -200, 0);
        // Three left swipes from the last verse go 1:1, 1:2 and then 1:3.
        swipe(v, -200, 0);
        swipe(v, -200, 0);
        v.findViewById(R.id.viewFlip_count).performLongClick();
        assertEquals(0, shared(v).indexOf("Genesis 1:3 And God said, Let there be light: and there was light."));
    }
}
