/*
 * Drives the stores screens under Robolectric and checks what they show and start. openStores
 * opens MainActivity on fragment 4 and holds until the ListView has three rows. openDetail clicks
 * one row and builds the StoreDetailActivity from the intent that click started. opened clicks a
 * link and returns the URI of the ACTION_VIEW intent it started. Store data is changed through
 * StoreDb between opens to check how the detail hides links, and the last tests call the store
 * endpoint and FacebookUtil.executeAction directly, without the list.
 */
package at.sms.android.apps.mlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.activity.StoreDetailActivity;
import at.sms.android.apps.mlc.db.dao.StoreDb;
import at.sms.android.apps.mlc.db.dto.Product;
import at.sms.android.apps.mlc.db.dto.Store;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.ProductEndpoint;
import at.sms.android.apps.mlc.net.api.endpoint.StoreEndpoint;
import at.sms.android.apps.mlc.net.facebook.FacebookResultListener;
import at.sms.android.apps.mlc.net.facebook.FacebookUtil;
import at.sms.android.apps.mlc.net.facebook.action.AsyncFacebookAction;
import at.sms.android.apps.mlc.net.facebook.action.GetPictureAction;
import at.sms.android.apps.mlc.net.facebook.action.UploadPhotoAction;
import at.sms.android.apps.mlc.service.StoresUpdateService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The stores list, store detail, Facebook check-in, and the store calls behind them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StoresJobsTest extends AppTestSupport {

    /**
     * Set only by openStores; openDetail reads the intents this activity started, so it must
     * follow openStores in the same test.
     */
    private MainActivity main;

    /** Stores as MainActivity opens it for open_fragment_id 4, synced from the server. */
    private ListView openStores() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.INTENT_EXTRA_OPEN_FRAGMENT_ID, 4);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the lookup below.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // The lambda holds only at exactly three rows, the count these tests expect after the
        // sync, so data with more or fewer stores never satisfies it.
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    /**
     * Casts without a check: an id that names no view gives a NullPointerException, and a view
     * that is no TextView gives a ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row as a person would and opens the detail it asks for. */
    private StoreDetailActivity openDetail(ListView list, int row) {
        list.getChildAt(row).performClick();
        // Takes the next intent the main activity started and not yet read. Calling openDetail
        // twice in one test, as the hidden-links test does, therefore gives each call the intent
        // of its own click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
    }

    private String opened(View link) {
        link.performClick();
        // Read from the application's shadow. If nothing was started, the result is null and the
        // next line throws a NullPointerException; any action but ACTION_VIEW fails the assertion.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void syncListsEveryStoreWithTeaser() throws Exception {
        ListView list = openStores();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only a BitmapDrawable passes, so a row whose image view holds no drawable or one of
            // another type fails.
            assertTrue(((ImageView) row.findViewById(R.id.store_image)).getDrawable() instanceof BitmapDrawable);
            // The five fields are joined with | so that one list comparison checks every row, its
            // text and the row order.
            rows.add(text(row, R.id.store_header) + "|" + text(row, R.id.store_address) + "|" + text(row, R.id.store_zip)
                    + "|" + text(row, R.id.store_city) + "|" + text(row, R.id.store_telephone));
        }
        // The rows show the number with a Tel. prefix, which the detail view does not. Row 1 is
        // Linz and row 2 is Vienna, which the other tests rely on.
        assertEquals(Arrays.asList("Store Graz|Herrengasse 3|8010|Graz|Tel. +433161234567",
                "Store Linz|Hauptplatz 5|4020|Linz|Tel. +437321234567",
                "Store Vienna|Kaerntner Strasse 10|1010|Vienna|Tel. +4311234567"), rows);
    }

    @Test
    public void tapShowsDetailWhoseLinksOpenTheirUrl() throws Exception {
        // Row 1 opens Store Linz, the second row in the list test.
        StoreDetailActivity detail = openDetail(openStores(), 1);
        assertEquals("Store Linz|Hauptplatz 5|4020|Linz|+437321234567|linz@example.com|Our newest store.",
                text(detail, R.id.store_detail_header) + "|" + text(detail, R.id.store_detail_address) + "|"
                + text(detail, R.id.store_detail_zip) + "|" + text(detail, R.id.store_detail_city) + "|"
                + text(detail, R.id.store_detail_telephone) + "|" + text(detail, R.id.store_detail_email) + "|"
                + text(detail, R.id.store_detail_description));
        assertEquals("http://example.com/linz", opened(detail.findViewById(R.id.webLink)));
        assertEquals("http://example.com/fb/linz", opened(detail.findViewById(R.id.facebookLink)));

        TextView tel = (TextView) detail.findViewById(R.id.store_detail_telephone);
        // The LinkMovementMethod lets a tap on the number reach its URLSpan. The next statement
        // clicks the first span directly, and it throws if the text is not Spanned or holds no
        // URLSpan.
        assertTrue(tel.getMovementMethod() instanceof LinkMovementMethod);
        ((Spanned) tel.getText()).getSpans(0, tel.length(), URLSpan.class)[0].onClick(tel);
        // URLSpan.onClick starts an ACTION_VIEW intent for its URL, so the data is the tel: URI of
        // the number shown.
        assertEquals("tel:+437321234567", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void failedTeaserStillKeepsEveryStore() throws Exception {
        // Multimedia 21 is dropped on the server before a fresh sync, so the sync meets one failed
        // download and must still store all three stores.
        server.removeMultimedia(21);
        // Under Robolectric, startService only records the intent, so runServices is needed before
        // StoreDb holds the result.
        app.startService(new Intent(app, StoresUpdateService.class));
        runServices();
        assertEquals(3, StoreDb.getStores().size());
    }

    @Test
    public void linksAreHiddenWhenTheStoreHasNone() throws Exception {
        ListView list = openStores();
        // The assertions below hold only if store 203 is the one in row 0. The list is not
        // reloaded, so the change can reach the detail only through StoreDb.
        Store store = StoreDb.getStore(203);
        store.setUrl(null);
        StoreDb.updateStore(store);
        StoreDetailActivity detail = openDetail(list, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.webLink).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.facebookLink).getVisibility());
        // The spacer stays while one link remains and goes once both are hidden, as the second
        // half of the test checks.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.spacer).getVisibility());

        // An empty string hides the link just as null does.
        store.setFacebookUrl("");
        StoreDb.updateStore(store);
        detail = openDetail(list, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.facebookLink).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.spacer).getVisibility());
    }

    @Test
    public void longPressConfirmsAndChecksInOnFacebook() throws Exception {
        ListView list = openStores();
        // Row 2 is Store Vienna, the name the dialog must show.
        list.getChildAt(2).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check in at Store Vienna?", shadowOf(dialog).getMessage().toString());
        // The check-in finishes some time after the click, so the test waits for the success toast
        // instead of reading it at once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> app.getString(R.string.facebook_checkin_successful_text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void readStoreAsksTheServer() throws Exception {
        // Store 202 is the Linz of row 1; no activity is involved.
        assertEquals("Store Linz", StoreEndpoint.readStore(202).getHeader());
    }

    /** Runs the action through FacebookUtil and the stand-in; returns the id of what it made. */
    private String execute(AsyncFacebookAction action) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array is used because the anonymous listener can write only through an
        // effectively final reference; it stays null until a callback runs.
        String[] response = new String[1];
        FacebookUtil.executeAction(activity, action, new FacebookResultListener() {
            @Override
            public void onSuccess(String text) {
                response[0] = text;
            }

            @Override
            public void onError(String text) {
                // This text is not JSON, so the parse at the end throws JSONException and any
                // error callback fails the test.
                response[0] = "error";
            }
        });
        waitFor(() -> response[0] != null);
        return new JSONObject(response[0]).getString("id");
    }

    @Test
    public void uploadPhotoActionPostsThroughFacebookUtil() throws Exception {
        // Product 101 is read from the server and turned into the app's Product, which is what the
        // upload action takes.
        Product product = Product.fromDto(ProductEndpoint.readProduct(101));
        // Only a non-empty id in the answer is checked, not the bytes sent.
        assertTrue(execute(new UploadPhotoAction(product, new byte[] {1, 2, 3})).length() > 0);
    }

    @Test
    public void getPictureActionReadsThroughFacebookUtil() throws Exception {
        assertTrue(execute(new GetPictureAction("1001")).length() > 0);
    }
}
