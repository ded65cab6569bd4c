/*
 * Stand-in for the AdWhirl ad service's view. An ad service is not rebuilt here: this view shows no
 * ad and calls no network; it only gives the app's code the members it calls.
 */
package com.adwhirl;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {

    /** The ad network in use; the stand-in never has one. */
    public Object activeRation;

    public AdWhirlLayout(Activity context, String keyAdWhirl) {
        super(context);
        // No ad to show, so it takes no room on the screen.
        setVisibility(GONE);
    }

    /** Would fetch the next ad; the stand-in has none to fetch. */
    public void rotateThreadedNow() {
    }
}
