/*
 * Fills the card page from App.getProfile() when it is inflated and again on each update. The
 * barcode comes from the stored card or, failing that, from a BarcodeUpdateTask. Clicks on the
 * barcode and the shop button go to the delegates, and the edit button moves the adapter to the
 * edit page. logout moves the adapter to the login page.
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.CardsDb;
import at.sms.android.apps.mlc.db.dto.Card;
import at.sms.android.apps.mlc.db.dto.Profile;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.service.BarcodeUpdateTask;

/**
 * Card page with the name, points and barcode of the stored profile. The barcode is fetched only
 * while the stored card has none.
 */
public class CardDetailView extends CardView implements View.OnClickListener {

    private TextView name;
    private TextView points;
    private ImageView barcode;

    public CardDetailView(Context context) {
        super(context);
    }

    public CardDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        name = (TextView) findViewById(R.id.card_name);
        points = (TextView) findViewById(R.id.card_points);
        barcode = (ImageView) findViewById(R.id.card_barcode);
        barcode.setOnClickListener(this);
        findViewById(R.id.card_edit_button).setOnClickListener(this);
        findViewById(R.id.card_shop_button).setOnClickListener(this);
        // Runs after the views are looked up, because update writes into them.
        update();
    }

    @Override
    public void update() {
        Profile profile = App.getProfile();
        // Without a stored profile the page keeps whatever it showed before.
        if (profile == null) {
            return;
        }
        name.setText(profile.getFirstName() + " " + profile.getLastName());
        // A null credit count shows as 0 points.
        int credits = profile.getCredits() != null ? profile.getCredits() : 0;
        points.setText(getContext().getString(R.string.card_points, credits));

        // Without a card id no barcode is loaded, and any image already shown stays.
        if (profile.getCardId() != null) {
            Card card = CardsDb.getCard(profile.getCardId());
            if (card != null && card.getBarcode() != null) {
                setBarcode(card.getBarcode());
            } else {
                // The result arrives in onPostExecute on the UI thread, where the image view may
                // be changed.
                new BarcodeUpdateTask(true) {
                    @Override
                    protected void onPostExecute(byte[] result) {
                        setBarcode(result);
                    }
                }.execute();
            }
        }
    }

    private void setBarcode(byte[] data) {
        // A null result leaves the current image in place. Bytes that BitmapFactory cannot decode
        // give a null bitmap, which clears the image.
        if (data != null) {
            barcode.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }
    }

    public void logout() {
        App.logout();
        // Home's feed list offers the login row again.
        App.getPreferences().setLoginShown(false);
        adapter.goToView(R.layout.card_login_view);
    }

    @Override
    public void onClick(View v) {
        if (v == barcode) {
            // The delegates are optional. Without one the click does nothing.
            if (barcodeDelegate != null) {
                barcodeDelegate.showBarcodeFullScreen();
            }
        } else if (v.getId() == R.id.card_shop_button) {
            if (delegate != null) {
                delegate.showShop();
            }
        } else {
            // Any other click, which here means the edit button, opens the edit page.
            adapter.goToView(R.layout.card_edit_view);
        }
    }
}
