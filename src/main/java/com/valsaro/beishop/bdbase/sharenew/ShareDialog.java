/*
 * Shows a bottom-anchored dialog whose RecyclerView lists share templates through a
 * MultiTypeAdapter. Each template's type key selects a binder registered in bindTemplates, and
 * that key's ModelConverter pulls the matching sub-model out of the template. The constructor
 * builds the dialog and fills it from the given ShareNewInfo. show() then either displays it at
 * once or, when shareInfo.target is set, first requests the templates through PosterShareHelper,
 * swaps in the result, refills the adapter and shows the dialog. The dialog is created before the
 * binders so that the platform binder receives a non-null dialog.
 */
package com.valsaro.beishop.bdbase.sharenew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.net.ResultCallback;
import com.valsaro.minebex.utils.ExceptionUtils;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ModelConverter;
import com.valsaro.beishop.bdbase.multitype.core.MultiTypeAdapter;
import com.valsaro.beishop.bdbase.sharenew.callback.PlatformSelectListener;
import com.valsaro.beishop.bdbase.sharenew.binder.BlankItemBinder;
import com.valsaro.beishop.bdbase.sharenew.binder.PlatformItemBinder;
import com.valsaro.beishop.bdbase.sharenew.binder.ShelfItemBinder;
import com.valsaro.beishop.bdbase.sharenew.binder.TextBoardItemBinder;
import com.valsaro.beishop.bdbase.sharenew.binder.TextIconItemBinder;
import com.valsaro.beishop.bdbase.sharenew.binder.TwoLineTextItemBinder;
import com.valsaro.beishop.bdbase.sharenew.model.ShareNewInfo;
import com.valsaro.beishop.bdbase.sharenew.model.ShareViewInfo;
import com.valsaro.beishop.bdbase.sharenew.share.PosterShareHelper;

/**
 * Description: 基于MultiType的分享弹窗
 */

public class ShareDialog {

    private Context context;
    private PlatformSelectListener callback;
    private Dialog dialog;
    /**
     * Replaced by the remote result in show(), so later refills read the new data.
     */
    private ShareNewInfo shareInfo;
    private MultiTypeAdapter adapter;

    /**
     * Everything is built here, but nothing is displayed until show() is called.
     */
    public ShareDialog(Context context, ShareNewInfo shareInfo, PlatformSelectListener callback) {
        this.context = context;
        this.shareInfo = shareInfo;
        this.callback = callback;
        setupDialog();
    }

    private void setupDialog() {
        // 加载弹窗参数，并初始化元素
        dialog = new Dialog(context, R.style.dialog_dim);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.share_common_dialog_layout, null);

        // recyclerview
        RecyclerView recyclerView = dialogView.findViewById(R.id.rv_view_contents);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MultiTypeAdapter<>(context);
        // Binders are registered before any items are added, so every known type key already has a
        // binder.
        bindTemplates(adapter);

        adapter.clearItems();
        // The adapter is filled before it is attached to the RecyclerView, so the first layout
        // already contains the templates.
        fillTemplates();
        recyclerView.setAdapter(adapter);

        // 取消按钮
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // The content spans the full screen width and wraps its height. Together with BOTTOM
        // gravity, this makes the dialog sit as a sheet at the bottom of the screen.
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(UiUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(com.minebex.common.share.R.style.WindowDialogAnimation);
        }
    }

    /**
     * setType() is called on each template before the list is handed to the adapter. A null
     * shareInfo or null template list leaves the adapter empty.
     */
    private void fillTemplates() {
        if (shareInfo != null && shareInfo.viewTemplates != null) {
            for (ShareNewInfo.ShareViewTemplate viewTemplate : shareInfo.viewTemplates) {
                viewTemplate.setType();
            }
            adapter.getItems().addAll(shareInfo.viewTemplates);
        }
    }

    /**
     * Returns this for chaining. If the context does not resolve to a live Activity, nothing is
     * shown.
     */
    public ShareDialog show() {
        final Activity activity = BaseUtils.getActivity(context);
        if (activity == null || BaseUtils.isActivityDead(activity)) {
            return this;
        }

        // On this path the dialog is shown only from onSuccess with a non-null result. After
        // onFailure or a null result, it is not shown.
        if (shareInfo != null && shareInfo.target != null) { // 如果有动态数据，则加载
            PosterShareHelper.requestShareViews(activity, shareInfo.target, new ResultCallback<ShareViewInfo>() {

                @Override
                public void onComplete() {
                    // Dismisses the host's loading dialog whenever the request completes, if the
                    // host is a BaseActivity.
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).dismissLoadingDialog();
                    }
                }

                @Override
                public void onSuccess(ShareViewInfo shareViewInfo) {
                    if (shareViewInfo != null) {
                        // If mShareNewInfo is null, fillTemplates adds nothing and the dialog is
                        // shown empty.
                        shareInfo = shareViewInfo.mShareNewInfo;
                        if (adapter != null) {
                            adapter.clearItems();
                            fillTemplates();
                            adapter.notifyDataSetChanged();
                            showDialogIfReady();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    ExceptionUtils.handleException(e);
                }

            });
        } else {
            showDialogIfReady();
        }

        return this;
    }

    /**
     * Shared by the immediate path and the remote path so both go through the same null check.
     */
    private void showDialogIfReady() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Each register call maps a type key to a binder and to a converter that returns the sub-model
     * field for that key.
     */
    private void bindTemplates(MultiTypeAdapter adapter) {
        ShelfItemBinder shelfBinder = new ShelfItemBinder();
        // The shelf binder is kept in a local variable because the same instance is also passed to
        // PlatformItemBinder.
        adapter.register("shop_product_add", shelfBinder, new ModelConverter<ShareNewInfo.ShareViewTemplate>() {

            @Override
            public MineBexBaseModel toModel(ShareNewInfo.ShareViewTemplate shareViewTemplate) {
                return shareViewTemplate.shopProductAdd;
            }

        });

        // 带icon的文本
        adapter.register("text", new TextIconItemBinder(), new ModelConverter<ShareNewInfo.ShareViewTemplate>() {

            @Override
            public MineBexBaseModel toModel(ShareNewInfo.ShareViewTemplate shareViewTemplate) {
                return shareViewTemplate.text;
            }

        });

        // icon文本模版
        adapter.register("text_border", new TextBoardItemBinder(), new ModelConverter<ShareNewInfo.ShareViewTemplate>() {

            @Override
            public MineBexBaseModel toModel(ShareNewInfo.ShareViewTemplate shareViewTemplate) {
                return shareViewTemplate.textBorder;
            }

        });

        adapter.register("text_border_2", new TwoLineTextItemBinder(), new ModelConverter<ShareNewInfo.ShareViewTemplate>() {

            @Override
            public MineBexBaseModel toModel(ShareNewInfo.ShareViewTemplate shareViewTemplate) {
                return shareViewTemplate.multiTextBorder;
            }

        });

        // 平台item
        adapter.register("platform", new PlatformItemBinder(dialog, callback, shelfBinder),
                new ModelConverter<ShareNewInfo.ShareViewTemplate>() {

                    @Override
                    public MineBexBaseModel toModel(ShareNewInfo.ShareViewTemplate shareViewTemplate) {
                        return shareViewTemplate.platform;
                    }

                });

        // 空view
        adapter.register("blank", new BlankItemBinder(), new ModelConverter<ShareNewInfo.ShareViewTemplate>() {

            @Override
            public MineBexBaseModel toModel(ShareNewInfo.ShareViewTemplate shareViewTemplate) {
                return shareViewTemplate.blank;
            }

        });

    }

}
