/*
 * Static helpers that build the app's dialogs: rating, help, feedback, a gesture tutorial and a
 * go-to-verse picker, plus a keyboard hider. The help dialog can open the feedback dialog, and the
 * gesture dialog can open help. Feedback is posted over HTTP on a background task, and a toast
 * reports the outcome. The go-to picker keeps its three spinners and a line offset in static
 * fields. Choosing a book counts that book's chapters from a raw resource, and choosing a chapter
 * counts its verses; "Go" then saves the position to preferences and starts VerseFlipper, so
 * defaultPreferences must be assigned before openGoToDialog runs.
 */
package com.dalvodex.bibleverses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Every field and method is static, so callers use these helpers through the class with any
 * Context rather than through an instance.
 */
public class Utils extends Activity{

    /**
     * Tag for the log lines written by the go-to background tasks.
     */
    public static final String LOG_TAG = "AllFacts";

    //shared prefs
    public static SharedPreferences defaultPreferences;

    /**
     * Not read in this file; openRatingDialog takes its own parameter of the same name, which
     * hides this field inside that method.
     */
    public static int clickCounter;

    //spinners for choosing book, chapter and verse
    static Spinner books;
    /**
     * Static so the listeners and tasks below can reach the spinners; each openGoToDialog call
     * replaces them with the views of the new dialog.
     */
    static Spinner chapters;
    static Spinner verses;

    /**
     * Number of lines in the book file that come before the first line of the chosen chapter. It
     * is written by GetNoVersesTask and read by the "Go" button.
     */
    static int linesBeforeChapter;

    /** The rating dialog. It allows you to rate the app from within the
     *  app. */
    public static void openRatingDialog(final Context context, int clickCounter){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The count prefix appears only when the counter is positive, so 12 gives "You flipped
        // trough 12 facts! Rate Us" and 0 gives just "Rate Us". The dialog is not cancelable, so
        // the user must press one of the two buttons.
        builder.setIcon(android.R.drawable.btn_star)
        .setTitle((clickCounter > 0 ? "You flipped trough " + clickCounter + " facts! " : "") + "Rate Us")
        .setMessage(R.string.rating_text)
        .setCancelable(false)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, final int id) {
                // The market scheme with this app's package name opens the store listing for the
                // app itself.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+context.getPackageName()));
                context.startActivity(i);
            }
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, final int id) {
                // Cancelling closes the dialog before the short toast is shown.
                dialog.cancel();
                Toast.makeText(context, "Maybe some other time", Toast.LENGTH_SHORT).show();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /** The Help Dialog. Shown when user wants help using the app */
    public static void openHelpDialog(final Context context){
        new AlertDialog.Builder(context)
        .setTitle("Help")
        .setMessage(R.string.help_text)
        .setPositiveButton("Ok",
            new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
        })
        .setNegativeButton("Feedback",
            new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    // The simple class name of the calling context is passed as the location, so
                    // the feedback records which screen it was sent from.
                    Utils.openFeedbackDialog(context, context.getClass().getSimpleName());
                }
        })
        .show();
    }

    /**
     * Written by the feedback background task and read in its onPostExecute. It is reset each time
     * the dialog opens, so a send from an earlier dialog cannot show as a success.
     */
    static boolean succes = false;

    /** The Feedback Dialog. Sends the entered text together with the location it was opened from */
    public static void openFeedbackDialog(final Context context, final String fromLocation){
        final View textEntryView = LayoutInflater.from(context).inflate(R.layout.feedback_dialog, null);
        final EditText text = (EditText) textEntryView.findViewById(R.id.feedback_EditText);

        // Cleared here so the result toast reflects only this dialog's send attempt.
        succes = false;

        new AlertDialog.Builder(context)
        .setTitle("Feedback")
        .setMessage(R.string.feedback_text)
        .setView(textEntryView)
        .setIcon(android.R.drawable.ic_dialog_email)
        .setPositiveButton("Send",
            new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    // Indeterminate progress dialog that stays up until onPostExecute dismisses
                    // it.
                    final ProgressDialog progDialog = ProgressDialog.show(context, "", "Sending feedback. Please wait...", true);
                    final String feedback = text.getText().toString();
                    // Text that is only whitespace counts as empty. Then no request is made and
                    // the toast says the message was not sent.
                    final boolean empty = feedback.trim().equals("");
                    // Android refuses network access on the UI thread, so the text is sent in the
                    // background; the toast and the closing of the dialogs follow on the UI thread.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(final Void... params) {
                            if(!empty){
                                try{
                                    // The body holds one form-encoded pair, then a raw "from:"
                                    // line that is not encoded. For example, "hi there" sent from
                                    // VerseFlipper becomes "feedback-text=hi+there", a newline,
                                    // and "from: VerseFlipper".
                                    String data = URLEncoder.encode("feedback-text", "UTF-8") + "=" + URLEncoder.encode(feedback, "UTF-8") + "\nfrom: "+fromLocation;
                                    URL url = new URL("http://feedback.example/bible/index.php");
                                    URLConnection conn = url.openConnection();
                                    // Enabling output makes the connection send the body, so the
                                    // request goes out as a POST.
                                    conn.setDoOutput(true);
                                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                                    wr.write(data);
                                    wr.flush();

                                    // Get the response
                                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                    // If there is something in the response the feedback was sent;
                                    // readLine waits for it.
                                    if(rd.readLine() != null)
                                        succes = true;
                                    wr.close();
                                    rd.close();
                                }catch(Exception e){
                                    // Any failure while sending or reading leaves succes false, so
                                    // the toast reports that the feedback could not be sent.
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(final Void result) {
                            Toast toast;
                            // Three outcomes: empty text, a non-empty server reply, or a failure
                            // or empty reply.
                            if(!empty){
                                if(succes)
                                    toast = Toast.makeText(context, "Thank you for your feedback", Toast.LENGTH_SHORT);
                                else
                                    toast = Toast.makeText(context, "Sorry, could not send the feedback", Toast.LENGTH_SHORT);
                            }else toast = Toast.makeText(context, "Empty message not sent", Toast.LENGTH_SHORT);
                            progDialog.dismiss();
                            toast.show();
                            // Closes the feedback dialog only after the result toast is shown.
                            dialog.dismiss();
                        }
                    }.execute();
                }
        })
        .setNegativeButton("Cancel",
            new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
                Toast.makeText(context, "Maybe some other time", Toast.LENGTH_SHORT).show();
            }
        })
        .show();

    }

    /** The Gestures Dialog. Shown when user wants help using the gestures */
    public static void openGesturesDialog(final Context context){
        final View gesturesView = LayoutInflater.from(context).inflate(R.layout.gestures_dialog, null);
        // The tutorial layout supplies the content, and "More Help" chains to the general help
        // dialog.
        new AlertDialog.Builder(context)
        .setTitle("Gesture Tutorial")
        .setView(gesturesView)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setPositiveButton("Got it!",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton("More Help", new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        Utils.openHelpDialog(context);
                    }
                })
                .show();
    }

    /** The Go To dialog. Shown when user wants to go to a particular verse. */
    public static void openGoToDialog(final Context context, int currentPos){
        // currentPos is the zero-based index of the book to preselect in the book spinner.
        final View spinnersAndLabelsView = LayoutInflater.from(context).inflate(R.layout.goto_dialog, null);
        books = (Spinner) spinnersAndLabelsView.findViewById(R.id.books_Spinner);
        chapters = (Spinner) spinnersAndLabelsView.findViewById(R.id.chapters_Spinner);
        verses = (Spinner) spinnersAndLabelsView.findViewById(R.id.verses_Spinner);

        // Version "KJV" selects the English book list; any other stored value selects the Spanish
        // list.
        final String version = defaultPreferences.getString("BibleVersionPref", "KJV");
        
        //setupBooks
        ArrayAdapter<CharSequence> adapter;
        if(version.equals("KJV"))
            adapter = ArrayAdapter.createFromResource(context, R.array.books_en, android.R.layout.simple_spinner_item);
        else
            adapter = ArrayAdapter.createFromResource(context, R.array.books_es, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        books.setAdapter(adapter);

        books.setSelection(currentPos);

        // One adapter holding just "1" is shared by the chapter and verse spinners. It is a
        // placeholder until the counting tasks install their own adapters.
        ArrayAdapter<CharSequence> numberAdapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item);
        numberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        numberAdapter.add("1");
        chapters.setAdapter(numberAdapter);
        verses.setAdapter(numberAdapter);

        books.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(final AdapterView<?> adapterView, final android.view.View arg1, int pos, final long arg3){
                // Spinner positions are zero-based and the raw files are numbered from one. With
                // version "KJV", position 0 gives "kjv_01" and position 18 gives "kjv_19", padded
                // to two digits.
                pos+=1;
                final String res = version.toLowerCase().trim() + "_" + (pos < 10 ? "0"+pos : String.valueOf(pos));
                GetNoChaptersTask getNoChaptersTask = new GetNoChaptersTask(context);
                getNoChaptersTask.execute(new String[]{res});
            }
            public void onNothingSelected(final AdapterView<?> arg0){
                //nothing to do...
            }
            // Counts a book's chapters on a background thread by reading its raw file, then fills
            // the chapter spinner with 1 to that count.
            final class GetNoChaptersTask extends AsyncTask<String, Void, Integer>{

                private final Context context;

                GetNoChaptersTask(final Context context) {
                    super();
                    this.context = context;
                }

                @Override
                protected Integer doInBackground(final String... params) {
                    final int bIndex = 0;
                    String finalLine = null;
                    Integer totalChapters = 0;
                    Log.i(LOG_TAG, "doInBackground():blackOps -- find number of chapters");
                    //the chapter number is read from the last line of the book file
                    try {
                        // The raw resource is looked up by name at runtime, for example "kjv_01",
                        // not by a compiled id.
                        final int resId = context.getResources().getIdentifier(params[bIndex], "raw", context.getPackageName());
                        final BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId)));
                        String line;
                        // The whole file is read only to keep its last line, which belongs to the
                        // last chapter.
                        while ((line=br.readLine()) != null) {
                            finalLine = line;
                        }
                        // The chapter number is the two characters just before the first colon of
                        // the last line, or three for Psalm and Salmos lines, trimmed. So "…
                        // 50:26" gives 50, "… 150:6" gives 150, and a one-digit " 1:25" trims to
                        // 1.
                        br.close();
                        //Psalms has three digit chapter numbers
                        if(finalLine.startsWith("Psalm") || finalLine.startsWith("Salmos"))
                            totalChapters = Integer.parseInt(finalLine.substring(finalLine.indexOf(':')-3,finalLine.indexOf(':')).trim());
                        else
                            totalChapters = Integer.parseInt(finalLine.substring(finalLine.indexOf(':')-2,finalLine.indexOf(':')).trim());
                    }catch (final FileNotFoundException e){
                        Log.e(LOG_TAG,"Not found res = "+params[bIndex]+": "+e.getMessage());
                        e.printStackTrace();
                    }catch (final IOException e){
                        Log.e(LOG_TAG,"Error for res = "+params[bIndex]+": "+e.getMessage());
                        e.printStackTrace();
                    }catch(final NumberFormatException e){
                        // The log shows the two characters before the colon, the same slice the
                        // non-Psalm branch parses.
                        Log.e(LOG_TAG,"Error while converting "+finalLine.substring(finalLine.indexOf(':')-2,finalLine.indexOf(':'))+" to int : "+e.getMessage());
                        e.printStackTrace();
                    }
                    // Stays 0 after any caught error, which leaves the chapter spinner with no
                    // entries.
                    return totalChapters;
                }

                @Override
                protected void onPostExecute(final Integer result) {
                    super.onPostExecute(result);
                    Log.i(LOG_TAG, "onPostExecute():blackOps -- got the number of chapters");
                    
                    final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // Builds the labels "1" to result, so a result of 50 gives 50 entries.
                    for(int i=0; i<result; i++)
                        adapter.add(String.valueOf(i+1));
                    // A fresh adapter replaces the placeholder. Choosing an entry then runs the
                    // chapter listener below, which recounts the verses.
                    chapters.setAdapter(adapter);
                }
            }
        });

        chapters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(final AdapterView<?> adapterView, final android.view.View arg1, final int pos, final long arg3){
                // The book name is taken from the displayed text of the selected book row, not
                // from the adapter.
                final String bookName = ((TextView)books.getSelectedView()).getText().toString();

                GetNoVersesTask getNoVersesTask = new GetNoVersesTask(context);
                // The first two characters of the book entry must be its number, and the name must
                // start at index 4. With version KJV, an entry starting "05" and chapter position
                // 2 give the resource "kjv_05" and the line prefix of the name followed by " 3".
                getNoVersesTask.execute(new String[]{version.toLowerCase().trim() + "_" + bookName.substring(0, 2), bookName.substring(4) + " " + String.valueOf(pos+1)});
            }
            public void onNothingSelected(final AdapterView<?> arg0){
                //nothing to do...
            }
            // Counts the verses of one chapter by scanning the book file for the first contiguous
            // block of lines that start with the chapter prefix. It also records how many lines
            // come before that block.
            final class GetNoVersesTask extends AsyncTask<String, Void, Integer>{

                private final Context context;

                GetNoVersesTask(final Context context) {
                    super();
                    this.context = context;
                }

                @Override
                protected Integer doInBackground(final String... params) {
                    final int bIndex = 0, cIndex = 1;
                    // Reset on every run, so a stale offset from a previous chapter cannot carry
                    // over.
                    linesBeforeChapter = 0;
                    Integer totalVerses = 0;
                    Log.i(LOG_TAG, "doInBackground():blackOps -- find the number of verses");

                    try {
                        final int resId = context.getResources().getIdentifier(params[bIndex], "raw", context.getPackageName());
                        final BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId)));

                        String line;
                        // Lines before the block add to linesBeforeChapter, and each matching line
                        // adds a verse. The first non-matching line after the block ends the scan.
                        // If chapter 3 starts after 55 lines and has 22 verses, the offset is 55
                        // and the result is 22.
                        while ((line=br.readLine()) != null) {
                            if(line.startsWith(params[cIndex]))
                                totalVerses++;
                            else if(totalVerses > 0)
                                break;
                            else linesBeforeChapter++;
                        }
                        br.close();
                    }catch (final FileNotFoundException e){
                        Log.e(LOG_TAG,"Not found res = "+params[bIndex]+": "+e.getMessage());
                        e.printStackTrace();
                    }catch (final IOException e){
                        Log.e(LOG_TAG,"Error for res = "+params[bIndex]+": "+e.getMessage());
                        e.printStackTrace();
                    }
                    // Returns 0 when the file has no matching lines or reading fails, leaving the
                    // verse spinner empty.
                    return totalVerses;
                }

                @Override
                protected void onPostExecute(final Integer result) {
                    super.onPostExecute(result);
                    Log.i(LOG_TAG, "onPostExecute():blackOps -- finihed loading facts");
                    final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    for(int i=0; i<result; i++)
                        adapter.add(String.valueOf(i+1));
                    // The verse spinner gets labels "1" to result, so its selected position is the
                    // zero-based verse index inside the chapter.
                    verses.setAdapter(adapter);
                }
            }
        });

        new AlertDialog.Builder(context)
        .setTitle("Go to verse")
        .setView(spinnersAndLabelsView)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setPositiveButton("Go",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        try{
                            // This stores to the named "FactsPreferences" file, which is separate
                            // from defaultPreferences where the version is read.
                            final SharedPreferences settings = context.getSharedPreferences("FactsPreferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = null;
                            if(settings != null)
                                editor = settings.edit();
                      
                            // For example, verse position 4 after 55 lines gives 59. The offset
                            // comes from the last finished verse count, so it matches the shown
                            // chapter only once that task has completed.
                            if(editor !=null){
                                // The full displayed text of the book entry is stored, number
                                // prefix included.
                                editor.putString("lastCategoryVisited", ((TextView)books.getSelectedView()).getText().toString());
                                editor.putString("lastVersionVisited", version);
                                //line of the chosen verse counted from the start of the book
                                editor.putInt("lastFactViewed", verses.getSelectedItemPosition()+linesBeforeChapter);
                                // commit writes synchronously, so the values are stored before
                                // VerseFlipper is started below.
                                editor.commit();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        Intent toVerseFlipper = new Intent(context , VerseFlipper.class);
                        // The "Continue" extra sends VerseFlipper to the position just saved.
                        toVerseFlipper.putExtra("book", "Continue");
                        context.startActivity(toVerseFlipper);
                        // When the dialog was opened from VerseFlipper, that instance is finished
                        // so the new one replaces it instead of stacking on top.
                        if(context.getClass().getSimpleName().equals("VerseFlipper"))
                            ((Activity) context).finish();
                    }
                })
                .setNeutralButton("Random", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        Intent toFactFlipper = new Intent(context, VerseFlipper.class);
                        // The "Random" extra starts VerseFlipper without saving a position.
                        toFactFlipper.putExtra("book", "Random");
                        context.startActivity(toFactFlipper);
                        if(context.getClass().getSimpleName().equals("VerseFlipper"))
                            ((Activity) context).finish();
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Cancel only closes the dialog; no preferences are written and no
                        // activity starts.
                        dialog.cancel();
                    }
                })
        .show();
    }

    /** Used to hide soft keyboard */
    public static void hideSoftKeyboard(final View view){
        ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
