/*
 * Activity that shows an HTML file from the app's raw resources in a WebView, with a header as the
 * action bar title. onCreate and onNewIntent both pass their intent to handleIntent. handleIntent
 * sets the title from the header extra and loads the resource whose id the intent carries. The Up
 * button goes back to SettingsActivity.
 */
package at.sms.android.apps.mlc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import at.sms.android.apps.mlc.library.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class DisplayHtmlActivity extends ActionBarActivity {

    public static String INTENT_EXTRA_HTML_RES_ID = "html_res_id";

    public static String INTENT_EXTRA_HEADER = "header";

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.display_html);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.webView);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        int resId = intent.getIntExtra(INTENT_EXTRA_HTML_RES_ID, -1);

        CharSequence header = intent.getCharSequenceExtra(INTENT_EXTRA_HEADER);

        setHeader(header);

        // The id extra defaults to -1, so an intent without it only updates the title and leaves
        // the current page in place.
        if (resId > 0) {
            String html = getRawResourceAsString(resId);

            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    protected void setHeader(CharSequence header) {
        getSupportActionBar().setTitle(header);
    }

    /**
     * Copies the resource into memory in 4096-byte chunks and decodes it with the platform default
     * charset; any failure leaves the result null.
     */
    private String getRawResourceAsString(int resId) {
        String result = null;

        try {
            InputStream inputStream = getResources().openRawResource(resId);

            byte[] buffer = new byte[4096];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            for (int r = inputStream.read(buffer); r != -1; r = inputStream.read(buffer)) {
                baos.write(buffer, 0, r);
            }

            baos.close();
            inputStream.close();

            result = baos.toString();
        }catch (Exception e) {

        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = new Intent();
            // CLEAR_TOP returns to an existing SettingsActivity below this one instead of adding
            // another; this activity then finishes.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            upIntent.setClass(this, SettingsActivity.class);

            startActivity(upIntent);
            finish();

            handled = true;
        }

        return handled;
    }
}
