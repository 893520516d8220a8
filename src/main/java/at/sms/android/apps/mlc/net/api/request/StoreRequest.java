/*
 * Addresses the "stores" endpoint, with StoreDto as the data type.
 */
package at.sms.android.apps.mlc.net.api.request;

import at.sms.business.mlc.rs.dto.StoreDto;

public class StoreRequest extends ApiRequest<StoreDto> {

	@Override
	public String getEndpoint() {
		return "stores";
	}
	
}
