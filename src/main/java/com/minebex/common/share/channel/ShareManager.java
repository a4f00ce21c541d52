/*
 * Keeps the one active share channel in a static proxy and routes platform results back to it.
 * selectChannel builds a new channel and replaces the previous one, so results for an earlier
 * share are no longer routed once another channel is chosen. Host activities forward new intents
 * and activity results, a WeChat response handler calls handleWxResp, and reset clears the
 * channel. Each handler acts only when the current delegate is of the matching type.
 */
package com.minebex.common.share.channel;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.tauth.Tencent;

public class ShareManager {

    private static ShareProxy proxy;

    private static ShareChannel currentChannel() {
        return (proxy != null && proxy.getDelegate() != null) ? proxy.getDelegate() : null;
    }

    /**
     * Indexes 1 to 12, 14 and 15 map to a channel; 13 and any other value clear the proxy and
     * return null. The returned proxy is the same object the handlers inspect later.
     */
    public static ShareChannel selectChannel(int channelIndex) {

        switch (channelIndex) {
            case 1:
                proxy = new ShareProxy(new QzoneShare());
                break;
            case 2:
                proxy = new ShareProxy(new WeixinShare());
                break;
            case 3:
                proxy = new ShareProxy(new TimelineShareChannel());
                break;
            case 4:
                proxy = new ShareProxy(new WeiboShare());
                break;
            case 5:
                proxy = new ShareProxy(new QqShare());
                break;
	        case 6:
		        proxy = new ShareProxy(new CopyShare());
		        break;
            case 7:
                proxy = new ShareProxy(new OpenAppShare());
                break;
            case 8:
                proxy = new ShareProxy(new SmsShare());
                break;
            case 9:
                proxy = new ShareProxy(new TimelineImageChannel());
                break;
            case 10:
                proxy = new ShareProxy(new TimelineMultiImageChannel());
                break;
            case 11:
                proxy = new ShareProxy(new SavePictureShare());
                break;
            case 12:
                proxy = new ShareProxy(new WeixinMiniProgramShare());
                break;
            case 14:
                proxy = new ShareProxy(new WeixinSubscribeShare());
                break;
            case 15:
                proxy = new ShareProxy(new OpenWeixinShare());
                break;
            default:
                proxy = null;
                break;
        }
        return proxy;
    }

	public static void handleNewIntent(Intent intent) {
		if (currentChannel() instanceof WeiboShare) {
			WeiboShare weiboShare = ((WeiboShare) proxy.getDelegate());
			weiboShare.wbShareHandler.doResultIntent(intent, weiboShare.shareCallback);
		}
	}

	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {

		if (currentChannel() instanceof WeiboShare && ((WeiboShare) proxy.getDelegate()).ssoHandler != null) {
			((WeiboShare)proxy.getDelegate()).ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// QzoneShare extends QqShare, so this check covers Qzone as well.
		if (currentChannel() instanceof QqShare) {
			Tencent.onActivityResultData(requestCode, resultCode, data, null);
		}
	}

	public static void handleWxResp(Context context, BaseResp resp) {
		// This is also true for WeixinMiniProgramShare and WeixinSubscribeShare, which extend
		// WeixinShare.
		if (currentChannel() instanceof WeixinShare) {
            ((WeixinShare) proxy.getDelegate()).onWxResponse(context, resp);
		}
	}

    public static void reset() {
        proxy = null;
    }
}
