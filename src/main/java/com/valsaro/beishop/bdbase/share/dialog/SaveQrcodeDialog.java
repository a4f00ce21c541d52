package com.valsaro.beishop.bdbase.share.dialog;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * The save dialog of a custom QR-code picture (QrCodeSavePicShare): the picture with close,
 * WeChat-friend and save actions, the same dialog as the product QR poster's.
 */
public class SaveQrcodeDialog extends SaveProductPhotoDialog {

    public SaveQrcodeDialog(Activity activity, Bitmap bitmap) {
        super(activity, bitmap);
    }
}
