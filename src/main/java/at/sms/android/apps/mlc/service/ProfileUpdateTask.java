/*
 * Sends one edited profile to the server in the background. When started from an Activity, it
 * shows a blocking progress dialog during the call and an alert with the outcome afterwards.
 * onPreExecute and onPostExecute run on the UI thread around doInBackground. The progress field
 * set in the first is read in the last only under the same Activity check.
 */
package at.sms.android.apps.mlc.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.ProfileEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.business.mlc.rs.dto.ProfileDto;

public class ProfileUpdateTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private ProfileDto profile;
    
    private ProgressDialog progress;
    
    public ProfileUpdateTask(Context context, ProfileDto profile) {
        this.context = context;
        this.profile = profile;
    }
    
    @Override
    protected void onPreExecute() {
        if (context instanceof Activity) {
            // The dialog is indeterminate and not cancelable, so the user cannot dismiss it while
            // the request runs.
            progress = ProgressDialog.show(context, null, context.getResources().getString(R.string.profile_update_loading_dialog), true, false);
        }
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
        // A null profile or an ApiException both yield false, which shows the failure dialog.
        boolean success = false;
        if (profile != null) {
            try {
                success = ProfileEndpoint.updateProfile(profile);
            } catch (ApiException aex) {
                App.error("failed to update profile", aex);
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (context instanceof Activity) {
            // The activity may have been destroyed meanwhile, e.g. by a rotation. Its window is
            // then gone, so dismissing and showing throw, and no result is shown.
            try {
                // progress is set only when the context is an Activity, which the surrounding
                // check guarantees here.
                progress.cancel();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setPositiveButton(R.string.ok, null);
                if (success) {
                    builder.setMessage(R.string.dialog_update_success_message);
                    builder.setTitle(R.string.dialog_update_success_title);
                }
                else {
                    builder.setMessage(R.string.dialog_update_failure_message);
                    builder.setTitle(R.string.dialog_update_failure_title);
                }
                builder.show();
            } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
                // the window is no longer available
            }
        }
    }
}
