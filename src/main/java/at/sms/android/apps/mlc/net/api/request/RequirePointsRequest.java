/*
 * Targets one product by appending its id to ProductRequest's path, so id 12 gives "products/12".
 */
package at.sms.android.apps.mlc.net.api.request;

public class RequirePointsRequest extends ProductRequest {

	private int productId;
	
	public RequirePointsRequest(int productId) {
		this.productId = productId;
	}
	@Override
	public String getEndpoint() {
		return super.getEndpoint()+"/"+productId;
	}
	
}
