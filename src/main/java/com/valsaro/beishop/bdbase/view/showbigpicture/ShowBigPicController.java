/*
 * Drives a full-screen image pager with a thumbnail strip, a position label and a bottom bar of QR
 * and save buttons, all looked up inside a caller-supplied view. showImages loads the URLs into
 * the inner ImagePagerAdapter, rebuilds one ThumbView per URL, jumps to the start page and moves
 * the root layout into the parent container if one was set; hide makes the root gone and detaches
 * it. Each page change keeps currentIndex, the label, the thumbnail selection, the edge indicators
 * and the strip scroll in step. Saving checks storage permission through the activity, loads the
 * bitmap, draws any watermark items onto it and writes it to the album. Taps and back clicks leave
 * through PageListener, and button clicks through ActionCallback.
 */
package com.valsaro.beishop.bdbase.view.showbigpicture;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.views.AdViewPager;
import com.valsaro.minebex.views.TouchImageView;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.BdLoginType;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.poster.ProductPosterShare;
import com.valsaro.beishop.bdbase.utils.PosterDrawUtils;
import com.valsaro.beishop.bdbase.utils.PosterItem;
import com.valsaro.beishop.bdbase.view.ThumbView;

import java.util.ArrayList;
import java.util.List;

public class ShowBigPicController{

    protected AdViewPager pager;
    private ImagePagerAdapter adapter;
    private RelativeLayout videoWrapper;
    private LinearLayout bottomBar;
    private ImageView backButton;
    private LinearLayout qrCodeButton;
    private LinearLayout saveButton;
    /**
     * Stays -1 until showImages or a page selection sets it; the QR and save buttons read the
     * adapter item at this index.
     */
    private int currentIndex = -1;
    private HorizontalScrollView thumbScrollView;
    private RelativeLayout rootLayout;
    private TextView positionText;
    private ImageView prevIndicator;
    private ImageView nextIndicator;
    private LinearLayout thumbContainer;
    private Activity activity;
    /**
     * The QR button saves a poster only while this is non-null.
     */
    private ShareInfo shareInfo;
    private ProductPosterShare shareManager;
    /**
     * When null or empty, the picture is saved without changes.
     */
    private List<PosterItem> watermarks;
    /**
     * When null, showImages leaves the root layout detached after removing it from its old parent.
     */
    private ViewGroup parentContainer;
    private boolean hideBottomOnFirst;
    /**
     * Replaced by setActionCallback; a null value makes both button clicks skip the callback.
     */
    private ActionCallback actionCallback = new DefaultActionCallback();

    public void setParentContainer(ViewGroup parentContainer){
        this.parentContainer = parentContainer;
    }
    /**
     * Every id looked up in initViews must exist in parentView; a missing one leaves a null field
     * that throws on its first use.
     */
    public ShowBigPicController(View parentView, Activity activity, final PageListener listener) {
        this.activity = activity;
        initViews(parentView, activity, listener);
    }

    private void initViews(View parentView, final Activity activity, final PageListener listener) {
        rootLayout = (RelativeLayout) parentView.findViewById(R.id.pdt_img_loop_root);
        videoWrapper = (RelativeLayout) parentView.findViewById(R.id.pdt_img_loop_video_wrapper);
        // Making the height equal to the screen width gives a square area for the full width.
        videoWrapper.getLayoutParams().height = UiUtils.getScreenWidth(parentView.getContext());
        positionText = (TextView) parentView.findViewById(R.id.tv_position);
        qrCodeButton = (LinearLayout)parentView.findViewById(R.id.ll_qrcode);
        saveButton = (LinearLayout)parentView.findViewById(R.id.ll_save_pic);
        bottomBar = (LinearLayout)parentView.findViewById(R.id.ll_bottom_bar);
        backButton = (ImageView)parentView.findViewById(R.id.pdt_img_loop_iv_back);
        thumbScrollView = (HorizontalScrollView)parentView.findViewById(R.id.scrollView_thumb);
        thumbContainer = (LinearLayout)parentView.findViewById(R.id.ll_thumb_container);
        prevIndicator = (ImageView)parentView.findViewById(R.id.thumb_indicator_prev);
        nextIndicator = (ImageView)parentView.findViewById(R.id.thumb_indicator_next);
        // Set once at construction; hideQrCode and hideActionButtons can hide the button again
        // later.
        if(BdLoginType.isLoginTypeThree()){
            qrCodeButton.setVisibility(View.GONE);
        }else{
            qrCodeButton.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDismissed(currentIndex);
            }
        });
        // The adapter uses the activity as its context and passes page taps straight to the
        // listener.
        adapter = new ImagePagerAdapter(activity, listener);
        pager = (AdViewPager) parentView.findViewById(R.id.pdt_img_loop_viewpager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The label is one-based: selecting position 2 of 5 pages shows "3/5".
                positionText.setText((currentIndex+1)+"/"+adapter.getCount());
                // Page 0 hides the bar only in placeholder mode; any other page shows it again if
                // it was gone.
                if(position == 0 && hideBottomOnFirst){
                    bottomBar.setVisibility(View.GONE);
                }else if(bottomBar.getVisibility() == View.GONE){
                    bottomBar.setVisibility(View.VISIBLE);
                }
                // Only the thumbnail whose index matches the new page ends up selected.
                for (int i = 0; i < thumbContainer.getChildCount(); i++) {
                    ((ThumbView) thumbContainer.getChildAt(i)).selectItem(1, i == position);
                }
                updateIndicators();
                thumbScrollView.smoothScrollTo(calcScrollOffset(position, adapter.getCount()), 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        shareManager = new ProductPosterShare();
        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareInfo != null) {
                    // Overwrites the share image with the URL of the page currently shown.
                    shareInfo.img =  adapter.getItem(currentIndex);
                    shareManager.saveToPhoto(activity, shareInfo);
                }
                if(actionCallback != null){
                    actionCallback.onQrCodeClick();
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the URL of the page currently shown.
                savePicture(activity, adapter.getItem(currentIndex));
                if(actionCallback != null){
                    actionCallback.onSaveClick();
                }
            }
        });
    }

    public void hide(){
        rootLayout.setVisibility(View.GONE);
        removeFromParent();
    }

    public void setWatermarks(List<PosterItem> watermarks){
        this.watermarks = watermarks;
    }

    /**
     * Detaching first lets the root layout be added to parentContainer, since Android refuses to
     * add a view that still has a parent.
     */
    private void removeFromParent(){
        if(rootLayout.getParent() != null && rootLayout.getParent() instanceof ViewGroup){
            ((ViewGroup)rootLayout.getParent()).removeView(rootLayout);
        }
    }
    /**
     * The order matters: the adapter data and currentIndex must be set before buildThumbnails,
     * which reads the count, the items and the selection. notifyDataSetChanged together with
     * POSITION_NONE rebuilds every page. An out-of-range start, such as 5 with 3 URLs, skips
     * setCurrentItem.
     */
    public void showImages(final List<String> urls, int position, boolean hideBottomOnFirst) {
        positionText.setText((position+1)+"/"+urls.size());
        if(hideBottomOnFirst){
            bottomBar.setVisibility(View.GONE);
        }else{
            bottomBar.setVisibility(View.VISIBLE);
        }
        currentIndex = position;
        this.hideBottomOnFirst = hideBottomOnFirst;
        adapter.setData(urls, hideBottomOnFirst);
        buildThumbnails(hideBottomOnFirst);
        adapter.notifyDataSetChanged();
        rootLayout.setVisibility(View.VISIBLE);
        if(position <= adapter.getCount() - 1) {
            pager.setCurrentItem(position);
        }
        removeFromParent();
        if(parentContainer != null) {
            parentContainer.addView(rootLayout);
        }
    }

    public boolean isShowing(){
        return rootLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The strip shows up to 5 thumbnails, keeping the selected one 2 places from either edge. With
     * 5 or fewer, both arrows are hidden. With 8, index 2 hides "prev" (2 ≤ 2), and index 5 hides
     * "next" (5 ≥ 8 − 3).
     */
    private void updateIndicators(){
        final int MAX_VIEW_COUNT = 5;
        final int MAX_OFFSET = 2;
        int mediaCount = adapter.getCount();
        if (mediaCount <= MAX_VIEW_COUNT) {
            prevIndicator.setVisibility(View.INVISIBLE);
            nextIndicator.setVisibility(View.INVISIBLE);
        } else {
            if (currentIndex >= mediaCount - MAX_OFFSET - 1) {
                nextIndicator.setVisibility(View.INVISIBLE);
            } else {
                nextIndicator.setVisibility(View.VISIBLE);
            }
            if (currentIndex <= MAX_OFFSET) {
                prevIndicator.setVisibility(View.INVISIBLE);
            } else {
                prevIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    // Horizontal scroll that keeps the selected thumbnail near the middle of the strip
    private int calcScrollOffset(int index, int mediaCount){
        int scrollOffset = 0;
        final int MAX_VIEW_COUNT = 5;
        final int MAX_OFFSET = 2;
        // With 8 items and index 4, the strip scrolls past 2 thumbnails, each thumb size plus one
        // border gap, so index 4 sits third of the five visible. Short lists and the first three
        // indexes stay at 0.
        if (mediaCount > MAX_VIEW_COUNT && index > MAX_OFFSET) {
            scrollOffset = (ThumbView.THUMB_SIZE + ThumbView.BORDER_WIDTH) * (index - MAX_OFFSET);
        }
        return scrollOffset;
    }

    private void buildThumbnails(boolean hideBottomOnFirst) {
        updateIndicators();

        if (adapter.getCount() > 5) {
            ViewGroup.LayoutParams layoutParams = thumbScrollView.getLayoutParams();
            // Five thumbnails plus the four gaps between them. For 5 or fewer items the width is
            // left unchanged.
            layoutParams.width = ThumbView.THUMB_SIZE * 5 + ThumbView.BORDER_WIDTH * 4; // show 5 thumb at the most
            thumbScrollView.setLayoutParams(layoutParams);
        }

        // Thumbnails are rebuilt from scratch on every showImages.
        thumbContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            ThumbView thumb = new ThumbView(activity);
            thumb.setPlayIcon(i, hideBottomOnFirst);
            if (i == currentIndex) {
                thumb.selectItem(1, true);
            }
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pager moves to the page given by the clicked view's tag, which is cast
                    // to int and so must hold an Integer.
                    pager.setCurrentItem((int) view.getTag());
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ThumbView.THUMB_SIZE, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The gap sits only between thumbnails, which keeps each step equal to size plus
            // border, as calcScrollOffset assumes.
            if (i != 0) {
                params.leftMargin = ThumbView.BORDER_WIDTH;
            }
            thumbContainer.addView(thumb, params);
            thumb.loadImage(activity, adapter.getItem(i));
        }
        // The scroll waits for layout so the strip has measured children. The listener removes
        // itself, so the scroll runs once per rebuild; API levels before Jelly Bean need the older
        // method name.
        ViewTreeObserver vto = thumbScrollView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    thumbScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    thumbScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                thumbScrollView.smoothScrollTo(calcScrollOffset(currentIndex, pager.getAdapter()
                        .getCount()), 0);
            }
        });
    }

    private void savePicture(final Context context, final String url) {
        // Nothing happens unless the activity implements PermissionRequester. Denial and "never
        // ask again" both show the same storage-permission tip.
        if (activity instanceof PermissionRequester) {
            ((PermissionRequester) activity).startPermissionCheck(new PermissionCallback() {
                @Override
                public void onGranted() {
                    saveImageToAlbum(context, url);
                }

                @Override
                public void onDenied() {
                    PermissionUtils.showPermissionTip(activity, R.string.string_permission_external_storage);
                }

                @Override
                public void onNeverAskAgain() {
                    PermissionUtils.showPermissionTip(activity, R.string.string_permission_external_storage);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void saveImageToAlbum(final Context context, final String url) {
        // fetch loads without a target view; a failed load does nothing, so no toast appears.
        ImageLoader.with(context).load(url).setListener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {

            }

            @Override
            public void onLoadFailed(View view, String url, String error) {

            }

            @Override
            public void onLoadSuccessed(View view, String url, Object resource) {
                // If the resource is not a Bitmap, or rendering or saving throws, the catch shows
                // the failure toast.
                try {
                    Bitmap resultBitmap = null;
                    if(watermarks != null && watermarks.size() > 0) {
                        // Draws the watermark items over the loaded bitmap.
                        resultBitmap = PosterDrawUtils.renderItems((Bitmap) resource, watermarks);
                    }else{
                        resultBitmap = (Bitmap) resource;
                    }
                    if (resultBitmap != null) {
                        // A success or failure toast follows the boolean the helper returns.
                        if (BaseUtils.saveBitmapWithTimestamp(context, resultBitmap)) {
                            ToastUtils.showToast("图片保存到相册成功");
                        } else {
                            ToastUtils.showToast("图片保存到相册失败");
                        }
                    } else {
                        ToastUtils.showToast("图片保存到相册失败");
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("图片保存到相册失败");
                }
            }
        }).fetch();
    }

    public class ImagePagerAdapter extends PagerAdapter {

        private Context context;
        private List<String> items;
        // When set, the first page is an empty placeholder that closes the viewer on click
        private boolean showSaveOption;
        /**
         * Index 0 saves and index 1 cancels; the click handler compares by text against these two
         * entries.
         */
        final String[] menuItems = {"保存图片到相册", "取消"};
        private PageListener listener;

        public ImagePagerAdapter(Context context, PageListener listener) {
            this.context = context;
            items = new ArrayList<>();
            this.listener = listener;
        }

        /**
         * Copies the URLs into the adapter's own list after clearing it, so the caller's list is
         * not kept.
         */
        public void setData(List<String> urls, boolean showSaveOption) {
            items.clear();
            items.addAll(urls);
            this.showSaveOption = showSaveOption;
        }

        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged re-create all pages when
            // new URLs arrive.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            // In placeholder mode, page 0 is an empty frame whose click reports a selection, the
            // same as a tap on an image.
            if (position == 0 && showSaveOption) {
                view = new FrameLayout(context);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) {
                            listener.onItemSelected(position);
                        }
                    }
                });
                container.addView(view);
            } else {
                RelativeLayout imageWrapper = new RelativeLayout(context);
                ViewGroup.LayoutParams imageWrapperParam = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageWrapper.setLayoutParams(imageWrapperParam);
                container.addView(imageWrapper);

                final TouchImageView imageView = new TouchImageView(context);
                // Allows zoom up to 4x, and a double tap zooms to 1.5x.
                imageView.setMaxZoom(4f);
                imageView.setDoubleTapZoom(1.5f);
                RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(imageViewParam);
                imageWrapper.addView(imageView);

                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new AlertDialog.Builder(context)
                                .setItems(menuItems,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // The bounds check skips saving when the list has
                                                // shrunk below this page's position while the menu
                                                // was open.
                                                if (TextUtils.equals(menuItems[which],
                                                        menuItems[0]) && items != null
                                                        && position < items.size()) {
                                                    savePicture(context, items.get(position));
                                                } else if (TextUtils.equals(
                                                        menuItems[which], menuItems[1])) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        }).create().show();
                        return true;
                    }
                });

                imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if(listener != null) {
                            listener.onItemSelected(position);
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return false;
                    }
                });

                // A null or missing URL leaves the page blank.
                if (items != null && items.size() > position && items.get(position) != null) {
                    loadImage(items.get(position), imageView);
                }
                view = imageWrapper;
            }
            return view;
        }

        private void loadImage(String url, ImageView view) {
            if (url.startsWith("http")) {
                ImageLoader.with(context).load(url).applyNetworkOptions().applyDisplayOptions().into(view);
            } else {
                ImageLoader.with(context).load("file://" + url).into(view);
            }
        }
    }

    /**
     * onItemSelected reports a tap on a page; onItemDismissed reports the back button with the
     * current index.
     */
    public interface PageListener{
        void onItemSelected(int position);
        void onItemDismissed(int position);
    }

    public interface ActionCallback{
        void onQrCodeClick();
        void onSaveClick();
    }

    public void hideQrCode(){
        qrCodeButton.setVisibility(View.GONE);
    }

    /**
     * Hides both buttons; nothing here shows them again.
     */
    public void hideActionButtons(){
        qrCodeButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
    }

    public void setActionCallback(ActionCallback actionCallback){
        this.actionCallback = actionCallback;
    }

    /**
     * Used until setActionCallback replaces it; each click passes an event name to trackEvent.
     */
    private class DefaultActionCallback implements ActionCallback{

        @Override
        public void onQrCodeClick() {
            trackEvent("商品主图_二维码图");
        }

        @Override
        public void onSaveClick() {
            trackEvent("商品主图_保存图片");
        }

        private void trackEvent(String eventName){
            if(activity != null && shareInfo == null){
            }
        }
    }
}
