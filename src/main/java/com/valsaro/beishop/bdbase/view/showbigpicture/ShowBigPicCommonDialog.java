/*
 * Full-screen dialog fragment that hosts the big-picture viewer. Once the activity exists it hands
 * its inflated view to a ShowBigPicController, then reads the image URLs, start position and
 * member id from its arguments to fill the pager. A non-empty member id becomes text watermark
 * items, built once and cached, which the controller draws onto saved pictures. Taps and back
 * clicks come back through PageListener, and each one hides the viewer and dismisses the dialog.
 */
package com.valsaro.beishop.bdbase.view.showbigpicture;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valsaro.minebex.fragment.BaseDialogFragment;
import com.valsaro.beishop.bdbase.BdLoginType;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.utils.PosterDrawUtils;
import com.valsaro.beishop.bdbase.utils.PosterItem;

import java.util.ArrayList;
import java.util.List;

public class ShowBigPicCommonDialog extends BaseDialogFragment implements ShowBigPicController.PageListener {

    /**
     * Null until onActivityCreated, so every public method checks it before use.
     */
    private ShowBigPicController controller;
    private ArrayList<String> imageUrls = new ArrayList<>();
    private String memberId;
    private int position;
    private View rootView;
    /**
     * Watermark items built from memberId on first use and reused afterwards.
     */
    private List<PosterItem> cachedItems;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so onActivityCreated can find rl_container inside it.
        rootView = inflater.inflate(R.layout.layout_show_big_pic_dialog, container, false);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the same keys that initFromArguments reads from the arguments.
        outState.putStringArrayList("list_data", imageUrls);
        outState.putInt("position", position);
        outState.putString("member_id", memberId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is the rootView returned above, and the controller looks up all its child
        // views in it. This must run before initFromArguments, because showImages does nothing
        // while the controller is null.
        controller = new ShowBigPicController(getView(), getActivity(), this);
        controller.setParentContainer((ViewGroup) rootView.findViewById(R.id.rl_container));
        // With a null callback, QR and save clicks report nothing, because the controller checks
        // for null before calling it.
        controller.setActionCallback(null);
        controller.hideQrCode();
        initFromArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initFromArguments(){
        // If the controller's root layout is already visible, the dialog closes instead of loading
        // the arguments again.
        if(isImageShowing()){
            dismiss();
        }else{
            // The arguments must have been set; getArguments() returns null otherwise, and this
            // call would throw.
            imageUrls = getArguments().getStringArrayList("list_data");
            position = getArguments().getInt("position");
            memberId = getArguments().getString("member_id");
            showImages(imageUrls, position);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width and height with a transparent background let the viewer layout cover the
            // whole screen.
            params.gravity = Gravity.TOP;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.windowAnimations = com.minebex.common.share.R.style.WindowDialogAnimation;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void showImages(final List<String> imageUrls, int startPosition) {
        if(controller != null) {
            // Passing false keeps page 0 as a real image and leaves the bottom bar visible.
            controller.showImages(imageUrls, startPosition, false);
            // This may be null when memberId is empty, and the controller then saves the
            // unmodified bitmap.
            controller.setWatermarks(getProductList());
            if (BdLoginType.isLoginTypeThree()){
                controller.hideActionButtons();
            }
        }
    }

    public void hideImages() {
        if(controller != null) {
            controller.hide();
        }
    }

    /**
     * Returns null for an empty memberId, otherwise the shared cached list. The cache is filled
     * only while it is still empty, so an empty or null result from createTextWatermarkItems leads
     * to another attempt on the next call.
     */
    private List<PosterItem> getProductList() {
        List<PosterItem> list = null;
        if (!TextUtils.isEmpty(memberId)) {
            if (cachedItems == null) {
                cachedItems = new ArrayList<>();
            }
            if (cachedItems.size() == 0) {
                list = PosterDrawUtils.createTextWatermarkItems(getActivity(), memberId);
                if (list != null && list.size() > 0) {
                    cachedItems.addAll(list);
                }
            }
            list = cachedItems;
        }
        return list;
    }

    public boolean isImageShowing(){
        // False before onActivityCreated has created the controller.
        return controller != null && controller != null && controller.isShowing();
    }

    @Override
    public void onItemSelected(int position) {
        // A single tap on any page closes the whole dialog.
        hideImages();
        dismiss();
    }

    @Override
    public void onItemDismissed(int position) {
        hideImages();
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the controller's root layout from its parent as the fragment goes away.
        hideImages();
    }
}
