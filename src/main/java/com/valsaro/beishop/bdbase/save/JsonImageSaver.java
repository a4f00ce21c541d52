/*
 * Image saver whose URLs can come from a JSON array. Each image is loaded synchronously on the
 * save thread, watermarked when watermarkText is set, and written to a file named from the current
 * time and this object's identity.
 */
package com.valsaro.beishop.bdbase.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.utils.PosterDrawUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JsonImageSaver extends ImageSaver {
    private String watermarkText;

    public JsonImageSaver(Context context, JSONArray jsonArray) {
        super(context);
        // parseUrls filters and normalizes the array before it becomes the model list.
        setUrls(parseUrls(jsonArray));
    }

    public JsonImageSaver(Context context, List<String> urls) {
        super(context, urls);
    }

    public List<String> parseUrls(JSONArray jsonArray) {
        // A null array gives an empty list. Elements that are not strings, or are empty, are
        // skipped, and an element that throws is logged and skipped.
        List<String> result = new ArrayList<>(jsonArray != null ? jsonArray.length() : 0);
        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    Object obj = jsonArray.get(i);
                    if (obj instanceof String) {
                        String url = (String) obj;
                        if (!TextUtils.isEmpty(url)) {
                            // protocol-relative urls get an http scheme
                            if (url.startsWith("//") && !url.startsWith("///")) {
                                url = "http:" + url;
                            }
                            result.add(url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected boolean saveModel(SaveFileModel model) {
        boolean saved = false;
        if (model != null) {
            // Blocks until the image loads; a null drawable makes this model count as failed.
            BitmapDrawable drawable = (BitmapDrawable) ImageLoader.with(context).load(model.url).getDrawableSync();
            Bitmap bitmap = null;
            if (drawable != null) {
                bitmap = drawable.getBitmap();
                if (!TextUtils.isEmpty(watermarkText)) {
                    // The watermarked result, not the loaded bitmap, is what gets saved.
                    bitmap = PosterDrawUtils.renderItems(bitmap,
                            PosterDrawUtils.createTextWatermarkItems(context, watermarkText));
                }
            }

            if (bitmap != null) {
                saved = BaseUtils.saveBitmapToFile(context, bitmap, generateImgPath());
            }
        }
        return saved;
    }

    private String generateImgPath() {
        long time = System.currentTimeMillis();
        String tag = toString();
        String name = time + tag.substring(tag.indexOf("@")) + ".jpg";
        AppLogger.info("generateImgPath",  name);
        return name;
    }
}
