package com.valsaro.weiyou;

import android.app.Activity;

import com.minebex.android.hbrouter.HBRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app as Android would and prints each screen it
 * reaches with its visible text; with -Dstart.url=URL it then opens that URL through the app's router.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        AppRunner.startXmpp();
        AppRunner runner = new AppRunner();
        System.out.println("API stand-in server: " + runner.server.baseUrl());
        runner.launch();
        int printed = print(runner, 0);
        String url = System.getProperty("start.url");
        if (url != null && !url.isEmpty() && runner.top() != null) {
            System.out.println("== open " + url + ": " + HBRouter.open(runner.top(), url));
            runner.settle();
            print(runner, printed);
        }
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
