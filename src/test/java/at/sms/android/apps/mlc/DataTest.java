/*
 * Checks that data passes through the app's layers unchanged. A profile from StubServer goes into
 * the local database at login and comes back out as a DTO, and the push preference follows the
 * Settings screen's first checkbox.
 */
package at.sms.android.apps.mlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.widget.ListView;

import at.sms.android.apps.mlc.activity.SettingsActivity;
import at.sms.android.apps.mlc.net.api.endpoint.ProfileEndpoint;
import at.sms.business.mlc.rs.dto.ProfileDto;

import de.pribluda.android.jsonmarshaller.JSONMarshaller;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The data classes as the app joins them: profile storage and the push setting. */
@RunWith(RobolectricTestRunner.class)
public class DataTest extends AppTestSupport {

    @Test
    public void profileFromServerSurvivesDbAndGoesBackOut() throws Exception {
        ProfileDto sent = server.getProfile(1);
        // Fills every String property the server profile leaves null with a value built from the
        // property name, so a field the app drops or mixes up shows in the JSON comparison.
        for (Method setter : ProfileDto.class.getMethods()) {
            String name = setter.getName().substring(3);
            if (setter.getName().startsWith("set") && setter.getParameterTypes()[0] == String.class
                    && ProfileDto.class.getMethod("get" + name).invoke(sent) == null) {
                setter.invoke(sent, name + " of anna");
            }
        }
        sent.setBirthday(315532800000L);
        sent.setShared(true);

        ProfileEndpoint.login("anna", "anna123");
        ProfileDto back = App.getProfile().toDto();

        assertEquals("Linkedin of anna", back.getLinkedin());
        // Comparing the marshalled JSON checks every property at once, not only the sampled
        // Linkedin value.
        assertEquals(JSONMarshaller.marshall(sent).toString(), JSONMarshaller.marshall(back).toString());
    }

    @Test
    public void pushEnabledFollowsTheSettingsCheckbox() {
        assertTrue(App.getPreferences().isPushEnabled());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.getListView();
        assertEquals("push_notifications", ((Preference) list.getAdapter().getItem(0)).getKey());
        // Each click on the first preference toggles its checkbox, and isPushEnabled must follow:
        // true, then false, then true again.
        list.performItemClick(null, 0, 0);
        assertFalse(App.getPreferences().isPushEnabled());
        list.performItemClick(null, 0, 0);
        assertTrue(App.getPreferences().isPushEnabled());
    }
}
