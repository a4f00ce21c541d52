/*
 * Implements a push channel over the vivo push SDK, reached through c_2.a(applicationContext) on
 * every call, with PushLog recording each outcome. start checks c_2.a(...).c() and either falls
 * back to Uranus.startGetui or calls a() and then a(...) with a callback that logs the state. stop
 * delegates to closePush. No state is kept in this object, so getClientId returns c_2.a(...).b()
 * on each call instead of a cached token.
 */
package com.valsaro.android.uranus.vivo;

import android.content.Context;
import android.util.Log;

import com.valsaro.android.uranus.PushLog;
import com.valsaro.android.uranus.Uranus;
import com.vivo.push.a_2;
import com.vivo.push.c_2;

/**
 * Vivo推送回调
 */
public class VivoPush {
    public static final Uranus.Channel callback = new Uranus.Channel() {
        @Override
        public void start(Context context) {
            try {
                // A false c() result is logged as the device lacking support and starts the
                // fallback instead.
                if (!c_2.a(context.getApplicationContext()).c()) {
                    Log.d("HBUranus", "此设备不支持vivo推送，使用个推");
                    Uranus.startGetui(context.getApplicationContext());
                    Log.d("HBUranus", "[GETUI] register");
                } else {
                    // a() runs before the callback-taking a(...). In each callback here, state 0
                    // is logged as success and any other value is logged with its number; state
                    // 101, for example, gives 打开push异常[101].
                    c_2.a(context.getApplicationContext()).a();
                    c_2.a(context.getApplicationContext()).a(new a_2() {
                        @Override
                        public void a(int state) {
                            if (state != 0) {
                                PushLog.log("打开push异常[" + state + "]");
                            } else {
                                PushLog.log("打开push成功");
                            }
                        }
                    });
                    Log.d("HBUranus", "[VIVO] register");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Uranus.startGetui(context.getApplicationContext());
            }
        }

        @Override
        public void stop(Context context) {
            closePush(context);
        }

        public void closePush(Context context) {
            try {
                // A failure of the call itself is printed and dropped; the state given to the
                // callback only goes to PushLog and changes nothing else.
                c_2.a(context.getApplicationContext()).b(new a_2() {
                    @Override
                    public void a(int state) {
                        if (state != 0) {
                            PushLog.log("关闭push异常[" + state + "]");
                        } else {
                            PushLog.log("关闭push成功");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getClientId(Context context) {
            // Unlike the other methods, this call has no try block, so an exception from the SDK
            // reaches the caller.
            return c_2.a(context.getApplicationContext()).b();
        }

        @Override
        public void bindAlias(Context context, String alias) {
            try {
                // Unlike OppoPush, the alias goes to the SDK as a plain string with its own result
                // callback.
                c_2.a(context.getApplicationContext()).a(alias, new a_2() {
                    @Override
                    public void a(int state) {
                        if (state != 0) {
                            PushLog.log("设置别名异常[" + state + "]");
                        } else {
                            PushLog.log("设置别名成功");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unbindAlias(Context context, String alias) {
            try {
                c_2.a(context.getApplicationContext()).b(alias, new a_2() {
                    @Override
                    public void a(int state) {
                        if (state != 0) {
                            PushLog.log("取消别名异常[" + state + "]");
                        } else {
                            PushLog.log("取消别名成功");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setTag(Context context, String tag) {
            try {
                c_2.a(context.getApplicationContext()).c(tag, new a_2() {
                    @Override
                    public void a(int state) {
                        if (state != 0) {
                            PushLog.log("设置标签异常[" + state + "]");
                        } else {
                            PushLog.log("设置标签成功");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
