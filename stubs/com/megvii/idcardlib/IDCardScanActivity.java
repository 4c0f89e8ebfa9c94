// Stand-in for Megvii's ID-card scan screen (IDCardScanActivity): no camera is used. It answers at
// once with a picture of the side asked for (extra "side": 0 the portrait side, 1 the emblem side)
// as PNG bytes in the result extra "idcardImg", as the SDK's scan does.
package com.megvii.idcardlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class IDCardScanActivity extends Activity {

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
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        card.recycle();
        Intent result = new Intent();
        result.putExtra("side", side);
        result.putExtra("idcardImg", bytes.toByteArray());
        setResult(RESULT_OK, result);
        finish();
    }
}
