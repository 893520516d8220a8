/*
 * Appends "/login" to the profile path; since no profile id is set, this gives "profiles/login".
 */
package at.sms.android.apps.mlc.net.api.request;

public class LoginRequest extends ProfileRequest {

	@Override
	public String getEndpoint() {
		return super.getEndpoint()+"/login";
	}
	
}
