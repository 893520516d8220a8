/*
 * Base class of the card pages. It holds the adapter that switches pages and the optional shop and
 * barcode delegates, all of which the owner sets after inflation. Only a layout that contains the
 * login button gets its login fields wired. LoginTask then logs in off the UI thread and moves to
 * the detail page when a profile exists afterwards.
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.adapter.CardViewAdapter;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.ProfileEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;

/**
 * Base of the card pages. Used as it is, it is the login page: ProfileEndpoint.login stores the
 * profile and the auth token, then the adapter moves on to the detail page.
 */
public class CardView extends LinearLayout {

    public interface ShowShopDelegate {
        public void showShop();
    }

    public interface BarcodeViewDelegate {
        public void showBarcodeFullScreen();
    }

    /**
     * Set by the owner through setAdapter. The page switches call it with no null check, so it
     * must be set before any click.
     */
    protected CardViewAdapter adapter;
    protected ShowShopDelegate delegate;
    protected BarcodeViewDelegate barcodeDelegate;

    private EditText userName;
    private EditText password;

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Layouts without this button skip the login wiring, so userName and password stay null
        // there.
        View login = findViewById(R.id.card_login_button);
        if (login != null) {
            userName = (EditText) findViewById(R.id.card_login_username);
            password = (EditText) findViewById(R.id.card_login_password);
            login.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields are read when the button is clicked and become params 0 and 1 of
                    // doInBackground.
                    new LoginTask().execute(userName.getText().toString(), password.getText().toString());
                }
            });
        }
    }

    public void setAdapter(CardViewAdapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(ShowShopDelegate delegate) {
        this.delegate = delegate;
    }

    public void setBarcodeDelegate(BarcodeViewDelegate barcodeDelegate) {
        this.barcodeDelegate = barcodeDelegate;
    }

    /**
     * Reloads the page from App.getProfile(). The login page just clears its password.
     */
    public void update() {
        // Null on pages that have no login fields.
        if (password != null) {
            password.setText("");
        }
    }

    class LoginTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // A failed login is only logged here, not rethrown.
            try {
                ProfileEndpoint.login(params[0], params[1]);
            } catch (ApiException e) {
                App.error("failed to log in", e);
            }
            // Success depends on whether a profile is stored after the call, not on whether an
            // exception was thrown. A leftover profile would therefore also count as success.
            return App.getProfile() != null;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // Runs on the UI thread, so the adapter can switch pages directly.
                adapter.goToView(R.layout.card_detail_view);
            } else {
                Toast.makeText(getContext(), R.string.card_login_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
