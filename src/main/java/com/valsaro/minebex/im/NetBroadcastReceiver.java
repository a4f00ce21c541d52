/*
 * Broadcast receiver that sorts the current connectivity into 0 (none), 1 or 2, where 2 means the
 * mobile network is connected or connecting. It stores the result in networkType and passes it to
 * the listener on every broadcast.
 */
package com.valsaro.minebex.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetBroadcastReceiver extends BroadcastReceiver{

    /**
     * Holds the result of the latest broadcast, starting at 0.
     */
    public int networkType=0;
    public @Override
    void onReceive(Context context, Intent intent) {
        ConnectivityManager mConnectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(mConnectivityManager==null){
            networkType=0;
        }else{
            NetworkInfo mobNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo activeNetInfo = mConnectivityManager.getActiveNetworkInfo();
            // With no active network, mobile wins over wifi. For example, if mobile is down and
            // wifi is connecting, the result is 1.
            if (activeNetInfo == null) {
                if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting())) {
                    networkType=2;
                }else if (wifiNetInfo != null  && (wifiNetInfo.isConnected()  || wifiNetInfo.isConnectedOrConnecting())){
                    networkType=1;
                }else {
                    networkType=0;
                }
            }else {
                // With an active network that is up, the result is 2 if mobile is up and 1
                // otherwise, even when wifi is down.
                if (activeNetInfo.isConnected() || activeNetInfo.isConnectedOrConnecting()) {
                    if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting())) {
                        networkType=2;
                    }else {
                        networkType=1;
                    }

                }else {
                    networkType=0;
                }
            }
        }

        // The listener is called even when the type has not changed since the last broadcast.
        if(listener!=null){
            listener.onNetworkChanged(networkType);
        }

        
    }
    private NetworkListener listener;

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    public interface NetworkListener{
        void onNetworkChanged(int networkType);


    }

    
}
