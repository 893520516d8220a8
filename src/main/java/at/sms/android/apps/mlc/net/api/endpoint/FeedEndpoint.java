/*
 * Reads feeds from the server, orders them for display, and writes a user's favorite and read
 * state for a feed back. readFeeds picks a profile-specific request when Preferences holds a
 * profile id above zero and a general request otherwise. It then sorts the parsed list in place
 * before returning it. putFeed depends on the same stored profile id and does nothing without one.
 */
package at.sms.android.apps.mlc.net.api.endpoint;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.net.api.request.FeedRequest;
import at.sms.android.apps.mlc.net.api.request.Parameter;
import at.sms.android.apps.mlc.net.api.request.ProfileFeedRequest;
import at.sms.android.apps.mlc.net.api.request.PutFeedRequest;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.net.api.response.ApiResponse;
import at.sms.business.mlc.rs.dto.FeedDto;
import at.sms.business.mlc.rs.dto.ProfileFeedSettingsDto;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedEndpoint {

    /**
     * Returns all feedDtos
     * 
     * @throws ApiException
     */
    public static List<FeedDto> readFeeds() throws ApiException {

        int profileId = App.getPreferences().getProfileId();

        // Read feedDtos

        Parameter parameter = new Parameter();
        // limit is sent as the string 0, the same as in the product and store lists.
        parameter.set("limit", "0");

        FeedRequest request;

        if (profileId > 0) {
            request = new ProfileFeedRequest(profileId);
        } else {
            request = new FeedRequest();
        }

        request.setParameter(parameter);

        ApiResponse<FeedDto> resp = request.get();

        // sortFeeds accepts a null list, so a null parse result is returned unchanged.
        List<FeedDto> feedDtos = resp.getResponseArray(FeedDto.class);

        sortFeeds(feedDtos);

        return feedDtos;

    }

    /**
     * Returns a feed by its feedId
     * 
     * @param feedId
     * @throws ApiException
     */
    public static FeedDto readFeed(int feedId) throws ApiException {

        // Read feedDto

        FeedRequest request = new FeedRequest();
        request.setId(feedId);

        ApiResponse<FeedDto> resp = request.get();

        FeedDto feedDto = resp.getResponseObject(FeedDto.class);

        return feedDto;

    }

    /**
     * Sorts feeds, newest publish date first, then by descending feedId
     * 
     * @param feedDtos
     */
    private static void sortFeeds(List<FeedDto> feedDtos) {
        if (feedDtos != null) {
            Collections.sort(feedDtos, new Comparator<FeedDto>() {
                @Override
                public int compare(FeedDto f1, FeedDto f2) {

                    int result = -1;

                    // A missing publish date counts as 0, so undated feeds sort after all dated
                    // ones.
                    long p1 = (f1.getPublishedFrom() == null) ? 0 : f1.getPublishedFrom();
                    long p2 = (f2.getPublishedFrom() == null) ? 0 : f2.getPublishedFrom();

                    if (p1 != p2) {
                        // The order is descending: f1 at 200 and f2 at 100 gives -1, which places
                        // f1 first.
                        result = (p1 < p2) ? 1 : -1;
                    } else {
                        // On equal dates the larger feedId comes first. With f1 at id 7 and f2 at
                        // id 5, the result is -1.
                        result = (f1.getFeedId() >= f2.getFeedId()) ? -1 : 1;
                    }

                    return result;
                }
            });
        }
    }

    /**
     * Sends the feed state to the server
     * 
     * @param feed
     * @throws ApiException
     */
    public static void putFeed(Feed feed) throws ApiException {

        int profileId = App.getPreferences().getProfileId();

        // Without a stored profile id, no request is made and the method returns silently.
        if (profileId > 0) {

            PutFeedRequest request = new PutFeedRequest(profileId, feed.getId());

            ProfileFeedSettingsDto profileFeed = new ProfileFeedSettingsDto();
            profileFeed.setFavorite(feed.getFavorite());

            // A zero favorite timestamp is replaced by 1230 before sending. Any other value passes
            // through unchanged.
            long favoriteTimestamp = (feed.getFavoriteTimestamp() == 0) ? 1230
                    : feed.getFavoriteTimestamp();
            profileFeed.setFavoriteTimestamp(favoriteTimestamp);

            profileFeed.setRead(feed.getRead());

            request.setData(profileFeed);

            // The put response is discarded, so only an ApiException from the request reaches the
            // caller.
            request.put();

        }

    }

}
