/*
 * Drives the IM login in two stages. First it fetches an IP list and token with a dispatched
 * request, then it logs in on a background thread to a randomly picked server. connect chooses the
 * stage; the request listener's onComplete calls connect again, so a fetched token leads straight
 * to login. retryCount caps the number of token requests, and the connecting flag plus loginThread
 * keep to one attempt at a time.
 */
package com.valsaro.minebex.im;

import android.text.TextUtils;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.im.immodel.IMIpToken;
import com.valsaro.minebex.im.request.C2CGetIMIpTokenRequest;
import com.valsaro.minebex.net.ApiRequestListener;
import com.valsaro.minebex.net.RequestDispatcher;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.im.xmppsdk.exception.IMException;

import java.util.Random;

public class ServiceHelper{

    private ImConnection connection;
    private Thread loginThread;
    private int retryCount;
    private C2CGetIMIpTokenRequest tokenRequest;
    private ApiRequestListener<IMIpToken> tokenListener;
    private IMIpToken ipToken;
    private boolean connecting;

    public ServiceHelper(ImConnection connection) {
        this.connection = connection;
        // onComplete clears connecting before calling connect, otherwise isLoginInProgress would
        // block the login. It calls connect whenever any token is held, including one kept from an
        // earlier success after a failed request.
        this.tokenListener = new ApiRequestListener<IMIpToken>() {
            @Override
            public void onSuccess(IMIpToken result) {
                ipToken = result;
            }

            @Override
            public void onError(Exception e) {
                AppLogger.debug("ServiceHelper", "IM token request failed: " + e.getMessage());
            }

            @Override
            public void onComplete() {
                connecting = false;
                if (ipToken != null) {
                    try {
                        connect();
                    } catch (IMException e) {
                        AppLogger.debug("ServiceHelper", e.getMessage());
                    }
                }
            }
        };
    }

    /**
     * A token holder missing its inner token, or with an empty token string, counts as no token
     * and triggers a new request.
     */
    public void connect() throws IMException{
        if (ipToken == null || ipToken.mToken == null) {
            requestIpToken();
        } else {
            if (TextUtils.isEmpty(ipToken.mToken.mToken)) {
                //ip错误
                requestIpToken();
            } else {
                loginWithToken();
            }
        }
    }
    public void resetRetryCount(){
        retryCount=0;
    }
    private void requestIpToken() {
        // A request still in flight is not duplicated. The cap lets retryCount run from 0 to 11,
        // so at most eleven requests are made between calls to resetRetryCount.
        if(tokenRequest!=null&&!tokenRequest.isFinished){
            return;
        }
        if (retryCount > 10) {
            return;
        }
        retryCount++;
        tokenRequest = new C2CGetIMIpTokenRequest();
        tokenRequest.setRequestListener(tokenListener);
        RequestDispatcher.dispatch(tokenRequest);
        // Setting connecting makes isLoginInProgress true until onComplete clears it.
        connecting = true;
    }

    // 有Token信息的登录方法，使用Token登录
    private void loginWithToken() throws IMException{
        if (ipToken == null || ipToken.mToken == null) {
            return;
        }
        String userId = AccountManager.getUserInfo().mUId + "";
        String ssoToken;
        ssoToken = PrefUtils.getString(AppGlobals.getApplication(), "gt_token");
        String number = AppUtils.getDeviceId(AppGlobals.getApplication());
        String server = "";
        // Picks a server uniformly at random. For example, with three addresses nextInt(3) yields
        // index 0, 1 or 2.
        if (ipToken.mImIps != null && ipToken.mImIps.size() > 0) {
            int length = ipToken.mImIps.size();
            int position = new Random().nextInt(length);
            server = ipToken.mImIps.get(position);
        }
        String imToken = ipToken.mToken.mToken;
        // Clearing ipToken before throwing makes the next connect fetch a new token instead of
        // reusing bad data.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(number)
				|| TextUtils.isEmpty(server)) {
			ipToken = null;
			throw new IMException("登陆信息有误");
		}
        // The arguments map to userName, password, resource, number and serverName in that order.
        startLoginThread(userId, imToken, ssoToken, number, server);
    }

    /**
     * 
     * 检查连接是否正在进行
     * 
     * @return 
     */
    private boolean isLoginInProgress() {
        // True while a login thread is referenced or a token request is pending.
        if (loginThread == null&&!connecting) {
            return false;
        }
        AppLogger.debug("ServiceHelper", "a connection is still goign on!");
        return true;
    }

    /**
     * 
     * 启动登录线程
     * 
     * @param userName
     * @param password
     * @param resource
     * @param number
     * @param serverName
     */
    private synchronized void startLoginThread(final String userName,
            final String password, final String resource, final String number,
            final String serverName) {
        // Synchronized so that checking and setting loginThread cannot interleave with
        // stopLoginThread or the thread's own cleanup.
        if (isLoginInProgress()) {
            return;
        }
        // Without a network, a toast is shown and no thread is started. Nothing here retries
        // later.
        if (MsgUtils.isNetworkAvailable(AppGlobals.getApplication())) {
            loginThread = new Thread(new Runnable() {
                public void run() {
                    try {

                        String finalServer = serverName;
                        String host;
                        // Only names ending in "com" are resolved through the DNS cache. When the
                        // lookup gives null or empty, the name is used as is.
                        if (serverName.endsWith("com")) {
                            host = MsgUtils.resolveHost(serverName);
                            if (!TextUtils.isEmpty(host)) {
                                finalServer = host;
                            }
                        }
                        if(connection!=null){
                            connection.login(userName, password,
                                          resource, number, finalServer);    
                        }
                        
                    } catch (Exception e) {
                        AppLogger.debug("ServiceHelper", "登陆失败");
                        e.printStackTrace();
                    } finally {
                        synchronized (ServiceHelper.this) {
                            // Clears the field only if it still points to this thread, so a newer
                            // thread started after stopLoginThread is not lost.
                            if (loginThread == Thread.currentThread()) {
                                loginThread = null;
                            }
                        }
                    }
                }
            });
            loginThread.start();
        }
    }

    /**
     * 
     * 关闭登录线程
     */
    public synchronized void stopLoginThread() {
        // Interrupting only affects code in the thread that checks for it. Clearing the field lets
        // a new login start at once.
        if (loginThread != null && loginThread.isAlive()) {
            loginThread.interrupt();
            loginThread = null;
        }
    }
}
