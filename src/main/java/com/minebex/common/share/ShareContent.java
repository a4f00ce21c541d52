/*
 * Plain data holder that the caller fills and a share channel reads; channels read different
 * subsets of these fields, and WeiboShare rewrites summary in place.
 */
package com.minebex.common.share;

import android.graphics.Bitmap;

import com.minebex.common.share.util.ShareExtra;
import com.minebex.common.share.util.ShareStateListener;

import java.util.List;
import java.util.Map;

public class ShareContent {
    /**
     * When true, WeixinShare sends a picture, taken from imagePath or else from thumbnail, ahead
     * of any link or mini-program card.
     */
    public boolean isImageShare;
    public String title;
    public String summary;
    public String targetUrl;
    public String imageUrl;
    public Bitmap thumbnail;
    public String imagePath;
    public boolean autoClose;
    public ShareExtra attachment;
    public Map extraParams;
    public String routePath;
    public boolean showToast;
    public String copyText;
    public String fileName;
    public ShareStateListener saveOptions;
    /**
     * Zero makes CopyShare ignore copyText.
     */
    public int copyMode;
    public String extraKey;
    public List<String> imageUrls;

    // wx mini program 相关
    public int miniProgramType;
    public String miniProgramUserName;
    public String miniProgramPath;
    // subscribe 相关
    public String templateId;
    public int scene;
    public String reserved;

}
