/*
 * Runs one push channel on the coloros SDK and falls back to Uranus.startGetui whenever that SDK
 * cannot be used. start keeps the application context, checks a_2.a, and then either starts the
 * fallback or hands the OppoPushConfig key and secret plus pushListener to a_2.c().a. pushListener
 * and getClientId share the token field. A successful registration result stores and reports the
 * token, a successful unregistration clears it, and a failed registration starts the fallback.
 * Alias and tag calls go straight to the SDK, with errors caught.
 */
package com.valsaro.android.uranus.oppo;

import android.content.Context;
import android.util.Log;

import com.coloros.mcssdk.a_2;
import com.coloros.mcssdk.d.b_2;
import com.coloros.mcssdk.d.c;
import com.valsaro.android.uranus.Config;
import com.valsaro.android.uranus.Uranus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OppoPush {
    /**
     * One shared instance holds appContext and token, so every user of OppoPush.callback sees the
     * same state; appContext stays null until start runs.
     */
    public static final Uranus.Channel callback = new Uranus.Channel() {
        private Context appContext;
        // Each callback treats code 0 as success and logs only when Config.debug is set; only the
        // two registration callbacks change state.
        private c pushListener = new b_2() {

            @Override
            public void a(int code, String registerId) {
                // With code 0, the registerId becomes the token returned by getClientId and is
                // reported under id 2.
                if (code == 0) {
                    token = registerId;
                    Uranus.reportToken(appContext, 2, token);
                    if (Config.debug) {
                        Log.d("HBUranus", "注册成功" + "registerId:" + registerId);
                    }
                } else {
                    // Any non-zero code moves this channel to the fallback; the registerId
                    // argument is then only logged as the message.
                    if (Config.debug) {
                        Log.d("HBUranus", "注册失败" + "code=" + code + ",msg=" + registerId);
                    }
                    Uranus.startGetui(appContext);
                }
            }

            @Override
            public void a(int code) {
                if (code == 0) {
                    // A successful unregistration clears the token, so getClientId returns null
                    // again; on failure the old token stays.
                    token = null;
                    if (Config.debug) {
                        Log.d("HBUranus", "注销成功" + "code=" + code);
                    }
                } else {
                    if (Config.debug) {
                        Log.d("HBUranus", "注销失败" + "code=" + code);
                    }
                }
            }

            @Override
            public void b(int code, List<com.coloros.mcssdk.e.e> list) {
                // This and the later list callbacks for alias and tag set, cancel and get only
                // log; on success the list is printed with Arrays.toString.
                if (code == 0) {
                    if (Config.debug) {
                        Log.d("HBUranus", "设置别名成功" + "code=" + code + "," + "msg=" + Arrays.toString(list.toArray()));
                    }
                } else {
                    if (Config.debug) {
                        Log.d("HBUranus", "设置别名失败" + "code=" + code);
                    }
                }
            }

            @Override
            public void c(int code, List<com.coloros.mcssdk.e.e> list) {
                if (code == 0) {
                    if (Config.debug) {
                        Log.d("HBUranus", "取消别名成功" + "code=" + code + "," + "msg=" + Arrays.toString(list.toArray()));
                    }
                } else {
                    if (Config.debug) {
                        Log.d("HBUranus", "取消别名失败" + "code=" + code);
                    }
                }
            }

            @Override
            public void a(int code, List<com.coloros.mcssdk.e.e> list) {
                if (code == 0) {
                    if (Config.debug) {
                        Log.d("HBUranus", "获取别名成功" + "code=" + code + "," + "msg=" + Arrays.toString(list.toArray()));
                    }
                } else {
                    if (Config.debug) {
                        Log.d("HBUranus", "获取别名失败" + "code=" + code);
                    }
                }
            }

            @Override
            public void g(int code, List<com.coloros.mcssdk.e.e> list) {
                if (code == 0) {
                    if (Config.debug) {
                        Log.d("HBUranus", "设置标签成功" + "code=" + code + "," + "msg=" + Arrays.toString(list.toArray()));
                    }
                } else {
                    if (Config.debug) {
                        Log.d("HBUranus", "设置标签失败" + "code=" + code);
                    }
                }
            }

            @Override
            public void h(int code, List<com.coloros.mcssdk.e.e> list) {
                if (code == 0) {
                    if (Config.debug) {
                        Log.d("HBUranus", "取消标签成功" + "code=" + code + "," + "msg=" + Arrays.toString(list.toArray()));
                    }
                } else {
                    if (Config.debug) {
                        Log.d("HBUranus", "取消标签失败" + "code=" + code);
                    }
                }
            }

            @Override
            public void i(int code, List<com.coloros.mcssdk.e.e> list) {
                if (code == 0) {
                    if (Config.debug) {
                        Log.d("HBUranus", "获取标签成功" + "code=" + code + "," + "msg=" + Arrays.toString(list.toArray()));
                    }
                } else {
                    if (Config.debug) {
                        Log.d("HBUranus", "获取标签失败" + "code=" + code);
                    }
                }
            }

            @Override
            public void a(int code, int status) {
                // Both code and status must be 0; code 0 with status 1, for example, is logged as
                // a push status error, and the notification callback below uses the same rule.
                if (code == 0 && status == 0) {
                    if (Config.debug) {
                        Log.d("HBUranus", "Push状态正常" + "code=" + code + "," + "status=" + status);
                    }
                } else {
                    if (Config.debug) {
                        Log.d("HBUranus", "Push状态错误" + "code=" + code + "," + "status=" + status);
                    }
                }
            }

            @Override
            public void b(int code, int status) {
                if (code == 0 && status == 0) {
                    if (Config.debug) {
                        Log.d("HBUranus", "通知状态正常" + "code=" + code + "," + "status=" + status);
                    }
                } else {
                    if (Config.debug) {
                        Log.d("HBUranus", "通知状态错误" + "code=" + code + "," + "status=" + status);
                    }
                }
            }

            @Override
            public void b(int code, String result) {
                if (Config.debug) {
                    Log.d("HBUranus", "SetPushTime" + "code=" + code + "," + "result:" + result);
                }
            }
        };

        // Written only by pushListener and read by getClientId; it is null until a registration
        // callback succeeds.
        private String token = null;

        @Override
        public void start(Context context) {
            try {
                // Kept in a field because pushListener needs it for reportToken and startGetui.
                appContext = context.getApplicationContext();
                a_2.c();
                // A false result is logged as the device lacking support, and the fallback starts
                // without registering.
                if (!a_2.a(appContext)) {
                    Log.d("HBUranus", "此设备不支持oppo推送，使用个推");
                    Uranus.startGetui(appContext);
                    Log.d("HBUranus", "[GETUI] register");
                } else {
                    // OppoPushConfig.setCredentials must run before start, or the initial empty
                    // key and secret are sent.
                    a_2.c().a(appContext, OppoPushConfig.getAppKey(context), OppoPushConfig.getAppSecret(context), pushListener);
                    Log.d("HBUranus", "[OPPO] register");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Uranus.startGetui(appContext);
            }
        }

        @Override
        public void stop(Context context) {
            try {
                // Throwables are caught and logged only in debug builds; the token is cleared by
                // pushListener, not here.
                a_2.c().e();
            } catch (Throwable e) {
                if (Config.debug) {
                    Log.d("HBUranus", e.getMessage(), e);
                }
            }
        }

        @Override
        public String getClientId(Context context) {
            // Returns the cached id rather than querying the SDK, so it is null before the first
            // successful registration.
            return token;
        }

        @Override
        public void bindAlias(Context context, String alias) {
            try {
                // The alias is wrapped in a one-element list, while unbindAlias passes the string
                // itself; setTag wraps its tag the same way.
                List<String> list = new ArrayList<>();
                list.add(alias);
                a_2.c().a(list);
            } catch (Throwable e) {
                if (Config.debug) {
                    Log.d("HBUranus", e.getMessage(), e);
                }
            }
        }

        @Override
        public void unbindAlias(Context context, String alias) {
            try {
                a_2.c().b(alias);
            } catch (Throwable e) {
                if (Config.debug) {
                    Log.d("HBUranus", e.getMessage(), e);
                }
            }
        }

        @Override
        public void setTag(Context context, String tag) {
            try {
                List<String> list = new ArrayList<>();
                list.add(tag);
                a_2.c().c(list);
            } catch (Throwable e) {
                if (Config.debug) {
                    Log.d("HBUranus", e.getMessage(), e);
                }
            }
        }

    };
}
