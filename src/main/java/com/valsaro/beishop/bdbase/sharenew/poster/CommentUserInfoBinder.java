/*
 * Renders a comment author header for a share poster: a circular avatar, nickname, invite code and
 * reason text. The delegate holds the ImageBatchLoader passed to its constructor. Each holder's
 * bind requests the avatar through that loader, with a callback that swaps in a bundled drawable
 * when the load fails. It then sets the three text views from the PtCommentUserInfo.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageSuffix;
import com.valsaro.minebex.views.CircleImageView;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtCommentUserInfo;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

/**
 * 评论用户信息视图
 */

public class CommentUserInfoBinder extends ItemViewDelegate<CommentUserInfoBinder.CommentUserInfoHolder, PtCommentUserInfo> {

    private ImageBatchLoader imageLoader;

    public CommentUserInfoBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CommentUserInfoHolder(LayoutInflater.from(context).inflate(R.layout.pt_comment_userinfo_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentUserInfoHolder holder, PtCommentUserInfo item, int position) {
        holder.bind(context, item, position);
    }

    /**
     * Inner class so bind can use the enclosing delegate's imageLoader.
     */
    public class CommentUserInfoHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView nickView;
        private TextView inviteCodeView;
        private TextView reasonView;

        public CommentUserInfoHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nickView = itemView.findViewById(R.id.tv_name);
            inviteCodeView = itemView.findViewById(R.id.tv_invite_code);
            // The reason text is looked up by the tv_subtitle id, so it appears in the layout's
            // subtitle slot.
            reasonView = itemView.findViewById(R.id.tv_subtitle);
        }

        public void bind(Context context, PtCommentUserInfo userInfo, int position) {

            // The success callback is empty, so on success the view shows whatever the loader put
            // there. Only onLoadFailed acts, replacing the avatar with R.drawable.icon. The
            // callback captures this holder's avatarView, so the fallback always targets the view
            // this bind requested into.
            imageLoader.load(avatarView, userInfo.avatar, ImageSuffix.SMALL, false, new ImageBatchLoader.ImageLoadCallback() {
                @Override
                public void onLoadSucceeded(Bitmap bitmap) {
                }

                @Override
                public void onLoadFailed() {
                    avatarView.setImageResource(R.drawable.icon);
                }
            });
            nickView.setText(userInfo.nick);
            inviteCodeView.setText(userInfo.inviteCode);
            reasonView.setText(userInfo.reason);
        }
    }
}
