package at.sms.android.apps.mlc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.sms.android.apps.mlc.adapter.FragmentsAdapter;
import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.fragment.FavoritesFragment;
import at.sms.android.apps.mlc.library.R;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class FavoritesContainerFragment extends Fragment {

    private ViewPager fragmentPager;

    private FragmentsAdapter fragmentAdapter;

    public static FavoritesContainerFragment newInstance() {
        return new FavoritesContainerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] titles = new String[] {
                getString(R.string.feeds_all).toUpperCase(),
                getString(R.string.feeds_offers).toUpperCase(),
                getString(R.string.feeds_news).toUpperCase()
        };

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // The filter values follow the order of the titles.
        fragments.add(FavoritesFragment.newInstance(Feed.TYPE_ALL));
        fragments.add(FavoritesFragment.newInstance(Feed.TYPE_OFFER));
        fragments.add(FavoritesFragment.newInstance(Feed.TYPE_NEWS));

        fragmentAdapter = new FragmentsAdapter(getChildFragmentManager(), titles, fragments);

        View view = inflater.inflate(R.layout.favorites, container, false);

        this.fragmentPager = (ViewPager)view.findViewById(R.id.pager);
        // The adapter is built with each view, as it must use the child fragment manager of the
        // moment; a retained instance gets a new one after a configuration change, and the pages
        // it restored are found again by their tags.
        fragmentPager.setAdapter(fragmentAdapter);

        TabPageIndicator titleIndicator = (TabPageIndicator)view.findViewById(R.id.indicator);
        titleIndicator.setViewPager(fragmentPager);

        return view;
    }
}
