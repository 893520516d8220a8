/*
 * Shows products from the local database in a list and keeps it in step with broadcasts from
 * ProductUpdateService, with the category type taken from the fragment arguments and passed to the
 * adapter's onFilter. onCreate builds the adapter and registers an UpdateReceiver on the activity.
 * onCreateView wires the list and pull-to-refresh and, only on the first view creation, reads the
 * database and then either starts the update service or, when offline with no rows, shows a
 * one-time error dialog. The receiver toggles the progress view, reloads the list, or refreshes a
 * single row, and a click opens the detail screen with the ids of the filtered list.
 */
package at.sms.android.apps.mlc.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.activity.ShopEntryDetailActivity;
import at.sms.android.apps.mlc.adapter.BaseShopAdapter;
import at.sms.android.apps.mlc.adapter.ShopAdapter;
import at.sms.android.apps.mlc.db.dao.ProductDb;
import at.sms.android.apps.mlc.db.dto.Product;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.service.ProductUpdateService;
import at.sms.android.apps.mlc.view.ShopFilterView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ShopFragment extends Fragment implements AdapterView.OnItemClickListener,
        PullToRefreshAttacher.OnRefreshListener {
    private static final String BUNDLE_ARGUMENT_TYPE = "type";
    private static final String BUNDLE_ARGUMENT_LOAD_DATA = "load_data";
    private ListView shopList;
    private BaseShopAdapter adapter;
    private ShopFilterView filter;
    /**
     * Defaults to true, so a fragment created without arguments still loads on its first view
     * creation.
     */
    private boolean loadData = true;
    /**
     * Used only when no arguments are set; otherwise onCreate overwrites it.
     */
    private int type = ShopFilterView.CAT_1;
    private View progress;
    private UpdateReceiver receiver;
    private boolean connectivityErrorShown;

    public static ShopFragment newInstance(int type) {
        ShopFragment fragment = new ShopFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(BUNDLE_ARGUMENT_TYPE, type);
        // The flag starts true so the first onCreateView loads data; onCreateView then stores
        // false back into these same arguments.
        arguments.putBoolean(BUNDLE_ARGUMENT_LOAD_DATA, true);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(BUNDLE_ARGUMENT_TYPE);
            loadData = getArguments().getBoolean(BUNDLE_ARGUMENT_LOAD_DATA);
        }

        // The adapter lives as long as the fragment, so a recreated view is attached to the same
        // rows.
        adapter = createAdapter(type);

        connectivityErrorShown = false;


        // The receiver is registered here, before any view exists, and kept until onDestroy, so a
        // view created again still gets the updates.
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ProductUpdateService.INTENT_PRODUCT_LIST_UPDATED);
        filter.addAction(ProductUpdateService.INTENT_PRODUCT_LIST_UPDATE_END);
        filter.addAction(ProductUpdateService.INTENT_PRODUCT_LIST_UPDATE_ERROR);
        filter.addAction(ProductUpdateService.INTENT_PRODUCT_LIST_UPDATE_START);

        getActivity().registerReceiver(receiver, filter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        progress = view.findViewById(R.id.progress);
        shopList = (ListView) view.findViewById(android.R.id.list);
        shopList.setAdapter(adapter);
        shopList.setOnItemClickListener(this);
        ((MainActivity) getActivity()).getPullToRefreshAttacher().addRefreshableView(shopList, this);
        if (loadData) {
            loadData();
        }
        // The flag is cleared in both the field and the arguments. onCreate reads the arguments
        // again when the fragment is recreated, and the stored false keeps that recreated fragment
        // from loading a second time.
        loadData = false;
        if (getArguments() != null) {
            getArguments().putBoolean(BUNDLE_ARGUMENT_LOAD_DATA, false);
        }
        return view;
    }


    /**
     * Returns a ShopAdapter that already has the type filter applied; subclasses may return
     * another BaseShopAdapter.
     */
    protected BaseShopAdapter createAdapter(int type) {
        ShopAdapter adapter = new ShopAdapter(getActivity());
        adapter.onFilter(type);
        return adapter;

    }

    public void setFilter(ShopFilterView filter) {
        this.filter = filter;
        // Filter changes go straight to the adapter created in onCreate, so this must run after
        // onCreate.
        filter.setOnFilterListener(adapter);
    }

    protected void loadData() {
        // The update service starts whenever a connection is active, even if rows exist. The
        // dialog appears only when the device is offline and the database is empty.
        boolean emptyData = loadDataFromDb();

        if (App.isDataConnectionActive()) {
            startUpdateService();
        } else if (emptyData) {
            showDataConnectivityError();
        }

    }

    protected void startUpdateService() {
        getActivity().startService(new Intent(getActivity(), ProductUpdateService.class));

    }

    protected boolean loadDataFromDb() {
        List<Product> products = ProductDb.getProducts();
        // The database rows are copied into a new list, and that list is what the filter check and
        // the adapter receive.
        ArrayList<Product> filterList = new ArrayList<Product>();
        filterList.addAll(products);

        // The unused-filter check runs only once setFilter has been called and only when there is
        // at least one product.
        if (filterList.size() != 0 && filter != null) {
            filter.checkOnUnusedProductFilter(filterList);
        }
        adapter.setProducts(filterList);

        // Returns true on an empty database; for example, 0 products while offline leads loadData
        // to the error dialog.
        return filterList.size() == 0;

    }

    private void showDataConnectivityError() {
        // The flag is reset only in onCreate, so each fragment instance shows the dialog at most
        // once.
        if (!connectivityErrorShown) {
            connectivityErrorShown = true;

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setTitle(R.string.data_connectivity_error_title);
            alert.setMessage(R.string.data_connectivity_error_shop_text);
            alert.setPositiveButton(android.R.string.ok, null);
            alert.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Errors from unregistering are swallowed, so onDestroy always reaches the line that
            // drops the receiver.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        receiver = null;

    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            String action = intent.getAction();

            if (ProductUpdateService.INTENT_PRODUCT_LIST_UPDATE_START.equals(action)) {
                progress.setVisibility(View.VISIBLE);
            } else if (ProductUpdateService.INTENT_PRODUCT_LIST_UPDATE_END.equals(action)) {
                progress.setVisibility(View.GONE);
                // The end of an update hides the progress view and rereads the whole list; an
                // error also rereads it, so rows saved before the failure are shown.
                loadDataFromDb();
            } else if (ProductUpdateService.INTENT_PRODUCT_LIST_UPDATE_ERROR.equals(action)) {
                loadDataFromDb();
            } else if (action.equals(ProductUpdateService.INTENT_PRODUCT_LIST_UPDATED)) {
                // A missing extra yields -1, and only positive ids trigger a database lookup and a
                // single-row update.
                int id = intent.getIntExtra(ProductUpdateService.INTENT_EXTRA_PRODUCT_ID, -1);
                if (id > 0) {
                    Product prod = ProductDb.getProduct(id);
                    adapter.updateProduct(prod);
                }
            }

        }

    }

    @Override
    public void onRefreshStarted(View view) {
        // A refresh only starts the service; new data arrives later through the receiver's end
        // broadcast.
        startUpdateService();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final Product product = adapter.getItem(position);
        // The ids of every product in the filtered list are sent along with the clicked one; for
        // example, 3 filtered products give an array of length 3.
        List<Product> products = adapter.getFilteredList();
        int[] productIds = new int[products.size()];
        for (int i = 0; i < products.size(); i++) {
            productIds[i] = products.get(i).getId();
        }
        startActivity(getDetailIntent(product, productIds));
    }

    /**
     * The detail screen gets the clicked product under "product_id" and the ids of the filtered
     * list under "product_ids"; subclasses may target another activity.
     */
    protected Intent getDetailIntent(Product product, int[] productIds) {
        Intent i = new Intent(this.getActivity(), ShopEntryDetailActivity.class);
        i.putExtra("product_id", product.getId());
        i.putExtra("product_ids", productIds);
        return i;
    }
}
