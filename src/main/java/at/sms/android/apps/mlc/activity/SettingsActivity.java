/*
 * Builds the settings screen from the settings XML and wires its entries: terms and legal notice
 * open local HTML pages, the newsletter entry opens a web address, and the version entry shows the
 * app version. The push setting is read on entry and compared again in onDestroy, so GCM
 * registration changes once, as the screen closes, and only when the value differs.
 */
package at.sms.android.apps.mlc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.gcm.GcmRegistration;
import at.sms.android.apps.mlc.util.Preferences;

public class SettingsActivity extends PreferenceActivity {
	private Preference agb;
	private Preference impressum;
	private Preference version;
	private Preference newsletter;
	private CheckBoxPreference push;
	private boolean pushEnabled = false;
	
	@SuppressLint("NewApi")
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		// From Ice Cream Sandwich on, the platform action bar gets an up button, handled in
		// onOptionsItemSelected; older versions get a separate layout instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		else {
			setContentView(R.layout.preference_activity);
		}
		
		push = (CheckBoxPreference)findPreference("push_notifications");
		agb = findPreference("terms");
		impressum = findPreference("legal_notice");
		version = findPreference("version");
		newsletter = findPreference("newsletter");

		// Snapshot taken before the user can change anything; onDestroy compares against it.
		pushEnabled = App.getPreferences().isPushEnabled();
		
		// A preference with an intent launches it when tapped. The header and the raw HTML
		// resource id tell DisplayHtmlActivity what to show, and single-top avoids a second copy
		// when one is already on top.
		Intent intent = new Intent(this, DisplayHtmlActivity.class);

		if(agb != null) {			
			intent.putExtra(DisplayHtmlActivity.INTENT_EXTRA_HEADER, agb.getTitle());
			intent.putExtra(DisplayHtmlActivity.INTENT_EXTRA_HTML_RES_ID, R.raw.agb);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			agb.setIntent(intent);        	
		}

		Intent impressumIntent = new Intent(this, DisplayHtmlActivity.class);
		impressumIntent.putExtra(DisplayHtmlActivity.INTENT_EXTRA_HEADER, impressum.getTitle());
		impressumIntent.putExtra(DisplayHtmlActivity.INTENT_EXTRA_HTML_RES_ID, R.raw.impressum);
		impressumIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		impressum.setIntent(impressumIntent);
		
		
		Intent newsIntent = new Intent(Intent.ACTION_VIEW);
		newsIntent.setData(Uri.parse(getResources().getString(R.string.preference_newsletter_url)));
		newsletter.setIntent(newsIntent);

		String versionSuffix = "";
		// When the api_url resource equals this test address, a " test" suffix is added, so a
		// version name of 1.2 would read "1.2 test".
		if(getString(R.string.api_url).equalsIgnoreCase("http://test-api.example/api/rs")){
			versionSuffix = " test";
		}
		
		version.setSummary(getString(R.string.preference_version_summary, App.getVersionName() + versionSuffix));
	}

	
	@Override
	protected void onDestroy() {		
		Preferences prefs = App.getPreferences();
		boolean enabled = prefs.isPushEnabled();
		// Acts only on a change: off at open and on now calls checkGcmRegistration, while on at
		// open and off now clears the stored GCM id and unregisters.
		if (enabled != pushEnabled) {			
			if (enabled) {
				GcmRegistration.checkGcmRegistration();
			} else {
				prefs.setGcmId(null);
				GcmRegistration.unregister();
			}
		}	
		
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up button closes this screen, returning to the activity below it.
			case android.R.id.home:
				finish();
				return true;
			default:
				return false;
		}
	}
}
