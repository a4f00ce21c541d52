/*
 * Declares a base interface with seven nested listener interfaces for share results, activity
 * resume, pause and close, activity results, back presses and permission results. Because each
 * listener extends HybridCallback, code can hold any of them under the one base type.
 */
package com.valsaro.android.hbhybrid;

import android.app.Activity;
import android.content.Intent;

/**
 * Hybrid action 处理 callback 的基类接口
 */
public interface HybridCallback {
    /**
     * 监听分享结果
     */
    interface ShareListener extends HybridCallback {
        void shareSuccess(boolean success);
    }

    /**
     * resume activity
     */
    interface ResumeListener extends HybridCallback {
        void onResume(Activity activity);
    }

    /**
     * pause activity
     */
    interface PauseListener extends HybridCallback {
        void onPause(Activity activity);
    }


    /**
     * close the activity callback
     */
    interface CloseListener extends HybridCallback {
        boolean onClose(Activity activity);
    }

    /**
     * 监听 onActivityResult 返回结果
     */
    interface ActivityResultListener extends HybridCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * onbackpressed
     */
    interface BackInterceptor extends HybridCallback {
        boolean interceptBack(Activity activity);
    }

    /**
     * 监听权限请求结果
     */
    interface PermissionResultListener extends HybridCallback {
        /**
         * As in Android's own callback, grantResults matches permissions index by index.
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
