/*
 * Gives each Robolectric test a freshly reset app and a running StubServer, then drives Android's
 * asynchronous parts by hand. startServer clears cached statics before anything touches App.
 * stopServer destroys every service built during the test and stops the server. runServices,
 * idleAll and waitFor form one loop: started-service intents become ServiceControllers and run,
 * background and main loopers are drained, and waitFor repeats both until its condition holds or
 * 15 seconds pass.
 */
package at.sms.android.apps.mlc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import at.sms.android.apps.mlc.db.dao.BaseDb;
import at.sms.android.apps.mlc.service.FeedUpdateService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/**
 * Base of the job tests: the backend replacement runs in-process with its data file, and
 * {@link #runServices()} plays Android's part for the services the app starts.
 */
public abstract class AppTestSupport {

    protected StubServer server;
    protected Application app;
    /**
     * Controllers keyed by service class name, so a class started twice reuses one instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Robolectric keeps statics between tests: the app's cached settings, profile and
        // database belong to the previous test's application.
        clearStatic(App.class, "prefs");
        clearStatic(App.class, "profile");
        clearStatic(BaseDb.class, "helper");
        // A static flag, so a true value from an earlier test would otherwise carry over into this
        // one.
        FeedUpdateService.serviceIsRunning = false;
        server = StubServer.start(StubServer.PORT, new File("stubs/data.json"));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        server.stop();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the receiver works only because these fields are static.
        field.set(null, null);
    }

    /** Runs every service started so far (one instance per class, as Android does) to its end. */
    @SuppressWarnings("unchecked")
    protected void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            // Each intent is delivered to the existing instance's onStartCommand. Idling after
            // each one lets its thread work and any resulting broadcasts finish before the next
            // intent is taken.
            service.withIntent(intent).startCommand(0, 1);
            idleAll();
        }
    }

    /** Idles the background loopers (service threads), then the main looper until it is quiet. */
    protected void idleAll() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Loopers of finished threads are skipped, because their queued work can no longer
            // run.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Idles the main looper (AsyncTask results, broadcasts) and runs started services until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws Exception {
        // Wall-clock deadline. The 20 ms sleep each turn gives real threads, such as network calls
        // to the server, time to progress between idles.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
            idleAll();
            runServices();
        }
    }
}
