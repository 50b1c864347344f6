/*
 * Runs the app once outside the test suite. main() hands the class to JUnitCore so Robolectric
 * provides the Android host, and exits 0 or 1 by the run's result. start() brings up
 * MerchantServer and a key store security provider, then builds whatever launcher activity the
 * package manager names. For eight seconds it pumps the main looper and swaps in each activity the
 * current one starts. The last screen is measured, laid out and drawn at 1080 by 1920 into a
 * bitmap written as PNG.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.Security;

import androidkeystore.AndroidKeyStoreProvider;
import merchantserver.MerchantServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host: the stand-in merchant server runs
 * in-process, the launcher activity that the manifest names is built, and each screen it opens is
 * followed for a few seconds. Prints the screen it ends on and saves it as target/start.png.
 * Not a test: run it with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Any exception in start() makes the run unsuccessful, so a shell caller sees exit status
        // 1.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MerchantServer.start();
        // Added before the first activity is built, so it is already registered with java.security
        // for any screen that asks for it.
        Security.addProvider(new AndroidKeyStoreProvider());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by the name in the launch intent, so the manifest decides the first
        // screen.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // A fixed eight-second window: the loop never ends early, even once a screen stops
        // changing.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so each started screen is built once,
            // and only the newest screen is followed afterwards.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            // The pause gives background threads time to post their answers between idles.
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        // Measure and layout run by hand at exactly the bitmap's size, since draw uses the bounds
        // set here.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so the file lands under target in the working directory, which must
        // already exist or the stream fails.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + activity.getClass().getSimpleName() + " (saved as target/start.png)");
    }
}
