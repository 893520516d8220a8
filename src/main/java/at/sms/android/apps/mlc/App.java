/*
 * Application subclass that keeps process-wide static state: the application context, the
 * broadcast prefix, lazily created preferences and the signed-in profile. onCreate must run before
 * any static accessor, because getContext, getPreferences and getBroadcastPrefix all depend on
 * fields it sets. The profile is found through the profile id stored in preferences. logout
 * deletes the profile and its card from the database and clears the stored id and token.
 * manageUpgrades refetches the profile from the server after a database upgrade to version 2. The
 * logging helpers write to LogCat under one shared tag, and sendLogBroadcast posts events as
 * broadcasts.
 */
package at.sms.android.apps.mlc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import at.sms.android.apps.mlc.db.DatabaseHelper;
import at.sms.android.apps.mlc.db.dao.CardsDb;
import at.sms.android.apps.mlc.db.dao.ProfilesDb;
import at.sms.android.apps.mlc.db.dto.Profile;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.ProfileEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.service.FeedUpdateService;
import at.sms.android.apps.mlc.service.LoggerService;
import at.sms.android.apps.mlc.util.Preferences;
import at.sms.business.mlc.rs.dto.ProfileDto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class App extends Application {

    public static final String LOG_TAG = "LoyaltyCard";

    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final boolean DEBUG_TIMESTAMPS = true;


    public static final int MAX_TITLE_LENGTH = 20;


    private static SimpleDateFormat format;
    private static Context context;
    private static Preferences prefs;
    private static Profile profile;

    private static String broadcastPrefix;


    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // Read once at startup; CardContainerFragment builds its intent constants from this
        // prefix, so it must be set before that class is loaded.
        broadcastPrefix = context.getResources().getString(R.string.broadcast_prefix);

        Intent i = new Intent(context, LoggerService.class);
        startService(i);
    }

    public static String getBroadcastPrefix() {
        return broadcastPrefix;
    }

    public static Context getContext() {
        return context;
    }

    public static Preferences getPreferences() {
        // Created on first use from the application context, so calling this before onCreate has
        // set context would build preferences on null.
        if (prefs == null) {
            prefs = new Preferences(context);
        }

        return prefs;
    }

    /**
     * With no profile held and a stored id above zero, the profile is read from ProfilesDb and
     * returned directly; otherwise the field is returned, which is null for ids of 0 or below,
     * such as the -1 that logout stores.
     */
    public static Profile getProfile() {
        if (profile == null) {
            int profileId = getPreferences().getProfileId();

            if (profileId > 0) {
                return ProfilesDb.getProfile(profileId);
            }
        }

        return profile;
    }


    public static void logout() {
        // getProfile goes through getPreferences, so prefs is non-null by the time it is written
        // below.
        Profile profile = getProfile();

        if (profile != null) {
            ProfilesDb.deleteProfile(profile.getId());

            if (profile.getCardId() != null) {
                CardsDb.deleteCard(profile.getCardId());
            }
        }

        // -1 marks that no user is signed in, since getProfile only loads ids above zero.
        prefs.setProfileId(-1);
        prefs.setAuthToken(null);

        invalidateProfile();

        context.startService(new Intent(context, FeedUpdateService.class));
    }

    public static void invalidateProfile() {
        profile = null;
    }

    public static boolean isDataConnectionActive() {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked; wrapping it in a one-element array lets the loop
        // treat a null entry the same as a disconnected one.
        NetworkInfo[] netInfo = { cm.getActiveNetworkInfo() };

        boolean result = false;

        for (NetworkInfo ni : netInfo) {
            if (ni != null && ni.isConnected()) {
                result = true;
                break;
            }
        }

        return result;
    }


    public static String getVersionName() {
        String result = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = packageInfo.versionName;
        } catch (Exception e) {
            App.error("failed to get version name", e);
        }

        return result;
    }


    public static void debug(String str) {
        if (App.DEBUG_TIMESTAMPS) {
            if (format == null) {
                // Created once and reused; the pattern is day of month, hour from 1 to 24 and
                // minutes, so the 5th at 14:07 gives the prefix "05/1407: ".
                format = new SimpleDateFormat("dd/kkmm: ");
            }

            str = format.format(new Date()) + str;
        }

        Log.d(LOG_TAG, str);
    }


    public static void info(String str) {
        Log.i(LOG_TAG, str);
    }


    public static void warn(String str) {
        Log.w(LOG_TAG, str);
    }


    public static void error(String str, Throwable t) {
        Log.e(LOG_TAG, str, t);
    }

    public static void manageUpgrades() {
        // Acts only when the database helper flagged an upgrade to version 2 and a profile id is
        // stored; the profile is then fetched from the server off the main thread and saved
        // locally, and an ApiException just makes the task return false.
        if (DatabaseHelper.databaseDidUpgradeToVersion2) {
            final int profileId = prefs.getProfileId();

            if (profileId > 0) {
                AsyncTask<Integer, Integer, Boolean> restoreProfileTask = new AsyncTask<Integer, Integer, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Integer... params) {
                        boolean success = true;
                        try {
                            ProfileDto profileDto = ProfileEndpoint.getProfile(profileId);
                            ProfilesDb.saveProfile(Profile.fromDto(profileDto));
                        }
                        catch (ApiException e) {
                            success = false;
                        }

                        return success;
                    }
                };
                restoreProfileTask.execute(0);
            }
        }
    }

    /**
     * Sends a broadcast with the LoggerService.INTENT_POST_LOG action, carrying the pair as the
     * extras event_key and event_value.
     */
    public static void sendLogBroadcast(String eventKey, String eventValue) {
        Intent intent = new Intent(LoggerService.INTENT_POST_LOG);
        intent.putExtra("event_key", eventKey);
        intent.putExtra("event_value", eventValue);
        getContext().sendBroadcast(intent);
    }
}
