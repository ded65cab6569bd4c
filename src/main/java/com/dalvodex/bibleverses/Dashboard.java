/*
 * Home screen of the app. On create it loads the rating click counter from the private
 * "askForBibleRatingCounter" preferences into Utils.clickCounter and keeps the default preferences
 * in Utils; onStop writes the counter back. It fills the action bar with share and search actions
 * and routes menu items and six button handlers to other screens or Utils dialogs. A configuration
 * change rebuilds the layout, bar and ads, and onDestroy clears AdsHolder's statics before ending
 * the process.
 */
package com.dalvodex.bibleverses;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

public class Dashboard extends CustomActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first: CustomActivity's setContentView is what assigns actionBar,
		// which initializeActionBar uses.
		setContentView(R.layout.dashboard_layout);
		
		// Initialize the click counter preference for the AskForRating pop-up
		Utils.clickCounter = getSharedPreferences("askForBibleRatingCounter", MODE_PRIVATE)
			.getInt("clickCounter", 0);
		
		// Keep a reference to the default preferences
		Utils.defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		// Initialize the action bar
		initializeActionBar(getString(R.string.app_name));
	}
	
	
    @Override
    protected void onResume() {
    	
    	Log.v("AllFacts", this.getClass().getSimpleName() + " onResume()");

    	AdsHolder.putAdsHere(this, R.id.adsBottom);

    	super.onResume();
    }

    @Override
    protected void onPause() {
    	
    	Log.v("AllFacts", this.getClass().getSimpleName() + " onPause()");
    	
    	// First cancel the actionbar actions if they are there
        if ( actionBar.mSavedActions != null 
        		&& actionBar.mSavedActions.size() > 0 ) {
        	// Leaving search mode here means the bar is back in its normal state when the screen
        	// returns.
        	actionBar.dismissInput();
        }
        
    	super.onPause();
    	
    }
    
    @Override
    protected void onStop() {
    	
    	// Save the exit points in a preference for the pop-up to ask for rating
        try{
        	// Same file and key as read in onCreate, so the count survives between launches.
        	SharedPreferences settings = getSharedPreferences("askForBibleRatingCounter", MODE_PRIVATE);
    		SharedPreferences.Editor editor = null;
    		if ( settings != null ) {
    			editor = settings.edit();
    		}
            if ( editor != null ) {
            	editor.putInt("clickCounter", Utils.clickCounter);
            	// commit writes synchronously, so the value is stored before the activity stops.
            	editor.commit();
            }
        }catch (Exception e) {
            Log.e("AllFacts", "Exception while writting in askForRatingCounter preferences");
            e.printStackTrace();
        }
    	
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	Log.v("AllFacts", this.getClass().getSimpleName() + " onDestroy()");
    	super.onDestroy();
    	
    	// Statics are cleared after super.onDestroy and before the process ends.
    	AdsHolder.clearStatics();
    	
        // Completely kill the process with all its threads
        System.exit(0);
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
    	// Reloading the layout creates a new action bar, so any search mode in progress is dropped
    	// and the bar is filled again.
    	setContentView(R.layout.dashboard_layout);
    	initializeActionBar(getString(R.string.app_name));
    	AdsHolder.putAdsHere(this, R.id.adsBottom);
    	super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        Intent startOtherActivity = null;
        boolean handled = true;

        // Each handled item sets handled to true; unknown items fall to the base class.
        switch (item.getItemId()) {
        case R.id.menu_goto_item:

            Utils.openGoToDialog(this, 0);
            handled = true;
            break;
        case R.id.menu_report_item:

            Utils.openFeedbackDialog(this, getString(R.string.app_name));
            handled = true;
            break;
        case R.id.menu_help_item:

            Utils.openHelpDialog(this);
            handled = true;
            break;
        case R.id.menu_preferences_item:

            startOtherActivity = new Intent(getBaseContext(), Preferences.class);
            startActivity(startOtherActivity);
            handled = true;
            break;
        default:

            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
	
	
    /**
     * Initialize the action bar.
     */
    private void initializeActionBar(String categoryText) {
        
        Intent shareIntent = createShareIntent();
        ActionBar.Action shareAction = new ActionBar.IntentAction(this, shareIntent, R.drawable.ic_title_share_default);
    	// The search action is bound to the bar that setContentView found, so it must be created
    	// after the layout is set.
    	showSearch = new CustomActionBar.ShowSearchAction(actionBar);
        
        // With no bar in the layout, the actions are built but never added.
        if ( actionBar != null ) {
        	actionBar.setTitle(categoryText);
            actionBar.addAction(shareAction);
            actionBar.addAction(showSearch);
        }
    }
    
    /**
     * Creates a sharing {@link Intent}.
     * 
     * @return The sharing intent.
     */
    private Intent createShareIntent() {
        
    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this app out: " + getString(R.string.app_name))
        .putExtra(Intent.EXTRA_TEXT, "I found a nice bible app. You hould see it. It's called " + getString(R.string.app_name) +
        "\n\nhttp://market.android.com/details?id=" + this.getPackageName() + "\n\n\n\n\n\n\n\n\n\n" +
        		getString(R.string.app_name) + "\n\nhttp://market.android.com/details?id=" + this.getPackageName());
        
        // Wrapping in a chooser lets the user pick the sharing app each time.
        return Intent.createChooser(shareIntent, "Share app");
    }
    
	public void onActionOneClick(View v) {

		Intent dashboardToBookList = new Intent(this, BookList.class);
        startActivity(dashboardToBookList);
		
	}

	public void onActionTwoClick(View v) {

		Intent dashboardToVerseList = new Intent(this, VerseList.class);
		dashboardToVerseList.putExtra("category", "Bookmarks");
		startActivity(dashboardToVerseList);

	}
	
	public void onActionThreeClick(View v) {
		
		Intent dashboardToVerseFlipper = new Intent(this, VerseFlipper.class);
		// VerseFlipper receives a "book" extra; this button sends "Continue" and the next one
		// sends "Random".
		dashboardToVerseFlipper.putExtra("book", "Continue");
		startActivity(dashboardToVerseFlipper);

	}
	
	public void onActionFourClick(View v) {
		
		Intent dashboardToVerseFlipper = new Intent(this, VerseFlipper.class);
		dashboardToVerseFlipper.putExtra("book", "Random");
		startActivity(dashboardToVerseFlipper);
		
	}
	
	public void onActionFiveClick(View v) {

		Utils.openGesturesDialog(this);
		
	}
	
	public void onActionSixClick(View v) {

		Utils.openRatingDialog(this,0);
		
	}
}
