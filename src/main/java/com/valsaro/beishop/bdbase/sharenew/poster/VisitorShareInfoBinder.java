/*
 * Binds one visitor-share record into a poster item view. The delegate inflates the layout and
 * passes each item to its view holder. The holder draws a QR code for the link, queues the avatar
 * on the shared ImageBatchLoader, and sets the title and description text. The QR code and texts
 * appear at once, but the avatar appears only after the loader's owner starts the batch.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageLoadType;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtVisitorShareInfo;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

public class VisitorShareInfoBinder extends ItemViewDelegate<VisitorShareInfoBinder.VisitorShareInfoViewHolder, PtVisitorShareInfo> {
    /**
     * Shared batch loader from the creator. Avatars are queued on it as required, so a failed
     * avatar load makes it report onLoadError instead of finishing the batch.
     */
    private ImageBatchLoader imageLoader;

    public VisitorShareInfoBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView adds the item view itself; the delegate's
        // context is used, not the parent's.
        return new VisitorShareInfoViewHolder(LayoutInflater.from(context).inflate(R.layout.pt_visitor_shareinfo_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VisitorShareInfoViewHolder holder, PtVisitorShareInfo item, int position) {
        holder.bind(context, item, position);
    }

    public class VisitorShareInfoViewHolder extends RecyclerView.ViewHolder {

        private ImageView qrcodeView;
        private ImageView avatarView;
        private TextView titleView;
        private TextView descView;

        public VisitorShareInfoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            qrcodeView = itemView.findViewById(R.id.iv_qrcode);
            avatarView = itemView.findViewById(R.id.iv_avatar);
        }

        public void bind(Context context, PtVisitorShareInfo item, int pos) {

            // The QR code is built only for a non-empty link, sized at 110 dp converted to pixels.
            // If building throws, the image is cleared and the error is logged so the rest of the
            // bind still runs. An empty link leaves whatever bitmap the view already had.
            try {
                if (!TextUtils.isEmpty(item.link)) {
                    Bitmap bitmap = QrCodeUtil.createQrCode(item.link, BaseUtils.dpToPx(110.0F), 0);
                    qrcodeView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                qrcodeView.setImageBitmap(null);
                e.printStackTrace();
            }

            if(!TextUtils.isEmpty(item.avatar)){
                // Avatars on either of the two listed image hosts get a circle crop. Any other URL
                // passes a null type, which the loader treats as no transform.
                final String loaderType = (item.avatar.contains("b3.images.example") || item.avatar.contains("d3.images.example")) ? ImageLoadType.CIRCLE_CROP : null;
                imageLoader.load(avatarView, item.avatar, loaderType, true);
            }

            titleView.setText(item.nickName);
            descView.setText(item.desc);
        }
    }
}
