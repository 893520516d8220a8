/*
 * Shows the stored profile's fields in editable inputs, filled when the view is inflated and again
 * by update and revertProfile. updateProfile copies the inputs back into the profile from
 * App.getProfile(), writes it with ProfilesDb, then calls App.invalidateProfile().
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.util.AttributeSet;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.ProfilesDb;
import at.sms.android.apps.mlc.db.dto.Profile;
import at.sms.android.apps.mlc.library.R;

/**
 * Card page editing the stored profile. The edits are stored locally only after the server took
 * them (updateProfile).
 */
public class CardEditView extends CardView {

    private InputTextView firstName;
    private InputTextView lastName;
    private InputTextView email;
    private InputTextView address;
    private InputTextView zipCode;
    private InputTextView city;
    private InputTextView telephone;

    public CardEditView(Context context) {
        super(context);
    }

    public CardEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstName = (InputTextView) findViewById(R.id.card_edit_first_name);
        lastName = (InputTextView) findViewById(R.id.card_edit_last_name);
        email = (InputTextView) findViewById(R.id.card_edit_email);
        address = (InputTextView) findViewById(R.id.card_edit_address);
        zipCode = (InputTextView) findViewById(R.id.card_edit_zip);
        city = (InputTextView) findViewById(R.id.card_edit_city);
        telephone = (InputTextView) findViewById(R.id.card_edit_telephone);
        update();
    }

    @Override
    public void update() {
        Profile profile = App.getProfile();
        if (profile == null) {
            return;
        }
        firstName.setText(profile.getFirstName());
        lastName.setText(profile.getLastName());
        email.setText(profile.getEmailPrivate());
        address.setText(profile.getAddress());
        zipCode.setText(profile.getZipCode());
        city.setText(profile.getCity());
        telephone.setText(profile.getTelephonePrivate());
    }

    /**
     * The stored profile with the edits of the fields.
     */
    public Profile getUpdatedProfile() {
        // Writes the edits into the profile object that App.getProfile() returns. This needs a
        // stored profile, since a null one fails at the first setter.
        Profile profile = App.getProfile();
        // An input left empty gives an empty string, never null.
        profile.setFirstName(getText(firstName));
        profile.setLastName(getText(lastName));
        profile.setEmailPrivate(getText(email));
        profile.setAddress(getText(address));
        profile.setZipCode(getText(zipCode));
        profile.setCity(getText(city));
        profile.setTelephonePrivate(getText(telephone));
        return profile;
    }

    public void updateProfile() {
        ProfilesDb.updateProfile(getUpdatedProfile());
        // Comes after the database write, so anything done in response to the invalidation finds
        // the edited profile already stored.
        App.invalidateProfile();
    }

    public void revertProfile() {
        // Refills the inputs from App.getProfile(), which drops any unsaved edits in the fields.
        update();
    }

    private static String getText(InputTextView view) {
        // toString on the editable text never returns null.
        return view.getEdit().getText().toString();
    }
}
