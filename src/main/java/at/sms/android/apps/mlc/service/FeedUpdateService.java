/*
 * Synchronises feeds as a started service that handles each start request in turn on one
 * background HandlerThread. Every start intent becomes a Message that carries its startId.
 * ServiceHandler either refreshes the whole feed list or reloads the media of one feed. A full
 * refresh merges server feeds into the database, syncs each feed's multimedia and teaser, and
 * prunes unused multimedia. Listeners learn of progress through ordered broadcasts.
 */
package at.sms.android.apps.mlc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.Feed2MultimediaDb;
import at.sms.android.apps.mlc.db.dao.FeedsDb;
import at.sms.android.apps.mlc.db.dao.MultimediasDb;
import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.db.dto.Multimedia;
import at.sms.android.apps.mlc.net.api.endpoint.FeedEndpoint;
import at.sms.android.apps.mlc.net.api.endpoint.MultimediaEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.net.gcm.GcmRegistration;
import at.sms.business.mlc.rs.dto.FeedDto;
import at.sms.business.mlc.rs.dto.MultimediaDto;

import java.util.ArrayList;
import java.util.List;

public class FeedUpdateService extends Service {

	public static final String INTENT_FEED_LIST_UPDATE_START = App.getBroadcastPrefix() + ".service.FEED_LIST_UPDATE_START";

	public static final String INTENT_FEED_LIST_UPDATED = App.getBroadcastPrefix() + ".service.FEED_LIST_UPDATED";

	public static final String INTENT_FEED_LIST_UPDATE_END = App.getBroadcastPrefix() + ".service.FEED_LIST_UPDATE_END";

	public static final String INTENT_FEED_MULTIMEDIA_UPDATED = App.getBroadcastPrefix() + ".service.FEED_MULTIMEDIA_UPDATED";

	public static final String INTENT_EXTRA_DO_PUT = "do_put";

	/**
	 * A missing extra, or -1, selects a full list refresh; any other value reloads only that
	 * feed's media.
	 */
	public static final String INTENT_EXTRA_FEED_ID = "feed_id";

	public static final String INTENT_EXTRA_MULTIMEDIA_ID = "multimedia_id";

	public static final String INTENT_EXTRA_ON_FINISH_INTENT = "on_finish_intent";

	/**
	 * Set on the end broadcast; true only when neither the list fetch nor any feed's teaser
	 * download failed.
	 */
	public static final String INTENT_EXTRA_SUCCESS = "success";

	/**
	 * True while a message is being handled; starts that arrive meanwhile are queued behind it.
	 */
	public static boolean serviceIsRunning = false;

	private boolean doPut;

	/**
	 * Created on the first start and then reused, so all requests share one thread and run in
	 * arrival order.
	 */
	private ServiceHandler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		onStartCommand(intent, 0, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (handler == null) {
			HandlerThread thread = new HandlerThread("UpdateThread", Process.THREAD_PRIORITY_BACKGROUND);
			thread.start();
			handler = new ServiceHandler(thread.getLooper());
		}
		Message msg = handler.obtainMessage();
		// The startId travels with the message so that stopSelfResult can tell whether a later
		// start is still pending.
		msg.arg1 = startId;
		msg.obj = intent;
		handler.sendMessage(msg);
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// Quitting the looper ends the HandlerThread and drops any queued messages; if no
			// start ever created the handler, the exception is caught and logged.
			handler.getLooper().quit();
		} catch (Exception e) {
			App.error("error stopping thread", e);
		}
	}

	/**
	 * Downloads only when the media has no data yet. Success clears the failed flag and an
	 * ApiException sets it. The caller must persist the object.
	 */
	private void downloadMultimediaData(Multimedia multimedia) {
		if (multimedia.getData() == null) {
			try {
				byte[] image = MultimediaEndpoint.getMultimediaData(multimedia.getId(), multimedia.getMimeType());
				multimedia.setData(image);
				multimedia.setDownloadFailed(false);
			} catch (ApiException e) {
				multimedia.setDownloadFailed(true);
				App.warn("failed to download image");
			}
		}
	}

	private final class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			int startId = msg.arg1;

			FeedUpdateService.serviceIsRunning = true;
			try {
				Context context = App.getContext();
				Intent sIntent = (Intent) msg.obj;
				int updateFeedId = sIntent.getIntExtra(INTENT_EXTRA_FEED_ID, -1);
				doPut = sIntent.getBooleanExtra(INTENT_EXTRA_DO_PUT, false);
				boolean hasErrors = false;

				if (updateFeedId == -1) {
					context.sendOrderedBroadcast(new Intent(INTENT_FEED_LIST_UPDATE_START), null);
					Intent onFinishIntent = sIntent.getParcelableExtra(INTENT_EXTRA_ON_FINISH_INTENT);
					List<FeedDto> feedDtos = null;
					try {
						feedDtos = FeedEndpoint.readFeeds();
					} catch (ApiException e) {
						hasErrors = true;
						App.warn("failed to get feed list");
					}
					// feedDtos is null after an ApiException or when the server returned null;
					// only the second case, with no error, clears all local feeds below.
					if (feedDtos != null) {
						List<Feed> feeds = FeedsDb.getFeeds(false);
						updateFeeds(feeds, feedDtos);
						Intent intent = new Intent(INTENT_FEED_LIST_UPDATED);
						context.sendOrderedBroadcast(intent, null);

						// A failed feed marks the run as failed but does not stop the remaining
						// feeds, and each feed gets its broadcast either way.
						for (FeedDto feedDto : feedDtos) {
							boolean success = false;
							try {
								success = updateMultimedias(feedDto);
							} catch (ApiException e) {
							}
							if (!success) {
								hasErrors = true;
								App.warn("failed to update feed " + feedDto.getFeedId());
							}
							Intent multimediaIntent = new Intent(FeedUpdateService.INTENT_FEED_MULTIMEDIA_UPDATED);
							multimediaIntent.putExtra(FeedUpdateService.INTENT_EXTRA_FEED_ID,
									feedDto.getFeedId());
							context.sendOrderedBroadcast(multimediaIntent, null);
						}

						List<Multimedia> unusedMultimedias = MultimediasDb.getUnusedMultimedias();
						for (Multimedia multimedia : unusedMultimedias) {
							MultimediasDb.deleteMultimedia(multimedia.getId());
						}
					} else if (!hasErrors) {
						FeedsDb.clearTable();
						Intent intent = new Intent(INTENT_FEED_LIST_UPDATED);
						context.sendOrderedBroadcast(intent, null);
					}
					// Only a fully successful run records the update time and checks GCM
					// registration.
					if (!hasErrors) {
						App.getPreferences().setLastUpdate(System.currentTimeMillis());
						GcmRegistration.checkGcmRegistration();
					}
					Intent i = new Intent(INTENT_FEED_LIST_UPDATE_END);
					i.putExtra(INTENT_EXTRA_SUCCESS, !hasErrors);
					context.sendOrderedBroadcast(i, null);
					if (onFinishIntent != null) {
						context.sendOrderedBroadcast(onFinishIntent, null);
					}
				} else {
					// Single-feed reload. The first pass clears failed flags and broadcasts each
					// media. It also drops media that already have data, so the second pass
					// downloads and broadcasts only the rest.
					List<Multimedia> multimedias = Feed2MultimediaDb.getMultimedias(updateFeedId);
					for (int i = 0; i < multimedias.size(); i++) {
						Multimedia multimedia = multimedias.get(i);
						if (multimedia.isDownloadFailed()) {
							multimedia.setDownloadFailed(false);
							MultimediasDb.updateMultimedia(multimedia);
						}
						if (multimedia.getData() != null) {
							// Stepping i back after a removal keeps the next element from being
							// skipped; with [a, b] and a removed, b moves to index 0 and is
							// visited next.
							multimedias.remove(i);
							i--;
						}
						Intent intent = new Intent(INTENT_FEED_MULTIMEDIA_UPDATED);
						intent.putExtra(INTENT_EXTRA_FEED_ID, updateFeedId);
						intent.putExtra(INTENT_EXTRA_MULTIMEDIA_ID, multimedia.getId());
						context.sendOrderedBroadcast(intent, null);
					}
					for (Multimedia multimedia : multimedias) {
						downloadMultimediaData(multimedia);
						MultimediasDb.updateMultimedia(multimedia);
						Intent intent = new Intent(INTENT_FEED_MULTIMEDIA_UPDATED);
						intent.putExtra(INTENT_EXTRA_FEED_ID, updateFeedId);
						intent.putExtra(INTENT_EXTRA_MULTIMEDIA_ID, multimedia.getId());
						context.sendOrderedBroadcast(intent, null);
					}
				}
			} catch (Exception e) {
				// Any exception ends this message's work early, but the flag reset and the stop
				// request below still run.
				App.error("error updating feeds", e);
			}
			FeedUpdateService.serviceIsRunning = false;
			// The service stops only if startId is the most recent start, so a newer queued
			// request keeps it alive.
			stopSelfResult(startId);
		}

		/**
		 * Merges stored feeds with the server list. Local feeds the server no longer lists are
		 * deleted. A matching feed is replaced when the server copy has a newer modified or
		 * favorite timestamp. Feeds found only on the server are inserted.
		 */
		private void updateFeeds(List<Feed> feeds, List<FeedDto> feedDtos) {
			// The copy is consumed as matches are found; the caller's list stays whole for the
			// multimedia pass that follows.
			List<FeedDto> dtos = new ArrayList<FeedDto>(feedDtos);

			for (int i = 0; i < feeds.size(); i++) {
				Feed feed = feeds.get(i);
				boolean deleteFeed = true;
				for (FeedDto feedDto : dtos) {
					if (feedDto.getFeedId() == feed.getId()) {
						deleteFeed = false;
						break;
					}
				}
				if (deleteFeed) {
					FeedsDb.deleteFeed(feed.getId());
					feeds.remove(i);
					i--;
				}
			}

			for (int i = 0; i < dtos.size(); i++) {
				FeedDto feedDto = dtos.get(i);
				for (int j = 0; j < feeds.size(); j++) {
					Feed feed = feeds.get(j);
					if (feedDto.getFeedId() == feed.getId()) {
						// A null modified timestamp counts as 0, so any positive server timestamp
						// is newer than a missing local one.
						long localModified = feed.getModified() == null ? 0 : feed.getModified();
						long serverModified = feedDto.getModified() == null ? 0 : feedDto.getModified();
						long localFavorite = feed.getFavoriteTimestamp();
						long serverFavorite = feedDto.getFavoriteTimestamp();
						// For example, local modified 100 and server 200 replaces the entry at
						// index j. Equal timestamps on both fields leave the local row untouched.
						if (serverModified > localModified || serverFavorite > localFavorite) {
							feeds.remove(j);
						}

						Feed serverFeed = Feed.fromDto(feedDto);
						// A feed read locally stays read even if the server copy says unread.
						serverFeed.setRead(feed.getRead() || serverFeed.getRead());

						// A newer local favorite is kept, also on a newer server copy, and sent.
						if (serverFavorite < localFavorite) {
							serverFeed.setFavorite(feed.getFavorite());
							serverFeed.setFavoriteTimestamp(feed.getFavoriteTimestamp());
							try {
								if (doPut) {
									FeedEndpoint.putFeed(serverFeed);
								}
							} catch (ApiException e) {
							}
						}
						if (serverModified > localModified || serverFavorite > localFavorite) {
							feeds.add(j, serverFeed);
							FeedsDb.updateFeed(serverFeed);
						}
						// Removing the matched DTO leaves only server-only feeds for the insert
						// loop below.
						dtos.remove(i);
						i--;
						break;
					}
				}
			}

			for (FeedDto feedDto : dtos) {
				Feed feed = Feed.fromDto(feedDto);
				feeds.add(feed);
				FeedsDb.saveFeed(feed);
			}
		}

		/**
		 * Syncs one feed's multimedia links the same way updateFeeds syncs feeds, then makes sure
		 * the teaser image has data. Returns false only when a teaser download failed.
		 */
		private boolean updateMultimedias(FeedDto feedDto) throws ApiException {
			List<Multimedia> multimedias = Feed2MultimediaDb.getMultimedias(feedDto.getFeedId());
			List<MultimediaDto> mDtos = feedDto.getMultimediaDtos();
			Integer teaserId = feedDto.getTeaserImageId();
			boolean gotTeaser = false;
			boolean success = true;

			// Without a media list from the server, the local links are left as they are and only
			// the teaser is checked.
			if (mDtos != null) {
				for (int i = 0; i < multimedias.size(); i++) {
					Multimedia multimedia = multimedias.get(i);
					boolean deleteMedia = true;
					for (MultimediaDto mDto : mDtos) {
						if (mDto.getMultimediaId() == multimedia.getId()) {
							deleteMedia = false;
							break;
						}
					}
					if (deleteMedia) {
						MultimediasDb.deleteMultimedia(multimedia.getId());
						Feed2MultimediaDb.deleteFeed2Multimedia(feedDto.getFeedId(), multimedia.getId());
						multimedias.remove(i);
						i--;
					}
				}

				for (int i = 0; i < mDtos.size(); i++) {
					MultimediaDto mDto = mDtos.get(i);
					for (int j = 0; j < multimedias.size(); j++) {
						Multimedia multimedia = multimedias.get(j);
						if (mDto.getMultimediaId() == multimedia.getId()) {
							long localModified = multimedia.getModified() == null ? 0 : multimedia.getModified();
							long serverModified = mDto.getModified() == null ? 0 : mDto.getModified();
							// A failed download is replaced below, so it is removed here too.
							if (serverModified >= localModified || multimedia.isDownloadFailed()) {
								multimedias.remove(j);
							}
							// Rebuilt from the DTO and written back when the server copy is
							// strictly newer or the previous download failed.
							if (serverModified > localModified || multimedia.isDownloadFailed()) {
								multimedia = Multimedia.fromDto(mDto);
								multimedias.add(j, multimedia);
								MultimediasDb.updateMultimedia(multimedia);
							}
							mDtos.remove(i);
							i--;
							break;
						}
					}
				}

				// For server media that is not yet linked, an existing row shared with another
				// feed is reused or a new one is inserted. It is then linked with its sort order,
				// where null counts as 0.
				for (MultimediaDto mDto : mDtos) {
					Multimedia multimedia = MultimediasDb.getMultimedia(mDto.getMultimediaId());
					if (multimedia == null) {
						multimedia = Multimedia.fromDto(mDto);
						MultimediasDb.saveMultimedia(multimedia);
					}
					int sortOrder = mDto.getSortOrder() == null ? 0 : mDto.getSortOrder().intValue();
					Feed2MultimediaDb.saveFeed2Multimedia(feedDto.getFeedId(), multimedia.getId(), sortOrder);
					multimedias.add(multimedia);
				}

				if (teaserId != null && teaserId > 0) {
					for (Multimedia multimedia : multimedias) {
						if (multimedia.getId() == teaserId.longValue()) {
							if (multimedia.getData() == null) {
								downloadMultimediaData(multimedia);
								MultimediasDb.updateMultimedia(multimedia);
								if (multimedia.isDownloadFailed()) {
									success = false;
								}
							}
							gotTeaser = true;
						}
					}
				}
			}

			// The teaser is not among this feed's media, so it is looked up by id in the database,
			// or on the server if it is missing.
			if (teaserId != null && teaserId > 0 && !gotTeaser) {
				try {
					Multimedia multimedia = MultimediasDb.getMultimedia(teaserId);
					if (multimedia == null) {
						MultimediaDto dto = MultimediaEndpoint.getMultimedia(teaserId);
						multimedia = Multimedia.fromDto(dto);
						MultimediasDb.saveMultimedia(multimedia);
					}
					if (multimedia.getData() == null) {
						downloadMultimediaData(multimedia);
						MultimediasDb.updateMultimedia(multimedia);
						if (multimedia.isDownloadFailed()) {
							success = false;
						}
					}
				} catch (ApiException e) {
					// A placeholder row holding only the id and the failed flag is stored; the
					// result stays true in this case.
					Multimedia multimedia = new Multimedia();
					multimedia.setId(teaserId);
					multimedia.setDownloadFailed(true);
					MultimediasDb.saveMultimedia(multimedia);
					App.warn("failed to get teaser " + teaserId);
				}
			}
			return success;
		}
	}

}
