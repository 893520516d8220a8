/*
 * Refreshes the profile's card from the server on a background thread and stores it as an update
 * or an insert. When asked, it also fetches and stores the barcode image. The barcode bytes go to
 * the subclass's onPostExecute. The result is null when there is no profile, the server returns no
 * card, or an ApiException occurs.
 */
package at.sms.android.apps.mlc.service;

import android.os.AsyncTask;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.CardsDb;
import at.sms.android.apps.mlc.db.dto.Card;
import at.sms.android.apps.mlc.db.dto.Profile;
import at.sms.android.apps.mlc.net.api.endpoint.CardEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.business.mlc.rs.dto.CardDto;

public abstract class BarcodeUpdateTask extends AsyncTask<Void, Void, byte[]> {

	private boolean getImage = false;

	public BarcodeUpdateTask(boolean getImage) {
		this.getImage = getImage;
	}

	@Override
	protected byte[] doInBackground(Void... params) {
		Profile profile = App.getProfile();
		if (profile == null) {
			return null;
		}

		int cardId = profile.getCardId();
		Card card = CardsDb.getCard(cardId);
		try {
			// A locally stored card is updated; on a first run, with nothing stored, the card is
			// inserted.
			boolean update = card != null;
			CardDto cardDto = CardEndpoint.getCard(cardId);
			if (cardDto != null) {
				Card newCard = Card.fromDto(cardDto);
				if (update) {
					CardsDb.updateCard(newCard);
				} else {
					CardsDb.saveCard(newCard);
				}
				if (getImage) {
					byte[] data = CardEndpoint.getBarcodeImage(cardId);
					newCard.setBarcode(data);
					CardsDb.updateBarcode(newCard);
				}
				// The timestamp is recorded only after the server returned a card; failures leave
				// it unchanged.
				App.getPreferences().setLastBarcodeUpdate(System.currentTimeMillis());

				return newCard.getBarcode();
			}
		} catch (ApiException e) {
			App.error("failed to update barcode", e);
		}

		return null;
	}

	@Override
	protected abstract void onPostExecute(byte[] result);

}
