/*
 * Exposes VideoView as a Weex component: template attributes and JS methods call straight into the
 * host view, and the view's status and panel-toggle callbacks return to the page as onStatusChange
 * and onTogglePane events, each carrying success true. Every setter and method skips its work
 * while no host view exists.
 */
package com.valsaro.minebex.weex.component;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.video.VideoView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class BdVideoComponent extends WXComponent<VideoView> {

    public BdVideoComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected VideoView initComponentHostView(Context context) {
        VideoView videoView = new VideoView(context);
        // Both listeners are attached here, once per created host view.
        videoView.setStatusListener(new VideoView.StatusListener() {

            @Override
            public void onStatus(String status) {
                Map<String, Object> result = new HashMap<>();
                result.put("success", true);
                // The status string is passed through exactly as the view reported it.
                result.put("status", status);
                fireEvent("onStatusChange", result);
            }
        });
        videoView.setTogglePanelListener(new VideoView.ToggleStatusListener() {
            @Override
            public void onToggleStatus(String show) {
                Map<String, Object> result = new HashMap<>();
                result.put("success", true);
                result.put("display", show);
                fireEvent("onTogglePane", result);
            }
        });
        return videoView;
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        // The value is dropped, not kept for later, when no host view exists.
        if (getHostView() != null) {
            getHostView().setVideoUrl(src);
        }
    }

    @WXComponentProp(name = "poster")
    public void setPoster(String url) {
        if (getHostView() != null) {
            getHostView().setFirstFrame(url);
        }
    }

    @WXComponentProp(name = "playSound")
    public void setPlaySound(boolean on) {
        if (getHostView() != null) {
            // The attribute is inverted: playSound true sets sound-off to false, so sound plays.
            getHostView().setSoundOff(!on);
        }
    }

    @WXComponentProp(name = "playStatus")
    public void setPlayStatus(String action) {
        if (getHostView() != null) {
            getHostView().setPlayStatus(action);
        }
    }

    @JSMethod
    public void setVideoStatus(String action) {
        // The JS method and the playStatus attribute share one path to the host view.
        setPlayStatus(action);
    }

    @JSMethod
    public void fullScreen(boolean is) {
        if (getHostView() != null) {
            getHostView().setFullScreen(is);
        }
    }

    @JSMethod
    public void setProcess(String json) {
        if (getHostView() != null) {
            getHostView().setProcess(json);
        }
    }

    @JSMethod
    public void getProcess(JSCallback callback) {
        if (getHostView() != null) {
            String process = getHostView().getProcess();
            Map<String, Object> result = new HashMap<>();
            result.put("success", true);
            result.put("process", process);
            // The callback runs only when a host view exists; otherwise JavaScript gets no reply
            // at all.
            callback.invoke(result);
        }
    }

    /**
     * Gson-mapped result holding a success flag and an integer position.
     */
    public static class BdVideoModel extends MineBexBaseModel {
        @SerializedName("success")
        public boolean isSuccess;

        @SerializedName("position")
        public int position;
    }
}
