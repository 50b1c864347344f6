/*
 * Builds a QR code from the merchant fields in the shared UserModel, shows it, and caches it as
 * Base64 PNG text in the "qr" preferences file together with the merchant id it was made for. When
 * the stored id matches the current merchant id, onCreate restores the cached image; otherwise it
 * shows a placeholder. QrGenerateTask builds the payload on the UI thread in onPreExecute, renders
 * and caches the image in doInBackground, and updates the views in onPostExecute. saveImage writes
 * a bitmap as a timestamped PNG under the external-storage "EwireQr" folder and passes the file to
 * the media scanner.
 */
package com.melrotia.EwireMerchant.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.merchant.app.listeners.MediaScanCompletedListener;
import app.activity.listeners.QRGeneratorBackClickListener;
import app.activity.listeners.QRGeneratorShareClickListener;
import app.activity.listeners.QRGeneratorStartClickListener;
import ui.dialog.ProgressDialog;
import ui.dialog.ToastUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.melrotia.EwireMerchant.model.UserModel;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class QRGeneratorActivity extends AppCompatActivity {

    /**
     * Side length in pixels requested from the encoder for both dimensions; createQrBitmap also
     * passes it to setPixels as the row stride.
     */
    public int WIDTH = 900;
    /**
     * Payload text, written by onPreExecute and read by doInBackground; it stays empty until a
     * task has run.
     */
    public String qrData = "";
    public ImageView ivGenerateQRCode;
    public Button btnQRCodeGenerate, btnQRCodeSave;
    public ProgressDialog progressDialog;
    public TextView tvQrGeneratorMsg;

    public SharedPreferences prefs;
    /**
     * Read once in onCreate from the "accNo" key, so generating a new image does not refresh this
     * field.
     */
    public String accountNumber;
    /**
     * Held on the activity so listener classes can read and replace the running task through the
     * static accessors.
     */
    public QrGenerateTask qrTask;
    public UserModel userModel = UserModel.getInstance();

    // Accessors used by the listener classes
    public static ImageView getIvGenerateQRCode(QRGeneratorActivity activity) {
        return activity.ivGenerateQRCode;
    }

    public static QrGenerateTask getQrTask(QRGeneratorActivity activity) {
        return activity.qrTask;
    }

    /**
     * The setter returns the value it stored, so a call can be used inline.
     */
    public static QrGenerateTask setQrTask(QRGeneratorActivity activity, QrGenerateTask qrTask) {
        activity.qrTask = qrTask;
        return qrTask;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_generator);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton ivBackBtn = (ImageButton) findViewById(R.id.ivBackBtn);
        setSupportActionBar(toolbar);
        ivBackBtn.setVisibility(View.VISIBLE);

        ivBackBtn.setOnClickListener(new QRGeneratorBackClickListener(QRGeneratorActivity.this));
        progressDialog = new ProgressDialog(QRGeneratorActivity.this, "Generating QR please wait");
        // This file holds only two keys, "accNo" and "qrImage", because
        // each generation clears it first.
        prefs = getSharedPreferences("qr", Context.MODE_PRIVATE);
        accountNumber = prefs.getString("accNo", "");

        btnQRCodeGenerate = (Button) findViewById(R.id.btnQRCodeGenerate);
        btnQRCodeSave = (Button) findViewById(R.id.btnQRCodeSave);
        ivGenerateQRCode = (ImageView) findViewById(R.id.ivGenerateQRCode);
        tvQrGeneratorMsg = (TextView) findViewById(R.id.tvQrGeneratorMsg);

        // Reuse the cached QR image only when it belongs to the current account, known by its
        // merchant id (the server's details carry no other account number)
        if (accountNumber != null && !accountNumber.isEmpty() && this.accountNumber.equals(userModel.getMerchantId())) {
            // decodeBitmap returns null when the stored text is not valid Base64 or image data,
            // which sends the screen to the placeholder branch below.
            Bitmap cachedBitmap = decodeBitmap(prefs.getString("qrImage", ""));
            if (cachedBitmap != null) {
                ivGenerateQRCode.setImageBitmap(cachedBitmap);
                btnQRCodeGenerate.setText("Re-Generate");
                btnQRCodeSave.setVisibility(View.VISIBLE);
                tvQrGeneratorMsg.setText(getResources().getString(R.string.qr_generated));
                tvQrGeneratorMsg.setVisibility(View.VISIBLE);
            } else {
                ivGenerateQRCode.setImageResource(R.drawable.generate_qrcode);
                tvQrGeneratorMsg.setText(getResources().getString(R.string.qr_generator));
                btnQRCodeSave.setVisibility(View.GONE);
                tvQrGeneratorMsg.setVisibility(View.GONE);
            }
        } else {
            // Reached when nothing is cached or the cache was made for a different merchant id; it
            // also forces the generate button visible.
            btnQRCodeGenerate.setVisibility(View.VISIBLE);
            ivGenerateQRCode.setImageResource(R.drawable.generate_qrcode);
            tvQrGeneratorMsg.setText(getResources().getString(R.string.qr_generator));
            btnQRCodeSave.setVisibility(View.GONE);
            tvQrGeneratorMsg.setVisibility(View.GONE);
        }
        btnQRCodeSave.setOnClickListener(new QRGeneratorShareClickListener(QRGeneratorActivity.this));
        btnQRCodeGenerate.setOnClickListener(new QRGeneratorStartClickListener(QRGeneratorActivity.this));
    }

    /**
     * doInBackground ignores its String arguments and reads the payload from qrData.
     */
    public class QrGenerateTask extends AsyncTask<String, Bitmap, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {

                // Joins account number, first name, mobile, email and merchant id with hyphens and
                // appends ":EwireMerchantQR", e.g. "A1-Name-M-E-ID:EwireMerchantQR". Java
                // concatenation turns a null field into the text "null" rather than throwing.
                qrData = userModel.getUserAcNo() + "-" + userModel.getUserFirstName() + "-" + userModel.getUserMobileNo() + "-" + userModel.getUserEmail() + "-" + userModel.getMerchantId() + ":EwireMerchantQR";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shown on the UI thread before the background work; onPostExecute dismisses it on
            // both success and failure.
            progressDialog.show();
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            try {
                // trim removes leading and trailing whitespace from the payload before encoding.
                Bitmap qrBitmap = createQrBitmap(qrData.trim());
                // Cache the generated image together with the account it was made for
                if (encodeBitmap(qrBitmap) != null && !encodeBitmap(qrBitmap).isEmpty()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // clear runs before the puts so no key from an earlier generation survives.
                    // commit writes synchronously, and here it runs on the background thread.
                    editor.clear();
                    // The merchant id is stored under "accNo" because onCreate compares this key
                    // with getMerchantId on the next launch.
                    editor.putString("accNo", userModel.getMerchantId());
                    editor.putString("qrImage", encodeBitmap(qrBitmap));
                    editor.commit();
                }
                return qrBitmap;
            } catch (WriterException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (result != null) {
                ivGenerateQRCode.setImageBitmap(result);
                // Puts the screen into the same state onCreate sets when a cached image is
                // restored.
                btnQRCodeGenerate.setText("Re-Generate");
                tvQrGeneratorMsg.setText(getResources().getString(R.string.qr_generated));
                btnQRCodeSave.setVisibility(View.VISIBLE);
                tvQrGeneratorMsg.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.showToast(QRGeneratorActivity.this, "Error generating code");
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Paints set matrix modules in colorPrimary and clear ones in white_text. It returns null when
     * the encoder throws IllegalArgumentException, and lets WriterException propagate to the
     * caller.
     */
    public Bitmap createQrBitmap(String qrCodeData) throws WriterException {

        BitMatrix matrix = null;
        try {
            // Passing null hints makes the encoder use its default settings.
            matrix = new MultiFormatWriter().encode(qrCodeData, BarcodeFormat.QR_CODE, WIDTH, WIDTH, null);
        } catch (IllegalArgumentException e) {
            return null;
        }

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        final int[] pixels = new int[width * height];
        // The outer loop walks rows (named x) and the inner loop walks columns (named y);
        // matrix.get takes column then row. In a 900-wide matrix, column 5 of row 2 goes to index
        // 2*900+5 = 1805.
        for (int x = 0; x < height; x++) {
            final int offset = x * width;
            for (int y = 0; y < width; y++) {
                pixels[offset + y] = matrix.get(y, x) ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.white_text);
            }
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride WIDTH matches the row length of the pixel array only when the encoder returns
        // a matrix of the requested width.
        bmp.setPixels(pixels, 0, WIDTH, 0, 0, width, height);
        return bmp;
    }

    /**
     * Reverses encodeBitmap. Any exception during Base64 decoding yields null, and BitmapFactory
     * also returns null for bytes it cannot read as an image.
     */
    public Bitmap decodeBitmap(String encodedImage) {
        try {
            byte[] decodedBytes = Base64.decode(encodedImage, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] pngBytes = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks, which the DEFAULT decode in decodeBitmap accepts.
        return Base64.encodeToString(pngBytes, Base64.DEFAULT);
    }

    /**
     * A null bitmap makes this method do nothing. mkdir creates only the last path level, directly
     * under the external storage root.
     */
    public  void saveImage(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                File mydir = new File(Environment.getExternalStorageDirectory() + "/EwireQr");
                if (!mydir.isDirectory()) {
                    mydir.mkdir();
                }
                Calendar c = Calendar.getInstance();
                // The name has one-second resolution, so two saves within the same second share a
                // file name; FileOutputStream truncates the existing file, so the later save
                // replaces it.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
                String formattedDate = df.format(c.getTime());

                String fname = "MerchantQr" + formattedDate;
                File file = new File(Environment.getExternalStorageDirectory() + "/EwireQr", fname + ".png");
                 FileOutputStream stream = new FileOutputStream(file);
                try {
                     BufferedOutputStream bos = new BufferedOutputStream(stream);
                    // The quality argument of 50 has no effect for PNG output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
                    bos.flush();
                    // Closing the buffered stream also closes the file stream, so the close in the
                    // finally block does nothing further.
                    bos.close();
                    ToastUtil.showToast(QRGeneratorActivity.this, "Image saved to gallery");
                    // Asks the media scanner to index the new file so it can appear in gallery
                    // apps; the scan result goes to MediaScanCompletedListener.
                    MediaScannerConnection.scanFile(QRGeneratorActivity.this, new String[]{file.toString()}, null, new MediaScanCompletedListener(QRGeneratorActivity.this));
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(QRGeneratorActivity.this, "Image could not be saved");
                } finally {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // A failure while creating the directory or opening the file lands here, outside
                // the inner IOException handler.
                ToastUtil.showToast(QRGeneratorActivity.this, "Image could not be saved");
                Log.e("save()", e.getMessage());
            }
        }
    }
}
