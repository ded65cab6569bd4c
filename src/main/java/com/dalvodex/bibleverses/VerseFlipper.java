/*
 * Shows the verses of one Bible book one at a time and lets the user swipe through them, bookmark
 * them, share them and hear them spoken. The verses come from a raw text resource that is read in
 * a background task. Each resource line is split at its second ':': the part before it goes to the
 * upper counter flipper and the rest to the lower text flipper, and the shared index target picks
 * the line. Bookmarks live in a private preferences file keyed by the hash of the verse text,
 * version, book and index, and checkIfFavoriteFact swaps the action bar star after every move.
 * Speech either downloads audio for the text into a local file and plays it with a MediaPlayer, or
 * uses the local text-to-speech engine when onResume found no network.
 */
package com.dalvodex.bibleverses;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.markupartist.android.widget.ActionBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The activity is its own gesture, animation and speech-engine listener, so detector, the six
 * animations and mTts all call back into it.
 */
public class VerseFlipper extends CustomActivity implements SimpleGestureFilter.SimpleGestureListener, Animation.AnimationListener, TextToSpeech.OnInitListener {

	private ViewFlipper viewFlip1;
	private ViewFlipper viewFlip2;
	private SimpleGestureFilter detector ;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private Animation slideDownIn;
	private Animation slideDownOut;
	private boolean animFlag = false; // false = animOut
	private boolean isSameFact = false; // for TTS, so we know when to reload sounds and play from TTS
	private boolean isRandomFact = false;
	private boolean networkFlag = true; // TTS from web service by default
	/**
	 * Created in onCreate and reused: LoadFactsTask shows and hides it, and onStop dismisses it.
	 */
	private ProgressDialog dialog;
	private Display display;
	private DisplayMetrics metrics;
	/**
	 * Written by loadSoundFromWeb and reopened by TTSAction while isSameFact is true.
	 */
	private File soundFile;
	private TextToSpeech mTts;
	private String shortLang; // en or es
	private LoadSoundsTask backTask;
	/**
	 * Created in each onResume and released and nulled in onPause, so it is null while the
	 * activity is paused.
	 */
	private MediaPlayer mMp;
	
	/**
	 * Book names for the current language; the go-to code matches them against category with
	 * endsWith to find the book's position.
	 */
	private String[] categoryList;
	/**
	 * Its first two characters select the raw resource and its text from index 4 is the title,
	 * e.g. "01. Genesis" gives resource suffix "01" and title "Genesis".
	 */
	private String category;
	private String version;
	/**
	 * Index into factsList of the shown verse; onSwipe wraps it at both ends, and onStop saves it.
	 */
	private int target = 0;
	private String title;
	/**
	 * One string per resource line; null until LoadFactsTask.onPostExecute stores the result.
	 */
	private String[] factsList;
	/**
	 * True while a "No bookmarks" or "No results" placeholder is shown; swipes then leave the
	 * counter and the title count alone.
	 */
	private boolean zeroFavsFlag = false;
	private int totalNoOfFacts;
	SharedPreferences preferences;
	/**
	 * Request code that onActivityResult matches to the speech data check started by TTSAction.
	 */
	private int MY_DATA_CHECK_CODE = 123;
	/**
	 * A new instance replaces this one whenever the star changes, because the drawable is fixed at
	 * construction; the old one is removed from the action bar first.
	 */
	private ToggleFavoriteAction togFavAction;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verse_flipper_layout);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// The "book" extra is required; it holds a book name or one of the keywords
		// ContinueFromBookmarks, Continue or Random, each handled below.
		Bundle extras = getIntent().getExtras();
		category = extras.getString("book");
		// Falls back to KJV when the version preference is unset.
		version = Utils.defaultPreferences.getString("BibleVersionPref", "KJV");
		preferences = getSharedPreferences("FavoritesPreferences", MODE_PRIVATE);
		
		viewFlip1 = (ViewFlipper) findViewById(R.id.viewFlip_count);
		viewFlip2 = (ViewFlipper) findViewById(R.id.viewFlip_content);
		
		// long click shares the current verse
	    viewFlip1.setOnLongClickListener(new View.OnLongClickListener() {
	             public boolean onLongClick(View view) {
	            	sendFact();
	                return(true);
	             }
	    });
		viewFlip2.setOnLongClickListener(new View.OnLongClickListener() {
	             public boolean onLongClick(View view) {
	            	sendFact();
	                return(true);
	             }
	    });
		
		// Created and hidden at once, so LoadFactsTask can later change its message and show it
		// again.
		dialog = ProgressDialog.show(this, "", "Loading facts...", true);
		dialog.hide();
		
		detector = new SimpleGestureFilter(this,this);
		this.initializeAnimations(this);
		display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		// resume from the last viewed verse
		if(category.equals("ContinueFromBookmarks")){
			// Book and index are restored here, but the version stays the one from the default
			// preferences.
			SharedPreferences settings = getSharedPreferences("FactsPreferences", MODE_PRIVATE);
			category = settings.getString("lastCategoryVisited", "01. Genesis");
			target = settings.getInt("lastFactViewed", 0);
		}

		// Continue also restores the version and writes it back as the default preference, so
		// later screens use the same version.
		if(category.equals("Continue")){
			SharedPreferences settings = getSharedPreferences("FactsPreferences", MODE_PRIVATE);
			version = settings.getString("lastVersionVisited", "KJV");
			category = settings.getString("lastCategoryVisited", "01. Genesis");
			target = settings.getInt("lastFactViewed", 0);
			SharedPreferences.Editor editor = null;
			if (Utils.defaultPreferences != null) {
				editor = Utils.defaultPreferences.edit();
			}
			if (editor != null) {
				editor.putString("BibleVersionPref", version);
				editor.commit();
			}		
		}
		
		// decide TTS language and book list
		if(version.equals("KJV")){
			// Any version other than KJV uses the Spanish book list and speech language.
			shortLang = "en";
			categoryList = getResources().getStringArray(R.array.books_en);
		}
		else{
			shortLang = "es";
			categoryList = getResources().getStringArray(R.array.books_es);
		}
		
		if (category.equals("Random")){
			// Picks an index from 0 to length-1, so every entry of the book list can be chosen.
			int randCat = mRandom(categoryList.length);
			category = categoryList[randCat];
			isRandomFact = true;
		}
		// Drops the four-character number prefix, also when the book was picked at random.
		title = category.substring(4);
		this.initializeActionBar(title);
		// The flippers are filled only in onPostExecute, so factsList is still null when onCreate
		// returns.
		LoadFactsTask factsBackTask = new LoadFactsTask();
		factsBackTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	       // Only the data check started by TTSAction is handled here; every result is still
	       // passed to the superclass.
	       if (requestCode == MY_DATA_CHECK_CODE) {
	           if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
	               // success, create the TTS instance unless onResume's is still up: it may be
	               // speaking, and a second one would be left without shutdown
	        	   if (mTts == null)
	        		   mTts = new TextToSpeech(this, this);
	        	   // "en" maps to the UK locale, and any other code maps to a locale for that
	        	   // language alone.
	        	   Locale loc = new Locale(shortLang);
	        	   if(shortLang.equals("en")) // special case for British english
	        		   loc = Locale.UK;
	        	   mTts.setLanguage(loc);
	        	   Log.i("AllFacts", "TTS instance created for English");
	           } else {
	               // missing data, install it
	               Toast.makeText(this, "Please install missing data", Toast.LENGTH_LONG).show();
	               Intent installIntent = new Intent();
	               installIntent.setAction(
	                   TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	               startActivity(installIntent);
	           }
	       }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*
	 * Text To Speech Impl.
	 * @see android.speech.tts.TextToSpeech.OnInitListener#onInit(int)
	 */
    public void onInit(int status) {
        // Called when an engine created in onResume or onActivityResult has started; it sets the
        // same locale as at creation.
        if (status == TextToSpeech.SUCCESS) {
            Log.i("AllFacts", "Text-To-Speech engine is initialized");            
    	    Locale loc = new Locale(shortLang);
     	    if(shortLang.equals("en")) // special case for British english
     		    loc = Locale.UK;
     	    mTts.setLanguage(loc);
        }
        else if (status == TextToSpeech.ERROR) {
             Log.i("AllFacts", "Error occurred while initializing Text-To-Speech engine");
        }
    }
	
	protected void onResume() {
		Log.v("AllFacts", this.getClass().getSimpleName() + " onResume()");
		
		//load ads
		AdsHolder.putAdsHere(this, R.id.adsBottom);
		
		// The local engine is only created when no active network is reported and none is up
		// since onStop shut the last one down; otherwise speech comes from the web.
		networkFlag = isNetworkAvailable();
		if(!networkFlag && mTts == null) {
			mTts = new TextToSpeech(this, this); // init TTS, set language but don't check TTS data availability
			Locale loc = new Locale(shortLang);
     	   	if(shortLang.equals("en")) // special case for British english
     		   	loc = Locale.UK;
     	   	mTts.setLanguage(loc);
		}
		
		// Pairs with the release in onPause, so each visible period has its own player.
		mMp = new MediaPlayer();
		
		super.onResume();
	}
	
	protected void onPause() {
		Log.v("AllFacts", this.getClass().getSimpleName() + " onPause()");
		
		if(mMp != null){
			if(mMp.isPlaying())
				mMp.stop();
			mMp.release();
			mMp = null;
		}
		
		super.onPause();
	}	

	@Override
	protected void onStop(){
		Log.v("AllFacts", this.getClass().getSimpleName() + " onStop()");
		
		// save the last position so it can be resumed later
		try {
			// Saves index, book and version so that the Continue keyword in onCreate can restore
			// them.
			SharedPreferences settings = getSharedPreferences("FactsPreferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = null;
			if (settings != null) {
				editor = settings.edit();
			}
			if (editor != null) {
				editor.putInt("lastFactViewed", target);
				editor.putString("lastCategoryVisited", category);
				editor.putString("lastVersionVisited", version);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shutting the engine down and nulling it lets onResume or onActivityResult create a new
		// one later.
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
			mTts = null;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onStop();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//INITILIZE ANIMATIONS FOR ViewFlippers
	private void initializeAnimations(Animation.AnimationListener al){
		// The six animations report to the same listener, which keeps animFlag true while any of
		// them runs.
		slideLeftIn = AnimationUtils.loadAnimation(this,R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this,R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this,R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,R.anim.slide_right_out);	
	    slideDownIn = AnimationUtils.loadAnimation(this,R.anim.slide_down_in);
		slideDownOut = AnimationUtils.loadAnimation(this,R.anim.slide_down_out);
		
		slideLeftIn.setAnimationListener(al);
		slideLeftOut.setAnimationListener(al);
		slideRightIn.setAnimationListener(al);
		slideRightOut.setAnimationListener(al);	
	    slideDownIn.setAnimationListener(al);
		slideDownOut.setAnimationListener(al);
	}
	
	/**
	 * Runs from onCreate and again from onConfigurationChanged, and creates new action objects
	 * each time.
	 */
	private void initializeActionBar(String title){
        showSearch = new CustomActionBar.ShowSearchAction(actionBar);
		togFavAction = new ToggleFavoriteAction();
		
		if (actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// When no calling package is reported, the book list is opened before
					// finishing; otherwise finishing just returns to the caller.
					if (getCallingPackage() == null) {
						Intent factFlipperToBookList = new Intent(VerseFlipper.this, BookList.class);
						startActivity(factFlipperToBookList);
					}
					finish();
				}
			});
			actionBar.setHomeAction(new GoHomeAction());
			actionBar.setDisplayHomeAsUpEnabled(true);
			
			actionBar.setDisplayTitleAsMoreEnabled(true);
			// The star is added first; checkIfFavoriteFact and ToggleFavoriteAction later put its
			// replacement at index 0 or 1.
			actionBar.addAction(togFavAction); //must be first for index!!! 
			actionBar.addAction(new TTSAction());
			actionBar.addAction(showSearch);
		}
	}
	
	private void playSoundFromWeb(FileDescriptor fd){
		// Marks soundFile as holding this verse's audio, so the next TTS press replays it without
		// a download; a failed download (null) is fetched again on the next press.
		isSameFact = fd != null;
		// onPause released the player when the screen was left before the audio came: it is kept
		// for the next press.
		if (mMp == null)
			return;
		// reset clears the previous data source, so one player serves every press until onPause
		// releases it.
		try {
        	mMp.reset();
   			mMp.setDataSource(fd);
   			mMp.prepare();
   			mMp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true whenever the system reports an active network; onResume stores the result in
	 * networkFlag, which picks the speech path.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
	
	/**
	 * Builds the bookmark key the same way ToggleFavoriteAction does, e.g. text "X", version KJV,
	 * book "01. Genesis" and index 0 give "X@KJV@01. Genesis@0", whose hashCode as a string is the
	 * key.
	 */
	private void checkIfFavoriteFact() {
		
		String factData = factsList[target] + '@' + version + '@' + category + '@' + target;
		boolean storedPreference = preferences.contains(String.valueOf(factData.hashCode()));

		if(storedPreference){
			// The star is removed and re-added with a new drawable: at index 1 when the bar has
			// four children, otherwise at index 0.
			actionBar.removeAction(togFavAction);
			togFavAction = new ToggleFavoriteAction(R.drawable.ic_title_favorites_true);
			if(actionBar.getChildCount() == 4)
				actionBar.addAction(togFavAction, 1);
			else
				actionBar.addAction(togFavAction, 0);
		}
		else {
			actionBar.removeAction(togFavAction);
			togFavAction = new ToggleFavoriteAction(R.drawable.ic_title_favorites_false);
			if(actionBar.getChildCount() == 4)
				actionBar.addAction(togFavAction, 1);
			else
				actionBar.addAction(togFavAction, 0);
		}
		
		// A new verse means the saved audio file no longer matches it, so the next TTS press
		// downloads again.
		isSameFact = false;
	}
	
	private void sendFact(){
		
		// The subject and body are handed to whatever app the user picks in the share chooser.
		String subject = "Bible verse from " + getString(R.string.app_name);
		// Joins the text around the second ':' with a space, e.g. "3:16:For God..." becomes "3:16
		// For God...".
		String textFact = factsList[target].substring(0, factsList[target].indexOf(':', factsList[target].indexOf(':') + 1)) + ' ' + factsList[target].substring(factsList[target].indexOf(':', factsList[target].indexOf(':') + 1) + 1);
		// Body is the verse with its reference, a run of blank lines, then a line naming the app
		// and its store page for this package.
		String body = textFact + "\n\n\n\n\n\n\n\n\n\n" + "- Via the " + getString(R.string.app_name) + " app -" + "\n\nhttps://market.android.com/details?id=" + getPackageName();
		
		Intent senderIntent = new Intent(Intent.ACTION_SEND);
		senderIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		senderIntent.putExtra(Intent.EXTRA_TEXT, body);
		senderIntent.setType("text/plain");
		startActivity(Intent.createChooser(senderIntent, "Share"));
		
	}
	
	/**
	 * Returns a value from 0 to limit-1; limit must be positive, or nextInt throws.
	 */
	private int mRandom(int limit){
		return new Random().nextInt(limit);
	}
	
	/**
	 * Lets the views handle every touch first, then feeds it to the gesture filter, and always
	 * reports it as handled.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
		// Call onTouchEvent of SimpleGestureFilter class
	      super.dispatchTouchEvent(me);
	      detector.onTouchEvent(me);
	      return true;
	}
	
	public void onAnimationEnd(Animation animation) {
		// sets animFlag to false when the animation ends
		animFlag = false;
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		/*
		 * set animFlag to true when the animation is started =>
		 * avoid flipping the views-TextViewFlippers before the first animation ends
		 */
		animFlag = true;
	}
	
	/**
	 * Left and right move target by one and wrap, e.g. with 31 verses a left swipe from 30 goes to
	 * 0 and a right swipe from 0 goes to 30. Down opens the go-to dialog. A down swipe that finds
	 * its book returns early; every other swipe raises the shared click count, which opens the
	 * rating dialog at Preferences.ASKLIMIT or at 1000.
	 */
	public void onSwipe(int direction) {

		// swipe left: next verse
		if(direction == SimpleGestureFilter.SWIPE_LEFT) { 
			// Counter text is the part before the second ':', e.g. "3:16:For God..." shows "3:16",
			// and the body shows "For God...".
			target++;
			if(target == totalNoOfFacts) {
				target = 0;
			}
			// set pattern - left in
			viewFlip2.setInAnimation(slideLeftIn);
			// set pattern - left out
			viewFlip2.setOutAnimation(slideLeftOut);
			// reset text for counter
			if(!zeroFavsFlag){ //if favs>0
				((TextView) viewFlip1.getCurrentView()).setText
					(
						factsList[target].substring
						(0, factsList[target].indexOf(':', factsList[target].indexOf(':')+1))
					);
				// Cuts the title at its last '(' and appends the new count, e.g. "Genesis (KJV)
				// (5/50)" becomes "Genesis (KJV) (6/50)".
				title = title.substring(0, title.lastIndexOf('('));
				title = title + "(" + (target+1) + "/" + totalNoOfFacts + ")";
				actionBar.setTitle(title);
			}
			// reset text for text body
			((TextView) viewFlip2.getCurrentView()).setText
				(
					factsList[target].substring
					(factsList[target].indexOf(':', factsList[target].indexOf(':')+1) + 1)
				);
			// Each flipper holds a single TextView (see refreshViewFlippers), so the text above is
			// updated in place and showNext only replays the animation on that view. While an
			// animation runs, no new one starts; the star and speech follow the new verse either way.
			if(!animFlag) {
				// apply pattern
				viewFlip1.showNext();
				viewFlip2.showNext();
			}
			// Runs even while an animation blocks the flip, so the star and isSameFact always
			// follow the new target.
			checkIfFavoriteFact();
		}
		
		// swipe right: previous verse
		if(direction == SimpleGestureFilter.SWIPE_RIGHT) {
			// Mirrors the left swipe with the right-hand animations and wraps from 0 to the last
			// index.
			target--;
			if(target < 0)
				target = totalNoOfFacts-1;
			// set pattern
			viewFlip2.setInAnimation(slideRightIn);
			viewFlip2.setOutAnimation(slideRightOut);
			// reset text for counter
			if(!zeroFavsFlag){ //if favs>0
				((TextView) viewFlip1.getCurrentView()).setText
					(
						factsList[target].substring
						(0, factsList[target].indexOf(':', factsList[target].indexOf(':')+1))
					);
				title = title.substring(0, title.lastIndexOf('('));
				title = title + "(" + (target+1) + "/" + totalNoOfFacts + ")";
				actionBar.setTitle(title);
			}
			// reset text for text body
			((TextView) viewFlip2.getCurrentView()).setText
				(
					factsList[target].substring
					(factsList[target].indexOf(':', factsList[target].indexOf(':')+1) + 1)
				);			
			if(!animFlag) {
				// apply pattern
				viewFlip1.showPrevious();
				viewFlip2.showPrevious();
			}
			checkIfFavoriteFact();
		}
		
		// swipe down: go-to dialog
		if(direction == SimpleGestureFilter.SWIPE_DOWN) {
			// Finds the book's position in the list by its suffix and falls back to position 0
			// when no entry matches.
			for(int i=0; i<categoryList.length; i++){
				if(categoryList[i].endsWith(category)){
					Utils.openGoToDialog(this, i);
					return;
				}
			}
			Utils.openGoToDialog(this, 0);
		}
		// count clicks
	   	if(++Utils.clickCounter == Preferences.ASKLIMIT || Utils.clickCounter == 1000)
    		Utils.openRatingDialog(this, Utils.clickCounter);
	}
	
	//CLASS FOR THE ACTION BAR ACTION - GO HOME
	private class GoHomeAction extends ActionBar.AbstractAction {

        /**
         * Opens the dashboard on top of this activity without finishing it.
         */
        public GoHomeAction() {
            super(R.drawable.ic_title_home_default);
        }

        public void performAction(View view) {
			Intent factFlipperToDashboard = new Intent(VerseFlipper.this, Dashboard.class);
        	startActivity(factFlipperToDashboard);
        }
    }	
	
	//CLASS FOR THE ACTION BAR ACTION - TEXT TO SPEACH
	private class TTSAction extends ActionBar.AbstractAction {

        public TTSAction() {
            super(R.drawable.ic_title_speak);
        }

        /**
         * Speaks the text currently shown in the lower flipper.
         */
        public void performAction(View view) {
		
        	String text = ((TextView)viewFlip2.getCurrentView()).getText().toString();
        	// replace separators to add short pauses
        	text = text.replace(" /", ".");
        	// Turns " /" and " ..." into full stops so that the speech pauses there.
        	text = text.replace(" ...", "."); 
        	
        	// networkFlag is refreshed only in onResume, so a change in the network shows up after
        	// the next resume.
        	if(networkFlag) { 	// TTS from web service
            	// isSameFact is set by playSoundFromWeb after a download and cleared by
            	// checkIfFavoriteFact on every new verse.
            	if(isSameFact) {
            		try {
        				// Reopens the saved file for a fresh descriptor; the stream is closed once
        				// prepare and start have run.
        				FileInputStream fis = new FileInputStream(soundFile);
        				FileDescriptor descriptor = fis.getFD();
        				playSoundFromWeb(descriptor);
        				fis.close();
    				} catch (FileNotFoundException e) {
    					e.printStackTrace();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
            	}
            	else {
            		// The download runs off the main thread, and playback starts in
            		// LoadSoundsTask.onPostExecute.
            		String[] parts = formatAndSplitText(text);
                	backTask = new LoadSoundsTask();
                	backTask.execute(parts);
            	}
        	}
        	else{ 
        		// The data check runs as a separate activity, and speech starts at once with the
        		// engine created in onResume; on a passing check, onActivityResult keeps that
        		// engine, or creates one when onStop has shut it down.
        		if(Utils.defaultPreferences.getBoolean("localTTSCheckboxPref", true)){
        			Intent checkIntent = new Intent();
        			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        			startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
        			// Speaks at once with the engine created in onResume, without waiting for the
        			// data check result.
        			mTts.speak(text,
                			TextToSpeech.QUEUE_FLUSH,  // Drop all pending entries in the playback queue.
                			null);
        		}
        		else Toast.makeText(VerseFlipper.this, "Enable local TTS from Preferences", Toast.LENGTH_SHORT).show();
        	}
        }
    }
	
	//CLASS FOR THE ACTION BAR ACTION - TOGGLE FAVORITES
	private class ToggleFavoriteAction extends ActionBar.AbstractAction {

        /**
         * The action bar gets this instance first; checkIfFavoriteFact replaces it once verses are
         * shown, using the ic_title_favorites_true or ic_title_favorites_false drawable.
         */
        public ToggleFavoriteAction() {
            super(R.drawable.ic_title_favorite_false);
        }
        
        public ToggleFavoriteAction(int id) {
            super(id);
        }

        /**
         * Chooses between adding and removing by the drawable this instance was built with, so the
         * star must match the current verse, as checkIfFavoriteFact ensures.
         */
        public void performAction(View view) {
        	
			String factData = factsList[target] + '@' + version + '@' + category + '@' + target;
			String factHash = String.valueOf(factData.hashCode());
			
        	if(super.getDrawable() == R.drawable.ic_title_favorites_false){
    			// The stored value is the same '@'-joined string the key was hashed from.
    			editFavorites(factHash, factData);
				actionBar.removeAction(VerseFlipper.this.togFavAction);
				VerseFlipper.this.togFavAction = new ToggleFavoriteAction(R.drawable.ic_title_favorites_true);
				if(actionBar.getChildCount() == 4)
					actionBar.addAction(VerseFlipper.this.togFavAction, 1);
				else
					actionBar.addAction(VerseFlipper.this.togFavAction, 0);
				Toast.makeText(view.getContext(), "Added to Bookmarks", Toast.LENGTH_SHORT).show();
        	}
        	else{
        		// An empty value tells editFavorites to remove the key.
        		editFavorites(factHash, "");		
				actionBar.removeAction(VerseFlipper.this.togFavAction);
				VerseFlipper.this.togFavAction = new ToggleFavoriteAction(R.drawable.ic_title_favorites_false);
				if(actionBar.getChildCount() == 4)
					actionBar.addAction(VerseFlipper.this.togFavAction, 1);
				else
					actionBar.addAction(VerseFlipper.this.togFavAction, 0);
				Toast.makeText(view.getContext(), "Removed from Bookmarks", Toast.LENGTH_SHORT).show();
        	}
        }
    }
	
	//CONTEXT(OPTIONS)MENU FOR MENUBUTTON
	public boolean onCreateOptionsMenu(Menu menu){
		//Create and fill the menu from complex_menu.xml
		MenuInflater mInflater = getMenuInflater();
		mInflater.inflate(R.menu.complex_menu, menu);
		return true;
	}
	/**
	 * Sets the titles and icons of the bookmarks and share items each time the menu is about to
	 * show.
	 */
	public boolean onPrepareOptionsMenu(Menu menu){
		//Get the references of the menu items	    	
		MenuItem item;
		item = menu.findItem(R.id.menu_favs_item);
		item.setTitle(R.string.complex_menu_item_one);
		item.setIcon(R.drawable.ic_menu_bookmarks);
		item = menu.findItem(R.id.menu_share_item);
		item.setTitle(R.string.complex_menu_item_three);
		item.setIcon(R.drawable.ic_menu_share);
		return super.onPrepareOptionsMenu(menu);
	}
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()) {
			case R.id.menu_favs_item:
				// Saves index and book, but not version, before opening the bookmark list.
				SharedPreferences settings = getSharedPreferences("FactsPreferences", MODE_PRIVATE);
				SharedPreferences.Editor editor = null;
				try {
					if (settings != null)
						editor = settings.edit();
					if (editor != null) {
						editor.putInt("lastFactViewed", target);
						editor.putString("lastCategoryVisited", category);
						editor.commit();
					}
				}
				catch (Exception e) {
				    e.printStackTrace();
				}
				Intent verseFlipperToVerseList = new Intent(this, VerseList.class);
				verseFlipperToVerseList.putExtra("category", "Bookmarks");
				startActivity(verseFlipperToVerseList);	 
				return true;
			case R.id.menu_cats_item:
				// Same rule as the title click: the book list opens only when no calling package
				// is reported.
				if(getCallingPackage() == null) {
					Intent verseFlipperToBookList = new Intent(this, BookList.class);
					startActivity(verseFlipperToBookList);	
				}
				finish();
				return true;			
			case R.id.menu_goto_item:
				// Same book lookup as a down swipe, with position 0 when nothing matches.
				for(int i=0; i<categoryList.length; i++){
					if(categoryList[i].endsWith(category)){
						Utils.openGoToDialog(this, i);
						return true;
					}
				}
				Utils.openGoToDialog(this, 0);
				return true;
			case R.id.menu_share_item:
				sendFact();
				return true;
			case R.id.menu_gestures_item:
				Utils.openGesturesDialog(this);
				return true;
			case R.id.menu_prefs_item:
				Intent settingsActivity = new Intent(getBaseContext(), Preferences.class);
				startActivity(settingsActivity);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Base size comes from density (high 22, medium 20, low 18, otherwise 20). The increment comes
	 * from the shorter side: 240 px gives 0 when both sides are under 400, otherwise 1; 320 or 480
	 * gives 1; any other width gives 12. E.g. a high-density 480x800 screen gives 23 for both
	 * views in portrait, and 21 for the verse in landscape.
	 */
	private void setFactTextSize(TextView fact, TextView count) {
		
		// pick text sizes from screen density and the shorter screen side
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		int width;
		if(metrics.widthPixels > metrics.heightPixels) // landscape
			width = metrics.heightPixels;
		else width = metrics.widthPixels;
		int text = 0;
		int increment = 0;
		
		switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:// 240dpi, mdpi = 160dpi, ldpi = 120dpi
				text = 22;
	    		break;
			case DisplayMetrics.DENSITY_MEDIUM:
				text = 20;
				break;
			case DisplayMetrics.DENSITY_LOW:
				text = 18;
				break;
			default:
				text = 20;
		}
	    switch (width) {
			case 240:
				if(metrics.heightPixels < 400 && metrics.widthPixels < 400)
					increment = 0;
				else increment = 1;
				break;
			case 320:
				increment = 1;
	    		break;
			case 480:
				increment = 1;
	    		break;
			default:
				increment = 12;
	    		break;
			}
	    // The verse is 2 points smaller in landscape, except when the increment is 12.
	    if(metrics.widthPixels > metrics.heightPixels && increment != 12){ // landscape
	    	Log.i("AllFacts", "When orientation changed text size = " + "smaller" + " =" + ((text+increment)-2));
	    	fact.setTextSize((text+increment)-2);
	    }
	    else{
		    Log.i("AllFacts", "When orientation changed text size = " + "bigger" + " =" + (text+increment));
		    fact.setTextSize(text+increment);
	    }
	    // The counter always gets the full size.
	    count.setTextSize((text+increment));
	}
	
	/**
	 * Rebuilds the layout without recreating the activity. The listeners, action bar, flipper
	 * children and texts are set up again from the fields that are kept: target, title, category
	 * and factsList.
	 */
	public void onConfigurationChanged(Configuration newConfig){ 
		setContentView(R.layout.verse_flipper_layout);
		viewFlip1 = (ViewFlipper) findViewById(R.id.viewFlip_count);
		viewFlip2 = (ViewFlipper) findViewById(R.id.viewFlip_content);
		
		// long click shares the current verse
	    viewFlip1.setOnLongClickListener(new View.OnLongClickListener() {
	             public boolean onLongClick(View view) {
	            	sendFact();
	                return(true);
	             }
	    });
		viewFlip2.setOnLongClickListener(new View.OnLongClickListener() {
	             public boolean onLongClick(View view) {
	            	sendFact();
	                return(true);
	             }
	    });
		
		// Must run before setTextViewFlippers, which calls checkIfFavoriteFact on the new action
		// bar and togFavAction.
		initializeActionBar(title);
		// Must come first, because setTextViewFlippers writes into each flipper's current view.
		refreshViewFlippers(viewFlip1, viewFlip2);
	    // decide which fact to show
		setTextViewFlippers(viewFlip1, viewFlip2);
		
		AdsHolder.putAdsHere(this, R.id.adsBottom);
		
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Leaves exactly one TextView in each flipper, so getCurrentView always returns that view and
	 * showNext only replays the animation.
	 */
	private void refreshViewFlippers(ViewFlipper vf1, ViewFlipper vf2) {
		vf1.removeAllViews();
		vf2.removeAllViews();
		
	    TextView numbersView = new TextView(this); 
		numbersView.setGravity(Gravity.CENTER_HORIZONTAL);
		numbersView.setTextAppearance(this, R.style.custom_font_numbers);
		// Tapping the counter opens the go-to dialog at the current book's position.
		numbersView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for(int i=0; i<categoryList.length; i++){
					if(categoryList[i].endsWith(category)){
						Utils.openGoToDialog(VerseFlipper.this, i);
						return;
					}
				}
				Utils.openGoToDialog(VerseFlipper.this, 0);
			}
		});
		
	    TextView factView = new TextView(this);
		factView.setGravity(Gravity.CENTER);
		factView.setTextAppearance(this, R.style.custom_font_facts);
		// Both sizes are set before the views are added to the flippers.
		setFactTextSize(factView, numbersView);
		
		vf1.addView(numbersView);
		vf2.addView(factView);
	}
	
	private void setTextViewFlippers(ViewFlipper vf1, ViewFlipper vf2) {
		// Placeholder files still count as one entry, so the counter range stays non-empty.
		totalNoOfFacts = factsList.length;
		// Bookmarks has no number prefix, so it is used whole; a book's title gets its version,
		// e.g. "Genesis (KJV)".
		if(category.equals("Bookmarks"))
			title = category;
		else title = category.substring(4) + " (" + version+ ")";

		// A placeholder line shows no counter, and the title gets "(0/0)".
		if(factsList[target].startsWith("No bookmarks") || factsList[target].startsWith("No results")){
			zeroFavsFlag = true;
			((TextView) vf1.getCurrentView()).setText("");
			title = title + " (0/0)";
		}
		else {
			zeroFavsFlag = false;
			// A random start picks the verse only on the first fill; later rotations keep target.
			if(isRandomFact) {
				target = mRandom(totalNoOfFacts);
				isRandomFact = false;
			} 
			((TextView) vf1.getCurrentView()).setText
				(
					factsList[target].substring
					(0, factsList[target].indexOf(':', factsList[target].indexOf(':')+1))
				);
			// Shows a 1-based count, e.g. target 4 of 50 gives "(5/50)".
			title = title + " (" + (target+1) + "/" + totalNoOfFacts + ")";
		}
		((TextView) vf2.getCurrentView()).setText
		(
			factsList[target].substring
			(factsList[target].indexOf(':', factsList[target].indexOf(':')+1) + 1)
		);
		
		// Ends with checkIfFavoriteFact, so the star matches the verse shown after a load or
		// rotation.
		actionBar.setTitle(title);
		checkIfFavoriteFact();
	}
	
	private String[] loadFactsFromTextRes(String version, String category) {
		// Lowercased version plus the book's first two characters, e.g. KJV and "01. Genesis" give
		// "kjv_01".
		String res = version.toLowerCase().trim()+"_"+category.substring(0, 2);

		try {
			int resID = this.getResources().getIdentifier(res, "raw", this.getPackageName());
			BufferedReader br = new BufferedReader(new	InputStreamReader(this.getResources().openRawResource(resID)));
			List<String> factList = new ArrayList<String>(); // one entry per line
			String line;
			while((line = br.readLine()) != null){
				factList.add(line);
			}
			br.close();
			// Keeps every line, empty ones included, as one entry in file order.
			return factList.toArray(new String[factList.size()]);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("AllFacts", "Error for res = " + res + ": " + e.getMessage());
			e.printStackTrace();
		}
		// Reached only after a caught read error; onPostExecute stores the null as is.
		return null;
	}

	/**
	 * An empty value removes the key, committing only if the key exists; any other value is
	 * written under the key, replacing an earlier one.
	 */
	private void editFavorites(String key, String value) {
		if(value.equals("")){
			if(preferences.contains(key)) {
				SharedPreferences.Editor editor = preferences.edit();			
				editor.remove(key);
				Log.d("AllFacts", "Removed " + key);
				editor.commit();
			}
		}
		else {
			SharedPreferences.Editor editor = preferences.edit();			
			editor.putString(key, value);
			Log.d("AllFacts", "Added " + key);
			editor.commit();
		}
	}
	////////////////  TTS code   ///////////////////////////
	private String[] formatAndSplitText(String text){

		// Sizes the array for length/100 rounded up, e.g. 250 characters give (249/100)+1 = 3
		// slots.
		String[] parts = new String[((text.length() - 1) / 100) + 1];
		try {
			if(text.length() <= 100)
				parts[0] = text;
			else {
				// Each part ends at the last space within its first 99 characters, and the next
				// part starts at that space; e.g. with a space at 95 in a 150-character text, the
				// parts are characters 0 to 94 and 95 to 149.
				parts[0] = text.substring(0, text.substring(0, 99).lastIndexOf(' '));
				parts[1] = text.substring(parts[0].length());
				if(parts[1].length() > 100) {
					parts[1] = parts[1].substring(0, parts[1].substring(0,99).lastIndexOf(' '));
					// Offsets add up the earlier parts' lengths, so each part starts where the
					// previous one ended; at most six parts are cut this way.
					parts[2] = text.substring(parts[1].length()+parts[0].length());
					if(parts[2].length() > 100) {
						parts[2] = parts[2].substring(0, parts[2].substring(0,99).lastIndexOf(' '));
						parts[3] = text.substring(parts[2].length()+parts[1].length()+parts[0].length());
						if(parts[3].length() > 100) {
							parts[3] = parts[3].substring(0, parts[3].substring(0,99).lastIndexOf(' '));
							parts[4] = text.substring(parts[3].length()+parts[2].length()+parts[1].length()+parts[0].length());
							if(parts[4].length() > 100) {
								parts[4] = parts[4].substring(0, parts[4].substring(0,99).lastIndexOf(' '));
								parts[5] = text.substring(parts[4].length()+parts[3].length()+parts[2].length()+parts[1].length()+parts[0].length());
								if(parts[5].length() > 100) {
									// the last part is not split any further
								}
							}
						}
					}
				}
			}
			// Returned as is when the text fits the sized array; slots that were never reached
			// stay null.
			return parts;
		} catch (ArrayIndexOutOfBoundsException e) {
			// more parts than the array holds: append the remaining text as one last part
			String[] spareParts = new String[parts.length + 1];
			int i = 0;
			int sumLength = 0;
			for (i = 0; i < parts.length; i++) {
				spareParts[i] = parts[i];
				sumLength += parts[i].length();
			}
			// Everything after the filled parts goes into the extra slot, however long it is.
			spareParts[i] = text.substring(sumLength);
			parts = spareParts;
			return parts;
		}
	}
	
	/**
	 * Requests each part in turn and appends every response to one file, so the parts play back as
	 * a single clip; returns a descriptor for reading that file, or null on any exception.
	 */
	private FileDescriptor loadSoundFromWeb(String[] urls) {
		
		try {			
			InputStream is = null;
			// The same file name is used every time, so each download overwrites the previous
			// audio.
			soundFile = new File(this.getFilesDir(), "mediaplayertemp");
			FileOutputStream out = new FileOutputStream(soundFile);
         	byte buf[] = new byte[128];
	       
         for (int i = 0; i < urls.length; i++) {
        	 // shortLang selects the spoken language, and each part is URL-encoded as UTF-8.
        	 String url = "http://translate.google.com/translate_tts" +
        			 	  "?tl=" + shortLang + "&q=" + URLEncoder.encode(urls[i], "UTF-8");
		   			URL path = new URL(url);
		   			HttpURLConnection conn = (HttpURLConnection)path.openConnection();
		   			conn.setRequestMethod("GET");
		   			conn.setRequestProperty("Content-Type","text/xml; charset=UTF-8");
		            conn.setRequestProperty("User-Agent","Mozilla/5.0");
		   			conn.connect();
	        	        	
		            is = conn.getInputStream();
	             
		            // Copies the response in 128-byte chunks until read returns 0 or less.
		            if (is != null) {
		            	int numread;
			            while ((numread = is.read(buf)) > 0 )
			            out.write(buf, 0, numread);
			            is.close();
		            }
		            else throw new RuntimeException("stream is null");
         	}
         	out.close();
         	
         	// close webstream
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// get File Descriptor out of the local file    			
			FileInputStream fis = new FileInputStream(soundFile);
			FileDescriptor fd = fis.getFD();
			return fd;
		}
		catch (Exception e) {
            Log.e("AllFacts", "Exception while trying to get audio files from web service");
            e.printStackTrace();
        }

        return null;  
	}
	
	///////////////// AsyncTasks ////////////////////////////
	protected class LoadFactsTask extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			Log.i("AllFacts", "doInBackground() -- load facts from text file");
			// Reads the fields version and category as they stand when the task runs.
			return loadFactsFromTextRes(version, category);
		}
		
		/**
		 * Runs on the main thread before loading and reuses the dialog created hidden in onCreate.
		 */
		protected void onPreExecute() {
			Log.i("AllFacts", "onPreExecute() -- show Loading dialog");
			dialog.setMessage("Loading verses...");
			dialog.show();
			super.onPreExecute();
		}

		/**
		 * Back on the main thread: stores the verses, gives each flipper one TextView, fills both
		 * and hides the dialog.
		 */
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			Log.i("AllFacts", "onPostExecute() -- finihed loading facts -- hide Loading dialog");
			factsList = result;
			refreshViewFlippers(viewFlip1, viewFlip2);
			setTextViewFlippers(viewFlip1, viewFlip2);
			dialog.hide();			
		}
	}

	protected class LoadSoundsTask extends AsyncTask<String, Void, FileDescriptor> {

		/**
		 * Runs the download off the main thread with the text parts made by formatAndSplitText.
		 */
		@Override
		protected FileDescriptor doInBackground(String... params) {
			Log.i("AllFacts", "doInBackground() -- load sounds from Web");
			return loadSoundFromWeb(params);
		}

		protected void onPreExecute() {
			Log.i("AllFacts", "onPreExecute() -- initialize MediaPlayer");
			super.onPreExecute();
		}

		/**
		 * Runs on the main thread with the descriptor of the downloaded file, or with null after a
		 * failed download.
		 */
		protected void onPostExecute(FileDescriptor result) {
			super.onPostExecute(result);
			Log.i("AllFacts", "onPostExecute() -- working with MediaPLayer");
			playSoundFromWeb(result);
		}
	}
}
