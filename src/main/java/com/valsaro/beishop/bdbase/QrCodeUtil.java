/*
 * Renders a string as a square black-and-white QR code bitmap with ZXing. When a drawable resource
 * id is given, it also paints that image, scaled to one fifth of the code's width, at the center.
 * createQrCode encodes the content into a bit matrix, copies it cell by cell into an ARGB bitmap,
 * and hands that bitmap and the decoded image to overlayBitmap. A failed encoding gives null
 * rather than an exception.
 */
package com.valsaro.beishop.bdbase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.valsaro.minebex.AppGlobals;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {


    /**
     * 生成二维码的方法
     */
    public static Bitmap createQrCode(String content, int qrCodeWidth, int logoResId) {

        Bitmap resultBitmap = null;

        try {
            QRCodeWriter writer = new QRCodeWriter();  // 用于产生二维码的

            Map<EncodeHintType, Object> hints = new HashMap<>(); // 用于设置编码的

            // 设置字符集
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置容错率为 最高，可以为H M Q L
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 二维码的 边框大小，设置0，留有最少边框
            hints.put(EncodeHintType.MARGIN, 0);

            // 产生的二维码 矩阵对象
            BitMatrix encode = writer.encode(content, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeWidth, hints);

            // 产生的二维码的 宽 和高
            int encodeWidth = qrCodeWidth;
            int encodeHeight = qrCodeWidth;

            // Pixels are stored row by row: with a width of 300, the cell at row 2, column 5 goes
            // to index 2 * 300 + 5 = 605. Set cells become opaque black and all others opaque
            // white.
            int[] pixels = new int[encodeWidth * encodeHeight];

            for (int i = 0; i < encodeHeight; i++) {
                for (int j = 0; j < encodeWidth; j++) {
                    if (encode.get(j, i)) {
                        pixels[i * encodeWidth + j] = 0xff000000;
                    } else {
                        pixels[i * encodeWidth + j] = 0xffffffff;
                    }
                }
            }

            resultBitmap = Bitmap.createBitmap(encodeWidth, encodeHeight, Bitmap.Config.ARGB_8888);
            resultBitmap.setPixels(pixels, 0, encodeWidth, 0, 0, encodeWidth, encodeHeight);

            // The image hides part of the code's center; level H, set above, is the
            // error-correction level of the four that tolerates the most lost data.
            if (logoResId != 0) {
                // 添加 中间 logo 的 图片对象
                Bitmap logoBitmap = BitmapFactory.decodeResource(AppGlobals.getApplication().getResources(), logoResId);
                // 将二维码 和中间 logo 合成一个图片
                resultBitmap = overlayBitmap(resultBitmap, logoBitmap);
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return resultBitmap;
    }

    /**
     * 将logo合成到二维码图片
     */
    private static Bitmap overlayBitmap(Bitmap topBitmap, Bitmap bottomBitmap) {
        // 如果底层图片为空，返回空
        if (topBitmap == null) {
            // A missing or zero-sized first argument gives null, while a missing or zero-sized
            // second argument returns the first unchanged.
            return null;
        }

        // 如果顶层图片为空，直接输出底层图片
        if (bottomBitmap == null) {
            return topBitmap;
        }

        // 底层图片的宽高
        int bottomWidth = topBitmap.getWidth();
        int bottomHeight = topBitmap.getHeight();

        // 顶层图片的宽高
        int topWidth = bottomBitmap.getWidth();
        int topHeight = bottomBitmap.getHeight();

        // 如果底层图片的高 或者宽等于0，返回空
        if (bottomWidth == 0 || bottomHeight == 0) {
            return null;
        }

        // 如果顶层图片的高 或者宽等于0，输出底层图片
        if (topWidth == 0 || topHeight == 0) {
            return topBitmap;
        }

        // The first argument is the base drawn at full size and the second is the image placed on
        // it. Example: a 500-pixel code and a 200-pixel image give 500 / 5 / 200 = 0.5. The image
        // is drawn at (150, 150) and the scale is centered on (250, 250), so it ends up 100 pixels
        // wide and centered.
        float scaleRate = 1.0f * bottomWidth / 5 / topWidth; // 顶层图片缩放的比例，适当调整，让和底层图片相匹配

        // Drawing goes into a new bitmap, so neither passed-in bitmap is drawn on.
        Bitmap bitmap = Bitmap.createBitmap(bottomWidth, bottomHeight, Bitmap.Config.ARGB_8888);

        try {

            Canvas canvas = new Canvas(bitmap);

            // 先绘制底部图片
            canvas.drawBitmap(topBitmap, 0, 0, null);

            // 直接设置 顶部图片的缩放倍数
            canvas.scale(scaleRate, scaleRate, bottomWidth / 2, bottomHeight / 2);

            // 将顶部图片绘制到 底部图片的 中央
            canvas.drawBitmap(bottomBitmap, (bottomWidth - topWidth) / 2, (bottomHeight - topHeight) / 2, null);

            // 保存
            canvas.save(Canvas.ALL_SAVE_FLAG);
            // 恢复
            canvas.restore();

        } catch (Exception e) {
            // Any drawing failure yields null, which createQrCode then returns.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
}
