/*
 * Carries settings for one feed of one profile, with both ids in the path, so profile 3 and feed 8
 * give "profiles/3/feeds/8".
 */
package at.sms.android.apps.mlc.net.api.request;

import at.sms.business.mlc.rs.dto.ProfileFeedSettingsDto;

public class PutFeedRequest extends ApiRequest<ProfileFeedSettingsDto> {

	private int profileId;
	private int feedId;

	@Override
	public String getEndpoint() {
		return "profiles/" + profileId + "/feeds/" + feedId;
	}

	public PutFeedRequest(int profileId, int feedId) {
		this.profileId = profileId;
		this.feedId = feedId;
	}

}
