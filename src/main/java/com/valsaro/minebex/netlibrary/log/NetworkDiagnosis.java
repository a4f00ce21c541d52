/*
 * Forwards diagnostic messages from the network library to a single logger installed with
 * setLogger, through a process-wide singleton. A message is dropped when the tag is empty, when no
 * logger is set, or when the logger reports itself disabled, so calls made before setLogger do
 * nothing. The one-argument variants use the tag "network_diagnosis". The logger receives
 * Android's Log.ERROR or Log.INFO level, and the int returned by write is ignored.
 */
package com.valsaro.minebex.netlibrary.log;

import android.text.TextUtils;
import android.util.Log;

public class NetworkDiagnosis {
    private static NetworkDiagnosis instance = new NetworkDiagnosis();
    private DiagnosisLogger logger;
    public interface DiagnosisLogger{
        int write(String tag, String msg, int type);
        boolean isEnabled();
    }

    private NetworkDiagnosis(){
    }

    public static NetworkDiagnosis getInstance(){
        return instance;
    }

    public void setLogger(DiagnosisLogger logger){
        this.logger = logger;
    }


    public void logError(String msg){
        logError("network_diagnosis" , msg);
    }

    public void logError(String tag , String msg){
        if(TextUtils.isEmpty(tag) ||   logger == null || !logger.isEnabled()){
            return;
        }

        logger.write( tag,  msg, Log.ERROR);

    }

    public void logInfo(String msg){
        logInfo("network_diagnosis" , msg);
    }

    public void logInfo(String tag , String msg){
        if(TextUtils.isEmpty(tag) ||   logger == null || !logger.isEnabled()){
            return;
        }

        logger.write( tag,  msg, Log.INFO);

    }

}
