/*
 * Opens the invite screen from the main screen's menu and checks the points shown and the QR
 * image. The test reads the image back into pixels and decodes it with ZXing to get the invite
 * address with the logged-in customer's id.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

/** The invite screen shows the score and a QR code of the invite address. */
public class RankActivityTest extends AppTest {

    @Test
    public void showsTheInviteScoreAndAQrCodeOfTheInviteUrl() throws Exception {
        loggedIn();
        tap(open(MainActivity.class), R.id.myown_tgsqll);
        RankActivity rank = next(RankActivity.class);
        ImageView qr = rank.findViewById(R.id.img_qr_code);
        // The QR drawable is set asynchronously, so the test waits until it exists before reading
        // it.
        until(() -> qr.getDrawable() != null);
        assertEquals("120", text(rank, R.id.tv_my_points));

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills the array row by row with stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it;
        // a decode failure throws, which is why the test declares Exception.
        assertEquals("http://djserver.example/invite?c_id=" + CUSTOMER,
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
