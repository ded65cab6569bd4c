/*
 * Lists the books of the chosen Bible version and opens VerseFlipper for a tapped book. The
 * version comes from the BibleVersionPref preference, with KJV as the default, and selects both
 * the action-bar title and the string array of book names given to CategoryListAdapter. Tapping
 * the title or the versions menu item opens CategoryList for a result; onActivityResult maps that
 * result back to a version, stores it in the preference and installs a fresh adapter. When
 * onConfigurationChanged runs, it rebuilds the layout but reuses the adapter, listener and title
 * kept in fields, and reattaches the shared ad view.
 */
package com.dalvodex.bibleverses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

public class BookList extends CustomActivity {

	/**
	 * Request code for VerseFlipper; onActivityResult does not act on it and only passes such
	 * results to super.
	 */
	private final int DUMMY_INT = 111;
	/**
	 * Request code for CategoryList; only results carrying it can change the version.
	 */
	private final int REQUEST_CODE = 123;
	private String version;
	private String title;
	private String[] categoryList;
	private ListView lv;
	private CategoryListAdapter adapter;
	private AdapterView.OnItemClickListener oicl;

	/**
	 * Stored in each row's tag so a recycled row reuses its TextView without another findViewById.
	 */
	private static class ViewHolder {
		private TextView categoryTitle;
	}

	private class GoHomeAction extends ActionBar.AbstractAction {

		public GoHomeAction() {
			super(R.drawable.ic_title_home_default);
		}

		public void performAction(View view) {
			Intent dashboard_intent = new Intent(BookList.this,
					Dashboard.class);
			startActivity(dashboard_intent);
		}
	}

	private class CategoryListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String[] mCategories;

		public CategoryListAdapter(Context ctx, String[] books) {
			mCategories = books;
			mInflater = LayoutInflater.from(ctx);
		}

		public int getCount() {
			return mCategories.length;
		}

		/**
		 * Returns the position, not the book name, so the click listener reads the name from the
		 * row's TextView instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			// A null convertView means no row is available for reuse, so one is inflated and its
			// holder attached; otherwise the holder kept in the tag is reused.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.category_list_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.categoryTitle = (TextView) convertView
						.findViewById(R.id.category_item_title_TextView);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.categoryTitle.setText(mCategories[position]);
			return convertView;
		}
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set activity layout
		setContentView(R.layout.category_list_layout);
		// KJV is used when the preference has never been set.
		version = Utils.defaultPreferences
				.getString("BibleVersionPref", "KJV");

		if (version.equals("KJV")) {
			title = "King James Version (" + version + ")";
			categoryList = getResources().getStringArray(R.array.books_en);
		}
		if (version.equals("LBLA")) {
			title = "La Biblia de las Am\u00e9ricas (" + version + ")";
			categoryList = getResources().getStringArray(R.array.books_es);
		}
		
		initializeActionBar(title);

		lv = (ListView) findViewById(R.id.listView_categories);
		adapter = new CategoryListAdapter(this, categoryList);
		lv.setAdapter(adapter);

		oicl = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> a, View v, int id, long argLong) {

				// The book name comes from the row text because the adapter's getItem yields only
				// the position.
				TextView selectedCategory = (TextView) v.findViewById(R.id.category_item_title_TextView);
				String bookTitle = selectedCategory.getText().toString();
				
				Intent bookListToVerseFlipper = new Intent(BookList.this, VerseFlipper.class);

				bookListToVerseFlipper.putExtra("book", bookTitle);
				startActivityForResult(bookListToVerseFlipper, DUMMY_INT);

			}
		};

		lv.setOnItemClickListener(oicl);
		
		lv.setFastScrollEnabled(true);

	}

	@Override
	protected void onResume() {
		Log.v("AllFacts", getClass().getSimpleName() + " onResume()");
		// Moves the shared ad view into this screen, detaching it from whichever screen held it
		// before.
		AdsHolder.putAdsHere(this, R.id.adsBottom);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.v("AllFacts", getClass().getSimpleName() + " onPause()");
		// The input is dismissed only when the action bar has saved actions.
		if (actionBar.mSavedActions != null && actionBar.mSavedActions.size() > 0) {
			actionBar.dismissInput();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.v("AllFacts", getClass().getSimpleName() + " onStop()");
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		
		// Setting the layout again creates new views, so the list reference, adapter and listener
		// must be rebound; the adapter, listener and title fields carry the current version's list
		// across.
		setContentView(R.layout.category_list_layout);

		initializeActionBar(title);

		lv = (ListView) findViewById(R.id.listView_categories);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(oicl);
		
		lv.setFastScrollEnabled(true);
		
		AdsHolder.putAdsHere(this, R.id.adsBottom);
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The versions item is made visible on this screen.
		menu.findItem(R.id.menu_versions_item).setVisible(true);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_goto_item:
			Utils.openGoToDialog(this, 0);
			return true;
		case R.id.menu_versions_item:
			Intent selectVersion = new Intent(BookList.this,
					CategoryList.class);
			startActivityForResult(selectVersion, REQUEST_CODE);
			return true;
		case R.id.menu_report_item:
			Utils.openFeedbackDialog(this, "BookList");
			return true;
		case R.id.menu_help_item:
			Utils.openHelpDialog(this);
			return true;
		case R.id.menu_preferences_item:
			Intent i = new Intent(getBaseContext(), Preferences.class);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initializeActionBar(String title) {

		// showSearch is created before the null check, so the field is set even when actionBar is
		// null.
		showSearch = new CustomActionBar.ShowSearchAction(actionBar);

		if (actionBar != null) {

			actionBar.setTitle(title);
			actionBar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent selectVersion = new Intent(BookList.this,
							CategoryList.class);
					startActivityForResult(selectVersion, REQUEST_CODE);
				}

			});
			actionBar.setHomeAction(new GoHomeAction());
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayTitleAsMoreEnabled(true);
			actionBar.addAction(showSearch);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only results from the version picker are handled here.
		if (requestCode == REQUEST_CODE && resultCode != RESULT_CANCELED) {

			// CategoryList sends RESULT_OK for KJV and RESULT_FIRST_USER otherwise. Leaving the
			// picker with Back yields RESULT_CANCELED, which keeps the version.
			if (resultCode == RESULT_OK) {
				version = "KJV";
				title = "King James Version (" + version + ")";
				categoryList = getResources().getStringArray(R.array.books_en);
			} else {
				version = "LBLA";
				title = "La Biblia de las Am\u00e9ricas (" + version + ")";
				categoryList = getResources().getStringArray(R.array.books_es);
			}

			// The write is guarded so that a missing preferences object or a failure while saving
			// still lets the screen switch to the new list below.
			SharedPreferences.Editor editor = null;
			try {
				if (Utils.defaultPreferences != null)
					editor = Utils.defaultPreferences.edit();

				if (editor != null) {
					editor.putString("BibleVersionPref", version);
					editor.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A fresh adapter is built for the new book list and kept for onConfigurationChanged.
			adapter = new CategoryListAdapter(this, categoryList);
			lv.setAdapter(adapter);
			// initializeActionBar is not run again, so the title is updated directly.
			actionBar.setTitle(title);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
