/*
 * Lists stores from the local database and refreshes them through broadcasts from
 * StoresUpdateService. onCreate builds the adapter and registers an UpdateReceiver on the
 * activity, which stays registered until onDestroy. Every onCreateView reads the database and then
 * either starts the update service when a connection is active or, when offline with no stores,
 * shows a one-time error dialog. The receiver shows or hides the progress view and rereads the
 * database when an update ends or fails. A click opens StoreDetailActivity for the store at that
 * position.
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
import at.sms.android.apps.mlc.activity.StoreDetailActivity;
import at.sms.android.apps.mlc.adapter.StoresAdapter;
import at.sms.android.apps.mlc.db.dao.StoreDb;
import at.sms.android.apps.mlc.db.dto.Store;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.service.StoresUpdateService;

import java.util.ArrayList;
import java.util.List;

public class StoresFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView storesList;
    private StoresAdapter adapter;
    private UpdateReceiver receiver;
    private View progress;
    /**
     * Set once the dialog has been shown and never reset, so each fragment instance shows it at
     * most once.
     */
    private boolean connectivityErrorShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new StoresAdapter(getActivity());

        // Registered on the activity in onCreate rather than with the view, so broadcasts keep
        // arriving while the view is recreated.
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StoresUpdateService.INTENT_STORE_LIST_UPDATE_START);
        filter.addAction(StoresUpdateService.INTENT_STORE_LIST_UPDATED);
        filter.addAction(StoresUpdateService.INTENT_STORE_LIST_UPDATE_END);
        filter.addAction(StoresUpdateService.INTENT_STORE_LIST_UPDATE_ERROR);

        getActivity().registerReceiver(receiver, filter);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        progress = view.findViewById(R.id.progress);
        storesList = (ListView) view.findViewById(android.R.id.list);
        storesList.setAdapter(adapter);
        storesList.setOnItemClickListener(this);

        // Unlike the shop list, the data is loaded on every view creation, so each recreated view
        // may start the service again.
        loadData();

        return view;
    }

    private void loadData() {
        boolean emptyData = loadDataFromDb();

        if (App.isDataConnectionActive()) {
            // The service starts whenever a connection is active, whether or not stores are
            // already stored.
            getActivity().startService(new Intent(getActivity(), StoresUpdateService.class));

        } else if (emptyData) {
            showDataConnectivityError();
        }

    }

    private void showDataConnectivityError() {
        if (!connectivityErrorShown) {
            connectivityErrorShown = true;

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setTitle(R.string.data_connectivity_error_title);
            alert.setMessage(R.string.data_connectivity_error_stores_text);
            alert.setPositiveButton(android.R.string.ok, null);
            alert.show();
        }
    }

    private boolean loadDataFromDb() {
        List<Store> stores = StoreDb.getStores();
        ArrayList<Store> storesArrayList = new ArrayList<Store>();

        storesArrayList.addAll(stores);

        // An empty result leaves the adapter's earlier stores in place instead of clearing the
        // list.
        if (storesArrayList.size() != 0) {
            adapter.setStores(storesArrayList);
        }

        // True only when the database holds no stores; loadData uses it to decide whether to show
        // the offline dialog.
        return storesArrayList.size() == 0;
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
        public void onReceive(final Context context, final Intent intent) {

            final String action = intent.getAction();

            if (StoresUpdateService.INTENT_STORE_LIST_UPDATE_START.equals(action)) {
                progress.setVisibility(View.VISIBLE);
            } else if (StoresUpdateService.INTENT_STORE_LIST_UPDATE_END.equals(action)) {
                // The list is reread before the progress view is hidden. An error only rereads, so
                // stores saved before the failure appear.
                loadDataFromDb();
                progress.setVisibility(View.GONE);
            } else if (StoresUpdateService.INTENT_STORE_LIST_UPDATE_ERROR.equals(action)) {
                loadDataFromDb();
            }

        }

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Intent i = new Intent(getActivity(), StoreDetailActivity.class);
        // The position indexes adapter.getStores(), which is the list last set by loadDataFromDb;
        // the id is sent under "storeId".
        i.putExtra("storeId", adapter.getStores().get(position).getStoreId());
        startActivity(i);
    }
}
