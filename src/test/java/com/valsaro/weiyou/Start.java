package com.valsaro.weiyou;

import android.app.Activity;
import android.widget.EditText;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.im.MsgService;
import com.valsaro.weiyou.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app as Android would and prints each screen it
 * reaches with its visible text; with -Dstart.tel=PHONE it logs in on the login screen with the code the
 * stand-in server sent to that phone and tells whether the IM service connected; with -Dstart.url=URL it
 * then opens that URL through the app's router.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        AppRunner.startXmpp();
        AppRunner runner = new AppRunner();
        System.out.println("API stand-in server: " + runner.server.baseUrl());
        runner.launch();
        // Android runs the service the app started at its start: the IM service connects once a user is logged in
        MsgService im = runner.service(MsgService.class);
        int printed = print(runner, 0);
        String tel = System.getProperty("start.tel");
        if (tel != null && !tel.isEmpty() && runner.top() instanceof LoginActivity) {
            Activity login = runner.top();
            ((EditText) login.findViewById(R.id.etPhoneNumber)).setText(tel);
            login.findViewById(R.id.tvSendSMS).performClick();
            runner.settle();
            ((EditText) login.findViewById(R.id.etSMSCode)).setText(runner.server.lastCode(tel));
            login.findViewById(R.id.tvLogin).performClick();
            for (int i = 0; i < 20 && !im.isConnected(); i++) runner.settle();
            System.out.println("== logged in as " + tel + "; IM connected: " + im.isConnected());
            printed = print(runner, printed);
        }
        String url = System.getProperty("start.url");
        if (url != null && !url.isEmpty() && runner.top() != null) {
            System.out.println("== open " + url + ": " + HBRouter.open(runner.top(), url));
            runner.settle();
            print(runner, printed);
        }
        im.disconnect();
        runner.stop();
    }

    /** Prints the screens from index from on; returns how many there are. */
    private static int print(AppRunner runner, int from) {
        for (Activity screen : runner.screens.subList(from, runner.screens.size())) {
            System.out.println("== screen " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
            for (String text : AppRunner.texts(screen)) System.out.println("   " + text);
        }
        return runner.screens.size();
    }
}
