/*
 * Handles login and profile reads and updates against the server, and persists the returned
 * profile locally after a successful login. Login runs several steps in order: post the
 * credentials, parse the reply, store the profile id in Preferences, invalidate the App's profile
 * and then update or insert the local database row. The other calls return null or false for
 * unexpected status codes rather than throwing.
 */
package at.sms.android.apps.mlc.net.api.endpoint;

import java.net.HttpURLConnection;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.ProfilesDb;
import at.sms.android.apps.mlc.db.dto.Profile;
import at.sms.android.apps.mlc.net.api.request.LoginRequest;
import at.sms.android.apps.mlc.net.api.request.ProfileRequest;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.net.api.response.ApiResponse;
import at.sms.android.apps.mlc.util.Preferences;
import at.sms.business.mlc.rs.dto.ProfileDto;

import java.util.List;

public class ProfileEndpoint {

    /**
     * Login with username and password <br/>
     * Fetches and saves profile
     * 
     * @param username
     * @param password
     * @throws ApiException
     */
    public static void login(String username, String password) throws ApiException {

        // Login

        // The credentials travel in the body of a POST, not in the URL.
        ProfileDto credentials = new ProfileDto();
        credentials.setUserName(username);
        credentials.setPassWord(password);

        LoginRequest request = new LoginRequest();
        request.setData(credentials);

        ApiResponse<ProfileDto> response = request.post();
        // Parsing happens before the status check, and the parsed object is used only if the
        // status is also 200.
        ProfileDto profileDto = response.getResponseObject(ProfileDto.class);

        // Save profile

        if (response.getStatusCode() == HttpURLConnection.HTTP_OK && profileDto != null) {

            // This point is reached only on a 200 reply with a body. Otherwise login returns
            // without storing anything and without throwing an exception of its own.
            Profile profile = Profile.fromDto(profileDto);
            Preferences prefs = App.getPreferences();
            // Storing the id and calling invalidateProfile must stay before the App.getProfile()
            // check below. That check chooses updateProfile for an existing local profile and
            // saveProfile for a new one.
            prefs.setProfileId(profile.getId());
            App.invalidateProfile();

            if (App.getProfile() != null) {
                ProfilesDb.updateProfile(profile);
            } else {
                ProfilesDb.saveProfile(profile);
            }

        }

    }

    /**
     * Returns a profile by its profileId
     * 
     * @param profileId
     * @throws ApiException
     */
    public static ProfileDto getProfile(int profileId) throws ApiException {

        ProfileDto profile = null;

        ProfileRequest request = new ProfileRequest(profileId);
        ApiResponse<ProfileDto> response = request.get();

        // Any status other than 200 yields null.
        if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            profile = response.getResponseObject(ProfileDto.class);
        }

        return profile;

    }

    /**
     * Updates a profile
     * 
     * @param profileDto
     *            dto to update
     * @throws ApiException
     */
    public static boolean updateProfile(ProfileDto profileDto) throws ApiException {

        ProfileRequest request = new ProfileRequest(profileDto.getProfileId());
        request.setData(profileDto);

        ApiResponse<ProfileDto> response = request.put();

        // Returns true only for 204. Other statuses give false instead of an exception.
        return (response.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT);

    }

    /**
     * Returns all profiles
     * 
     * @throws ApiException
     */
    public static List<ProfileDto> getProfiles() throws ApiException {

        List<ProfileDto> profiles = null;

        ProfileRequest request = new ProfileRequest();
        ApiResponse<ProfileDto> response = request.get();

        // On a non-200 status the result stays null, which callers must tell apart from an empty
        // list.
        if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            profiles = response.getResponseArray(ProfileDto.class);
        }

        return profiles;

    }

}
