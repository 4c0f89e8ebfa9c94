/*
 * Encodes a string as a QR code with ZXing using UTF-8 and copies the bit matrix into an ARGB
 * bitmap of the requested size, black for set modules and white for the rest. Returns null for
 * null or empty input, or when encoding throws WriterException.
 */
package com.calvivio.kaidanbaodian.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtils {

    public static Bitmap createQrCode(String str, int width, int height) {

        Bitmap bitmap = null;
        try {
            if (str == null || "".equals(str) || str.length() < 1) {
                return null;
            }

            // 生成二维矩阵,编码时指定大小
            Hashtable hst = new Hashtable();
            // UTF-8 lets text outside Latin-1, such as Chinese, be encoded correctly.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter()
                    .encode(str, BarcodeFormat.QR_CODE, width,
                            height, hst);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Pixels are stored row by row: x 3, y 2 in a 100-wide image goes to index
                        // 203.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the pixel array holds exactly width values per
            // row.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {

            e.printStackTrace();
        }
        return bitmap;
    }


}
