/*
 * Methods a row view implements to show a Feed, hand it back, take a RemoveFavoriteDelegate and
 * switch favourites-only mode.
 */
package at.sms.android.apps.mlc.view;

import at.sms.android.apps.mlc.db.dto.Feed;

public interface FeedAdapterView
{
    void setFeed(Feed feed);

    Feed getFeed();

    void setDelegate(FeedEntryView.RemoveFavoriteDelegate delegate);

    void setShowsFavoritesOnly(boolean showsFavoritesOnly);
}
