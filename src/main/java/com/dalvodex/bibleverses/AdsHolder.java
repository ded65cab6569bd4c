/*
 * Keeps one ad view for the whole process and moves it into whichever activity container calls
 * putAdsHere. The view is built on the first call, right after targetAds sets the process-wide
 * targeting values, so targeting runs once per construction. Because the same view is reused, it
 * is detached from its previous parent before being added to the new container. clearStatics drops
 * the shared state.
 */
package com.dalvodex.bibleverses;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;

import java.util.Arrays;
import java.util.HashSet;

public class AdsHolder {

	/** instance of AdWhirl ad provider */
	private static View ads;
	
	/**
	 * targetAds picks one entry at random on each call.
	 */
	private static String[] POSTALCODES = {
		"10005",
		"11230",
		"10010",
		"10462",
		"11358",
		"WC1H 0AL",
		"E7 9HZ",
		"SW1A OAA",
		"75004",
		"90071",
		"90012",
		"90067",
		"10250",
		"89109",
	};
	
	/**
	 * id must name a ViewGroup in the activity's current layout, because the result of
	 * findViewById is cast and used without a check.
	 */
	public static void putAdsHere(Activity a, int id) {
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// Built once, so later calls skip both targeting and construction.
		if (ads == null) {
			targetAds();
			ads = new AdWhirlLayout(a, "YOUR_ADWHIRL_SDK_KEY");
		}
		
		// A View can have only one parent, so the view is first detached from the previous screen.
		// removeAllViews clears every child of that container, not just the ad.
		ViewGroup parent = (ViewGroup)ads.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		
		parent = (ViewGroup) a.findViewById(id);
		parent.addView(ads, params);
	}
	
	void verifyAds() {
		AdWhirlLayout layout = (AdWhirlLayout)ads;
		// Rotates at once only when the layout has no active ration yet; a null ads field makes
		// this a no-op.
		if (layout != null && layout.activeRation == null) {
			layout.rotateThreadedNow();
		}
	}
	
	static void targetAds() {
		// Math.random()*20 lies in [0,20) and truncates to 0..19, so adding 21 gives an age from
		// 21 to 40.
		AdWhirlTargeting.setAge((int)(Math.random()*20) + 21);
		AdWhirlTargeting.setGender((Math.random() > 0.5? AdWhirlTargeting.Gender.MALE : AdWhirlTargeting.Gender.FEMALE));
		// The index stays in 0..length-1 because Math.random() is below 1; with 14 codes, 0.5
		// gives index 7.
		AdWhirlTargeting.setPostalCode(POSTALCODES[(int)(Math.random()*POSTALCODES.length)]);
		final String[] array = {"wallpaper", "background", "theme", "movie", "cartoon", "holiday",
				"famous", "medical", "fashion", "gadget", "IT", "food", "tutorial", "droid", "games",
				"flowers", "space", "nature", "animals", "love", 
				"heart", "justin bieber", "canada", "star", "love", "music", "singer", 
				"fame", "adolescent", "cool", "teen", "personalisation", "movie",  
				"fame", "glamour", "bieber", "sports", "htc", "samsung", "flowers",
				 "automotive", "retail", "restaurant", "entertainment", "travel", "finance",
				"education", "telecommunication", "cars", "ensurance", "dating",
				"cpg", "education", "portal", "trading", "forex", "nissan", "toyota", "ford",
				"fiat", "morgage", "loan", "bank", "students", "television",
				"radio", "advertising", "train", "hotel", "e-comerce", "store", "online",
				"mobile", "phone", "internet", "computer", "laptop", "hybrid", "SUV" };
		// Repeated words such as "love" and "movie" collapse to one entry each in the set.
		HashSet<String> target = new HashSet<String>(Arrays.asList(array));
		AdWhirlTargeting.setKeywordSet(target);
		AdWhirlManager.setConfigExpireTimeout(30000);
		AdWhirlTargeting.setTestMode(false);
	}
	
	/**
	 * Called only from Dashboard.onDestroy, just before System.exit(0) ends the process, so no
	 * putAdsHere follows in this process; the next start loads POSTALCODES again.
	 */
	static void clearStatics() {
		ads = null;
		POSTALCODES = null;
	}
}
