/*
 * Shows the inherited image pager with a visible delete button and reports which images were
 * removed. Each confirmed delete takes the current page's path out of the shared images list and
 * records it in deletedImages, then either refreshes the pager or closes the screen when nothing
 * is left. Every finish posts one DeletedImagesEvent holding the recorded paths on the default
 * EventBus.
 */
package com.valsaro.minebex.compat.image;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.event.DeletedImagesEvent;
import com.valsaro.minebex.views.CustomImageView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 可删除图片的预览
 */
@PageTrack
@Router(bundleName = "Compat", value = "bb/base/delete_display_image", isPublic = false)
public class DeletableDisplayImageActivity extends DisplayImageActivity implements View.OnClickListener {
    /**
     * Paths removed during this visit, in deletion order, handed to listeners in finish(); stays
     * empty if nothing was deleted.
     */
    private ArrayList<String> deletedImages;

    private CustomImageView deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delete button is part of the parent's layout, so it can only be looked up after
        // super.onCreate has set the content view.
        deleteButton = (CustomImageView) findViewById(R.id.img_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);
        deletedImages = new ArrayList<String>();
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_notice);
        builder.setMessage("确定要删除该图片吗？");
        builder.setNegativeButton(R.string.dialog_btn_cancel, null);
        builder.setPositiveButton(R.string.dialog_btn_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, images [a, b, c] on page 1: b is recorded, images becomes [a, c],
                // and the pager rebuilds its pages. The size check skips the step when the list is
                // missing or shorter than the page index.
                int current = viewPager.getCurrentItem();
                if (images != null && images.size() > current) {
                    String img = images.get(current);
                    deletedImages.add(img);
                    images.remove(current);
                    if (images.isEmpty()) {
                        finish();
                    } else {
                        // The parent adapter reports POSITION_NONE for every page, so this call
                        // makes the pager rebuild all pages from the shortened list.
                        viewPager.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
        builder.show();
    }

    @Override
    public void finish() {
        // Runs on every finish, including the one triggered by deleting the last image, so
        // listeners always get the list, possibly empty.
        DeletedImagesEvent clearImageEvent = new DeletedImagesEvent();
        clearImageEvent.images = deletedImages;
        EventBus.getDefault().post(clearImageEvent);
        super.finish();
    }
}
