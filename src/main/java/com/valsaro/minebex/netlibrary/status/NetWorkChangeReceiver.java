/*
 * Reacts to Android connectivity-change broadcasts by updating the shared NetStatusManager status
 * and logging the network through NetworkDiagnosis. A connected active network sets the status to
 * OK unless a ping-driven error state is pending, and no active network sets UNCONNECTED. Any
 * exception while handling the broadcast is caught and printed, so none escapes onReceive.
 */
package com.valsaro.minebex.netlibrary.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valsaro.minebex.netlibrary.log.NetworkDiagnosis;

public class NetWorkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            String action = intent.getAction();
            if(TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)){
                checkNetworkState(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkNetworkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnected()){
                    // TEMP_ERROR and ERROR_FAILED are left alone so a broadcast cannot cut short
                    // the error-and-ping cycle; any other status, including NET_STATUS_ERROR,
                    // becomes OK. An active network that is not connected changes no status and is
                    // only logged.
                    if(NetStatusManager.getInstance().getNetStatus() != NetStatusManager.NET_STATUS_TEMP_ERROR &&
                        NetStatusManager.getInstance().getNetStatus() != NetStatusManager.NET_STATUS_ERROR_FAILED){
                        NetStatusManager.getInstance().setNetStatus(NetStatusManager.NET_STATUS_OK);
                    }
                }

                NetworkDiagnosis.getInstance().logInfo("NetInfo", "net change networdInfo:" + networkInfo.toString());
            } else {
                NetStatusManager.getInstance().setNetStatus(NetStatusManager.NET_STATUS_UNCONNECTED);
                NetworkDiagnosis.getInstance().logInfo("NetInfo", "net not connected");
            }
        }
    }
}
