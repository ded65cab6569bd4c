/*
 * Lists Bible verses, either from the bookmarks preferences file or from a full-text search over
 * 66 raw text resources, and lets the user open, share or remove them. Each entry is one string:
 * the part before its second colon is shown as a title, the text up to its first '@' as the verse,
 * and the rest ("version@book@lineNumber") goes in a hidden view that the click handler splits to
 * resume reading in VerseFlipper. In bookmark mode onResume reloads the list from preferences. In
 * search mode onCreate starts SearchVersesTask, whose onPostExecute fills verseArray and the
 * adapter. Both modes share verseArray, verseAdapter, title and the listener fields, which
 * onConfigurationChanged reattaches after rebuilding the layout.
 */
package com.dalvodex.bibleverses;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VerseList extends CustomActivity
{

	/**
	 * Set true by SearchVersesTask.onPreExecute and cleared when the 10000-result cap is hit, in
	 * onPostExecute and in onCancelled. The background read loop stops once it is false, and
	 * onConfigurationChanged only reattaches the adapter while it is false.
	 */
	private boolean running = false;
	private Display display;
	private DisplayMetrics metrics;

	private SharedPreferences favPreferences;

	private String category;

	private ListView lv;
	private VerseListAdapter verseAdapter;
	/**
	 * Entries shown by the list, indexed by list position in the click, long-click and
	 * context-menu handlers. After an empty result it holds only a one-element array whose text
	 * starts with "No ", which every reader checks before building an adapter.
	 */
	private String verseArray[];
	/**
	 * Kept as fields so onConfigurationChanged can attach the same listeners to the newly inflated
	 * ListView.
	 */
	private AdapterView.OnItemClickListener oicl;
	private AdapterView.OnItemLongClickListener oilcl;

	private String title;
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list_layout);

		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		lv = (ListView) findViewById(R.id.listView_categories);

		final Bundle bundle = getIntent().getExtras();
		// The "category" extra selects the mode: "Bookmarks" shows saved verses, and anything else
		// is treated as a search, which then requires a "searchParameter" extra.
		category = bundle.getString("category");
		favPreferences = getSharedPreferences("FavoritesPreferences", MODE_PRIVATE);
		version = Utils.defaultPreferences.getString("BibleVersionPref", "KJV");

		if (category.equals("Bookmarks"))
		{
			title = category;
			// Bookmark rows get a context menu (share or remove) instead of the long-click share
			// used for search results.
			registerForContextMenu(lv);
		}
		else
		{
			// Lowercased and trimmed because doInBackground matches it against lowercased lines,
			// which makes the search a case-insensitive substring match.
			String searchInput = bundle.getString("searchParameter").toLowerCase().trim();
			SearchVersesTask searchVersesBackTask = new SearchVersesTask();
			searchVersesBackTask.execute(searchInput);
			title = "Searching for " + searchInput;
			oilcl = new AdapterView.OnItemLongClickListener()
			{

				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					String listItemName = verseArray[position];
					// Splits the entry at its second colon: the part before it becomes the
					// reference, and the part between that colon and the first '@' becomes the
					// verse text, joined by a space. With the second colon at index 10 and the
					// first '@' at 50, this shares chars 0-9, a space, then chars 11-49.
					String textToShare = listItemName.substring(0, listItemName.indexOf(':', listItemName.indexOf(':') + 1))
							+ " " + listItemName.substring(listItemName.indexOf(':', listItemName.indexOf(':') + 1) + 1, listItemName.indexOf('@'));
					sendVerse(textToShare);

					return true;
				}
			};

			lv.setOnItemLongClickListener(oilcl);
		}

		initializeActionBar(title);

		oicl = new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The hidden view holds the entry text after its first '@', so splitting on '@'
				// yields the version, the book name and the zero-based line number, in that order.
				String hiddenVals = ((TextView) view.findViewById(R.id.bookmark_item_hidden_TextView)).getText().toString();
				Log.i("AllFacts", "Hidden values = " + hiddenVals);
				String[] vals = hiddenVals.split("@");
				try
				{
					SharedPreferences settings;
					SharedPreferences.Editor editor = null;
					// The book and line go into FactsPreferences and the version into the default
					// preferences before VerseFlipper is started with "ContinueFromBookmarks". A
					// missing part or a non-numeric line number is caught and printed, and
					// VerseFlipper is still opened.
					settings = getSharedPreferences("FactsPreferences", MODE_PRIVATE);
					if (settings != null)
					{
						editor = settings.edit();
					}
					if (editor != null)
					{
						editor.putString("lastCategoryVisited", vals[1]);
						editor.putInt("lastFactViewed", Integer.parseInt(vals[2]));
						editor.commit();
					}
					if (Utils.defaultPreferences != null)
					{
						editor = Utils.defaultPreferences.edit();
					}
					if (editor != null)
					{
						editor.putString("BibleVersionPref", vals[0]);
						editor.commit();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				Intent verseListToVerseFlipper = new Intent(VerseList.this, VerseFlipper.class);
				verseListToVerseFlipper.putExtra("book", "ContinueFromBookmarks");
				startActivity(verseListToVerseFlipper);
			}
		};

		lv.setOnItemClickListener(oicl);
		lv.setFastScrollEnabled(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Bookmarks are reloaded on every resume, so entries added or removed while another screen
		// was shown appear here; search mode keeps its results and does nothing.
		if (category.equals("Bookmarks"))
		{
			verseArray = getFavoritesFromSharedPrefs();

			if (verseArray[0].startsWith("No "))
			{
				// On the "No bookmarks yet" sentinel the adapter is dropped rather than showing
				// the message as a row, a toast shows the message, and the title count becomes 0.
				lv.removeAllViewsInLayout();
				lv.setAdapter(null);
				verseAdapter = null;
				Toast.makeText(VerseList.this, verseArray[0], Toast.LENGTH_SHORT).show();
				title = category + " (0)";
			}
			else
			{
				verseAdapter = new VerseListAdapter(VerseList.this, verseArray);
				lv.setAdapter(verseAdapter);
				title = category + " (" + verseArray.length + ")";
			}

			actionBar.setTitle(title);
		}
	}

	private void initializeActionBar(String title)
	{
		showSearch = new CustomActionBar.ShowSearchAction(actionBar);

		// The search action is created even when actionBar is null, but it is only configured and
		// added when the bar exists.
		if (actionBar != null)
		{
			actionBar.setTitle(title);
			actionBar.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent versekListToBookList = new Intent(VerseList.this, BookList.class);
					startActivity(versekListToBookList);
				}
			});

			actionBar.setHomeAction(new GoHomeAction(this));
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayTitleAsMoreEnabled(true);
			actionBar.addAction(showSearch);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.complex_menu, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The same complex_menu is relabelled per mode. The favorites item always gets its
		// alternative title and verses icon. The share item gets the remove-all title and icon in
		// bookmark mode and the report title and icon otherwise, matching the branches in
		// onOptionsItemSelected.
		MenuItem item = menu.findItem(R.id.menu_favs_item);
		item.setTitle(R.string.complex_menu_item_one_alt);
		item.setIcon(R.drawable.ic_menu_verses);

		item = menu.findItem(R.id.menu_share_item);

		if (category.equals("Bookmarks"))
		{
			item.setTitle(R.string.complex_menu_item_three_alt_rem);
			item.setIcon(R.drawable.ic_menu_remove_all);
		}
		else
		{
			item.setTitle(R.string.complex_menu_item_three_alt_rep);
			item.setIcon(R.drawable.ic_menu_report);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.menu_goto_item:
			Utils.openGoToDialog(this, 0);
			return true;
		case R.id.menu_cats_item:
			// BookList is started only when no caller is waiting for a result; in both cases this
			// screen finishes.
			if (getCallingPackage() == null)
			{
				Intent factFlipperToBookList = new Intent(VerseList.this, BookList.class);
				startActivity(factFlipperToBookList);
			}

			finish();
			return true;
		case R.id.menu_favs_item:
			Intent verseListToVerseFlipper = new Intent(VerseList.this, VerseFlipper.class);
			verseListToVerseFlipper.putExtra("book", "Continue");
			startActivity(verseListToVerseFlipper);
			return true;
		case R.id.menu_share_item:
			if (category.equals("Bookmarks"))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Remove all Bookmarks").setMessage(R.string.feedback_text).setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(R.string.remove_bookmarks_text).setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								// Clears the whole FavoritesPreferences file, not just the listed
								// entries, then empties the list the same way as the
								// empty-sentinel case.
								favPreferences.edit().clear().commit();
								lv.removeAllViewsInLayout();
								lv.setAdapter(null);
								verseAdapter = null;
								title = category + " (0)";
								actionBar.setTitle(title);
								Toast.makeText(VerseList.this, "No more bookmarks", Toast.LENGTH_SHORT).show();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();

				alert.show();
			}
			else
			{
				// In search mode this item opens the feedback dialog, passing the current title.
				Utils.openFeedbackDialog(this, title);
			}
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

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Choose path");
		// Item ids 0 and 1 are added here, and onContextItemSelected tells them apart by their
		// titles.
		menu.add(0, 0, 0, "Share the Verse");
		menu.add(0, 1, 1, "Remove from Bookmarks");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean consumed = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String listItemName = verseArray[info.position];
		// The share text is built the same way as in the long-click listener, before knowing which
		// item was picked.
		String textToShare = listItemName.substring(0, listItemName.indexOf(':', listItemName.indexOf(':') + 1)) + " "
				+ listItemName.substring(listItemName.indexOf(':', listItemName.indexOf(':') + 1) + 1, listItemName.indexOf('@'));

		if (item.getTitle() == "Share the Verse")
		{
			consumed = true;
			sendVerse(textToShare);
		}
		else if (item.getTitle() == "Remove from Bookmarks")
		{
			consumed = true;
			// Bookmarks are looked up under the hash code of the full entry string, so removal
			// only finds an entry whose key equals that hash.
			removeFromFavorites(String.valueOf(listItemName.hashCode()));
			verseArray = getFavoritesFromSharedPrefs();
			if (verseArray[0].startsWith("No "))
			{
				lv.removeAllViewsInLayout();
				lv.setAdapter(null);
				verseAdapter = null;
				Toast.makeText(VerseList.this, verseArray[0], Toast.LENGTH_SHORT).show();
				title = category + " (0)";
			}
			else
			{
				verseAdapter = new VerseListAdapter(VerseList.this, verseArray);
				lv.setAdapter(verseAdapter);
				// Keeps the selection near the removed row. Removing position 4 from 5 bookmarks
				// leaves 4 entries, so position 4 is out of range and row 3, the new last one, is
				// selected.
				if (info.position >= verseArray.length)
				{
					lv.setSelection(verseArray.length - 1);
				}
				else
				{
					lv.setSelection(info.position);
				}
				title = category + " (" + verseArray.length + ")";
			}

			actionBar.setTitle(title);
		}

		return consumed;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Configuration changes are handled here by inflating the layout again, so the ListView,
		// its listeners, the action bar and the ads view are all set up anew.
		setContentView(R.layout.category_list_layout);

		initializeActionBar(title);
		lv = (ListView) findViewById(R.id.listView_categories);
		lv.setFastScrollEnabled(true);
		lv.setOnItemClickListener(oicl);

		if (category.equals("Bookmarks"))
		{
			registerForContextMenu(lv);
		}
		else
		{
			lv.setOnItemLongClickListener(oilcl);
		}

		// While a search runs the adapter is left unset, because onPostExecute assigns one to lv
		// when the search ends.
		if (!running)
		{
			lv.setAdapter(verseAdapter);
		}

		AdsHolder.putAdsHere(this, R.id.adsBottom);

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds rows from the entry strings. getItem returns the position rather than the entry, and
	 * each row's ViewHolder caches its three text views.
	 */
	private class VerseListAdapter extends BaseAdapter
	{
		private String[] mVerses;
		private LayoutInflater mInflater;
		private Context mContext;

		private String mText;

		public VerseListAdapter(Context context, String[] verses)
		{
			mContext = context;
			mVerses = verses;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount()
		{
			return mVerses.length;
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.bookmarks_list_item, null);

				holder = new ViewHolder();
				holder.verseTitle = (TextView) convertView.findViewById(R.id.bookmark_item_title_TextView);
				holder.verseText = (TextView) convertView.findViewById(R.id.bookmark_item_verse_TextView);
				holder.hiddenText = (TextView) convertView.findViewById(R.id.bookmark_item_hidden_TextView);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			CharSequence textHolder;

			// mText is scratch for the row being bound and carries nothing between calls.
			mText = mVerses[position];

			textHolder = mText.substring(0, mText.indexOf(':', mText.indexOf(':') + 1)) + "";
			holder.verseTitle.setText(textHolder);

			try
			{
				// The preview ends computeVerseLength() characters after the second colon. With
				// the second colon at 12 and a length of 36, stop is 48: if the first '@' is at 40
				// the whole verse (chars 13-39) is shown, and if it is at 100 only chars 13-47
				// plus "..." are shown.
				int stop = mText.indexOf(':', mText.indexOf(':') + 1) + computeVerseLength();

				if (stop > mText.indexOf('@'))
				{
					textHolder = mText.substring(mText.indexOf(':', mText.indexOf(':') + 1) + 1, mText.indexOf('@'));
				}
				else
				{

					textHolder = mText.substring(mText.indexOf(':', mText.indexOf(':') + 1) + 1, stop) + "...";
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				// Logged, then the row falls back to the full verse text between the second colon
				// and the first '@'.
				Log.e("AllFacts", "Verse to short: " + e.getMessage());
				e.printStackTrace();
				textHolder = mText.substring(mText.indexOf(':', mText.indexOf(':') + 1) + 1, mText.indexOf('@'));
			}

			holder.verseText.setText(textHolder);

			// The hidden view receives everything after the first '@', which onItemClick splits
			// again.
			textHolder = mText.substring(mText.indexOf('@') + 1) + "";
			holder.hiddenText.setText(textHolder);

			return convertView;
		}
	}

	private static class ViewHolder
	{
		private TextView verseText;
		private TextView verseTitle;
		private TextView hiddenText;
	}

	/**
	 * Shares plain text through the system chooser, adding a subject and appending the app name
	 * and a store link built from the package name after a run of blank lines.
	 */
	private void sendVerse(String text)
	{

		Intent senderIntent = new Intent(android.content.Intent.ACTION_SEND);
		senderIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bible verse from " + getString(R.string.app_name));
		senderIntent.putExtra(android.content.Intent.EXTRA_TEXT, text + "\n\n\n\n\n\n\n\n\n\n" + "- Via the " + getString(R.string.app_name)
				+ " app -" + "\n\n" + "https://market.android.com/details?id=" + getPackageName());
		senderIntent.setType("text/plain");
		startActivity(Intent.createChooser(senderIntent, "Share"));
	}

	private void removeFromFavorites(String key)
	{
		// The preferences are fetched again before editing, and commit happens only when the key
		// is present, so a missing key leaves the file untouched.
		favPreferences = getSharedPreferences("FavoritesPreferences", MODE_PRIVATE);
		if (favPreferences.contains(key))
		{
			SharedPreferences.Editor editor = favPreferences.edit();
			editor.remove(key);
			Log.d("AllFacts", "Removed " + key);
			editor.commit();
		}
	}

	/**
	 * Get all favorites from preferences file
	 * 
	 * @return String array with verses
	 */
	private String[] getFavoritesFromSharedPrefs()
	{
		String[] favList;

		// Every stored value is read as a String entry. The list follows the map's iteration
		// order, which is not sorted here.
		Map<String, String> map = (Map<String, String>) favPreferences.getAll();
		int index = 0;
		if (!map.isEmpty())
		{
			favList = new String[map.size()];
			Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();

			while (iter.hasNext())
			{
				Map.Entry<String, String> pairs = iter.next();
				favList[index] = pairs.getValue();
				index++;
			}
		}
		else
		{
			// An empty file yields a one-element array holding "No bookmarks yet", which callers
			// recognise by its "No " prefix.
			favList = new String[1];
			favList[index] = "No bookmarks yet";
		}

		return favList;
	}

	/**
	 * Returns how many characters of verse text fit on a row: a base set by screen density plus a
	 * bonus set by the narrower side in pixels. A high-density 480x800 screen gets base 36 and
	 * bonus 15, so portrait keeps 36 and landscape gives 51. A screen whose narrow side is 720
	 * gets bonus 60, so portrait adds 25 and landscape adds 60.
	 */
	private int computeVerseLength()
	{
		int adder = 0;
		int versesLength = 0;
		// Metrics are read again on each call so the current orientation is used; getView calls
		// this once per bound row.
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// narrower side of the screen
		int width = 0;
		if (metrics.widthPixels > metrics.heightPixels)
		{
			width = metrics.heightPixels;
		}
		else
		{
			width = metrics.widthPixels;
		}

		switch (metrics.densityDpi)
		{

		case DisplayMetrics.DENSITY_HIGH:
			versesLength = 36;

			break;
		case DisplayMetrics.DENSITY_LOW:
			versesLength = 26;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			versesLength = 31;
			break;
		default:
			versesLength = 31;
			break;
		}

		// Only narrow sides of exactly 480, 240 or 320 pixels get a small bonus, and every other
		// width falls to 60.
		switch (width)
		{
		case 480:
			adder = 15;
			break;

		case 240:
			adder = 10;
			break;

		case 320:
			adder = 10;
			break;

		default:
			adder = 60;
		}

		// landscape gets the full adder, portrait only an extra 25 on large screens
		if (metrics.widthPixels < metrics.heightPixels)
		{
			if (adder == 60)
			{
				versesLength = versesLength + 25;
			}
		}
		else
		{
			versesLength = versesLength + adder;
		}
		return versesLength;
	}

	/**
	 * Runs the search off the UI thread and reports progress once per book. onPreExecute must run
	 * first, since it sets running, creates the list and loads the book names the background loop
	 * reads.
	 */
	protected class SearchVersesTask extends AsyncTask<String, Integer, String[]>
	{
		private ProgressDialog dialog;
		private volatile String input;
		/**
		 * Volatile and synchronized because the UI thread reads the list in progress updates and in
		 * the Stop and cancel handlers while the background thread adds to it.
		 */
		private volatile List<String> list;
		private String[] booksArray;

		@Override
		protected String[] doInBackground(String... params)
		{
			Log.i("AllFacts", "doInBackground() -- search verses in all text files");
			// The one-element array stays as the "No results found" sentinel unless matches are
			// collected.
			String[] factsArray = new String[1];
			input = params[0];

			for (int i = 1; i <= 66; i++)
			{
				try
				{
					// Resource names are the lowercased version, an underscore and a two-digit
					// book number, such as "kjv_07" for book 7 of "KJV". getIdentifier then
					// resolves that name in the raw folder.
					String res = version.toLowerCase().trim() + "_" + (i < 10 ? "0" + i : i + "");

					if (running)
					{
						publishProgress(i);
						try
						{
							int resId = getResources().getIdentifier(res, "raw", getPackageName());
							BufferedReader br = new BufferedReader(new InputStreamReader(getResources().openRawResource(resId)));
							String line;
							int lineNumber = 0;

							while (running && (line = br.readLine()) != null)
							{
								if (line.toLowerCase().indexOf(input) != -1)
								{
									// Each match keeps the raw line and appends
									// "@version@book@lineNumber". lineNumber counts from 0 within
									// the file, and the book name comes from the array picked in
									// onPreExecute.
									list.add(line + "@" + version + "@" + (booksArray[i - 1]) + "@" + lineNumber);
								}

								lineNumber++;
							}
							br.close();

							// The cap is checked only after a whole book, so the list can exceed
							// 10000 by that book's matches. Clearing running makes onPostExecute
							// report the results as limited.
							if (list.size() > 10000)
							{
								running = false;
								break;
							}
						}
						catch (FileNotFoundException e)
						{
							Log.e("AllFacts", "Not found res = " + res + ": " + e.getMessage());
							e.printStackTrace();
						}
						catch (IOException e)
						{
							Log.e("AllFacts", "Error for res = " + res + ": " + e.getMessage());
							e.printStackTrace();
						}
						catch (OutOfMemoryError e)
						{
							Log.e("AllFacts", "Out of memory... stop search here!" + e.getMessage());
							e.printStackTrace();
							// Running out of memory discards all matches, so the search ends with
							// "No results found".
							list.clear();
							break;
						}
					}
					else
					{
						break;
					}
				}
				catch (OutOfMemoryError e)
				{
					Log.e("AllFacts", "Out of memory... stop search here!" + e.getMessage());
					e.printStackTrace();
					list.clear();
					break;
				}
			}

			if (list.isEmpty())
			{
				factsArray[0] = "No results found";
			}
			else
			{
				factsArray = new String[list.size()];
				factsArray = list.toArray(factsArray);
			}

			return factsArray;
		}

		@Override
		protected void onPreExecute()
		{
			Log.i("AllFacts", "onPreExecute() -- show Loading dialog with progress");

			running = true;
			list = Collections.synchronizedList(new ArrayList<String>());

			// Only "KJV" uses the books_en names; any other version uses the books_es array.
			if (version.equals("KJV"))
			{
				booksArray = getResources().getStringArray(R.array.books_en);
			}
			else
			{
				booksArray = getResources().getStringArray(R.array.books_es);
			}

			dialog = new ProgressDialog(VerseList.this);
			dialog.setTitle("Searching the bible...");
			dialog.setMessage("0 result(s) found");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					String[] factsArray = new String[1];

					if (list.isEmpty())
					{
						factsArray[0] = "No results found";
					}
					else
					{
						factsArray = new String[list.size()];
						factsArray = list.toArray(factsArray);
					}

					// Cancelling the dialog, like the Stop button below, cancels the task and
					// calls onPostExecute directly with the matches collected so far. Partial
					// results are therefore shown without waiting for doInBackground.
					SearchVersesTask.this.cancel(true);
					onPostExecute(factsArray);
				}
			});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Stop", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					String[] factsArray = new String[1];

					if (list.isEmpty())
					{
						factsArray[0] = "No results found";
					}
					else
					{
						factsArray = new String[list.size()];
						factsArray = list.toArray(factsArray);
					}

					SearchVersesTask.this.cancel(true);
					onPostExecute(factsArray);
				}
			});
			dialog.setMax(66);
			dialog.setProgress(0);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			Log.i("AllFacts", "onProgressUpdate() -- show progress update");
			dialog.setProgress(values[0]);
			// The status shows the current book name from its fifth character on, with the running
			// count of matches.
			dialog.setMessage("Searching in: " + booksArray[values[0] - 1].substring(4) + "\n" + list.size() + " result(s) found");
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			super.onPostExecute(result);
			Log.i("AllFacts", "onPostExecute() -- finihed search -- hide Loading dialog");
			verseArray = result;

			// A result starting with "No " means there were no matches, so the list is emptied
			// instead of showing the message as a row.
			if (verseArray[0].startsWith("No "))
			{
				lv.removeAllViewsInLayout();
				lv.setAdapter(null);
				Toast.makeText(VerseList.this, verseArray[0], Toast.LENGTH_SHORT).show();
				title = "Search results: " + input + " (0)";
			}
			else
			{
				// running is still true after a completed or stopped search and false after the
				// 10000 cap, which selects the "Limited to" message.
				if (running)
				{
					Toast.makeText(VerseList.this, verseArray.length + " results found", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(VerseList.this, "Limited to " + verseArray.length + " results", Toast.LENGTH_SHORT).show();
				}
				title = "Search results: " + input + " (" + verseArray.length + ")";
				verseAdapter = new VerseListAdapter(VerseList.this, verseArray);
				lv.setAdapter(verseAdapter);
			}

			actionBar.setTitle(title);

			dialog.hide();
			// Clearing running ends the background read loop if it is still going and lets
			// onConfigurationChanged reattach the adapter.
			running = false;
		}

		@Override
		protected void onCancelled()
		{
			running = false;
		}
	}
}
