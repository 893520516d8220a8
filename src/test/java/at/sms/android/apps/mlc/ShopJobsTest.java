/*
 * Covers the shop inside MainActivity, the product detail pager with redeeming, the image gallery,
 * and the endpoint, task, DAO and adapter calls beneath them, using the stub server's data.
 * openShop stores the activity and its tab pager in fields that tab, rows and openDetail rely on,
 * so it must run first in every shop UI test. Detail activities are built from the intent the shop
 * records as started, and their pages are found by price text rather than by position. Logging in
 * through ProfileEndpoint before openShop decides which credit balance the detail pages show.
 */
package at.sms.android.apps.mlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.activity.ShopEntryDetailActivity;
import at.sms.android.apps.mlc.activity.ShopEntryImagesActivity;
import at.sms.android.apps.mlc.adapter.ShopAdapter;
import at.sms.android.apps.mlc.db.dao.MultimediasDb;
import at.sms.android.apps.mlc.db.dao.Product2MultimediaDb;
import at.sms.android.apps.mlc.db.dao.ProductDb;
import at.sms.android.apps.mlc.db.dto.Multimedia;
import at.sms.android.apps.mlc.db.dto.Product;
import at.sms.android.apps.mlc.db.dto.ProductCategory;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.ProductEndpoint;
import at.sms.android.apps.mlc.net.api.endpoint.ProfileEndpoint;
import at.sms.android.apps.mlc.service.ProductCategoryUpdateTask;
import at.sms.android.apps.mlc.service.ProductUpdateService;
import at.sms.android.apps.mlc.view.ShopEntryDetailView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop, product detail and redeeming, the gallery, and the product calls behind them. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends AppTestSupport {

    /**
     * Set by openShop. It stays null in tests that never open the shop.
     */
    private MainActivity main;
    private ViewPager tabs;

    /** Shop as MainActivity opens it for open_fragment_id 3, synced from the server. */
    private void openShop() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.INTENT_EXTRA_OPEN_FRAGMENT_ID, 3);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        tabs = (ViewPager) main.findViewById(R.id.pager);
        // Six products plus two rows in the first tab mean the sync has finished and the first
        // price band is bound. Services queued during setup run only after that.
        waitFor(() -> ProductDb.getProducts().size() == 6 && tab(0).getAdapter().getCount() == 2);
        runServices();
    }

    private ListView tab(int index) {
        // The tab is selected and the looper idled first so that its page exists and is laid out
        // before its list is looked up.
        tabs.setCurrentItem(index);
        idleAll();
        View page = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(index).getView();
        return (ListView) page.findViewById(android.R.id.list);
    }

    /** Each row of a tab as "title|short text|points"; every row shows its downloaded teaser. */
    private List<String> rows(int index) {
        ListView list = tab(index);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row, so each check sees only the
            // binding for that position.
            View row = list.getAdapter().getView(i, null, list);
            // The image has to hold a decoded BitmapDrawable, not an empty view.
            assertTrue(((ImageView) row.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
            rows.add(text(row, R.id.title) + "|" + text(row, R.id.text) + "|" + text(row, R.id.points));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private ShopEntryDetailActivity openDetail(int tab, int row) {
        ListView list = tab(tab);
        // The adapter's item id for that position is passed as the click's id.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ShopEntryDetailActivity.class, intent).setup().get();
    }

    /** The detail page of the product with that price. */
    private static ShopEntryDetailView page(ShopEntryDetailActivity detail, int price) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are matched by exact text, for example "3000 points". A price with no page
            // ends in the AssertionError below.
            if (text(pager.getChildAt(i), R.id.points).equals(price + " points")) {
                return (ShopEntryDetailView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + price);
    }

    private static String credit(ShopEntryDetailActivity detail, int price) {
        return text(page(detail, price), R.id.credit);
    }

    /** Presses the redeem button and answers the dialog it opens. */
    private AlertDialog redeem(ShopEntryDetailActivity detail, int price) {
        page(detail, price).findViewById(R.id.button).performClick();
        // The redeem button's dialog is the latest one shown. Its positive button confirms the
        // redeem, and idling then lets the resulting work be posted.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleAll();
        return dialog;
    }

    @Test
    public void syncFillsThreeTabsByPointsPrice() throws Exception {
        openShop();
        // Each tab holds one price band: up to 3000, then 3001 to 6000, then above 6000. The
        // points text ends with a trailing space.
        assertEquals(Arrays.asList("Coffee mug|Ceramic mug|1500 ", "Cinema ticket|One ticket|3000 "), rows(0));
        assertEquals(Arrays.asList("Umbrella|Large umbrella|4500 ", "Backpack|City backpack|6000 "), rows(1));
        assertEquals(Arrays.asList("Headphones|Wireless headphones|8000 ", "Weekend trip|Two nights for two|12000 "), rows(2));
    }

    @Test
    public void pullToRefreshSyncsProductsAgain() throws Exception {
        openShop();
        // Deleting product 101 locally gives the refresh something to restore.
        ProductDb.deleteProduct(101);
        ListView list = tab(0);
        long t = SystemClock.uptimeMillis();
        // A down, a 390-pixel downward move and an up near the top of the list make up the pull
        // gesture. All three events share one timestamp.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        // peekNextStartedService checks the started service without consuming it.
        assertEquals(ProductUpdateService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        waitFor(() -> ProductDb.getProduct(101) != null);
    }

    @Test
    public void tabShownAgainStillFollowsUpdates() throws Exception {
        openShop();
        // The first tab is shown again after moving to the third tab and back without animation.
        // The list fetched afterwards has to react to the end-of-update broadcast.
        tabs.setCurrentItem(2, false);
        tabs.setCurrentItem(0, false);
        ListView list = tab(0);
        ProductDb.deleteProduct(101);
        // Only the broadcast is sent and no sync runs, so the tab reloads from a database where
        // 101 is gone, leaving 1 row.
        app.sendBroadcast(new Intent(ProductUpdateService.INTENT_PRODUCT_LIST_UPDATE_END));
        idleAll();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void rotatedShopKeepsItsTab() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.INTENT_EXTRA_OPEN_FRAGMENT_ID, 3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        // recreate runs a destroy-and-recreate cycle with saved state, and the pager index has to
        // survive it.
        controller.recreate();
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void restartWithoutIntentSyncsProducts() throws Exception {
        ServiceController<ProductUpdateService> service = Robolectric.buildService(ProductUpdateService.class).create();
        // A null intent is what Android passes when it restarts a sticky service. The service
        // still has to sync all six products.
        service.get().onStartCommand(null, 0, 1);
        waitFor(() -> ProductDb.getProducts().size() == 6);
        service.destroy();
    }

    @Test
    public void tapShowsDetailWithPriceAndProfilePointsAndSwipes() throws Exception {
        ProfileEndpoint.login("anna", "anna123");
        openShop();
        // Row 1 of the first tab is the 3000 product, so the pager opens at index 1. Swiping to 0
        // shows the 1500 product with the same balance.
        ShopEntryDetailActivity detail = openDetail(0, 1);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        WebView description = (WebView) page(detail, 3000).findViewById(R.id.webView);
        assertEquals("<p>One ticket for any film.</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);
        assertEquals("5000 points available", credit(detail, 3000));
        pager.setCurrentItem(0);
        idleAll();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("5000 points available", credit(detail, 1500));
    }

    @Test
    public void redeemWithEnoughPointsTakesThemAndShowsNewBalance() throws Exception {
        ProfileEndpoint.login("anna", "anna123");
        openShop();
        ShopEntryDetailActivity detail = openDetail(0, 1);
        AlertDialog dialog = redeem(detail, 3000);
        assertEquals(app.getString(R.string.shop_redeem_text), shadowOf(dialog).getMessage().toString());
        // 5000 minus the 3000 price leaves 2000, both on the page and in the server's profile 1.
        waitFor(() -> credit(detail, 3000).equals("2000 points available"));
        assertEquals(2000, (int) server.getProfile(1).getCredits());
    }

    @Test
    public void redeemWithTooFewPointsSaysSoAndChangesNothing() throws Exception {
        ProfileEndpoint.login("ben", "ben123");
        openShop();
        ShopEntryDetailActivity detail = openDetail(1, 0);
        // ben has 2000 points, below the 4500 price, so the dialog shows the not-enough message
        // and the balance stays 2000 on both sides.
        AlertDialog dialog = redeem(detail, 4500);
        assertEquals(app.getString(R.string.shop_not_enough_points_text), shadowOf(dialog).getMessage().toString());
        assertEquals("2000 points available", credit(detail, 4500));
        assertEquals(2000, (int) server.getProfile(2).getCredits());
    }

    @Test
    public void redeemLoggedOutForcesLoginThenShowsPoints() throws Exception {
        openShop();
        ShopEntryDetailActivity detail = openDetail(0, 0);
        // Logged out, the balance reads 0. The button then starts MainActivity for result, with
        // request code 0 and the login-forced flag, instead of opening a dialog.
        assertEquals("0 points available", credit(detail, 1500));
        page(detail, 1500).findViewById(R.id.button).performClick();
        ShadowActivity.IntentForResult forced = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(0, forced.requestCode);
        assertTrue(forced.intent.getBooleanExtra(MainActivity.INTENT_EXTRA_LOGIN_FORCED, false));

        // The login screen is built from that intent, filled in and submitted. Once it finishes,
        // its result is fed back to the detail activity, which then shows anna's 5000.
        MainActivity login = Robolectric.buildActivity(MainActivity.class, forced.intent).setup().get();
        ((EditText) login.findViewById(R.id.card_login_username)).setText("anna");
        ((EditText) login.findViewById(R.id.card_login_password)).setText("anna123");
        login.findViewById(R.id.card_login_button).performClick();
        waitFor(login::isFinishing);
        shadowOf(detail).receiveResult(forced.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("5000 points available", credit(detail, 1500));
    }

    @Test
    public void tapImageOpensGalleryThatFetchesMissingImages() throws Exception {
        openShop();
        ShopEntryDetailActivity detail = openDetail(0, 0);
        Multimedia missing = MultimediasDb.getMultimedia(11);
        // Clearing the stored bytes of multimedia 11 forces the gallery to fetch them again.
        // Afterwards the data is non-empty and decodes to a bitmap.
        missing.setData(null);
        MultimediasDb.updateMultimedia(missing);
        page(detail, 1500).findViewById(R.id.imageFrame).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ShopEntryImagesActivity gallery = Robolectric.buildActivity(ShopEntryImagesActivity.class, intent).setup().get();
        waitFor(() -> gallery.findViewById(R.id.image) != null && gallery.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertTrue(MultimediasDb.getMultimedia(11).getData().length > 0);
        assertTrue(((ImageView) gallery.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void categoryUpdateTaskStoresTheServersCategories() throws Exception {
        List<String> names = new ArrayList<String>();
        // The list is cleared in the callback, so a repeated callback replaces the names rather
        // than appending to them.
        new ProductCategoryUpdateTask(true, -1) {
            @Override
            protected void onCategoriesUpdated(List<ProductCategory> categories) {
                names.clear();
                for (ProductCategory category : categories) {
                    names.add(category.getName());
                }
            }
        }.execute();
        waitFor(() -> names.size() == 3);
        assertEquals(Arrays.asList("Gadgets", "Home", "Leisure"), names);
    }

    @Test
    public void failedCategoryUpdateIsReportedAsFailed() throws Exception {
        server.stop();
        // A one-element array lets the anonymous class report the result. null means the callback
        // has not run yet.
        Boolean[] success = new Boolean[1];
        new ProductCategoryUpdateTask(true, -1) {
            @Override
            protected void onCategoriesUpdated(List<ProductCategory> categories) {
            }

            @Override
            protected void onServerUpdateEnd(boolean ok) {
                success[0] = ok;
            }
        }.execute();
        waitFor(() -> success[0] != null);
        assertFalse(success[0]);
    }

    @Test
    public void productImagesComeBySortOrder() {
        // The arguments are product id, multimedia id and sort order. Sort order 1 puts 18 before
        // 17, and passing true returns only the first id.
        Product2MultimediaDb.saveProduct2Multimedia(107, 17, 2);
        Product2MultimediaDb.saveProduct2Multimedia(107, 18, 1);
        assertEquals(Arrays.asList(18), Product2MultimediaDb.getProductMultimediaId(107, true));
        assertEquals(Arrays.asList(18, 17), Product2MultimediaDb.getProductMultimediaId(107, false));
    }

    @Test
    public void readProductAsksTheServer() throws Exception {
        assertEquals("Backpack", ProductEndpoint.readProduct(104).getHeader());
    }

    @Test
    public void priceBandsSplitAt3000And6000() {
        ShopAdapter adapter = new ShopAdapter(app);
        adapter.setProducts(Arrays.asList(product(1, 3000), product(2, 3001), product(3, 6000), product(4, 6001)));
        // 3000 falls in band 1, 3001 and 6000 in band 2, and 6001 in band 3, so each band includes
        // its upper bound.
        int[][] bands = {{1}, {2, 3}, {4}};
        for (int band = 1; band <= 3; band++) {
            // onFilter takes band numbers 1 to 3, while bands is indexed from zero.
            adapter.onFilter(band);
            List<Integer> ids = new ArrayList<Integer>();
            for (Product product : adapter.getFilteredList()) {
                ids.add(product.getId());
            }
            assertEquals(Arrays.toString(bands[band - 1]), ids.toString());
        }
    }

    @Test
    public void redeemRefusedByServerKeepsPointsAndShowsServerBalance() throws Exception {
        ProfileEndpoint.login("anna", "anna123");
        // The server lowers profile 1 to 1000, below the 3000 price. After the refused redeem the
        // page shows the server's 1000 and nothing is deducted.
        server.setPoints(1, 1000);
        openShop();
        ShopEntryDetailActivity detail = openDetail(0, 1);
        redeem(detail, 3000);
        waitFor(() -> credit(detail, 3000).equals("1000 points available"));
        assertEquals(1000, (int) server.getProfile(1).getCredits());
    }

    /**
     * Only id and price are set, which is all the price band filter reads in this test.
     */
    private static Product product(int id, double price) {
        Product product = new Product();
        product.setId(id);
        product.setPrice(price);
        return product;
    }
}
