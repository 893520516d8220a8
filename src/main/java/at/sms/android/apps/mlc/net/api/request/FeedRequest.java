/*
 * Addresses "feeds" with FeedDto data; ProfileFeedRequest overrides this path.
 */
package at.sms.android.apps.mlc.net.api.request;

import at.sms.business.mlc.rs.dto.FeedDto;

public class FeedRequest extends ApiRequest<FeedDto> {

	@Override
	public String getEndpoint() {
		return "feeds";
	}
	
}
