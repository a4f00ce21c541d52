/*
 * Shows a full-screen, swipeable gallery of image URLs or local file paths passed in the intent,
 * with optional per-page titles, starting at a given index. onCreate optionally sets up a fade
 * enter transition and postpones it, and the pager adapter resumes it once the start page's image
 * view carries the shared transition name. The adapter keeps weak references to each page's image
 * view by position, which finishWithTransition uses to move the transition name to the page shown
 * at exit. A long press offers saving the image to the gallery, and a confirmed single tap or the
 * back key closes the screen.
 */
package com.valsaro.minebex.compat.image;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AdViewPager;
import com.valsaro.minebex.views.TouchImageView;
import com.valsaro.beishop.bdbase.BdBaseActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@PageTrack(enabled = true, name = "图片观赏页")
@Router(bundleName = "Compat", value = "bb/other/display_image", isPublic = false)
public class DisplayImageActivity extends BdBaseActivity {
    protected AdViewPager viewPager;
    protected CirclePageIndicator indicator;

    protected List<String> images;
    protected List<String> titles;

    private String transitionName;

    /**
     * Long-press menu entries; the dialog handler compares the chosen text against index 0 (save)
     * and index 1 (cancel).
     */
    final String[] menuItems = new String[]{"保存图片到相册", "取消"};

    /**
     * Page to open on, read from the "index" extra with default 0; also decides which page
     * receives the shared transition name on entry.
     */
    private int startIndex = -1;

    /**
     * Page image views keyed by adapter position; weak references let pages the pager destroys be
     * collected, and entries are overwritten when a position is built again.
     */
    private HashMap<Integer, WeakReference<ImageView>> imageViews = new HashMap<>();

    private boolean hasTransitionName() {
        return !TextUtils.isEmpty(transitionName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and transition must be set up before super.onCreate and
        // setContentView, because a window feature cannot be requested once content exists.
        transitionName = getIntent().getStringExtra("args_transition_item");
        if (hasTransitionName() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Fade fade = new Fade();
            fade.excludeTarget(android.R.id.navigationBarBackground, true);
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setEnterTransition(fade);
            // The enter transition waits until the adapter has built the start page and tagged its
            // image view.
            postponeEnterTransition();
        }
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.compat_activity_display_image);

        images = getIntent().getStringArrayListExtra("images");
        titles = getIntent().getStringArrayListExtra("title");
        startIndex = getIntent().getIntExtra("index", 0);
        viewPager = (AdViewPager) findViewById(R.id.product_detail_viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(new ImagePagerAdapter(DisplayImageActivity.this));
        indicator.setViewPager(viewPager);
        // Titles may be absent or shorter than images; the adapter shows an empty line for pages
        // without a title.
        viewPager.setCurrentItem(startIndex);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it goes through the same exit path as a single tap.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithTransition();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithTransition() {
        if (hasTransitionName() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets a black backdrop for the exit animation.
            getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            int currentItem = viewPager.getCurrentItem();
            // Only the image view of the current page keeps the transition name and all other live
            // views lose it, so the return animation starts from the page being viewed rather than
            // from the start page.
            for (Iterator iterator = imageViews.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int index = (int) entry.getKey();
                ImageView imageView = ((WeakReference<ImageView>) entry.getValue()).get();
                if (imageView != null) {
                    if (index == currentItem) {
                        imageView.setTransitionName(transitionName);
                    } else {
                        imageView.setTransitionName(null);
                    }
                }
            }
            // Without a transition name or below Lollipop, the screen simply finishes.
            supportFinishAfterTransition();
        } else {
            finish();
        }

    }

    protected class ImagePagerAdapter extends PagerAdapter {
        private Context context;

        public ImagePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A missing images extra yields an empty pager rather than a crash.
            return images != null ? images.size() : 0;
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
            // Treating every page as changed makes notifyDataSetChanged destroy and rebuild all
            // pages, so removals from images show at once.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is a full-size RelativeLayout holding the zoomable image and a one-line
            // title pinned to the bottom; this wrapper is what the pager later removes in
            // destroyItem.
            RelativeLayout container2 = new RelativeLayout(context);
            container2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(container2);

            TouchImageView imageView = new TouchImageView(context);
            imageView.setMaxZoom(4f);
            imageView.setDoubleTapZoom(1.5f);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container2.addView(imageView);
            TextView tv = new TextView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // setMargins takes pixels, so the title sits 216 px above the bottom edge whatever the
            // screen density.
            params.setMargins(0, 0, 0, 216);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(15);
            tv.setLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            container2.addView(tv);
            if (titles != null && position < titles.size()) {
                tv.setText(titles.get(position));
            } else {
                tv.setText("");
            }
            imageViews.put(position, new WeakReference<ImageView>(imageView));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only the start page carries the name on entry; the postponed enter transition is
                // resumed 200 ms later, and without this call it would stay postponed.
                if (hasTransitionName() && position == startIndex) {
                    imageView.setTransitionName(transitionName);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        public void run() {
                            startPostponedEnterTransition();
                        }
                    }, 200);
                }
            }

            // 长按弹出保存图片菜单
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(DisplayImageActivity.this)
                            .setItems(menuItems, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Saving needs a valid position, because images can shrink
                                    // while the page still exists.
                                    if (TextUtils.equals(menuItems[which], menuItems[0]) && images != null && position < images.size()) {
                                        // 保存图片到相册
                                        showLoadingDialog("保存中...");
                                        // Fetches the image as a bitmap rather than loading it
                                        // into a view; the loading dialog is dismissed on both
                                        // failure and success.
                                        ImageLoader.with(DisplayImageActivity.this)
                                                .load(images.get(position))
                                                .listener(new ImageLoadListener() {
                                                    @Override
                                                    public void onLoadStarted(View view) {

                                                    }

                                                    @Override
                                                    public void onLoadFailed(View view, String url, String reason) {
                                                        dismissLoadingDialog();
                                                    }

                                                    @Override
                                                    public void onLoadSuccessed(View view, String url, Object object) {
                                                        try {
                                                            // Stores the bitmap in the system gallery under the
                                                            // current time in milliseconds as its title; a null
                                                            // result or any exception shows the failure toast.
                                                            String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(), (Bitmap) object,
                                                                    System.currentTimeMillis() + "", "description");
                                                            ToastUtils.show(savedUrl != null ? "图片保存到相册成功" : "图片保存到相册失败");
                                                        } catch (Exception e) {
                                                            ToastUtils.show("图片保存到相册失败");
                                                        }
                                                        dismissLoadingDialog();
                                                    }
                                                })
                                                .fetch();
                                    } else if (TextUtils.equals(menuItems[which], menuItems[1])) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    builder.create().show();
                    return true;
                }
            });
            // 点击关闭预览界面
            imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Only a confirmed single tap, not the first tap of a double tap, closes the
                    // screen.
                    finishWithTransition();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Returning false leaves double-tap gestures unhandled by this listener.
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
            if (images != null && images.size() > position && images.get(position) != null) {
                (images.get(position).startsWith("http")
                        ? getIntent().getBooleanExtra("is_square", true)
                        ? ImageLoader.with(DisplayImageActivity.this).load(images.get(position)).square()
                        : ImageLoader.with(DisplayImageActivity.this).load(images.get(position)).square().circle()
                        : ImageLoader.with(DisplayImageActivity.this).load("file://" + images.get(position)))
                        .listener(new ImageLoadListener() {
                            @Override
                            public void onLoadStarted(View view) {

                            }

                            @Override
                            public void onLoadFailed(View view, String url, String reason) {

                            }

                            @Override
                            public void onLoadSuccessed(View view, String url, Object object) {

                            }
                        }).into(imageView);
            }
            return container2;
        }
    }

}
