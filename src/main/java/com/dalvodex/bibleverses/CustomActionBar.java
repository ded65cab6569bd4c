/*
 * Adds a search mode to the library action bar. ShowSearchAction first snapshots the bar's
 * actions, title and home action with saveState, then empties the bar and shows an inline text box
 * with a SimpleSearchAction beside it. Submitting at least two characters, by that button or the
 * Enter key, opens VerseList with category "Search" and the query. It then hides the box, and
 * restoreState puts the snapshot back and resets it to null. A non-empty mSavedActions therefore
 * marks search mode as active, and CustomActivity and Dashboard read it to decide whether to call
 * dismissInput.
 */
package com.dalvodex.bibleverses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

public class CustomActionBar extends ActionBar {

	/**
	 * Search box looked up in the bar's layout; setInputVisibility moves it into the actions
	 * container the first time it is shown.
	 */
	private EditText mTextInput;
	private View mTitleMoreIndicator;
	
	/**
	 * Snapshot fields written by saveState and consumed, then reset to null, by restoreState;
	 * mSavedActions is protected so the activities can test for search mode.
	 */
	private CharSequence mSavedTitle;
    private Action mSavedHomeAction;
    protected ActionList mSavedActions;


	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// mBarView is inherited; both ids must exist in the bar layout, otherwise these fields
		// stay null and later calls on them throw.
		mTitleMoreIndicator = mBarView.findViewById(R.id.actionbar_title_is_more);
		mTextInput = (EditText) mBarView.findViewById(R.id.actionbar_text_input);
		
	}

	public static class ShowSearchAction extends AbstractAction {

		CustomActionBar aBar;
		
		public ShowSearchAction(CustomActionBar fromActionBar) {
			super(R.drawable.ic_title_search_default);
			this.aBar = fromActionBar;
		}
		
		@Override
		public void performAction(View view) {
			
			// Hide the action bar elements and place the search box there
			aBar.saveState();
			// Clearing must come after saveState, which reads the tags of the current action
			// views; in the other order the snapshot would be empty and restoreState would leave
			// the bar bare.
			aBar.removeAllActions();
			aBar.setTitle("");
			aBar.clearHomeAction();
			aBar.setInputVisibility(true);
			// Constructing SimpleSearchAction also installs the Enter-key listener on the text
			// box, so both the keyboard and the button submit.
			aBar.addAction(new SimpleSearchAction(aBar));
			
		}
		
	}
	
	public static class SimpleSearchAction extends AbstractAction {
		
		CustomActionBar aBar;
		
		SimpleSearchAction(CustomActionBar fromActionBar) {
			super(R.drawable.ic_title_search_default);
			aBar = fromActionBar;
			final CustomActionBar finalBar = fromActionBar;
			
			// Each new SimpleSearchAction replaces the text box's key listener, so only the most
			// recent one reacts to Enter.
			aBar.mTextInput.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					// Only key-down is handled, so one Enter press submits once instead of again
					// on key-up.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
							case KeyEvent.KEYCODE_ENTER:
								
								// Make sure there are at least 2 characters
								String search = finalBar.getInputValue().toString();
								// The raw text length is checked: "ps" (2 characters) launches the
								// search, while "p" only shows the toast.
								if ( search.length() >= 2 ) {
									// Call the search by title activity with search value
									Intent searchIntent = new Intent(view.getContext(), VerseList.class);
									searchIntent.putExtra("category", "Search");
									searchIntent.putExtra("searchParameter", search);
									finalBar.getContext().startActivity(searchIntent);
									Utils.hideSoftKeyboard(view);
									// The box is hidden before restoreState so the actions
									// container shrinks back to wrap content before the saved
									// actions are re-added.
									finalBar.setInputVisibility(false);
									finalBar.restoreState();
									return true;
								} else {
									String message = "Type in at least 2 characters";
									// Show the message on a toast
									Toast toast = Toast.makeText(view.getContext(), 
											message, Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.TOP, 0, 0);
									toast.show();
								}
								
								return false;
							default:
								break;
						}
					}
					
					return false;
				}
			});
		}
		
		@Override
		public void performAction(View view) {
			
			// Make sure there are at least 2 characters
			String search = aBar.getInputValue().toString();
			if ( search.length() >= 2 ) {
				// Call the search by title activity with search value
				Intent searchIntent = new Intent(view.getContext(), VerseList.class);
				searchIntent.putExtra("category", "Search");
				searchIntent.putExtra("searchParameter", search);
				aBar.getContext().startActivity(searchIntent);
				// When the search starts from a VerseList screen, that screen is finished after
				// the new one is launched; the match is on the simple class name.
				if ( view.getContext().getClass().getSimpleName().equals("VerseList") ) {
					((Activity) view.getContext()).finish();
				}
				Utils.hideSoftKeyboard(view);
				aBar.setInputVisibility(false);
				aBar.restoreState();
				
				aBar = null;
			} else {
				String message = "Type in at least 2 characters";
				// Show the message on a toast
				Toast toast = Toast.makeText(view.getContext(), 
						message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
			}
		}

	}
	
	/**
	 * Add a new action to <code>index</code> position.
	 * @param view the action to add.
	 */
	public void addCustomView(View view, int index) {
		// Views added here that carry no Action tag are skipped by saveState, so restoreState does
		// not bring them back.
		mActionsView.addView(view, index);
	}

	/**
	 * Save the current state of the actionbar which is the actions, title and home button.
	 */
	public void saveState() {
		// An existing list is reused but cleared, so a second save replaces the first snapshot
		// rather than appending to it.
		if(mSavedActions != null) {
			mSavedActions.clear();
		} else {
			mSavedActions = new ActionList();
		}
		
		final int childCount = mActionsView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View v = mActionsView.getChildAt(i);
			if (v != null) {
				final Object tag = v.getTag();
				// Only children tagged with an Action are kept; the search text box and untagged
				// custom views are not part of the snapshot.
				if (tag instanceof Action) {
					mSavedActions.add((Action)tag);
				}
			}
		}
		
		if (mTitleView != null) {
			mSavedTitle = mTitleView.getText();
        }
		
		if (mHomeBtn != null) {
			// A home button with no tag leaves mSavedHomeAction null, so restoreState sets no home
			// action.
			mSavedHomeAction = (Action) mHomeBtn.getTag();
		}

	}
	
    /**
     * Returns the home button when the action equals its tag, otherwise the first child of the
     * actions container tagged with an equal action, or null if none matches; action and mHomeBtn
     * must be non-null.
     */
    public View getActionView(Action action) {
        if(!action.equals(mHomeBtn.getTag())) {
            final int childCount = mActionsView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View v = mActionsView.getChildAt(i);
                if (v != null) {
                    final Object tag = v.getTag();
                    if (tag instanceof Action && action.equals(tag)) {
                        return v;
                    }
                }
            }
        } else {
            return mHomeBtn;
        }
        return null;
    }
    
    public void setDisplayTitleAsMoreEnabled(boolean enabled) {
    	mTitleMoreIndicator.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
	
    public void setActionDrawable(int actionIndex, int resId) {
        // actionIndex counts children of the actions container, and that child must hold an
        // ImageButton with id actionbar_item.
        View actionView = mActionsView.getChildAt(actionIndex);
        ImageButton labelView = (ImageButton) actionView.findViewById(R.id.actionbar_item);
        labelView.setImageResource(resId);
    }
    
    public void restoreState() {
        
    	// Clear the current state
    	removeAllActions();
        
    	// Set the saved actions, title and home button
    	if ( mSavedActions != null ) {
    		// The snapshot is cleared right after its actions are re-added.
    		addActions(mSavedActions);
    		mSavedActions.clear();
    	}
    	if ( mSavedTitle != null ) {
    		setTitle(mSavedTitle);
    	}
    	if ( mSavedHomeAction != null ) {
    		setHomeAction(mSavedHomeAction);
    	}

    	// Nulling all three makes the next saveState start fresh and tells the activities that
    	// search mode has ended.
    	mSavedActions = null;
    	mSavedTitle = null;
    	mSavedHomeAction = null;
    }

    /**
     * Called by the activities when Back, the options menu or pausing interrupts search mode.
     */
    public void dismissInput() {
    	
    	// Hide the soft keyboard
    	Utils.hideSoftKeyboard(this);
    	
    	// Hide the input box
    	setInputVisibility(false);
    	
    	// Restore the action bar state
    	restoreState();
    	
    }
    
    /** Shows or hides the text input box **/
    public void setInputVisibility(boolean visible) {
    	if ( visible ) {
    		mTextInput.setVisibility(View.VISIBLE);
    		// The box is attached only once; later shows find it already in the container and just
    		// make it visible.
    		if ( !mActionsView.equals(mTextInput.getParent()) ) {
    			mActionsView.addView(mTextInput);
    		}
    		// The actions container is stretched to the full width so the box fills the space the
    		// title and actions gave up.
    		mActionsView.getLayoutParams().width = LayoutParams.FILL_PARENT;
    		mTextInput.requestFocus();
    		InputMethodManager keyboard = (InputMethodManager)
    		mTextInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    		// The box takes focus first because the soft keyboard is shown for the focused view.
    		keyboard.showSoftInput(mTextInput, 0);
    	} else {
    		
    		mActionsView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
    		// The text is cleared so the next search opens empty; the box stays attached but
    		// invisible.
    		mTextInput.setText("");
    		
    		mTextInput.setVisibility(View.INVISIBLE);
    	}
    }
    
    public CharSequence getInputValue() {
    	return mTextInput.getText();
    }
	
}
