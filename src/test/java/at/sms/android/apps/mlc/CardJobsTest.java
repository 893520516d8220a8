/*
 * Drives MainActivity opened on its Card page through login, detail, edit, logout and related
 * screens, then checks the UI, StubServer and the local databases. The Card page is a ViewPager
 * whose current item shows which of three states is on screen. Helpers open the activity, fill
 * forms, pick menu items and wait for result dialogs. They wait through waitFor because login,
 * profile loading and saves finish asynchronously. The last tests call ProfileEndpoint and
 * ProfilesUpdateTask directly to check token renewal and profile sync.
 */
package at.sms.android.apps.mlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.sms.android.apps.mlc.activity.BarcodeActivity;
import at.sms.android.apps.mlc.activity.CardContainerFragment;
import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.activity.ShopContainerFragment;
import at.sms.android.apps.mlc.db.dao.CardsDb;
import at.sms.android.apps.mlc.db.dao.ProfilesDb;
import at.sms.android.apps.mlc.db.dto.Profile;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.ProfileEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.service.ProfilesUpdateTask;
import at.sms.android.apps.mlc.view.FeedEntryLoginView;
import at.sms.android.apps.mlc.view.InputTextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Card jobs through MainActivity's Card item against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest extends AppTestSupport {

    /**
     * Page indexes of the card ViewPager, compared against page().
     */
    private static final int LOGIN = 0, DETAIL = 1, EDIT = 2;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void openCard(boolean loginForced) {
        // Fragment id 2 is the Card item, matching drawer position 2 used elsewhere. With
        // loginForced true, a successful login is expected to finish the activity with a result.
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.INTENT_EXTRA_OPEN_FRAGMENT_ID, 2).putExtra(MainActivity.INTENT_EXTRA_LOGIN_FORCED, loginForced);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idleAll();
    }

    private void openCardLoggedIn() throws Exception {
        // Logging in before the activity exists makes it open on the detail page. The wait ends
        // once the barcode drawable is set.
        ProfileEndpoint.login("anna", "anna123");
        openCard(false);
        waitFor(() -> barcode().getDrawable() != null);
    }

    private int page() {
        return ((ViewPager) activity.findViewById(R.id.cardFragment)).getCurrentItem();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ImageView barcode() {
        return (ImageView) activity.findViewById(R.id.card_barcode);
    }

    private EditText field(int id) {
        // Edit fields are InputTextView wrappers, so text goes into the EditText inside them.
        return ((InputTextView) activity.findViewById(id)).getEdit();
    }

    private void login(String user, String password) {
        ((EditText) activity.findViewById(R.id.card_login_username)).setText(user);
        ((EditText) activity.findViewById(R.id.card_login_password)).setText(password);
        activity.findViewById(R.id.card_login_button).performClick();
    }

    /** Picks the item from the menu the activity builds for the page on screen. */
    private void menu(int id) {
        // Builds the menu into a fresh RoboMenu, so the item comes from what onCreateOptionsMenu
        // produces for the current page. The assertion fails when that page offers no such item.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(id));
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    private String resultDialogTitle() throws Exception {
        // ProgressDialog is an AlertDialog, so the progress dialog shown during the save is
        // excluded and only the result dialog ends the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void loginWrongPasswordStaysThenRightPairShowsDetail() throws Exception {
        openCard(false);
        assertEquals(LOGIN, page());

        // A wrong password must show the failure toast, stay on the login page and leave no
        // profile.
        login("anna", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.card_login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(LOGIN, page());
        assertNull(App.getProfile());

        login("anna", "anna123");
        waitFor(() -> page() == DETAIL && barcode().getDrawable() != null);
        assertEquals(1, App.getPreferences().getProfileId());
        assertNotNull(App.getPreferences().getAuthToken());
        assertEquals("Anna Berger", text(R.id.card_name));
        assertEquals("5000 points", text(R.id.card_points));
        assertNotNull(CardsDb.getCard(1).getBarcode());
        // No request URI may carry the password, so credentials must travel outside the query
        // string.
        for (String uri : server.getUris()) {
            assertFalse(uri, uri.contains("anna123"));
        }
    }

    @Test
    public void pointsRefreshOnResume() throws Exception {
        openCardLoggedIn();
        assertEquals("5000 points", text(R.id.card_points));
        // The server-side change becomes visible only because pause and resume make the page load
        // the points again.
        server.setPoints(1, 4200);
        controller.pause().resume();
        waitFor(() -> text(R.id.card_points).equals("4200 points"));
    }

    @Test
    public void editSavesNamesOnServerAndShowsThem() throws Exception {
        openCardLoggedIn();
        activity.findViewById(R.id.card_edit_button).performClick();
        assertEquals(EDIT, page());
        // Non-ASCII names check that the text survives the trip to the server and back unchanged.
        field(R.id.card_edit_first_name).setText("Jürgen");
        field(R.id.card_edit_last_name).setText("Müller");
        menu(R.id.submit);

        assertEquals(app.getString(R.string.dialog_update_success_title), resultDialogTitle());
        assertEquals("Jürgen", server.getProfile(1).getFirstName());
        assertEquals("Müller", server.getProfile(1).getLastName());
        assertEquals(DETAIL, page());
        assertEquals("Jürgen Müller", text(R.id.card_name));
    }

    @Test
    public void refusedEditShowsFailureAndRevertsFields() throws Exception {
        openCardLoggedIn();
        // Another user's token: the server refuses to change profile 1.
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.api_url) + "/profiles/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"userName\":\"ben\",\"passWord\":\"ben123\"}".getBytes("UTF-8"));
        // getHeaderField sends the request and reads the token from the response.
        App.getPreferences().setAuthToken(c.getHeaderField("X-AuthToken"));
        activity.findViewById(R.id.card_edit_button).performClick();
        field(R.id.card_edit_first_name).setText("Jürgen");
        menu(R.id.submit);

        assertEquals(app.getString(R.string.dialog_update_failure_title), resultDialogTitle());
        assertEquals(EDIT, page());
        // After the refusal, the form must revert to the stored first name, and neither the server
        // nor App may keep the change.
        assertEquals("Anna", field(R.id.card_edit_first_name).getText().toString());
        assertEquals("Anna", server.getProfile(1).getFirstName());
        assertEquals("Anna", App.getProfile().getFirstName());
    }

    @Test
    public void backOnEditReturnsToDetail() throws Exception {
        openCardLoggedIn();
        activity.findViewById(R.id.card_edit_button).performClick();
        assertEquals(EDIT, page());
        // Back on the edit page must return to detail instead of finishing the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(DETAIL, page());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cardPickedAgainKeepsKeysOnTheShownCard() throws Exception {
        openCardLoggedIn();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Picking Card in the drawer again while it is already shown must leave back-key handling
        // on the edit page working.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        idleAll();
        activity.findViewById(R.id.card_edit_button).performClick();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(DETAIL, page());
    }

    @Test
    public void rotatedCardKeepsTitleAndMenu() throws Exception {
        ProfileEndpoint.login("anna", "anna123");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        idleAll();
        // recreate rebuilds the activity as a configuration change does. The title and the card
        // page's menu must come back, and logout from that menu must still clear the profile.
        controller.recreate();
        activity = controller.get();
        idleAll();
        assertEquals("Card", activity.getSupportActionBar().getTitle());
        menu(R.id.logout);
        assertNull(App.getProfile());
    }

    @Test
    public void logoutClearsProfileAndHomeOffersLoginAgain() throws Exception {
        openCardLoggedIn();
        assertNotNull(CardsDb.getCard(1));
        menu(R.id.logout);

        assertNull(App.getProfile());
        // Logout must remove the profile row, the card row and the token, not only the in-memory
        // profile.
        assertNull(ProfilesDb.getProfile(1));
        assertNull(CardsDb.getCard(1));
        assertNull(App.getPreferences().getAuthToken());
        assertEquals(LOGIN, page());

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Home's All tab must then start with the login row again. Waiting for more than one item
        // makes sure feeds have loaded besides that row.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        idleAll();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 1);
        assertTrue(list.getAdapter().getView(0, null, list) instanceof FeedEntryLoginView);
    }

    @Test
    public void barcodeTapOpensFullScreenAndTapThereCloses() throws Exception {
        openCardLoggedIn();
        barcode().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeActivity.class.getName(), intent.getComponent().getClassName());

        // Builds BarcodeActivity from the captured intent. A tap on its image must finish it.
        BarcodeActivity barcodeActivity = Robolectric.buildActivity(BarcodeActivity.class, intent).setup().get();
        ImageView image = (ImageView) barcodeActivity.findViewById(R.id.barcode_detail_image);
        assertFalse(barcodeActivity.isFinishing());
        assertNotNull(image.getDrawable());
        image.performClick();
        assertTrue(barcodeActivity.isFinishing());
    }

    @Test
    public void shopControlSwitchesMainActivityToShop() throws Exception {
        openCardLoggedIn();
        activity.findViewById(R.id.card_shop_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        // The shop button starts MainActivity itself. Delivering that intent to the running
        // instance must swap the content to ShopContainerFragment.
        controller.newIntent(intent);
        idleAll();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ShopContainerFragment);
    }

    @Test
    public void forcedLoginFinishesWithLoginSuccessful() throws Exception {
        openCard(true);
        login("anna", "anna123");
        waitFor(() -> activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(CardContainerFragment.LOGIN_SUCCESSFUL, false));
    }

    @Test
    public void profilesSyncStoresServerProfilesAndDropsOthers() throws Exception {
        ProfileEndpoint.login("anna", "anna123");
        Profile stale = new Profile();
        stale.setId(7);
        // A stored profile that the server does not have, which the sync must delete.
        ProfilesDb.saveProfile(stale);
        server.setPoints(1, 1234);

        // Index 0 records that onServerUpdateEnd ran, index 1 its success flag. An array is used
        // because the anonymous class may only capture effectively final locals.
        final boolean[] ended = new boolean[2];
        new ProfilesUpdateTask(true) {
            @Override
            protected void onProfilesUpdated(List<Profile> profiles) {
            }

            @Override
            protected void onServerUpdateEnd(boolean success) {
                ended[0] = true;
                ended[1] = success;
            }
        }.execute();
        waitFor(() -> ended[0]);

        assertTrue(ended[1]);
        assertNull(ProfilesDb.getProfile(7));
        assertEquals(1234, (int) ProfilesDb.getProfile(1).getCredits());
        assertTrue(App.getPreferences().getLastProfilesUpdate() > 0);
    }

    @Test
    public void expiredTokenLogsInSilentlyAndRepeatsTheCall() throws Exception {
        ProfileEndpoint.login("anna", "anna123");
        String token = App.getPreferences().getAuthToken();
        // With every token expired on the server, the next call must log in again silently, return
        // the data and store a new token.
        server.expireTokens();

        assertEquals("anna", ProfileEndpoint.getProfile(1).getUserName());
        assertNotNull(App.getPreferences().getAuthToken());
        assertNotEquals(token, App.getPreferences().getAuthToken());
    }

    @Test
    public void failedSilentLoginFailsTheCallAndDropsTheToken() throws Exception {
        ProfileEndpoint.login("anna", "anna123");
        // The changed password makes the silent login fail. The call must throw ApiException and
        // the saved token must be cleared.
        server.getProfile(1).setPassWord("changed");
        server.expireTokens();

        try {
            ProfileEndpoint.getProfile(1);
            fail("expected the call to fail");
        } catch (ApiException expected) {
        }
        assertNull(App.getPreferences().getAuthToken());
    }
}
