/*
 * Addresses "products" with ProductDto data; RequirePointsRequest extends this base path.
 */
package at.sms.android.apps.mlc.net.api.request;

import at.sms.business.mlc.rs.dto.ProductDto;

public class ProductRequest extends ApiRequest<ProductDto> {

	@Override
	public String getEndpoint() {
		return "products";
	}

}
