/*
 * Starts the app once under Robolectric, prints the headers of the Feed rows that appear in the
 * home list, and renders the window into a PNG. First the activity is set up and the services it
 * queued are run. Only once the list adapter holds more than one row are the rows read and the
 * decor view drawn at a fixed 480 by 800 size.
 */
package at.sms.android.apps.mlc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.db.dto.Feed;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs the app under Robolectric against the backend replacement, as Android would
 * (App, then MainActivity, then every service it starts), prints the titles Home lists and saves
 * a screenshot to target/launch.png. Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestSupport {

    @Test
    public void launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        runServices();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The rows are filled after the services run, so reading the adapter before this wait
        // would print an incomplete list.
        waitFor(() -> list.getAdapter().getCount() > 1);

        System.out.println("Home lists:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only Feed items are printed, and rows of any other type are skipped.
            if (item instanceof Feed) {
                System.out.println("  " + ((Feed) item).getHeader());
            }
        }

        View root = activity.getWindow().getDecorView();
        // The decor view is not attached to a real screen here, so it must be measured and laid
        // out with EXACTLY specs before draw, or it would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        // try-with-resources closes the stream even if compress throws. The target directory must
        // already exist, or the FileOutputStream constructor fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
