/*
 * Wraps the default SharedPreferences with typed getters and setters, one key per setting. Every
 * setter commits at once, so a later read anywhere in the app sees the new value. Ids read -1,
 * tokens read null, update times read 0 and flags read false until they are set. The push flag is
 * the exception and reads true.
 */
package at.sms.android.apps.mlc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App settings in the default shared preferences, which also hold the settings screen's values.
 */
public class Preferences {

    private static final String PROFILE_ID = "profile_id";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String DEVICE_ID = "device_id";
    private static final String GCM_ID = "gcm_id";
    private static final String PUSH_GCM_ID_SUCCESSFUL = "push_gcm_id_successful";
    private static final String LOGIN_SHOWN = "login_shown";
    /**
     * The update times read 0 until they are first set.
     */
    private static final String LAST_UPDATE = "last_update";
    private static final String LAST_PROFILES_UPDATE = "last_profiles_update";
    private static final String LAST_CATEGORIES_UPDATE = "last_categories_update";
    private static final String LAST_BARCODE_UPDATE = "last_barcode_update";
    /** Key and default of the CheckBoxPreference in xml/settings. */
    private static final String PUSH_NOTIFICATIONS = "push_notifications";
    /**
     * Must match the checkbox's default in the settings XML. Otherwise the app and the settings
     * screen disagree until the box is first touched.
     */
    private static final boolean PUSH_NOTIFICATIONS_DEFAULT = true;

    private final SharedPreferences prefs;

    public Preferences(Context context) {
        // The settings screen stores its values in these same default preferences, which is how
        // the push flag set there can be read here.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getProfileId() {
        // Gives -1 while no profile id has been stored.
        return prefs.getInt(PROFILE_ID, -1);
    }

    public void setProfileId(int profileId) {
        prefs.edit().putInt(PROFILE_ID, profileId).commit();
    }

    public String getAuthToken() {
        return prefs.getString(AUTH_TOKEN, null);
    }

    /**
     * null removes the token.
     */
    public void setAuthToken(String authToken) {
        prefs.edit().putString(AUTH_TOKEN, authToken).commit();
    }

    /**
     * -1 until the device is registered.
     */
    public int getDeviceId() {
        return prefs.getInt(DEVICE_ID, -1);
    }

    public void setDeviceId(int deviceId) {
        prefs.edit().putInt(DEVICE_ID, deviceId).commit();
    }

    public String getGcmId() {
        return prefs.getString(GCM_ID, null);
    }

    /**
     * A new id has not reached the server yet.
     */
    public void setGcmId(String gcmId) {
        // The new id and the cleared success flag go in one commit. The new id is therefore never
        // stored next to a success flag left over from the old one.
        prefs.edit().putString(GCM_ID, gcmId).putBoolean(PUSH_GCM_ID_SUCCESSFUL, false).commit();
    }

    public boolean isPushGcmIdSuccessful() {
        return prefs.getBoolean(PUSH_GCM_ID_SUCCESSFUL, false);
    }

    public void setPushGcmIdSuccessful(boolean pushGcmIdSuccessful) {
        prefs.edit().putBoolean(PUSH_GCM_ID_SUCCESSFUL, pushGcmIdSuccessful).commit();
    }

    public boolean isLoginShown() {
        return prefs.getBoolean(LOGIN_SHOWN, false);
    }

    public void setLoginShown(boolean loginShown) {
        prefs.edit().putBoolean(LOGIN_SHOWN, loginShown).commit();
    }

    public long getLastUpdate() {
        return prefs.getLong(LAST_UPDATE, 0);
    }

    public void setLastUpdate(long lastUpdate) {
        prefs.edit().putLong(LAST_UPDATE, lastUpdate).commit();
    }

    public long getLastProfilesUpdate() {
        return prefs.getLong(LAST_PROFILES_UPDATE, 0);
    }

    public void setLastProfilesUpdate(long lastProfilesUpdate) {
        prefs.edit().putLong(LAST_PROFILES_UPDATE, lastProfilesUpdate).commit();
    }

    public long getLastCategoriesUpdate() {
        return prefs.getLong(LAST_CATEGORIES_UPDATE, 0);
    }

    public void setLastCategoriesUpdate(long lastCategoriesUpdate) {
        prefs.edit().putLong(LAST_CATEGORIES_UPDATE, lastCategoriesUpdate).commit();
    }

    /**
     * The barcode update time is only ever written here. This class has no getter for it.
     */
    public void setLastBarcodeUpdate(long lastBarcodeUpdate) {
        prefs.edit().putLong(LAST_BARCODE_UPDATE, lastBarcodeUpdate).commit();
    }

    /**
     * Written only by the settings screen's checkbox.
     */
    public boolean isPushEnabled() {
        return prefs.getBoolean(PUSH_NOTIFICATIONS, PUSH_NOTIFICATIONS_DEFAULT);
    }

}
