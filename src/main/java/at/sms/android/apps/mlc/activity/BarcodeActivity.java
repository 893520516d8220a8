/*
 * Shows the signed-in user's card barcode full screen, decoding the image bytes stored with the
 * card in CardsDb. The card is found through the profile's card id. If there is no profile, card
 * id, card or barcode, the activity finishes at once, and tapping the image closes it.
 */
package at.sms.android.apps.mlc.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.CardsDb;
import at.sms.android.apps.mlc.db.dto.Card;
import at.sms.android.apps.mlc.db.dto.Profile;
import at.sms.android.apps.mlc.library.R;

public class BarcodeActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.card_detail_barcode_detail);

        byte[] barcode = null;

        Profile userProfile = App.getProfile();

        if (userProfile != null && userProfile.getCardId() != null) {
            Card card = CardsDb.getCard(userProfile.getCardId());

            if (card != null) {
                barcode = card.getBarcode();
            }
        }

        // finish() does not stop onCreate from running on, so the else branch is what keeps
        // decoding from being reached with a null array.
        if (barcode == null) {
            finish();
        }
        else {
            ImageView img = (ImageView)findViewById(R.id.barcode_detail_image);
            Bitmap bmp = BitmapFactory.decodeByteArray(barcode, 0 , barcode.length);
            img.setImageBitmap(bmp);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
}
