/*
 * Addresses the nested path "products/categories", returned whole, with ProductCategoryDto as the
 * data type.
 */
package at.sms.android.apps.mlc.net.api.request;

import at.sms.business.mlc.rs.dto.ProductCategoryDto;

public class ProductCategoryRequest extends ApiRequest<ProductCategoryDto> {

	@Override
	public String getEndpoint() {
		return "products/categories";
	}

}
