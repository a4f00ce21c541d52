/*
 * Renders a live-stream share item in a RecyclerView row from pt_live_share_poster_layout. The row
 * shows a poster image, the anchor's circular avatar and nickname, and a status tag image with its
 * description. onBindViewHolder forwards each PtLiveShare to the holder's bind. bind first sets
 * the row's own margins from the item, then issues three loads through the binder's shared
 * ImageBatchLoader.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageUrlUtil;
import com.valsaro.minebex.views.CircleImageView;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtLiveShare;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

public class PosterLiveShareBinder extends ItemViewDelegate<PosterLiveShareBinder.PosterLiveShareHolder, PtLiveShare> {

    private ImageBatchLoader imageLoader;

    public PosterLiveShareBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PosterLiveShareHolder(LayoutInflater.from(context).inflate(R.layout.pt_live_share_poster_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(PosterLiveShareHolder holder, PtLiveShare item, int position) {
        // The position is not needed, so only the context and item are passed on.
        holder.bind(context, item);
    }

    public class PosterLiveShareHolder extends RecyclerView.ViewHolder {

        // 图
        private ImageView posterImage;

        // 主播头像
        private CircleImageView avatarImage;

        // 主播昵称
        private TextView nickNameText;

        // 状态标签图
        private ImageView replayImage;

        // 状态描述
        private TextView replayDescText;

        public PosterLiveShareHolder(View itemView) {
            super(itemView);
            posterImage = (ImageView) itemView.findViewById(R.id.iv_poster);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.cv_head_icon);
            nickNameText = (TextView) itemView.findViewById(R.id.tv_nick_name);
            replayImage = (ImageView) itemView.findViewById(R.id.iv_replay);
            replayDescText = (TextView) itemView.findViewById(R.id.tv_replay_desc);
        }

        public void bind(Context context, PtLiveShare item) {
            // width and height arrive as strings. A value Integer.parseInt cannot read throws
            // NumberFormatException out of bind, before any view is updated.
            int picWidth = Integer.parseInt(item.width);
            int picHeight = Integer.parseInt(item.height);
            // Margins are written onto the row's existing RecyclerView.LayoutParams in raw item
            // values, without BaseUtils.scaleHalf.
            RecyclerView.LayoutParams rlp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            rlp.leftMargin = item.left;
            rlp.rightMargin = item.right;
            rlp.bottomMargin = item.bottom;
            rlp.topMargin = item.top;

            // Same 640 rule as the image binder: the URL contains hucdn.com and both sides are
            // above 640.
            imageLoader.load(posterImage, item.url, item.url.contains("hucdn.com") && picWidth > 640 && picHeight > 640 ? ImageUrlUtil.urlSuffix640 : null, false);
            // The avatar gets the head-icon suffix for any hucdn.com URL, whatever its size.
            imageLoader.load(avatarImage, item.mAnchorAvatar, item.mAnchorAvatar.contains("hucdn.com") ? ImageUrlUtil.urlSuffixHeadIcon : null, false);
            // The status tag image is loaded as given, with no suffix.
            imageLoader.load(replayImage, item.mStatusTag, null, false);
            replayDescText.setText(item.mStatusDesc);
            nickNameText.setText(item.mAnchorNick);
        }
    }

}
