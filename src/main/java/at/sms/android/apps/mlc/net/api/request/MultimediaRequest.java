/*
 * Addresses the "multimedias" endpoint, exchanging MultimediaDto data through ApiRequest's shared
 * request logic.
 */
package at.sms.android.apps.mlc.net.api.request;

import at.sms.business.mlc.rs.dto.MultimediaDto;

public class MultimediaRequest extends ApiRequest<MultimediaDto> {

	@Override
	public String getEndpoint() {
		return "multimedias";
	}
	
}
