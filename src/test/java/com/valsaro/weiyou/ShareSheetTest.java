package com.valsaro.weiyou;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.beishop.bdbase.sharenew.ShareDialog;
import com.valsaro.beishop.bdbase.sharenew.model.ShareNewInfo;
import com.valsaro.beishop.bdbase.sharenew.model.SharePlatform;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server-driven share sheet (ShareDialog) on the started app's screen, its
 * platform tap, and the "分享即上架" tick that puts the product on the user's shop shelf.
 * Nothing in the app constructs ShareDialog, so the tests call its public API on the current screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    private static final String TEL = "13800138000";
    private AppRunner runner;
    private final List<SharePlatform> picked = new ArrayList<>();

    @Before
    public void setUp() {
        AccountManager.clearSession();
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** Logs in from the start with a code from the stand-in server; returns the home screen. */
    private Activity login() {
        Activity login = runner.launch();
        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText(TEL);
        login.findViewById(R.id.tvSendSMS).performClick();
        runner.settle();
        ((EditText) login.findViewById(R.id.etSMSCode)).setText(runner.server.lastCode(TEL));
        login.findViewById(R.id.tvLogin).performClick();
        return runner.settle();
    }

    /** Opens the sheet for the share info (JSON as the server sends it) on the screen; returns its dialog. */
    private Dialog open(Activity screen, String json) {
        ShareNewInfo info = GsonUtils.getGson().fromJson(json, ShareNewInfo.class);
        new ShareDialog(screen, info, picked::add).show();
        runner.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static String target(int iid) {
        return "{\"target\":{\"http_type\":\"GET\",\"method\":\"" + ApiServer.SHARE_BOARD_METHOD
                + "\",\"params\":{\"iid\":\"" + iid + "\"}},\"view_contents\":[{\"template\":\"text\",\"text\":{\"text\":\"旧内容\"}}]}";
    }

    private static List<String> texts(Dialog dialog) {
        return AppRunner.texts(dialog.getWindow().getDecorView());
    }

    /** Rows the info carries itself (no target) are shown at once, by template; the text's icon opens its link. */
    @Test
    public void sheetShowsTheInfosOwnRowsAndItsIconOpensTheLink() {
        Activity home = login();
        String icon = runner.server.putImage("tip.png", 16, 16, 0xff4965);
        String link = runner.server.baseUrl() + "/rules.html";
        Dialog sheet = open(home, "{\"view_contents\":["
                + "{\"template\":\"text\",\"text\":{\"text\":\"<b>赚</b>佣金说明\",\"gravity\":\"left\",\"icon_info\":{\"img\":\"" + icon + "\",\"url\":\"" + link + "\"}}},"
                + "{\"template\":\"text_border\",\"text_border\":{\"text\":\"好友下单你赚钱\",\"text_size\":18}},"
                + "{\"template\":\"blank\",\"blank\":{\"height\":40,\"bg_color\":\"#00ff00\"}},"
                + "{\"template\":\"unknown_row\"},"
                + "{\"template\":\"platform\",\"platform\":{\"platforms\":[{\"platform\":\"copy\",\"btn_title\":\"复制链接\"}]}}]}");
        assertTrue(sheet.isShowing());
        assertEquals(Arrays.asList("赚佣金说明", "好友下单你赚钱", "复制链接", "取消"), texts(sheet));
        TextView border = (TextView) find(sheet.getWindow().getDecorView(), "好友下单你赚钱");
        assertEquals(18 * home.getResources().getDisplayMetrics().scaledDensity, border.getTextSize(), 0.01f);
        View blank = sheet.findViewById(com.valsaro.beishop.bdbase.R.id.view_blank);
        assertEquals(com.valsaro.beishop.bdbase.BaseUtils.scaleHalf(40), blank.getLayoutParams().height);
        assertEquals(0xff00ff00, ((android.graphics.drawable.ColorDrawable) blank.getBackground()).getColor());

        View iv = sheet.findViewById(com.valsaro.beishop.bdbase.R.id.iv_info);
        assertEquals(View.VISIBLE, iv.getVisibility());
        iv.performClick();
        Activity web = runner.settle();
        assertNotSame(home, web);
        assertEquals(link, web.getIntent().getStringExtra("url"));

        // cancel closes the sheet without a pick
        tap(sheet.getWindow().getDecorView(), "取消");
        assertFalse(sheet.isShowing());
        assertTrue(picked.isEmpty());
    }

    /**
     * With a target the sheet shows the server's rows for the product; ticking "分享即上架"
     * and tapping a platform dismisses the sheet, hands the platform to the listener and puts the
     * product on the user's shelf, with the exposure and tick tracked; reopened, the tick is gone.
     */
    @Test
    public void tickedSheetPutsTheProductOnTheShelfWhenAPlatformIsTapped() {
        Activity home = login();
        runner.server.putProduct(1001, "纯棉T恤", 5900, 880);
        Dialog sheet = open(home, target(1001));
        assertTrue(sheet.isShowing());
        assertEquals(Arrays.asList("纯棉T恤", "分享预计赚¥8.80", "分享即上架", "微信好友", "朋友圈", "复制链接", "取消"), texts(sheet));
        CheckBox tick = (CheckBox) sheet.findViewById(com.valsaro.beishop.bdbase.R.id.rb_selected);
        assertFalse(tick.isChecked());
        tick.performClick();
        tap(sheet.getWindow().getDecorView(), "朋友圈");
        runner.settle();

        assertFalse(sheet.isShowing());
        assertEquals(1, picked.size());
        assertEquals("timeline", picked.get(0).platform);
        assertEquals(runner.server.baseUrl() + "/p/1001?shop=10001", picked.get(0).link);
        assertEquals(Collections.singletonList(1001), runner.server.shopProducts(TEL));
        assertTrue(tracked("list_show", "APP_分享弹窗_分享即上架按钮曝光"));
        assertTrue(tracked("event_click", "APP_分享弹窗_点击勾选分享即上架"));

        // the product is on the shelf now: the server's sheet has no tick row any more
        Dialog again = open(home, target(1001));
        assertEquals(Arrays.asList("纯棉T恤", "分享预计赚¥8.80", "微信好友", "朋友圈", "复制链接", "取消"), texts(again));
    }

    /** Error paths: unticked (after a tick and untick) a platform tap shelves nothing; an unknown product gets no server rows. */
    @Test
    public void untickedSheetLeavesTheShelfAndUnknownProductShowsNoServerRows() {
        Activity home = login();
        runner.server.putProduct(1002, "羊毛袜", 1990, 300);
        Dialog sheet = open(home, target(1002));
        CheckBox tick = (CheckBox) sheet.findViewById(com.valsaro.beishop.bdbase.R.id.rb_selected);
        tick.performClick();
        tick.performClick();
        tap(sheet.getWindow().getDecorView(), "微信好友");
        runner.settle();
        assertFalse(sheet.isShowing());
        assertEquals("weixin", picked.get(0).platform);
        assertTrue(runner.server.shopProducts(TEL).isEmpty());
        assertTrue(tracked("event_click", "APP_分享弹窗_点击取消分享即上架"));

        Dialog unknown = open(home, target(9999));
        assertEquals(Collections.singletonList("取消"), texts(unknown));
    }

    /** Whether a beacon of that type and name reached the stats server, with the user's id. */
    private boolean tracked(String type, String name) {
        for (int i = 0; i < 30; i++) {
            for (Map<String, String> b : runner.server.beacons()) {
                if (type.equals(b.get("e_type")) && name.equals(b.get("e_name"))) {
                    return String.valueOf(AccountManager.getUserInfo().mUId).equals(b.get("uid"));
                }
            }
            runner.settle();
        }
        return false;
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
