/*
 * Settings screen built from R.xml.preferences. The text-to-speech item opens the system
 * text-to-speech settings, changing the bible version opens Dashboard, and the feedback item opens
 * the Utils feedback dialog. All three keys must exist in the XML; otherwise findPreference
 * returns null and attaching the listener throws.
 */
package com.dalvodex.bibleverses;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {

    public static final int ASKLIMIT = 100;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences);
        
        Preference TTSpref = findPreference("TTSSettingsPref");
        Preference bibleVersionPref = findPreference("BibleVersionPref");
        Preference sendFeedbackPref = findPreference("SendFeedbackPref");

        // Open the system text to speech settings
        TTSpref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                // An explicit component in the system settings package targets its text-to-speech
                // screen directly.
                ComponentName componentToLaunch = new ComponentName("com.android.settings", "com.android.settings.TextToSpeechSettings");
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(componentToLaunch);
                // NEW_TASK makes the settings screen open in its own task rather than on this
                // app's back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                return true;
            }
        });
        
        // When the user changes the bible version, take him directly to the dashboard activity
        bibleVersionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				Intent preferencesToDashboard = new Intent(getBaseContext(), Dashboard.class);
				startActivity(preferencesToDashboard);

				// Returning true lets the new version value be saved as well as opening Dashboard.
				return true;
			}
		});
        
        // Allow the user to send feedback
        sendFeedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
				
		        Utils.openFeedbackDialog(Preferences.this,"Preferences");
				// Returning true marks the click as handled.
				return true;
			}

		});
    }
}
