/*
 * Fragment that hosts the CardFragment declared in its layout and sends that fragment's callbacks
 * on to activities. onCreate reads the login_forced flag that newInstance puts in the arguments.
 * onCreateView passes that flag to the child and registers this fragment as its card-view, shop
 * and barcode delegate. Menu items are forwarded to the child, and back presses arriving from
 * MainActivity move the card from its edit view to its detail view. onDestroyView removes the
 * child from the child fragment manager.
 */
package at.sms.android.apps.mlc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.adapter.CardViewAdapter;
import at.sms.android.apps.mlc.fragment.CardFragment;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.view.CardView;

public class CardContainerFragment extends Fragment implements CardViewAdapter.CardViewDelegate, CardView.ShowShopDelegate, CardView.BarcodeViewDelegate, MainActivity.OnKeyDownListener {

    public static final String BUNDLE_ARGUMENT_LOGIN_FORCED = "login_forced";

    /**
     * Built from App.getBroadcastPrefix() when this class is initialized; if App.onCreate has not
     * run yet, string concatenation turns the null prefix into the text "null" at the start of the
     * constant.
     */
    public static final String INTENT_LOGIN_SHOWN = App.getBroadcastPrefix() + ".service.LOGIN_SHOWN";

    public static final String LOGIN_SUCCESSFUL = App.getBroadcastPrefix() + ".extra.LOGIN_SUCCESSFUL";

    private CardFragment cardFragment;

    public boolean loginForced;

    /**
     * Use this factory rather than the constructor: onCreate reads the flag from the arguments
     * bundle, and getArguments() is null if none were set.
     */
    public static CardContainerFragment newInstance(boolean loginForced) {
        CardContainerFragment newFragment = new CardContainerFragment();

        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_ARGUMENT_LOGIN_FORCED, loginForced);
        newFragment.setArguments(args);

        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginForced = getArguments().getBoolean(BUNDLE_ARGUMENT_LOGIN_FORCED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card, container, false);

        // The child is declared by id in the layout just inflated, so it can be looked up here and
        // configured before the view is returned.
        this.cardFragment = (CardFragment)getChildFragmentManager().findFragmentById(R.id.cardFragment);

        cardFragment.setLoginForced(loginForced);
        cardFragment.setCardViewDelegate(this);
        cardFragment.setShowShopDelegate(this);
        cardFragment.setBarcodeViewDelegate(this);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (cardFragment != null) {
            cardFragment.onOptionsItemSelected(item);
        }

        // Returns false whatever the child did, so the selection is also offered to other
        // handlers.
        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from looking up or removing the child is ignored.
        try {
            FragmentManager fm = getChildFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.cardFragment);
            if (fragment != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The caller gets RESULT_CANCELED with LOGIN_SUCCESSFUL set to true, so it has to check the
     * extra rather than the result code to see a login.
     */
    @Override
    public void finishAfterLogin() {
        Intent data = new Intent();
        data.putExtra(LOGIN_SUCCESSFUL, true);

        getActivity().setResult(Activity.RESULT_CANCELED, data);
        getActivity().finish();
    }

    @Override
    public void showShop() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra(MainActivity.INTENT_EXTRA_OPEN_FRAGMENT_ID, MainActivity.NavigationItem.SHOP.getId());
        // SINGLE_TOP hands the intent to a MainActivity already on top, with the shop fragment id
        // extra, instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
    }

    @Override
    public void showBarcodeFullScreen() {
        startActivity(new Intent(getActivity(), BarcodeActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Consumes back only while the child shows the edit view; any other key or view returns
        // false so the activity handles it.
        if (cardFragment != null && keyCode == KeyEvent.KEYCODE_BACK && cardFragment.getCurrentView() == R.layout.card_edit_view) {
            cardFragment.goToView(R.layout.card_detail_view);
            handled = true;
        }

        return handled;
    }
}
