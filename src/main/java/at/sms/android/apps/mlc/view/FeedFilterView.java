package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.library.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Filter bar whose entries toggle so that exactly one is active, reporting the chosen feed type to
 * the listener.
 */
public class FeedFilterView extends LinearLayout implements View.OnClickListener {

    protected List<FeedFilterEntryView> entryViews = new ArrayList<FeedFilterEntryView>();
    public OnFilterListener onFilterListener;
    private FeedFilterEntryView activeView;

    protected static final int UNDEFINED_FILTER = -100;
    /**
     * Static, so every instance shares one table, and each constructor resets it. Keys are label
     * string resources, values are feed types, kept in insertion order: all (-1), offers (2), news
     * (1).
     */
    protected static LinkedHashMap<Integer, Integer> filters = new LinkedHashMap<Integer, Integer>();

    protected void initFilters() {
        filters.clear();
        filters.put(R.string.feeds_all, Feed.TYPE_ALL);
        filters.put(R.string.feeds_offers, Feed.TYPE_OFFER);
        filters.put(R.string.feeds_news, Feed.TYPE_NEWS);
    }

    public FeedFilterView(Context context) {
        super(context);
        initFilters();
    }

    public FeedFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilters();
    }

    /**
     * Adds one entry per table row, in table order, and activates the first.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (Map.Entry<Integer, Integer> filter : filters.entrySet()) {
            FeedFilterEntryView entryView = (FeedFilterEntryView) LayoutInflater.from(getContext()).inflate(R.layout.feed_filter_entry, this, false);
            entryView.setLabel(filter.getKey());
            entryView.setType(filter.getValue());
            entryView.setOnClickListener(this);
            addView(entryView);
            entryViews.add(entryView);
        }
        if (!entryViews.isEmpty()) {
            activeView = entryViews.get(0);
            activeView.toggle();
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof FeedFilterEntryView) {
            if (v != activeView) {
                handleFilterClick(v);
            }
        }
    }

    /**
     * The previous entry is toggled off before the new one is toggled on, and the listener is told
     * only after both toggles.
     */
    protected void handleFilterClick(View v) {
        activeView.toggle();
        activeView = (FeedFilterEntryView) v;
        activeView.toggle();
        if (onFilterListener != null) {
            onFilterListener.onFilter(activeView.getType());
        }
    }

    public void setOnFilterListener(OnFilterListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    /**
     * Removes the first table entry whose feed type equals filterId, rebuilds the entries, then
     * activates the first remaining one.
     */
    public void removeFilter(int filterId){
        int delKey = -1;
        for (Map.Entry<Integer, Integer> entry : FeedFilterView.filters.entrySet()){
            if (entry.getValue().intValue() == filterId){
                delKey = entry.getKey();
                break;
            }
        }
        // A delKey of -1 means no entry matched, so nothing is rebuilt.
        if (delKey != -1){
            filters.remove(delKey); // remove the filter from the filter table

            // Remove everything from view
            entryViews.clear();
            // entryViews must be refilled after this, because the first entry is clicked right
            // afterwards.
            removeAllViews();

            // Re-add everything to the view
            onFinishInflate();

            // Click on the first filter
            handleFilterClick(entryViews.get(0));
        }
    }

    /**
     * Removes at most one filter per call: the first type, in table order, that has no feed. With
     * feeds of types {1} only, offers (2) is removed. With an empty list, offers is also removed.
     */
    public void checkOnUnusedFilter(List<Feed> feeds){
        // Method to find out if a filter view (e.g. shown category) is "vacant", i.e. has no records to display
        int filterId = UNDEFINED_FILTER;
        // Starts as true so a table holding only "ALL" removes nothing.
        boolean found = true;
        loop:
        for (Map.Entry<Integer, Integer> entry : FeedFilterView.filters.entrySet()){
            filterId = entry.getValue().intValue();
            if (filterId == Feed.TYPE_ALL){ // Ignore filter "ALL"
                continue;
            }
            found = false; // Prepare to tell if it's present or not
            for (Feed f : feeds){
                if (f.getType().intValue() == filterId) {
                    found = true; // If found, no need to search the rest
                    break;
                }
            }
            if (!found){ // If not found, stop searching
                break loop;
            }
        }
        if (!found && filterId != UNDEFINED_FILTER){
            // If not found, we remove this filter
            removeFilter(filterId);
        }
    }

    public interface OnFilterListener {
        public void onFilter(int type);
    }
}
