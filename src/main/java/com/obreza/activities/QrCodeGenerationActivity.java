/*
 * Shows a QR code built from the account number and amount passed in the launching intent.
 * onCreate reads the two extras and sets up the toolbar before generateQrCode runs, because the
 * code needs both the extras and the image view. generateQrCode fills the qr_code string template
 * and encodes it as a square bitmap sized to three quarters of the screen's shorter side.
 */
package com.obreza.activities;

import androidmads.library.qrgenearator.QRGEncoder;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.WriterException;
import com.obreza.R;
import com.obreza.apphelpers.AppUtils;

public class QrCodeGenerationActivity extends AppCompatActivity {

    QRGEncoder qrEncoder;
    Bitmap qrBitmap;
    String accountNumber;
    String amount;
    private ImageView qrImageView;
    private Toolbar toolbar;

    private void initViews(){
        qrImageView=findViewById(R.id.idIVQrcode);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Same as Back: the navigation tap ends this activity.
                finish(); // close this activity and return to preview activity (if there is any)
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.scan_code));
    }

    private void generateQrCode(){
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

// getting width and height of a point
        int width = point.x;
        int height = point.y;

// converting width and height to
// smaller dimension accordingly
        int dimen = width < height ? width : height;
        // Integer arithmetic: a 1080×1920 display gives min 1080, and 1080*3/4 = 810 pixels per
        // side.
        dimen = dimen * 3 / 4;
        String qrInput=getString(R.string.qr_code);
        // The placeholders are filled with the account number, then the amount, in that order.
        qrInput= AppUtils.fillPlaceholders(qrInput,accountNumber,amount);
        // Encodes the filled text as plain text with no extra bundle, at dimen pixels square.
        qrEncoder = new QRGEncoder(qrInput, null, "TEXT_TYPE", dimen);
        try {
            qrBitmap = qrEncoder.encodeAsBitmap();
            qrImageView.setImageBitmap(qrBitmap);
        }
        catch (WriterException e)
        {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_generation);
        // Both extras are read before generateQrCode, which is the only method that uses them.
        accountNumber=getIntent().getStringExtra("acc_no");
        amount=getIntent().getStringExtra("amount");
        initViews();
        generateQrCode();
    }
}
