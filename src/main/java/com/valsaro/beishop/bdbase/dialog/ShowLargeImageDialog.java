/*
 * Full-screen image gallery dialog: a ViewPager shows one page per URL or local path passed in the
 * arguments. It can optionally show an "n/total" position label and a save button. onCreate reads
 * the arguments. onViewCreated binds the views, installs the adapter and listeners, and jumps to
 * the selected page. The back button, a tap on an image or the second menu entry all close the
 * dialog. Saving asks the host activity for storage permission, then fetches the bitmap, overlays
 * any watermark items and writes it out.
 */
package com.valsaro.beishop.bdbase.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valsaro.minebex.fragment.BaseDialogFragment;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.minebex.views.AdViewPager;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.R2;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.utils.PosterDrawUtils;
import com.valsaro.beishop.bdbase.utils.PosterItem;

import java.util.ArrayList;
import java.util.List;

public class ShowLargeImageDialog extends BaseDialogFragment {

    @BindView(R2.id.img_loop_viewpager)
    AdViewPager imgLoopViewpager;
    @BindView(R2.id.ll_qrcode)
    LinearLayout llQrcode;
    @BindView(R2.id.ll_save_pic)
    LinearLayout llSavePic;
    @BindView(R2.id.ll_bottom_bar)
    LinearLayout llBottomBar;
    @BindView(R2.id.tv_position)
    TextView tvPosition;
    @BindView(R2.id.img_loop_iv_back)
    ImageView imgLoopIvBack;

    private Unbinder unbinder;

    /**
     * May stay null when no arguments are given, so every use checks it for null first.
     */
    private List<String> imageUrls;
    private int selectedPosition; //从0开始
    /**
     * Decides both whether the save button is shown and whether it gets a click listener.
     */
    private boolean saveBtnEnable;
    /**
     * When non-empty, saved images are rendered with these items drawn over the fetched bitmap.
     */
    private List<PosterItem> watermarks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frameless Holo Light style makes the gallery cover the whole screen.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

        // Without arguments, imageUrls stays null, selectedPosition stays 0 and saveBtnEnable
        // stays false.
        if (getArguments() != null) {
            imageUrls = getArguments().getStringArrayList("list_data");
            selectedPosition = getArguments().getInt("selected_position");
            saveBtnEnable = getArguments().getBoolean("save_btn_enable");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_show_large_image_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter replaces a null list with an empty one, so a missing list gives an empty
        // pager instead of a crash.
        ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), imageUrls);
        imgLoopViewpager.setAdapter(adapter);
        boolean visible = true;
        // The label is shown by default only when there are no arguments. With arguments present,
        // the flag comes from the bundle, and a missing entry reads as false.
        if (getArguments() != null) {
            visible = getArguments().getBoolean("");
        }
        setPositionVisible(visible);
        llSavePic.setVisibility(saveBtnEnable ? View.VISIBLE : View.GONE);
        if (saveBtnEnable) {
            llSavePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current page is checked against the list size before reading the URL, so
                    // a stale index cannot throw.
                    if (imageUrls != null && imgLoopViewpager.getCurrentItem() < imageUrls.size()) {
                        checkPermissionAndSave(getActivity(), imageUrls.get(imgLoopViewpager.getCurrentItem()));
                    }
                }
            });
        }

        // The displayed index is 1-based: with selectedPosition 0 and five URLs the label reads
        // "1/5".
        if (tvPosition.getVisibility() == View.VISIBLE) {
            tvPosition.setText((selectedPosition + 1) + "/" + (imageUrls != null ? imageUrls.size() : 0));
        }
        // The jump happens after setAdapter, because the pager has no pages to move to before
        // that.
        imgLoopViewpager.setCurrentItem(selectedPosition);
        imgLoopViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the label in step with swipes, using the same 1-based format as the
                // initial text.
                if (tvPosition.getVisibility() == View.VISIBLE) {
                    tvPosition.setText((position + 1) + "/" + (imageUrls == null ? 0 : imageUrls.size()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imgLoopIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. Callbacks that fire after this point would find tvPosition
        // and the other views null.
        unbinder.unbind();
    }

    /**
     * With a support activity, the fragment is removed in a transaction. Otherwise the dialog is
     * dismissed. Both paths allow state loss, so closing after the state has been saved does not
     * throw.
     */
    private void closeDialog() {
        final Activity activity = getActivity();
        if (activity instanceof FragmentActivity) {
            FragmentTransaction fragmentTransaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * The null check lets this be called before the views are bound, in which case it does
     * nothing.
     */
    public void setPositionVisible(boolean visible) {
        if (tvPosition != null) {
            tvPosition.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds one page per entry in its own copy of the list reference. Each page carries the
     * click, long-press and image-loading behavior.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private Activity activity;
        private List<String> imageUrls;
        /**
         * The first menu entry saves the image at the page's position and the second closes the
         * dialog.
         */
        final String[] menuItems = {"", ""};

        public ImagePagerAdapter(Activity activity, List<String> imageUrls) {
            this.activity = activity;
            this.imageUrls = imageUrls;
            // Replacing null with an empty list keeps getCount from throwing.
            if (this.imageUrls == null) {
                this.imageUrls = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after a data change instead of
            // reusing old views.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.layout_show_image_item, container, false);
            final ImageView imgView = (ImageView) view.findViewById(R.id.image);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });
            // Returning true consumes the long press, so it is not also handled as a click that
            // closes the dialog.
            imgView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(activity).setItems(menuItems,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The position captured for this page is checked against the
                                    // list size before its URL is used for saving.
                                    if (TextUtils.equals(menuItems[which], menuItems[0]) && imageUrls != null && position < imageUrls.size()) {
                                        checkPermissionAndSave(activity, imageUrls.get(position));
                                    } else if (TextUtils.equals(menuItems[which], menuItems[1])) {
                                        closeDialog();
                                    }
                                }
                            }).create().show();
                    return true;
                }
            });

            // Pages whose entry is missing or null are still added to the container, but with no
            // image loaded.
            if (imageUrls != null && imageUrls.size() > position && imageUrls.get(position) != null) {
                loadImage(imageUrls.get(position), imgView);
            }

            container.addView(view);
            return view;
        }

        private void loadImage(String url, ImageView imageView) {
            if (url.startsWith("http")) {
                ImageLoader.with(activity).load(url).into(imageView);
            } else {
                ImageLoader.with(activity).load("file://" + url).into(imageView);
            }
        }

    }

    /**
     * Nothing happens unless the host activity implements PermissionRequester. Saving runs only
     * from the onGranted callback.
     */
    private void checkPermissionAndSave(final Activity activity, final String url) {
        if (activity != null && activity instanceof PermissionRequester) {
            ((PermissionRequester) activity).startPermissionCheck(new PermissionCallback() {
                @Override
                public void onGranted() {
                    //保存Pic
                    saveImage(activity, url);
                }

                @Override
                public void onDenied() {
                    // Both a plain denial and a permanent denial show the same storage-permission
                    // tip.
                    PermissionUtils.showTip(activity, R.string.string_permission_external_storage);
                }

                @Override
                public void onNeverAskAgain() {
                    PermissionUtils.showTip(activity, R.string.string_permission_external_storage);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Fetches the bitmap without a target view. A failed load does nothing. On success the bitmap
     * is optionally watermarked and saved with a timestamped name, and each outcome takes its own
     * branch.
     */
    private void saveImage(final Context context, String url) {
        ImageLoader.with(context).load(url).setListener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {
            }

            @Override
            public void onLoadFailed(View view, String imageUri, String reason) {

            }

            @Override
            public void onLoadSuccessed(View view, String imageUri, Object o) {
                try {
                    Bitmap bitmap;
                    if (watermarks != null && watermarks.size() > 0) {
                        // The loaded object is cast to Bitmap. A failed cast, like any other
                        // exception in this block, ends in the catch branch.
                        bitmap = PosterDrawUtils.renderItems((Bitmap) o, watermarks);
                    } else {
                        bitmap = (Bitmap) o;
                    }
                    if (bitmap != null) {
                        if (BaseUtils.saveBitmapWithTimestamp(context, bitmap)) {
                            com.dovar.dtoast.c.a(context, "");
                        } else {
                            com.dovar.dtoast.c.a(context, "");
                        }
                    } else {
                        com.dovar.dtoast.c.a(context, "");
                    }
                } catch (Exception e) {
                    com.dovar.dtoast.c.a(context, "");
                }
            }
        }).fetch();
    }


}
