/*
 * Loads stored profiles and, unless forced, syncs them with the server list at most once per
 * interval. Subclasses receive onProfilesUpdated twice: first with the local rows through
 * publishProgress, then with the final result in onPostExecute, which is null when the server step
 * failed. onServerUpdateStart and onServerUpdateEnd bracket the sync only when it runs. That
 * decision is made in onPreExecute and read later by doInBackground and onPostExecute.
 */
package at.sms.android.apps.mlc.service;

import android.os.AsyncTask;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.ProfilesDb;
import at.sms.android.apps.mlc.db.dto.Profile;
import at.sms.android.apps.mlc.net.api.endpoint.ProfileEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.util.Preferences;
import at.sms.business.mlc.rs.dto.ProfileDto;

import java.util.Arrays;
import java.util.List;

public abstract class ProfilesUpdateTask extends AsyncTask<Void, Profile, List<Profile>> {

    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    private static final int PROFILES_UPDATE_INTERVAL = 1000 * 60 * 60;

    private Preferences prefs = null;
    private boolean force = false;
    private boolean doUpdate = false;

    public ProfilesUpdateTask(boolean force) {
        this.force = force;
    }

    @Override
    protected void onPreExecute() {
        prefs = App.getPreferences();

        // Example: last update at t and now t + 3,600,001 ms; the difference exceeds the interval,
        // so the sync runs. The stored time advances only after a successful sync, so a failed one
        // is retried on the next run.
        doUpdate = force || System.currentTimeMillis() - prefs.getLastProfilesUpdate() > PROFILES_UPDATE_INTERVAL;
        if (doUpdate) {
            onServerUpdateStart();
        }
    }

    @Override
    protected List<Profile> doInBackground(Void... args) {
        List<Profile> profiles = ProfilesDb.getProfiles();
        Profile[] array = new Profile[profiles.size()];
        publishProgress(profiles.toArray(array));

        int profileId = -1;
        // The current profile's id is kept out of the deletion pass below, so the active profile
        // stays even when the server no longer lists it.
        if(App.getProfile() != null){
            profileId = App.getProfile().getId();
        }

        if (doUpdate) {
            try {
                int tmpId = 0; // remember the IDs used for temporal profiles

                List<ProfileDto> dtos = ProfileEndpoint.getProfiles();
                if (dtos == null) {
                    return null;
                }
                else {
                    // remove all profiles with negative IDs in local db as those are just temporal profiles
                    ProfilesDb.removeNegativeProfiles();
                    
                    // Reread after the removal so the matching below runs only against the
                    // remaining rows.
                    profiles = ProfilesDb.getProfiles();

                    for (ProfileDto profileDto : dtos) {
                        //Temporal profiles do have an ID of null! So we need a workaround for them..
                        if(profileDto.getProfileId() == null){
                            // Each DTO without an id gets the next negative id, the first -1 and
                            // the second -2, so they stay distinct within one sync.
                            tmpId--;
                            profileDto.setProfileId(tmpId);
                        }
                        if(profileDto.getProfileId() != null){
                            boolean found = false;
                            for (Profile profile : profiles) {
                                if (profile.getId() == profileDto.getProfileId()) {
                                    found = true;
                                    break;
                                }
                            }

                        // The id match above decides between update and insert.
                        Profile profile = Profile.fromDto(profileDto);
                        if (found) {
                            ProfilesDb.updateProfile(profile);
                        }
                        else {
                            ProfilesDb.saveProfile(profile);
                        }
                    }
                    }

                    // This list was read before the saves, so profiles just inserted are not
                    // checked. A stored profile whose id is absent from the server list is
                    // deleted.
                    for (Profile profile : profiles) {
                        if (profile.getId() != profileId) {
                            boolean found = false;
                            for (ProfileDto profileDto : dtos) {
                                if (profile.getId() == profileDto.getProfileId()) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                ProfilesDb.deleteProfile(profile.getId());
                            }
                        }
                    }

                    prefs.setLastProfilesUpdate(System.currentTimeMillis());
                }
            }
            catch (ApiException aex) {
                // A failed call counts as a failed update, like a null server list.
                App.error("failed to update profiles", aex);
                return null;
            }
        }

        // Returns the database contents unless the server update failed.
        List<Profile> newProfiles = ProfilesDb.getProfiles();
        return newProfiles;
    }

    @Override
    protected void onProgressUpdate(Profile... profiles) {
        // Delivers the locally stored profiles right away, before the network call finishes.
        onProfilesUpdated(Arrays.asList(profiles));
    }

    @Override
    protected void onPostExecute(List<Profile> profiles) {
        // This is null when the server step failed, so subclasses must accept a null list.
        onProfilesUpdated(profiles);

        if (doUpdate) {
            // A null server list and an ApiException both report false.
            onServerUpdateEnd(profiles != null);
        }
    }

    protected void onServerUpdateStart(){

    }

    protected void onServerUpdateEnd(boolean success){

    }
    protected abstract void onProfilesUpdated(List<Profile> profiles);
}
