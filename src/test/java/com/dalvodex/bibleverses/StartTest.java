/*
 * Checks the screen the launcher opens: its title, the share and search buttons on the bar, the
 * six dashboard buttons with their labels in order, and an ad view as the first child of the
 * bottom ad area.
 */
package com.dalvodex.bibleverses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;

import com.adwhirl.AdWhirlLayout;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensDashboardWithBarButtonsAndAds() {
        Dashboard d = dashboard();
        assertEquals("Bible Verses", title(d));
        assertNotNull(action(d, R.drawable.ic_title_share_default));
        assertNotNull(action(d, R.drawable.ic_title_search_default));
        int[] buttons = {R.id.action_one_button, R.id.action_two_button, R.id.action_three_button,
                R.id.action_four_button, R.id.action_five_button, R.id.action_six_button};
        String[] labels = {"Books", "Bookmarks", "Continue", "Random", "Gestures", "Rate"};
        // The two arrays are paired by index, so a label that has moved to another button fails
        // the check.
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(labels[i], ((Button) d.findViewById(buttons[i])).getText().toString());
        }
        // The ad view is hidden, so this checks only that the view is in the layout.
        assertTrue(((ViewGroup) d.findViewById(R.id.adsBottom)).getChildAt(0) instanceof AdWhirlLayout);
    }
}
