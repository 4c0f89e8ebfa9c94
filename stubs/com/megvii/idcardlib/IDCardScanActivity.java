// Stand-in for Megvii's ID-card scan screen (IDCardScanActivity): no camera is used. It answers at
// once with a picture of the side asked for (extra "side": 0 the portrait side, 1 the emblem side)
// as PNG bytes in the result extra "idcardImg", as the SDK's scan does. The card held to the camera
// is set with setTestCard: its portrait side's picture carries the name and number as PNG text
// chunks "name" and "idcardNumber" (what the backend stand-in's recognition reads).
package com.megvii.idcardlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class IDCardScanActivity extends Activity {

    private static String cardName, cardNumber;

    /** The card in front of the camera from now on; null for none (a picture without its text). */
    public static void setTestCard(String name, String number) {
        cardName = name;
        cardNumber = number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int side = getIntent().getIntExtra("side", 0);
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(side == 0 ? Color.rgb(225, 238, 250) : Color.rgb(250, 238, 225));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(48);
        canvas.drawText(side == 0 ? "居民身份证 人像面" : "居民身份证 国徽面", 60, 120, paint);
        boolean text = side == 0 && cardName != null && cardNumber != null;
        if (text) {
            canvas.drawText(cardName, 60, 240, paint);
            canvas.drawText(cardNumber, 60, 460, paint);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        card.recycle();
        byte[] png = bytes.toByteArray();
        if (text) {
            png = withText(png, "name", cardName);
            png = withText(png, "idcardNumber", cardNumber);
        }
        Intent result = new Intent();
        result.putExtra("idcardImg", png);
        setResult(RESULT_OK, result);
        finish();
    }

    /** The PNG with a tEXt chunk (keyword, text) put right after its IHDR chunk. */
    private static byte[] withText(byte[] png, String keyword, String value) {
        byte[] k = keyword.getBytes(StandardCharsets.ISO_8859_1), v = value.getBytes(StandardCharsets.UTF_8);
        byte[] chunk = new byte[12 + k.length + 1 + v.length];
        int len = k.length + 1 + v.length;
        chunk[0] = (byte) (len >>> 24);
        chunk[1] = (byte) (len >>> 16);
        chunk[2] = (byte) (len >>> 8);
        chunk[3] = (byte) len;
        System.arraycopy("tEXt".getBytes(StandardCharsets.ISO_8859_1), 0, chunk, 4, 4);
        System.arraycopy(k, 0, chunk, 8, k.length);
        System.arraycopy(v, 0, chunk, 9 + k.length, v.length);
        CRC32 crc = new CRC32();
        crc.update(chunk, 4, 4 + len);
        long c = crc.getValue();
        for (int i = 0; i < 4; i++) {
            chunk[8 + len + i] = (byte) (c >>> (24 - 8 * i));
        }
        int at = 8 + 12 + 13; // signature, then IHDR (13 bytes of data)
        byte[] out = new byte[png.length + chunk.length];
        System.arraycopy(png, 0, out, 0, at);
        System.arraycopy(chunk, 0, out, at, chunk.length);
        System.arraycopy(png, at, out, at + chunk.length, png.length - at);
        return out;
    }
}
