/*
 * Builds three FeedsFragment pages, one per feed type, with upper-cased tab titles in matching
 * order. It gives them to a FragmentsAdapter on the child fragment manager and binds a
 * TabPageIndicator to the pager. All of this is rebuilt on every onCreateView.
 */
package at.sms.android.apps.mlc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.sms.android.apps.mlc.adapter.FragmentsAdapter;
import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.fragment.FeedsFragment;
import at.sms.android.apps.mlc.library.R;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * Home screen: FeedsFragment pages for all feeds, offers and news. Retained like
 * FavoritesContainerFragment.
 */
public class FeedsContainerFragment extends Fragment {

    /**
     * Replaced on every onCreateView and only used by the pager set up in that same call.
     */
    private FragmentsAdapter fragmentAdapter;

    public static FeedsContainerFragment newInstance() {
        return new FeedsContainerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so onCreate does not run again, but
        // onCreateView still does and rebuilds the pages.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keep this order matched to the fragments below, because FragmentsAdapter pairs titles
        // and fragments by index.
        String[] titles = new String[] {
                getString(R.string.feeds_all).toUpperCase(),
                getString(R.string.feeds_offers).toUpperCase(),
                getString(R.string.feeds_news).toUpperCase()
        };

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(FeedsFragment.newInstance(Feed.TYPE_ALL));
        fragments.add(FeedsFragment.newInstance(Feed.TYPE_OFFER));
        fragments.add(FeedsFragment.newInstance(Feed.TYPE_NEWS));

        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the activity.
        fragmentAdapter = new FragmentsAdapter(getChildFragmentManager(), titles, fragments);

        // The favorites layout must contain the pager and indicator ids looked up below.
        View view = inflater.inflate(R.layout.favorites, container, false);

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(fragmentAdapter);

        TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        return view;
    }
}
