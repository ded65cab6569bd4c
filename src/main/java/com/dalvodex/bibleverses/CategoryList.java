/*
 * Lists the available Bible versions under language headers and returns the picked one to the
 * caller. Two ArrayAdapters built from the English and Spanish version arrays become sections of
 * SeparatedListAdapter, which merges them into one list with a header row before each section's
 * items. A click reads the version code from the row text and ends the screen. When
 * onConfigurationChanged runs, the layout is rebuilt while the adapter and listener fields are
 * reused.
 */
package com.dalvodex.bibleverses;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the versions grouped under language headers. Picking one ends this screen with RESULT_OK
 * for KJV or RESULT_FIRST_USER for any other version.
 */
public class CategoryList extends CustomActivity {

	/**
	 * Holds the English array first and is then overwritten with the Spanish one; each section
	 * adapter already keeps its own array.
	 */
	private String[] categoryList;
	private ListView lv;
	private SeparatedListAdapter adapter;
	/**
	 * Set by the click listener just before the result is chosen.
	 */
	private String version;
	private String title = "Available Versions";
	private AdapterView.OnItemClickListener oicl;

	private class GoHomeAction extends ActionBar.AbstractAction {

		public GoHomeAction() {
			super(R.drawable.ic_title_home_default);
		}

		public void performAction(View view) {
			Intent dashboard_intent = new Intent(CategoryList.this,
					Dashboard.class);
			startActivity(dashboard_intent);
		}
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set activity layout
		setContentView(R.layout.category_list_layout);

		// Initialize action bar.
		initializeActionBar(title);

		// Initialize adapter with section headers
		adapter = new SeparatedListAdapter(this);
		categoryList = getResources().getStringArray(R.array.versions_en);
		adapter.addSection("English (EN)", new ArrayAdapter<String>(this,
				R.layout.category_list_item, categoryList));
		// categoryList is reused for the second array, so only the Spanish names remain in the
		// field.
		categoryList = getResources().getStringArray(R.array.versions_es);
		adapter.addSection("Espa\u00f1ol (ES)", new ArrayAdapter<String>(this,
				R.layout.category_list_item, categoryList));

		lv = (ListView) findViewById(R.id.listView_categories);
		lv.setAdapter(adapter);

		// Show toast
		Toast toastMessage = Toast.makeText(this,
				"More versions coming soon...", Toast.LENGTH_SHORT);
		toastMessage.show();

		// Header rows are disabled by isEnabled, so this listener sees only version rows.
		oicl = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> a, View v, int id, long argLong) {

				TextView selectedCategory = (TextView) v
						.findViewById(R.id.category_item_title_TextView);
				String versionTitle = selectedCategory.getText().toString();
				// The version code is the text between parentheses, e.g. "(KJV)"
				version = versionTitle.substring(
						versionTitle.indexOf('(') + 1,
						versionTitle.indexOf(')'));
				if (version.equals("KJV"))
					setResult(RESULT_OK);
				else
					setResult(RESULT_FIRST_USER);
				finish();
			}
		};

		lv.setOnItemClickListener(oicl);
	}

	@Override
	protected void onResume() {
		Log.v("AllFacts", getClass().getSimpleName() + " onResume()");
		AdsHolder.putAdsHere(this, R.id.adsBottom);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.v("AllFacts", getClass().getSimpleName() + " onPause()");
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
	protected void onDestroy() {
		Log.v("AllFacts", getClass().getSimpleName() + " onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.category_list_layout);

		initializeActionBar(title);

		// The same adapter is reattached, so both sections and their headers survive without being
		// rebuilt.
		lv = (ListView) findViewById(R.id.listView_categories);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(oicl);
		
		AdsHolder.putAdsHere(this, R.id.adsBottom);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_goto_item:
			Utils.openGoToDialog(this, 0);
			return true;
		case R.id.menu_report_item:
			Utils.openFeedbackDialog(this, "BibleVersions");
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

		if (actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setHomeAction(new GoHomeAction());
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Places all sections in one position space: each section takes one header row followed by its
	 * adapter's rows, in the order the sections were added.
	 */
	public class SeparatedListAdapter extends BaseAdapter {

		/**
		 * LinkedHashMap keeps insertion order, which every position walk below relies on to match
		 * headers to sections.
		 */
		public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
		public final ArrayAdapter<String> headers;
		public final static int TYPE_SECTION_HEADER = 0;

		public SeparatedListAdapter(Context context) {
			headers = new ArrayAdapter<String>(context,
					R.layout.category_list_header);
		}

		public void addSection(String section) {
			headers.add(section);
		}

		public void addSection(String section, Adapter adapter) {
			headers.add(section);
			sections.put(section, adapter);
		}

		/**
		 * Walks the sections and subtracts each block's size. With sections of 3 and 2 items the
		 * blocks span 4 and 3 rows; position 5 skips the first block (5-4=1), then returns item 0
		 * of the second. Offset 0 within a block returns the header name, and positions past the
		 * end return null.
		 */
		public Object getItem(int position) {
			for (Object section : this.sections.keySet()) {
				Adapter adapter = sections.get(section);
				int size = adapter.getCount() + 1;

				if (position == 0)
					return section;
				if (position < size)
					return adapter.getItem(position - 1);

				position -= size;
			}
			return null;
		}

		/**
		 * One header row per section plus its items; with 3 and 2 items the total is 7.
		 */
		public int getCount() {
			int total = 0;
			for (Adapter adapter : this.sections.values())
				total += adapter.getCount() + 1;
			return total;
		}

		@Override
		public int getViewTypeCount() {
			// Type 0 is reserved for headers, so counting starts at 1 and each section adds its
			// own type count.
			int total = 1;
			for (Adapter adapter : this.sections.values())
				total += adapter.getViewTypeCount();
			return total;
		}

		@Override
		public int getItemViewType(int position) {
			// Item types are shifted past the header type and all earlier sections' types, so they
			// never collide. With two single-type ArrayAdapters, the first section's items are
			// type 1 and the second's type 2.
			int type = 1;
			for (Object section : this.sections.keySet()) {
				Adapter adapter = sections.get(section);
				int size = adapter.getCount() + 1;

				if (position == 0)
					return TYPE_SECTION_HEADER;
				if (position < size)
					return type + adapter.getItemViewType(position - 1);

				position -= size;
				type += adapter.getViewTypeCount();
			}
			// Returned only for positions past the last block.
			return -1;
		}

		public boolean areAllItemsSelectable() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows cannot be clicked or selected; every other row can.
			return (getItemViewType(position) != TYPE_SECTION_HEADER);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// sectionnum indexes headers, which were added in the same order as sections, so the
			// n-th block shows the n-th header.
			int sectionnum = 0;
			for (Object section : this.sections.keySet()) {
				Adapter adapter = sections.get(section);
				int size = adapter.getCount() + 1;

				if (position == 0)
					return headers.getView(sectionnum, convertView, parent);
				if (position < size)
					return adapter.getView(position - 1, convertView, parent);

				position -= size;
				sectionnum++;
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the id.
			return position;
		}
	}

}
