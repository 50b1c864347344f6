/*
 * Shows a screen that encodes the logged-in user's contact details as a QR code, with a button to
 * re-encode it and one to save the image as a PNG. onCreate reads the session user and builds the
 * JSON text once. onCreateView wires three buttons that call generateQrCode or saveBitmap with
 * that stored text and the displayed image. Generation sizes the code from the screen, shows it in
 * qrImage and reveals the user's mobile number. Saving writes a time-stamped PNG under external
 * storage and asks the media scanner to index it.
 */
package app.receipts.qr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ui.dialog.ProgressDialog;
import ui.dialog.ToastUtil;
import com.merchant.app.util.QrCodeGenerator;
import util.SessionUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.melrotia.EwireMerchant.model.UserModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class QrCodeFragment extends Fragment {
    private static final String TAG = "QRCodeGeneratorFrag";
    public ImageView qrImage;
    public TextView statusText;
    public TextView inputText;

    public Button btnQRCodeGenerate;
    public Button btnQRCodeReGenerate;
    public Button btnQRCodeSave;
    public ProgressDialog loadingDialog;

    /**
     * Both fields are set only in onCreate; qrContent is derived from userInfo, so userInfo must
     * be read first.
     */
    public UserModel userInfo;
    public String qrContent;

    public QrCodeFragment() {
        // Required empty public constructor
    }
    /**
     * The mobile number is shown only when both a user and a merchant id are present; otherwise
     * inputText keeps its previous text.
     */
    public final void displayUserInfo(UserModel user) {
        if (user != null && user.getMerchantId() != null) {
            inputText.setText(user.getUserMobileNo());
        }
    }
    /**
     * Returns "{}" when no user is stored. A JSONException keeps whichever of contactNo,
     * merchantId and name were already put.
     */
    public final String buildContactJson(){

        JSONObject contactJson = new JSONObject();

        if(this.userInfo !=null) {

            try {
                contactJson.put("contactNo", this.userInfo.getUserMobileNo());
                contactJson.put("merchantId", this.userInfo.getMerchantId());
                contactJson.put("name", this.userInfo.getUserFirstName());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contactJson.toString();

    }
    public  void saveBitmap(Bitmap bitmap){
        if(bitmap ==null)return;
        try {
            // Creates only the last folder level with mkdir; if creation fails, opening the stream
            // below throws and the outer catch shows the failure toast.
            File f = new File(Environment.getExternalStorageDirectory()+"/EwireMerchant");
            if (!f.isDirectory()) {
                f.mkdir();
            }
            Calendar calendar = Calendar.getInstance();
            // The pattern gives names such as the prefix followed by
            // day-month-year-hour-minute-second and ".png", so names differ only to the second.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
            String date = dateFormat.format(calendar.getTime());
            String fileName = "EwireMerchantQr"+date;
            File file = new File(Environment.getExternalStorageDirectory()+"/EwireMerchant", fileName+".png");
            FileOutputStream fos = new FileOutputStream(file);
            try {

                BufferedOutputStream bos = new BufferedOutputStream(fos);

                // PNG is lossless, so Bitmap.compress ignores the quality value 50.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);

                bos.flush();
                bos.close();

                ToastUtil.showToast(getActivity(), "Image saved to gallery");

                String[] filePaths = new String[]{file.toString()};

                // Scanning registers the new file with the media store; the completion callback
                // does nothing.
                MediaScannerConnection.scanFile(getActivity(), filePaths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });


            } catch (IOException e) {
                e.printStackTrace();
                showToast("Image could not be saved");
            }finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            showToast("Image could not be saved");
            Log.e(TAG, e.getMessage());
        }

    }

    public final void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Session data is read before the view exists, so the QR content stays fixed for the life
        // of this fragment instance.
        userInfo = SessionUtil.getUserModel(getContext());
        qrContent = buildContactJson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_qrcode_generator, container, false);
        inputText = (TextView) root.findViewById(R.id.qr_input_tv);
        statusText = (TextView) root.findViewById(R.id.text);
        qrImage = (ImageView) root.findViewById(R.id.qrcode_img);
        btnQRCodeGenerate = (Button) root.findViewById(R.id.btnQRCodeGenerate);
        btnQRCodeReGenerate = (Button) root.findViewById(R.id.btnQRCodeReGenerate);
        btnQRCodeSave = (Button) root.findViewById(R.id.btnQRCodeSave);
        loadingDialog = new ProgressDialog(getContext(),
                getString(R.string.generating_qr_msg));
        // At the start only the generate button is visible; the first successful tap reveals the
        // other two buttons.
        statusText.setVisibility(View.GONE);
        inputText.setVisibility(View.GONE);
        btnQRCodeReGenerate.setVisibility(View.GONE);
        btnQRCodeSave.setVisibility(View.GONE);
        // Passes qrImage to QrCodeGenerator.getBitmap; a null result shows the generic error toast
        // instead of saving.
        btnQRCodeSave.setOnClickListener(view -> {
            QrCodeGenerator qrCodeGenerator = new QrCodeGenerator();
            Bitmap bitmap = qrCodeGenerator.getBitmap(qrImage);
            if(bitmap != null){
                saveBitmap(bitmap);
            }else {
                showToast(getString(R.string.some_thing_went_wrong));
            }
        });
        btnQRCodeGenerate.setOnClickListener(view -> {
            generateQrCode(qrContent);
            // The buttons are swapped even if encoding threw, because generateQrCode catches
            // WriterException itself.
            btnQRCodeGenerate.setVisibility(View.GONE);
            btnQRCodeReGenerate.setVisibility(View.VISIBLE);
            btnQRCodeSave.setVisibility(View.VISIBLE);
        });

        btnQRCodeReGenerate.setOnClickListener(view -> {
            loadingDialog.show();
            // Encodes the same content again after 3000 ms (3 s), unless the fragment has left its
            // activity meanwhile; generateQrCode shows the dialog once more and dismisses it on
            // success.
            new Handler().postDelayed(() -> {
                if (isAdded()) {
                    generateQrCode(qrContent);
                }
            }, 3000);
        });
        return root;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs on the main thread. The code's side is three quarters of the smaller screen side, so a
     * 1080×1920 display gives 1080*3/4 = 810 pixels. Multiplying before dividing keeps integer
     * precision, so a side of 1081 gives 3243/4 = 810.
     */
    public void generateQrCode(String content) {

        loadingDialog.show();

        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        Display display = manager.getDefaultDisplay();

        Point point = new Point();

        display.getSize(point);

        int width = point.x;

        int height = point.y;

        // Using the smaller side keeps the square inside the screen in either orientation.
        int smallerDimension = width < height ? width : height;

        smallerDimension = smallerDimension * 3 / 4;

        QrEncoder qrCodeEncoder = new QrEncoder(content, null,
                "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);

        //Try the encode operation
        try {
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();

            qrImage.setImageBitmap(bitmap);

            loadingDialog.dismiss();

            // The text and mobile number are revealed only after a bitmap was produced and shown.
            statusText.setVisibility(View.VISIBLE);
            inputText.setVisibility(View.VISIBLE);
            displayUserInfo(userInfo);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
}
