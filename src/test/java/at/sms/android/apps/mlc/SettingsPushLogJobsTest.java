/*
 * Exercises the settings screen, push registration, push-triggered sync and notification, the
 * usage-event log, and device registration against the stub server held in the inherited server
 * field. Tests build real activities through Robolectric controllers and trigger services through
 * startService or broadcasts. They then wait for shared state to change, either in App
 * preferences, in the local databases or in the requests the server has recorded. startHome and
 * sendPush both end by waiting for a last-update time above zero, so assertions after them see a
 * finished sync.
 */
package at.sms.android.apps.mlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import at.sms.android.apps.mlc.activity.DisplayHtmlActivity;
import at.sms.android.apps.mlc.activity.FeedEntryDetailActivity;
import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.activity.SettingsActivity;
import at.sms.android.apps.mlc.db.dao.FeedsDb;
import at.sms.android.apps.mlc.db.dao.LogEntryDb;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.service.FeedUpdateService;
import at.sms.business.mlc.rs.dto.LogEntryDto;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/** Settings, push registration and notification, usage log, device registration. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPushLogJobsTest extends AppTestSupport {

    @Test
    public void settingsOpenPagesNewsletterAndShowVersion() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each pair is a preference key and the title expected both on the action bar and inside
        // an h1 of the HTML the WebView loads.
        String[][] pages = { { "terms", "Terms" }, { "legal_notice", "Legal notice" } };
        for (String[] page : pages) {
            click(settings, page[0]);
            // The click only records the started intent in the shadow, so the target activity is
            // built by hand from that intent.
            Intent intent = shadowOf(settings).getNextStartedActivity();
            DisplayHtmlActivity html = Robolectric.buildActivity(DisplayHtmlActivity.class, intent).setup().get();
            assertEquals(page[1], html.getSupportActionBar().getTitle().toString());
            WebView web = (WebView) html.findViewById(R.id.webView);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>" + page[1] + "</h1>"));
        }
        click(settings, "newsletter");
        Intent news = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, news.getAction());
        assertEquals(app.getString(R.string.preference_newsletter_url), news.getDataString());
        assertEquals("2.0.4", settings.findPreference("version").getSummary().toString());
    }

    @Test
    public void pushOnSendsRegistrationIdOffClearsIt() throws Exception {
        // Push starts off, so the first toggle turns it on and starts registration.
        setPush(false);
        startHome();
        togglePushInSettings();
        // Registration only stores the id locally, and the manual sync carries it to the server.
        // That is why the wait compares the preference with the id on the first recorded device.
        sync();
        waitFor(() -> gcmId() != null && gcmId().equals(server.getDevices().get(0).getPushRegistrationId()));
        String first = gcmId();

        togglePushInSettings();
        // Turning push off clears the stored id at once, before any background work has finished.
        assertNull(gcmId());
        Thread.sleep(200); // the unregister thread

        // a new id must reach the server too
        togglePushInSettings();
        // The second registration has to yield an id different from the first, and that new id has
        // to reach the server through another sync.
        waitFor(() -> gcmId() != null && !gcmId().equals(first));
        sync();
        waitFor(() -> gcmId().equals(server.getDevices().get(0).getPushRegistrationId()));
    }

    @Test
    public void pushMessageSyncsFeedsThenNotificationOpensTheFeed() throws Exception {
        sendPush();
        // A push with collapse key action:showFeed syncs feeds first, so the feed table is
        // non-empty before the notification is checked.
        assertTrue(FeedsDb.getFeeds(false).size() > 0);
        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Sale today", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The PendingIntent is unwrapped through its shadow to read the activity intent. feed_id
        // arrives as the string "3" in the push but must come out as the int extra 3.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(FeedEntryDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("feed_id", -1));
    }

    @Test
    public void noNotificationWhenPushIsOff() throws Exception {
        // Push is disabled only in shared preferences, so the sync still happens and only the
        // notification is suppressed.
        setPush(false);
        sendPush();
        assertTrue(FeedsDb.getFeeds(false).size() > 0);
        assertEquals(0, notifications().getAllNotifications().size());
    }

    @Test
    public void logEventStoredThenPostedBrowseEventsDropped() throws Exception {
        runServices();
        // Of these three events the two browse keys are dropped before storage, so only cardShown
        // is expected in the database and later on the server.
        App.sendLogBroadcast(app.getString(R.string.event_key_feedEntryBrowsed), "1");
        App.sendLogBroadcast(app.getString(R.string.event_key_productEntryBrowsed), "101");
        App.sendLogBroadcast("cardShown", "1");
        idleAll();
        // This count is read right after idling, before the upload empties the table. The
        // following wait then observes the upload.
        assertEquals(1, LogEntryDb.getLogEntries().size());
        waitFor(() -> LogEntryDb.getLogEntries().isEmpty());
        List<LogEntryDto> held = server.getLogEntries();
        assertEquals(1, held.size());
        assertEquals("cardShown", held.get(0).getEventKey());
        assertEquals("1", held.get(0).getEventValue());
    }

    @Test
    public void logEntriesStayWhenThePostFails() throws Exception {
        runServices();
        server.stop();
        App.sendLogBroadcast("cardShown", "1");
        idleAll();
        // With the server stopped the post fails, and the entry has to stay queued in the
        // database.
        Thread.sleep(6500); // past the 5 s timer, whose post fails
        assertEquals(1, LogEntryDb.getLogEntries().size());

        // A fresh server starts on the same port. After the second event the table must empty and
        // the server must hold 2 entries, the one retained plus the new one.
        server = StubServer.start(StubServer.PORT, new File("stubs/data.json"));
        App.sendLogBroadcast("shopShown", "2");
        idleAll();
        waitFor(() -> LogEntryDb.getLogEntries().isEmpty());
        assertEquals(2, server.getLogEntries().size());
    }

    @Test
    public void firstCallCreatesDeviceAndSendsItsIdInUserAgent() throws Exception {
        startHome();
        assertEquals(1, server.getDevices().size());
        int id = server.getDevices().get(0).getDeviceId();
        assertEquals(id, App.getPreferences().getDeviceId());
        List<String> agents = server.getUserAgents();
        // The first request goes out before a device id exists, so its user agent has nothing
        // between the slash and the comma. Later requests carry the id the server assigned.
        assertTrue(agents.get(0), agents.get(0).contains("/2.0.4/,"));
        String last = agents.get(agents.size() - 1);
        assertTrue(last, last.contains("/2.0.4/" + id + ","));
    }

    /**
     * Builds the home activity, runs the queued services and waits until a completed sync has
     * written a last-update time above zero.
     */
    private void startHome() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        runServices();
        waitFor(() -> App.getPreferences().getLastUpdate() > 0);
    }

    private void sync() {
        app.startService(new Intent(app, FeedUpdateService.class));
    }

    private void sendPush() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("collapse_key", "action:showFeed");
        push.putExtra("feed_id", "3");
        push.putExtra("freetext_message", "Sale today");
        // Sent as an ordered broadcast, which PlainOrderedBroadcasts delivers as a plain one under
        // Robolectric.
        app.sendOrderedBroadcast(push, null);
        idleAll();
        runServices();
        waitFor(() -> App.getPreferences().getLastUpdate() > 0);
    }

    private void togglePushInSettings() {
        // Each toggle gets a fresh SettingsActivity that is destroyed afterwards, so each call
        // clicks the preference once and leaves no activity behind.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        click(settings.get(), "push_notifications");
        settings.pause().stop().destroy();
    }

    private static void click(SettingsActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by preference key. A key that matches nothing causes no click and
            // no failure, so a wrong key only shows up in later assertions.
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
    }

    private void setPush(boolean on) {
        // commit writes synchronously, so code that reads the preference right afterwards sees the
        // new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("push_notifications", on).commit();
    }

    private String gcmId() {
        return App.getPreferences().getGcmId();
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
