/*
 * Shows a pager of card screens whose pages are switched only in code, through a CardViewAdapter,
 * and tells MainActivity which page is active so it can rebuild the options menu. The first time
 * any CardFragment is created, it records that the login screen was shown and broadcasts that
 * fact. When a profile is stored, the pager opens on the detail view and each resume reloads that
 * profile in the background, then redraws the pages. The options menu either submits edits through
 * ProfileUpdateTask or logs out through the detail view.
 */
package at.sms.android.apps.mlc.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.activity.CardContainerFragment;
import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.adapter.CardViewAdapter;
import at.sms.android.apps.mlc.db.dao.ProfilesDb;
import at.sms.android.apps.mlc.db.dto.Profile;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.ProfileEndpoint;
import at.sms.android.apps.mlc.service.ProfileUpdateTask;
import at.sms.android.apps.mlc.view.CardDetailView;
import at.sms.android.apps.mlc.view.CardEditView;
import at.sms.android.apps.mlc.view.CardView;
import at.sms.android.apps.mlc.view.NonSwipeViewPager;
import at.sms.business.mlc.rs.dto.ProfileDto;

public class CardFragment extends Fragment {

    private NonSwipeViewPager pager = null;
    private CardViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored flag makes this broadcast fire only once across all creations; FeedsFragment
        // listens for the action and calls setLoginShown on its adapter.
        if (!App.getPreferences().isLoginShown()) {
            App.getPreferences().setLoginShown(true);
            getActivity().sendBroadcast(new Intent(CardContainerFragment.INTENT_LOGIN_SHOWN));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.card_fragment, container, false);

        pager = (NonSwipeViewPager) ret.findViewById(R.id.pager);
        // Turning off swiping, together with the touch listener below that consumes every touch,
        // means pages change only through goToView calls.
        pager.setSwipeable(false);

        adapter = new CardViewAdapter(pager, getActivity());
        adapter.setOnViewChangedListener(new CardViewAdapter.OnViewChangedListener() {
            @Override
            public void onViewChanged(int id) {
                // In any other host activity the page change is not reported and the menu is not
                // rebuilt.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).setActiveView(id);
                    getActivity().supportInvalidateOptionsMenu();
                }
            }
        });
        pager.setAdapter(adapter);
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Without a stored profile the adapter keeps its starting page; with one, the pager jumps
        // straight to the detail view.
        Profile profile = App.getProfile();
        if (profile != null) {
            adapter.goToView(R.layout.card_detail_view);
        }
        return ret;
    }

    /**
     * This and the forwarders below use adapter, which is only set in onCreateView; calling them
     * earlier throws a NullPointerException.
     */
    public void setLoginForced(boolean loginForced) {
        adapter.setLoginForced(loginForced);
    }

    public void setShowShopDelegate(CardView.ShowShopDelegate showShopDelegate) {
        adapter.setShowShopDelegate(showShopDelegate);
    }

    public void setBarcodeViewDelegate(CardView.BarcodeViewDelegate barcodeViewDelegate) {
        adapter.setBarcodeViewDelegate(barcodeViewDelegate);
    }

    public void setCardViewDelegate(CardViewAdapter.CardViewDelegate cardViewDelegate) {
        adapter.setCardViewDelegate(cardViewDelegate);
    }

    public int getCurrentView() {
        return adapter.getCurrentView();
    }

    public void goToView(int id) {
        adapter.goToView(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh needs the stored profile's id, so it is skipped when no profile exists.
        if (App.getProfile() != null) {
            new UpdateBonusPointsTask().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (adapter != null) {
            if (item.getItemId() == R.id.submit) {
                CardView view = adapter.getViewFromId(R.layout.card_edit_view);
                if (view != null) {
                    // The edited profile is turned into a DTO now, on the UI thread. On success
                    // the edit view keeps the changes and the pager returns to the detail view; on
                    // failure the edit view reverts them.
                    new ProfileUpdateTask(getActivity(), ((CardEditView) view).getUpdatedProfile().toDto()) {
                        @Override
                        protected void onPostExecute(Boolean success) {
                            super.onPostExecute(success);
                            if (success) {
                                ((CardEditView) view).updateProfile();
                                goToView(R.layout.card_detail_view);
                            } else {
                                ((CardEditView) view).revertProfile();
                            }
                        }
                    }.execute();
                }
                // The submit item counts as handled even when no edit view is found.
                return true;
            }

            if (item.getItemId() == R.id.logout) {
                CardView view = adapter.getViewFromId(R.layout.card_detail_view);
                if (view != null) {
                    ((CardDetailView) view).logout();
                }
                return true;
            }
        }
        // Reached when adapter is still null or the item is neither submit nor logout, so the host
        // can handle it.
        return false;
    }

    /**
     * Reads the stored profile by id from ProfileEndpoint and writes the result into ProfilesDb.
     * Views are redrawn only when this succeeds.
     */
    class UpdateBonusPointsTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                ProfileDto dto = ProfileEndpoint.getProfile(App.getProfile().getId());
                if (dto != null) {
                    ProfilesDb.updateProfile(Profile.fromDto(dto));
                }
                // A null reply still counts as success: nothing is stored, but the views are
                // redrawn. Any exception returns false and skips the redraw.
                return true;
            }
            catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                adapter.updateViews();
            }
        }
    }
}
