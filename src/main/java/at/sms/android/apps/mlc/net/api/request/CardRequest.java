/*
 * Targets a single card by putting its id in the path, so id 7 gives "cards/7".
 */
package at.sms.android.apps.mlc.net.api.request;

import at.sms.business.mlc.rs.dto.CardDto;

public class CardRequest extends ApiRequest<CardDto> {

	private int cardId;
	
	public CardRequest(int cardId){
		this.cardId = cardId;
	}
	
	@Override
	public String getEndpoint() {
		return "cards/"+cardId;
	}
	
}
