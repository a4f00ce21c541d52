/*
 * Three Glide BitmapTransformation classes. Each defines equals, hashCode and updateDiskCacheKey
 * so Glide can tell cached results apart: Square and Grayscale by class alone, Blur by class plus
 * radius. Square centre-crops to the shorter side, Blur runs a separable box filter over the ARGB
 * pixel array, and Grayscale draws through a zero-saturation colour matrix into a pooled bitmap.
 */
package com.valsaro.minebex.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * The Glide transforms {@link ImageRequestBuilder} needs beyond Glide's own: square crop, blur and
 * grayscale.
 */
final class BitmapTransforms {

    private BitmapTransforms() {
    }

    /** Crops the middle square. */
    static final class Square extends BitmapTransformation {
        /**
         * A fixed key, so every Square instance shares one disk-cache entry per source image.
         */
        private static final byte[] KEY = "com.valsaro.minebex.imageloader.Square".getBytes(Charset.forName("UTF-8"));

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored; a 300x200 image becomes its middle 200x200.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            return TransformationUtils.centerCrop(pool, toTransform, size, size);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Square;
        }

        @Override
        public int hashCode() {
            return Square.class.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(KEY);
        }
    }

    /** Box blur of the given radius, horizontal then vertical. */
    static final class Blur extends BitmapTransformation {
        private final int radius;

        Blur(int radius) {
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            int[] src = new int[w * h];
            toTransform.getPixels(src, 0, w, 0, 0, w, h);
            int[] tmp = new int[w * h];
            // The first pass runs along rows into tmp (length w, step 1, next row +w). The second
            // runs along columns back into src (length h, step w, next column +1), so the finished
            // pixels end up in src.
            boxBlur(src, tmp, w, h, 1, w);
            boxBlur(tmp, src, h, w, w, 1);
            // The output is always ARGB_8888, whatever config the input has.
            Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
            out.setPixels(src, 0, w, 0, 0, w, h);
            return out;
        }

        /** Blurs each line of {@code len} pixels; {@code step} moves along a line, {@code lineStep} to the next. */
        private void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
            for (int line = 0; line < lines; line++) {
                int base = line * lineStep;
                for (int i = 0; i < len; i++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    // The window is clipped at the edges, so edge pixels average fewer neighbours:
                    // with radius 2, i = 0 uses k = 0..2 and n = 3. Radius 0 copies each pixel
                    // unchanged.
                    for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                        int c = in[base + k * step];
                        // The unsigned shift reads alpha as 0–255; the other channels are masked
                        // to one byte.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    // Integer division truncates each channel's average before the channels are
                    // packed back into one ARGB int.
                    out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Blur && ((Blur) o).radius == radius;
        }

        @Override
        public int hashCode() {
            // The radius is mixed into the hash and the cache key, so blurs of different radii are
            // cached apart.
            return Blur.class.hashCode() * 31 + radius;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(("com.valsaro.minebex.imageloader.Blur" + radius).getBytes(Charset.forName("UTF-8")));
        }
    }

    /** Removes the colour. */
    static final class Grayscale extends BitmapTransformation {
        private static final byte[] KEY = "com.valsaro.minebex.imageloader.Grayscale".getBytes(Charset.forName("UTF-8"));

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap out = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix matrix = new ColorMatrix();
            // Zero saturation maps each colour to a weighted gray and keeps alpha as it is.
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            // Drawn at the origin onto a bitmap of the same size, so the output keeps the input's
            // dimensions.
            new Canvas(out).drawBitmap(toTransform, 0, 0, paint);
            return out;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Grayscale;
        }

        @Override
        public int hashCode() {
            return Grayscale.class.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(KEY);
        }
    }
}
