/*
 * Saves the thumbnail bitmap by showing a dialog fragment. The fragment receives the bitmap, the
 * file name, the save listener and both callbacks, and the saving and its reporting happen inside
 * it.
 */
package com.minebex.common.share.channel;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.view.SavePictureToLocalDialogFragment;

public class SavePictureShare extends ShareChannel {

    /**
     * Empty override: nothing is required of the content, so ShareProxy lets any content through
     * to share.
     */
    @Override
    protected void validate(ShareContent content) throws IllegalArgumentException {
    }

    @Override
    public void share(final Context context, final ShareContent content) throws IllegalArgumentException {

        // This is checked before content, so a wrong context throws even when content is null.
        if (!(context instanceof AppCompatActivity)) {
            throw new RuntimeException("保存图片功能中 context 对象须为AppCompatActivity类型！");
        }

        if (content == null || content.thumbnail == null) {
            Toast.makeText(context, "保存图片失败", Toast.LENGTH_SHORT).show();
            return;
        }

        SavePictureToLocalDialogFragment savePictureToLocalDialogFragment = new SavePictureToLocalDialogFragment();
        savePictureToLocalDialogFragment.setBitmap(content.thumbnail);
        savePictureToLocalDialogFragment.setListener(content.saveOptions);
        savePictureToLocalDialogFragment.setShareCallback(callback);
        savePictureToLocalDialogFragment.setPlatformListener(dialogCallback);
        savePictureToLocalDialogFragment.setPlatformSpec(content.fileName);
        // commitAllowingStateLoss lets the dialog be added after the activity has saved its state.
        // Any failure is only printed, with no toast or callback.
        try {
            ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().add(savePictureToLocalDialogFragment, "SavePictureToLocalDialogFragment").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
