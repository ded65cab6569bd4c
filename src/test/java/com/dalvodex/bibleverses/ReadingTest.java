/*
 * Tests reading: the book list for the stored version, the verse screen and its wrapping swipes,
 * continuing, random verses, the Go To dialog and switching versions. The static helpers walk the
 * screens one after another, from the dashboard to the book list to the verse screen, and the
 * version picker returns its result to the book list. The other tests reuse them. In this data
 * Genesis has six verses, which the counts in the titles show.
 */
package com.dalvodex.bibleverses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReadingTest extends AppTest {

    static BookList books(Dashboard d) {
        // The button's own view is passed, as a real click would pass it.
        d.onActionOneClick(d.findViewById(R.id.action_one_button));
        return follow(d, BookList.class);
    }

    static VerseFlipper open(BookList books, int position) {
        return openScreen(books, position).get();
    }

    /** As {@link #open}, keeping the controller that drives the screen's lifecycle. */
    static ActivityController<VerseFlipper> openScreen(BookList books, int position) {
        // Tapping a row makes BookList start the verse screen, which start then builds.
        tapRow((ListView) books.findViewById(R.id.listView_categories), position);
        return start(books, VerseFlipper.class);
    }

    static String counter(VerseFlipper v) {
        // The counter and the verse text each live in their flipper's current child, so they
        // change with every swipe.
        return ((TextView) ((ViewFlipper) v.findViewById(R.id.viewFlip_count)).getCurrentView()).getText().toString();
    }

    static String verse(VerseFlipper v) {
        return ((TextView) ((ViewFlipper) v.findViewById(R.id.viewFlip_content)).getCurrentView()).getText().toString();
    }

    static ListView list(android.app.Activity a) {
        return (ListView) a.findViewById(R.id.listView_categories);
    }

    /** Switches BookList to the version in row {@code row} of CategoryList, opened from the menu. */
    static void pickVersion(BookList books, int row) {
        // The menu starts CategoryList for a result, and tapping a row finishes it.
        menu(books, R.id.menu_versions_item);
        CategoryList versions = follow(books, CategoryList.class);
        tapRow(list(versions), row);
        assertTrue(versions.isFinishing());
        returnFrom(versions, books);
    }

    static void returnFrom(CategoryList versions, BookList books) {
        // Robolectric does not deliver results by itself: the request intent, the picker's result
        // code and no data are handed back to BookList by hand.
        shadowOf(books).receiveResult(shadowOf(books).getNextStartedActivityForResult().intent,
                shadowOf(versions).getResultCode(), null);
    }

    static String row(ListView list, int position) {
        // The adapter's row views are plain TextViews.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void booksListsTheStoredVersion() {
        BookList books = books(dashboard());
        assertEquals("King James Version (KJV)", title(books));
        // The list holds all 66 books.
        assertEquals(66, list(books).getAdapter().getCount());
        assertEquals("01. Genesis", ((TextView) list(books).getAdapter().getView(0, null, list(books))).getText());
    }

    @Test
    public void bookOpensAtFirstVerseAndSwipesWrap() {
        VerseFlipper v = open(books(dashboard()), 0);
        assertEquals("Genesis 1:1", counter(v));
        assertEquals("In the beginning God created the heaven and the earth.", verse(v));
        assertEquals("Genesis (KJV) (1/6)", title(v));
        // A left swipe (dx -200) steps forward, and a right swipe steps back.
        swipe(v, -200, 0);
        assertEquals("Genesis 1:2", counter(v));
        assertEquals("Genesis (KJV) (2/6)", title(v));
        swipe(v, 200, 0);
        // The second right swipe, from 1:1, wraps to the last verse, 2:3 (6/6).
        swipe(v, 200, 0);
        assertEquals("Genesis 2:3", counter(v));
        assertEquals("Genesis (KJV) (6/6)", title(v));
        // A left swipe from the last verse wraps back to 1:1.
        swipe(v, -200, 0);
        assertEquals("Genesis 1:1", counter(v));
        // A vertical swipe (dy 200) opens Go To instead of changing the verse.
        swipe(v, 0, 200);
        assertEquals("Go to verse", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void continueReopensTheLastVerseRead() {
        Dashboard d = dashboard();
        BookList books = books(d);
        ActivityController<VerseFlipper> read = openScreen(books, 1);
        swipe(read.get(), -200, 0);
        // Pausing and stopping the screen lets it keep Exodus 1:2 as the last verse read, which
        // button three then reopens.
        read.pause().stop();
        d.onActionThreeClick(d.findViewById(R.id.action_three_button));
        VerseFlipper v = follow(d, VerseFlipper.class);
        assertEquals("Exodus 1:2", counter(v));
        assertEquals("Exodus (KJV) (2/6)", title(v));
    }

    @Test
    public void randomOpensSomeVerseOfAnyBookTheFirstIncluded() {
        Dashboard d = dashboard();
        VerseFlipper v = null;
        // 1 in 66 a try: 1000 tries all miss Genesis about once in 4 million runs.
        for (int i = 0; i < 1000 && (v == null || !title(v).equals("Genesis")); i++) {
            d.onActionFourClick(d.findViewById(R.id.action_four_button));
            // Only create runs, and loading results arrive with the next idle, so the title is
            // still the bare book name that the loop compares.
            v = Robolectric.buildActivity(VerseFlipper.class, shadowOf(d).getNextStartedActivity()).create().get();
        }
        // The idle delivers the loaded verse, and the title takes its full form.
        idle();
        assertTrue(title(v), title(v).matches("Genesis \\(KJV\\) \\([1-6]/6\\)"));
        assertTrue(counter(v), counter(v).startsWith("Genesis "));
        assertFalse(verse(v).isEmpty());
    }

    /** Opens Go To from the dashboard's menu and picks book, chapter and verse positions. */
    static AlertDialog goTo(Dashboard d, int book, int chapter, int verse) {
        menu(d, R.id.menu_goto_item);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.books_Spinner)).setSelection(book);
        idle();
        ((Spinner) dialog.findViewById(R.id.chapters_Spinner)).setSelection(chapter);
        idle();
        ((Spinner) dialog.findViewById(R.id.verses_Spinner)).setSelection(verse);
        idle();
        return dialog;
    }

    @Test
    public void goToFillsChaptersAndVersesFromTheBookAndOpensTheVerse() {
        Dashboard d = dashboard();
        // The positions are zero-based: 18, 9 and 1 pick the 19th book, chapter 10 and verse 2,
        // which is Psalms 10:2.
        AlertDialog dialog = goTo(d, 18, 9, 1);
        assertEquals(10, ((Spinner) dialog.findViewById(R.id.chapters_Spinner)).getCount());
        assertEquals(2, ((Spinner) dialog.findViewById(R.id.verses_Spinner)).getCount());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        VerseFlipper v = follow(d, VerseFlipper.class);
        assertEquals("Psalms 10:2", counter(v));

        dialog = goTo(d, 0, 0, 0);
        // The neutral button asks for a random verse instead.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Random", shadowOf(d).getNextStartedActivity().getStringExtra("book"));

        dialog = goTo(d, 0, 0, 0);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // The negative button only closes the dialog and starts nothing.
        assertEquals(null, shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void versionsSwitchBooksAndStoreTheChoice() {
        Dashboard d = dashboard();
        BookList books = books(d);
        // Clicking the action bar opens the version picker as the menu does.
        books.findViewById(R.id.actionbar).performClick();
        CategoryList versions = follow(books, CategoryList.class);
        assertEquals(4, list(versions).getAdapter().getCount());
        // Rows 0 and 2 are disabled headers, such as the language name in row 2.
        assertFalse(list(versions).getAdapter().isEnabled(0));
        assertFalse(list(versions).getAdapter().isEnabled(2));
        assertEquals("Espa\u00f1ol (ES)", row(list(versions), 2));
        pickVersion(books, 3);
        assertEquals("La Biblia de las Am\u00e9ricas (LBLA)", title(books));
        assertEquals("01. G\u00e9nesis", row(list(books), 0));
        assertEquals("LBLA", Utils.defaultPreferences.getString("BibleVersionPref", null));
        // A fresh book list also shows the Spanish names, so the choice is stored and not held
        // only by this screen.
        assertEquals("66. Apocalipsis", row(list(books(d)), 65));

        // Back from the versions screen leaves the version as it was.
        books.findViewById(R.id.actionbar).performClick();
        versions = follow(books, CategoryList.class);
        versions.onBackPressed();
        // Back still returns a result, which must leave the version unchanged.
        returnFrom(versions, books);
        assertEquals("La Biblia de las Am\u00e9ricas (LBLA)", title(books));
        assertEquals("01. G\u00e9nesis", row(list(books), 0));
        assertEquals("LBLA", Utils.defaultPreferences.getString("BibleVersionPref", null));
    }

    @Test
    public void goToAfterAVersionSwitchOpensTheChosenVersion() {
        Dashboard d = dashboard();
        BookList books = books(d);
        // The verse screen is opened and stopped before the switch, so Go To must not reuse the
        // old version.
        openScreen(books, 0).pause().stop();
        pickVersion(books, 3);
        press(goTo(d, 0, 0, 0), DialogInterface.BUTTON_POSITIVE);
        VerseFlipper v = follow(d, VerseFlipper.class);
        assertEquals("G\u00e9nesis 1:1", counter(v));
        assertEquals("EN el principio cri\u00f3 Dios los cielos y la tierra.", verse(v));
    }

    @Test
    public void rotationKeepsTheListAndTheVerse() {
        Dashboard d = dashboard();
        d.onActionOneClick(null);
        ActivityController<BookList> books = start(d, BookList.class);
        // After the rotation, the book list keeps its 66 rows and its version title.
        rotate(books);
        assertEquals(66, list(books.get()).getAdapter().getCount());
        assertEquals("King James Version (KJV)", title(books.get()));

        ActivityController<VerseFlipper> read = openScreen(books.get(), 0);
        swipe(read.get(), -200, 0);
        // The rotation keeps the verse reached by the swipe.
        rotate(read);
        assertEquals("Genesis 1:2", counter(read.get()));
        assertEquals("Genesis (KJV) (2/6)", title(read.get()));

        pickVersion(books.get(), 3);
        rotate(books);
        assertEquals("La Biblia de las Am\u00e9ricas (LBLA)", title(books.get()));
        assertEquals("01. G\u00e9nesis", row(list(books.get()), 0));
    }
}
