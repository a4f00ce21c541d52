/*
 * Shows share platforms in a RecyclerView. Each row is inflated from one item layout and filled
 * with the platform's title. Its icon is loaded through ImageLoader with a placeholder chosen by
 * platform key, and the row is tagged with its SharePlatform. One shared click listener reads that
 * tag back. It then dismisses the owning dialog if it is showing, hands the platform to the
 * ShareHandler and notifies the optional ShareListener. The list, dialog, handler and listener are
 * all supplied once through the constructor.
 */
package com.valsaro.beishop.bdbase.sharenew.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.sharenew.handler.ShareHandler;
import com.valsaro.beishop.bdbase.sharenew.listener.ShareListener;
import com.valsaro.beishop.bdbase.sharenew.model.SharePlatform;

import java.util.List;

public class SharePlatformAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns this adapter's inner
        // ViewHolder; viewType is ignored, so every row shares one layout.
        ViewHolder viewHolder = (ViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Read by position without copying; its size is the item count, so changes to the caller's
     * list must be followed by an adapter notify call.
     */
    private List<SharePlatform> platforms;

    private Context context;

    private ShareHandler shareHandler;

    private Dialog dialog;

    private ShareListener listener;

    public SharePlatformAdapter(Context context, List<SharePlatform> list, Dialog dialog, ShareHandler shareHandler, ShareListener listener){
        platforms = list;
        this.context = context;
        this.shareHandler = shareHandler;
        this.dialog = dialog;
        this.listener = listener;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is passed
        // only so the item XML's layout params apply.
        View baseView = LayoutInflater.from(context)
                .inflate(R.layout.bd_item_dialog_share, parent, false);

        return new ViewHolder(baseView);
    }


    public void bindItem(ViewHolder holder, int position) {
        SharePlatform temp = this.platforms.get(position);
        holder.titleView.setText(temp.btnTitle);
        loadIcon(holder.iconView, temp);
        // The tag lets the shared click listener recover the platform without tracking adapter
        // positions.
        holder.itemView.setTag(temp);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    private void loadIcon(ImageView iconView, SharePlatform platform) {
        // Strings are matched with equals, so a null platform key throws NullPointerException;
        // "timeline_savephoto" shares the timeline placeholder, and unknown keys load the icon
        // with no placeholder.
        switch (platform.platform){
            case "weixin":
                ImageLoader.with(context).load(platform.icon).placeholder(R.drawable.ic_share_wechat).into(iconView);
                break;

            case "timeline":
            case "timeline_savephoto":
                ImageLoader.with(context).load(platform.icon).placeholder(R.drawable.ic_share_wechat_pyq).into(iconView);
                break;

            case "copy":
                ImageLoader.with(context).load(platform.icon).placeholder(R.drawable.ic_share_copy_light).into(iconView);
                break;

            case "savephoto":
                ImageLoader.with(context).load(platform.icon).placeholder(R.drawable.ic_share_save_photo).into(iconView);
                break;

            default:
                ImageLoader.with(context).load(platform.icon).into(iconView);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return platforms.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        private ImageView iconView;


        public ViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.tv_dialog_share);
            iconView = (ImageView) view.findViewById(R.id.iv_dialog_share);
        }
    }

    /**
     * A single instance serves every row; the row's tag tells which platform was clicked.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //先关闭对话框，再执行分享
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // shareHandler is called without a null check, so the constructor must receive a
            // non-null handler.
            SharePlatform temp = (SharePlatform) v.getTag();
            shareHandler.share(temp);
            if (listener != null) {
                listener.onPlatformClick();
            }
        }
    };
}
