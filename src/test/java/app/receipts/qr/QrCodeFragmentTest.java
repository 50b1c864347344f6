/*
 * Robolectric tests for the merchant QR-code screen, which is opened inside NavigationActivity.
 * Setup starts the test server, logs a merchant in and saves their details as the session user,
 * grants storage permission, and builds the activity with the "My Qr Code" fragment key. The tests
 * press generate, regenerate and save, then read the images back with zxing, both from the
 * ImageView's bitmap and from the saved PNG, and compare the decoded JSON with the merchant's
 * details. The main looper is moved forward by hand with idleFor, so the test can check the
 * delayed regeneration at chosen moments.
 */
package app.receipts.qr;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MadMoveGlobal.EwireMerchant.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melrotia.EwireMerchant.activity.NavigationActivity;
import com.melrotia.EwireMerchant.model.UserModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import support.AppTestSupport;
import util.SessionUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrCodeFragmentTest {

    /**
     * Kept so a test can recreate the activity, as a device rotation would.
     */
    private ActivityController<NavigationActivity> controller;
    /**
     * Belongs to the first activity instance, so after controller.recreate() views must be found
     * through controller.get() instead.
     */
    private View screen;

    @Before
    public void setUp() throws Exception {
        // Runs first because storeMerchant posts to this server to log in and fetch details.
        AppTestSupport.server();
        // Saved before the activity is built, so the details the QR code is expected to carry are
        // already in place when the screen starts.
        storeMerchant(AppTestSupport.MERCHANT, AppTestSupport.PASSWORD);
        // Lets the save button write to external storage without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The "Frag_key" extra chooses the fragment NavigationActivity shows, so the string must
        // match exactly.
        Intent intent = new Intent(AppTestSupport.context(), NavigationActivity.class).putExtra("Frag_key", "My Qr Code");
        controller = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
        screen = controller.get().findViewById(R.id.container);
    }

    /** The logged-in merchant's details, stored as the home screen stores the server's reply. */
    public static void storeMerchant(String mobile, String password) throws Exception {
        // The session id from the login is needed for the userDetails request. A reply without any
        // of the four keys makes getString throw, which fails setup instead of saving a partial
        // user.
        String sessionId = AppTestSupport.logIn(mobile, password);
        JSONObject details = AppTestSupport.post("userDetails", new JSONObject().put("sessionId", sessionId))
                .getJSONObject("details");
        UserModel user = new UserModel();
        user.userSessionId = sessionId;
        user.userFirstName = details.getString("name");
        user.userMobileNo = details.getString("contactNo");
        user.userEmail = details.getString("email");
        user.merchantId = details.getString("merchantId");
        SessionUtil.saveUser(AppTestSupport.context(), user);
    }

    /** The text of the QR code in the pixels, read by zxing. */
    private static String decode(int[] pixels, int width, int height) throws Exception {
        // zxing turns the ARGB ints into luminance, thresholds them with HybridBinarizer and looks
        // for a QR code. If none is found it throws, so a blank image fails the test rather than
        // yielding an empty string.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    /**
     * Assumes the view holds a BitmapDrawable. getPixels fills the array row by row with a stride
     * of the width, so a 300x300 code gives 90,000 ints.
     */
    public static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return decode(pixels, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Reads the saved file with desktop ImageIO, because the test runs on the JVM. getRGB returns
     * ARGB ints in the same row-major layout as Bitmap.getPixels, so both overloads feed the same
     * decoder.
     */
    public static String decode(File png) throws Exception {
        BufferedImage image = ImageIO.read(png);
        return decode(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()),
                image.getWidth(), image.getHeight());
    }

    @Test
    public void generateRegenerateAndSave() throws Exception {
        ImageView image = screen.findViewById(R.id.qrcode_img);
        screen.findViewById(R.id.btnQRCodeGenerate).performClick();
        // The three fields checked below match what storeMerchant saved from the server's
        // userDetails reply.
        JSONObject shown = new JSONObject(decode(image));
        assertEquals("9876543210", shown.getString("contactNo"));
        assertEquals("MER1001", shown.getString("merchantId"));
        assertEquals("Asha General Store", shown.getString("name"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text).getVisibility());
        assertEquals("9876543210", ((TextView) screen.findViewById(R.id.qr_input_tv)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btnQRCodeGenerate).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnQRCodeReGenerate).getVisibility());

        // Holds the shown instance so the check after regeneration can test identity rather than
        // content.
        Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
        screen.findViewById(R.id.btnQRCodeReGenerate).performClick();
        // Two seconds after the regenerate click the same bitmap is still shown, so regeneration
        // is delayed. After one more second, three seconds in all, a new instance is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(first, ((BitmapDrawable) image.getDrawable()).getBitmap());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(first, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // Compares the raw decoded text with the first code's re-serialised JSON, so the new code
        // must carry exactly the same string and not just the same fields.
        assertEquals(shown.toString(), decode(image));

        screen.findViewById(R.id.btnQRCodeSave).performClick();
        // Files are expected in the app's folder at the root of external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "EwireMerchant").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertEquals(shown.toString(), decode(saved[0]));
        // Robolectric's media-scanner shadow records every path it is asked to scan; the saved
        // file must be among them for it to show in the gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].toString()));
        assertEquals("Image saved to gallery", AppTestSupport.toastText());
    }

    @Test
    public void turningTheDeviceWhileRegeneratingShowsTheNewScreen() {
        screen.findViewById(R.id.btnQRCodeGenerate).performClick();
        screen.findViewById(R.id.btnQRCodeReGenerate).performClick();
        // The activity is rebuilt while the regeneration delay is still pending, and the
        // three-second idle then lets that delayed work run.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Looks the view up in the new activity: the fresh screen is expected to start at the
        // generate button despite the pending regeneration.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.btnQRCodeGenerate).getVisibility());
    }

    @Test
    public void saveWithNoCodeShownSaysSomethingWentWrong() {
        screen.findViewById(R.id.btnQRCodeSave).performClick();
        assertEquals(AppTestSupport.context().getString(R.string.some_thing_went_wrong), ShadowToast.getTextOfLatestToast());
        // File.listFiles returns null when the directory does not exist, so this proves the folder
        // was never created.
        assertNull(new File(Environment.getExternalStorageDirectory(), "EwireMerchant").listFiles());
    }
}
