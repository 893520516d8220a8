/*
 * Works with the feeds under one profile, so profile 3 gives "profiles/3/feeds", and reuses
 * FeedRequest's FeedDto type.
 */
package at.sms.android.apps.mlc.net.api.request;

public class ProfileFeedRequest extends FeedRequest {

	private int profileId;

	@Override
	public String getEndpoint() {
		return "profiles/" + profileId + "/feeds";
	}

	public ProfileFeedRequest(int profileId) {
		this.profileId = profileId;
	}

}
