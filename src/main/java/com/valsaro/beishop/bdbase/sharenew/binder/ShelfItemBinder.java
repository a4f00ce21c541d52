/*
 * Shows the option to add the shared product to the shelf as a checkbox row, reports exposure and
 * toggle events, and sends the add request when asked. One holder is created and kept in
 * viewHolder. Bind copies the model's item id into the shared iid field, and hasShelfChecked and
 * submitShelfRequest later read both the holder's checkbox and that id. submitShelfRequest
 * therefore does nothing until a bind has set a non-zero id, and then only while the box is
 * ticked.
 */
package com.valsaro.beishop.bdbase.sharenew.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.net.RequestSender;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.request.ProductAddRemoveRequest;
import com.valsaro.beishop.bdbase.sharenew.model.ShareTemplateShelf;

import java.util.HashMap;
import java.util.Map;

public class ShelfItemBinder extends ItemViewDelegate<ShelfItemBinder.ShelfViewHolder, ShareTemplateShelf> {

    private ProductAddRemoveRequest request;
    /**
     * Written by each bind and read at event time by the checkbox listener and by
     * submitShelfRequest, so both use the most recently bound item.
     */
    private int iid;// 商品id
    private ShelfViewHolder viewHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // 只创建一次，供 hasShelfChecked 读取勾选状态
        if (viewHolder == null) {
            viewHolder = new ShelfViewHolder(LayoutInflater.from(context).inflate(R.layout.share_temlate_shelf_layout, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ShelfViewHolder holder, ShareTemplateShelf item, int position) {
        holder.bind(context, item, position);
    }

    public class ShelfViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView titleView;

        public ShelfViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.rb_selected);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        public void bind(Context context, ShareTemplateShelf shelfModel, int position) {
            iid = shelfModel.iid;
            titleView.setText(shelfModel.text);
            // The listener is detached before setChecked so that restoring the model's state does
            // not count as a user click. A status of 1 ticks the box, and any other value leaves
            // it unticked.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(shelfModel.status == 1);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // 埋点
                        trackEvent("event_click", "APP_分享弹窗_点击勾选分享即上架", iid);
                    } else {
                        // 埋点
                        trackEvent("event_click", "APP_分享弹窗_点击取消分享即上架", iid);
                    }
                }
            });

            // 分享即上架入口展示时
            trackEvent("list_show", "APP_分享弹窗_分享即上架按钮曝光", iid);
        }

        public boolean isChecked() {
            return checkBox != null && checkBox.isChecked();
        }
    }

    /**
     * The iid parameter shadows the field. The uid entry is added only when a user is logged in,
     * so anonymous events carry just e_name and item_id.
     */
    private void trackEvent(String e, String ename, int iid) {
        Map<String, Object> params = new HashMap<>();
        params.put("e_name", ename);
        params.put("item_id", iid);

        if (AccountManager.getUserInfo() != null) {
            params.put("uid", AccountManager.getUserInfo().mUId);
        }

        AnalyseManager.getInstance().sendEvent(e, params);
    }

    /**
     * 是否勾选添加橱窗
     */
    public boolean hasShelfChecked() {
        // False until onCreateViewHolder has run once.
        return viewHolder != null && viewHolder.isChecked();
    }

    /**
     * 请求添加橱窗
     */
    public void submitShelfRequest() {
        if (!hasShelfChecked() || iid == 0) {
            return;
        }

        // Each call builds a new request and replaces the one held in the field.
        request = new ProductAddRemoveRequest();
        request.setOperationType(1).setItemId(iid).setRequestListener(new RequestListener<CommonData>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(CommonData result) {

            }

            @Override
            public void onFailure(Exception exception) {

            }
        });

        RequestSender.send(request);
    }
}
