/*
 * Robolectric tests of QRGeneratorActivity with a merchant stored through
 * QrCodeFragmentTest.storeMerchant and external storage write permission granted. generate() opens
 * the screen, checks that the save button starts hidden, taps generate and waits until save
 * appears. Tests decode the shown or saved image with QrCodeFragmentTest.decode, check the file
 * written under "EwireQr", the media scan and the toast, and check that a generated image is shown
 * again only for the same account.
 */
package com.melrotia.EwireMerchant.activity;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.MadMoveGlobal.EwireMerchant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

import app.receipts.qr.QrCodeFragmentTest;
import support.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRGeneratorActivityTest {

    /**
     * Expected end of the decoded QR text; only the end is compared, since the text before it is
     * not checked.
     */
    private static final String ASHA = "-Asha General Store-9876543210-asha.store@example.com-MER1001:EwireMerchantQR";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        QrCodeFragmentTest.storeMerchant(AppTestSupport.MERCHANT, AppTestSupport.PASSWORD);
        // Saving writes to external storage, so the permission is granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private QRGeneratorActivity generate() {
        QRGeneratorActivity activity = Robolectric.setupActivity(QRGeneratorActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.btnQRCodeSave).getVisibility());
        activity.findViewById(R.id.btnQRCodeGenerate).performClick();
        // The save button only appears once generation has finished, so the test waits for it.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.btnQRCodeSave).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void generateSaveAndBack() throws Exception {
        QRGeneratorActivity activity = generate();
        assertTrue(QrCodeFragmentTest.decode((ImageView) activity.findViewById(R.id.ivGenerateQRCode)).endsWith(ASHA));
        assertEquals(activity.getString(R.string.qr_generated), ((TextView) activity.findViewById(R.id.tvQrGeneratorMsg)).getText().toString());
        // After one generation the button's label changes to "Re-Generate".
        assertEquals("Re-Generate", ((Button) activity.findViewById(R.id.btnQRCodeGenerate)).getText().toString());

        activity.findViewById(R.id.btnQRCodeSave).performClick();
        // The folder holds exactly one file after a single save; listFiles returns null if the
        // folder was never created, and the length check would then throw.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "EwireQr").listFiles();
        assertEquals(1, saved.length);
        assertTrue(QrCodeFragmentTest.decode(saved[0]).endsWith(ASHA));
        // The saved path is handed to the media scanner so the image shows in the gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].toString()));
        assertEquals("Image saved to gallery", AppTestSupport.toastText());

        activity.findViewById(R.id.ivBackBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keptImageShownAgainForTheSameAccountOnly() throws Exception {
        generate();
        // A second screen for the same account shows the kept image with save visible, without
        // tapping generate.
        QRGeneratorActivity again = Robolectric.setupActivity(QRGeneratorActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnQRCodeSave).getVisibility());
        assertTrue(QrCodeFragmentTest.decode((ImageView) again.findViewById(R.id.ivGenerateQRCode)).endsWith(ASHA));

        // Storing a different merchant means no kept image matches, so the save button stays
        // hidden.
        QrCodeFragmentTest.storeMerchant("9123456780", "shopkeeper99");
        QRGeneratorActivity other = Robolectric.setupActivity(QRGeneratorActivity.class);
        assertEquals(View.GONE, other.findViewById(R.id.btnQRCodeSave).getVisibility());
    }
}
