/*
 * Base class for the app's screens. Its setContentView also looks up the CustomActionBar so
 * subclasses can use actionBar, and each resume places ads in adsBottom. While the bar holds a
 * saved snapshot (search mode), Back leaves search mode through dismissInput instead of its
 * default handling, and opening the options menu does the same before the menu is prepared.
 * GoHomeAction opens Dashboard. Subclasses must set a layout containing R.id.actionbar before key
 * or menu events arrive, since those handlers read actionBar.
 */
package com.dalvodex.bibleverses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

public abstract class CustomActivity extends Activity {

    protected CustomActionBar actionBar;
	protected ActionBar.Action showSearch;

    @Override
    protected void onResume() {

		super.onResume();

		AdsHolder.putAdsHere(this, R.id.adsBottom);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The cast requires the view with id actionbar to be a CustomActionBar; a layout without
        // it leaves actionBar null.
        actionBar = (CustomActionBar) findViewById(R.id.actionbar);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        boolean processKeyEvent = true;
        if (keyCode == KeyEvent.KEYCODE_BACK 
        		&& actionBar.mSavedActions != null 
        		&& actionBar.mSavedActions.size() > 0 ) {

        	// In search mode the Back press is reported as handled, so the activity is not closed.
        	actionBar.dismissInput();
        	
        } else {
            processKeyEvent = super.onKeyDown(keyCode, event);
        }
        
        return processKeyEvent;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.simple_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

    	// First cancel the actionbar actions if they are there
        if ( actionBar.mSavedActions != null 
        		&& actionBar.mSavedActions.size() > 0 ) {
        	actionBar.dismissInput();
        }
        
        // The menu is still prepared and shown after search mode is left.
        return super.onPrepareOptionsMenu(menu);
    }
    
    protected class GoHomeAction extends ActionBar.AbstractAction {
    	
        /**
         * Context used only to build the Dashboard intent; the no-argument constructor uses the
         * enclosing activity.
         */
        private Context mPackageContext = null;
        
        public GoHomeAction() {
            super(R.drawable.ic_title_home_default);
            // The intent needs a context: the screen that holds the bar.
            mPackageContext = CustomActivity.this;
        }

        public GoHomeAction(Context packageContext) {
            super(R.drawable.ic_title_home_default);
            mPackageContext = packageContext;
        }
        
        @Override
        public void performAction(View view) {
            Intent categoriesToDashboard = new Intent(mPackageContext, Dashboard.class);
            // Launched through the enclosing activity, whatever context built the intent.
            startActivity(categoriesToDashboard);
        }
        
    }

}
