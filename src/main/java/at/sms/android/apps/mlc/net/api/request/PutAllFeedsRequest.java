/*
 * Carries an array of ProfileFeedSettingsDto for one profile's feeds, such as "profiles/3/feeds";
 * the array type makes attachData use array marshalling.
 */
package at.sms.android.apps.mlc.net.api.request;

import at.sms.business.mlc.rs.dto.ProfileFeedSettingsDto;

public class PutAllFeedsRequest extends ApiRequest<ProfileFeedSettingsDto[]> {

	private int profileId;

	@Override
	public String getEndpoint() {
		return "profiles/" + profileId + "/feeds";
	}

	public PutAllFeedsRequest(int profileId) {
		this.profileId = profileId;
	}

}
