/*
 * Addresses either the profile collection or a single profile; LoginRequest builds on this path.
 */
package at.sms.android.apps.mlc.net.api.request;

import at.sms.business.mlc.rs.dto.ProfileDto;

public class ProfileRequest extends ApiRequest<ProfileDto> {

	private int profileId;

	@Override
	public String getEndpoint() {
		String endpoint = "profiles";

		// A zero or negative id keeps "profiles", while id 5 gives "profiles/5".
		if (profileId > 0) {
			endpoint += "/" + profileId;
		}

		return endpoint;
	}

	public ProfileRequest() {

	}

	public ProfileRequest(int profileId) {
		this.profileId = profileId;
	}
}
