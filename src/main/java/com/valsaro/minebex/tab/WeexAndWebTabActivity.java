/*
 * Hosts a bottom tab bar whose tabs come from a server configuration, and shows a Weex or web
 * fragment for the selected tab. The flow is onCreate, then loadConfig with the "method" extra,
 * then loadTabImages, which downloads icons off the main thread, then setupTabs, and finally
 * switchTab. switchTab calls showFragment, updateTabSelection and updateStatusBarColor. tabData,
 * tabViews and currentFragmentTag are shared by these steps, so tab clicks and events only work
 * once setupTabs has filled them. The activity also acts as a hybrid host, keeping callbacks keyed
 * by class name and passing resume and activity-result calls on to them, and EventBus events can
 * switch tabs.
 */
package com.valsaro.minebex.tab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.activity.BaseToolbarActivity;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.event.ContainerTabChangeEvent;
import com.valsaro.minebex.event.TabSwitchEvent;
import com.valsaro.minebex.fragment.BaseWebFragment;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.interfaces.MinebexCallback;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ErrorHandler;
import com.valsaro.minebex.utils.StatusBarUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.views.EmptyView;
import com.valsaro.minebex.weex.R;
import com.valsaro.minebex.weex.WXDevFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 底部导航工具Activity
 */

@PageTrack(value = "WeexWeb容器")
@Router(value = {"bb/base/tab_container"}, bundleName = "Weex")
public class WeexAndWebTabActivity extends BaseToolbarActivity implements HybridHost, MinebexCallback {
    // Container that the inflated tab views are appended to; the two background views are shown or
    // hidden depending on whether a downloaded tab background exists.
    private LinearLayout bottomLayout;
    private EmptyView emptyView;
    private View bottomBgView, bottomBgDefaultView;
    // Null until loadConfig succeeds; loadTabImages writes the downloaded drawables back into this
    // object, and setupTabs reads them.
    private TabResult.TabData tabData;
    // Position i holds the view for configs.get(i), and the view's R.id.tab_index tag also holds
    // i, so list indices, config indices and tags stay aligned.
    private List<View> tabViews = new ArrayList<>();
    // Tag of the attached fragment, built as class name + "_" + index; it is null until the first
    // showFragment commit.
    private String currentFragmentTag;

    // Copied from the intent in onCreate and reused by the config request, click analytics and
    // getExtMapInfo.
    private String utmSource;
    private String cid;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setupTabs stored a boxed Integer here, so this cast unboxes it back to the tab
            // position.
            int index = (int) v.getTag(R.id.tab_index);
            switchTab(index);
            // switchTab always marks this tab selected, so the analytics event fires on every
            // click, including a second click on the current tab.
            View tabView = tabViews.get(index);
            if (tabView != null && tabView.isSelected()) {
                Map<String, String> analyseData = new HashMap<>();
                TextView title = (TextView) tabView.findViewById(R.id.tv_title);
                analyseData.put("title", title.getText().toString());
                // A null or empty value is sent as "" so the analytics map never holds null.
                analyseData.put("utm_source", TextUtils.isEmpty(utmSource) ? "" : utmSource);
                analyseData.put("cid", TextUtils.isEmpty(cid) ? "" : cid);
                analyse("tabContainer容器底部导航_按钮", analyseData);
            }
        }
    };

    // 状态栏颜色
    private int statusBarColor = Integer.MIN_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.activity_weex_tab);
        // Registration is needed for the onEventMainThread handlers below to receive events, and
        // it is undone in onDestroy.
        EventBus.getDefault().register(this);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_all);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        bottomBgView = findViewById(R.id.iv_bottom_bg);
        bottomBgDefaultView = findViewById(R.id.iv_bottom_bg_default);

        String method = getIntent().getStringExtra("method");
        // Without a method there is no config to request, so the page shows a toast and closes;
        // tabData stays null.
        if (TextUtils.isEmpty(method)) {
            ToastUtils.show("页面配置异常");
            finish();
        } else {
            // These are read before loadConfig because the request copies them when it is built.
            utmSource = getIntent().getStringExtra("utm_source");
            cid = getIntent().getStringExtra("cid");
            loadConfig(method);
        }
    }

    /**
     * 加载tab配置
     */
    private void loadConfig(String method) {
        TabConfigRequest request = new TabConfigRequest(method);
        request.setCid(cid);
        request.setUtmSource(utmSource);
        request.setRequestListener(new RequestListener<TabResult>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(TabResult data) {
                // A response with success false closes the page and shows the server's message;
                // only a successful response reaches the image download.
                if (data.success) {
                    tabData = data.data;
                    loadTabImages();
                } else {
                    ToastUtils.show(data.message);
                    finish();
                }
            }

            @Override
            public void onError(Exception e) {
                // A network or parse failure closes the page with no retry, unlike an image
                // failure, which offers a retry below.
                ErrorHandler.handleException(e);
                finish();
            }
        });
        addRequestToQueue(request);
    }

    // The anonymous AsyncTask holds a reference to this activity, which is what the lint
    // suppression covers.
    @SuppressLint("StaticFieldLeak")
    private void loadTabImages() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // The background image is optional: an empty tabBg leaves tabBgDrawable null, and
                // setupTabs then shows the default background view.
                if (!TextUtils.isEmpty(tabData.tabBg)) {
                    tabData.tabBgDrawable = (BitmapDrawable) ImageLoader.with(mContext)
                            .load(tabData.tabBg)
                            .get();
                }
                // Icons are required. The first missing normal or selected icon stops the loop
                // with false. For example, with three tabs and tab 2's selected icon missing, tab
                // 1's icons and tab 2's normal icon stay set, and a retry downloads them again.
                for (TabConfig config : tabData.configs) {
                    BitmapDrawable normalDrawable = (BitmapDrawable) ImageLoader.with(mContext)
                            .load(config.normalIconUrl)
                            .get();
                    if (normalDrawable == null) {
                        return false;
                    }
                    config.normalDrawable = normalDrawable;
                    BitmapDrawable selectedDrawable = (BitmapDrawable) ImageLoader.with(mContext)
                            .load(config.selectedIconUrl)
                            .get();
                    if (selectedDrawable == null) {
                        return false;
                    }
                    config.selectedDrawable = selectedDrawable;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean loadSuccess) {
                super.onPostExecute(loadSuccess);
                // This runs on the main thread. On failure the empty view stays visible, and its
                // retry reruns the whole download, background image included.
                if (loadSuccess) {
                    setupTabs();
                    emptyView.setVisibility(View.GONE);
                } else {
                    ToastUtils.show("页面加载失败，请退出重试");
                    emptyView.setRetryListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadTabImages();
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * 初始化tab
     */
    private void setupTabs() {
        // Exactly one of the two background views is visible after this branch.
        if (tabData.tabBgDrawable == null) {
            bottomBgView.setVisibility(View.GONE);
            bottomBgDefaultView.setVisibility(View.VISIBLE);
        } else {
            bottomBgView.setBackgroundDrawable(tabData.tabBgDrawable);
            bottomBgView.setVisibility(View.VISIBLE);
            bottomBgDefaultView.setVisibility(View.GONE);
        }
        // The list is rebuilt from scratch so each index again matches the config index.
        tabViews.clear();
        for (int i = 0; i < tabData.configs.size(); i++) {
            TabConfig config = tabData.configs.get(i);
            // Inflating with the parent but attachToRoot false gives the view
            // LinearLayout.LayoutParams, so the cast below works; the view is added by hand later.
            View tabView = LayoutInflater.from(mContext).inflate(R.layout.layout_weex_tab_item, bottomLayout, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // Weight 1 on every tab splits the bar's width equally; with four tabs, each takes a
            // quarter.
            params.weight = 1;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            tabView.setLayoutParams(params);
            tabView.setTag(R.id.tab_index, i);

            TextView titleView = (TextView) tabView.findViewById(R.id.tv_title);
            // A ColorStateList uses the first state that matches, so the selected state must come
            // first and the empty catch-all state last. A malformed color string makes
            // Color.parseColor throw.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{},
            };
            int[] colors = new int[]{
                    Color.parseColor(config.selectedTextColor),
                    Color.parseColor(config.normalTextColor),
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            titleView.setTextColor(colorStateList);
            titleView.setText(config.title);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView iconView = (ImageView) tabView.findViewById(R.id.iv_icon);
            // The same order applies here: selected first, and the empty state last as the
            // default.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, config.selectedDrawable);
            stateListDrawable.addState(new int[]{}, config.normalDrawable);
            iconView.setImageDrawable(stateListDrawable);

            bottomLayout.addView(tabView);
            tabViews.add(tabView);
            tabView.setOnClickListener(tabClickListener);
        }

        // The "index" extra picks the first tab; a value outside 0..size-1 selects tab 0. For
        // example, "5" with three tabs selects tab 0.
        int tabIndex = UiUtils.parseIntSafe(getIntent().getStringExtra("index"));
        // With no configs, no tab is selected and no fragment is shown.
        if (tabData.configs.isEmpty()) {
            return;
        }
        if (tabIndex < 0 || tabIndex >= tabData.configs.size()) {
            tabIndex = 0;
        }
        switchTab(tabIndex); // 根据传入的index选中tab
    }

    /**
     * 更新选中tab
     *
     * @param index tab下标
     */
    private void switchTab(int index) {
        // These arguments reach the fragment only when showFragment creates a new instance; a
        // fragment that is reattached keeps the arguments it was created with.
        Bundle bundle = new Bundle();
        bundle.putString("url", tabData.configs.get(index).url);
        bundle.putString("fallback_url", "http://www.shop.example/");
        bundle.putBoolean("show_loading", true);

        // The tag combines the class name and the index, so each tab keeps its own fragment
        // instance across switches; only Weex tabs receive the hide_status_bar flag.
        if (tabData.configs.get(index).isWeex) {
            bundle.putBoolean("hide_status_bar", tabData.configs.get(index).hideStatusBar);
            showFragment(WXDevFragment.class.getName(), WXDevFragment.class.getName() + "_" + index, bundle);
        } else {
            showFragment(BaseWebFragment.class.getName(), BaseWebFragment.class.getName() + "_" + index, bundle);
        }
        // Selection and status bar are updated even when showFragment returned early because this
        // tab was already showing.
        updateTabSelection(index);
        updateStatusBarColor(index);
    }

    /**
     * 更新选中tab
     *
     * @param index tab下标
     */
    private void updateTabSelection(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == index) {
                tabViews.get(index).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * 更新状态栏颜色
     *
     * @param index tab下标
     */
    private void updateStatusBarColor(int index) {
        // Integer.MIN_VALUE marks the color as not yet computed, so the OS check runs once. The
        // color is the same for every tab; only the light flag varies per tab.
        if (statusBarColor == Integer.MIN_VALUE) {
            if (isMarshmallowOrAbove()) {
                statusBarColor = Color.TRANSPARENT; // 6.0以上设置透明
            } else {
                statusBarColor = Color.parseColor("#757575");
            }
        }
        if (tabData.configs.get(index).lightStatusBar) {
            StatusBarUtils.setStatusBarColor(this, statusBarColor, true);
        } else {
            StatusBarUtils.setStatusBarColor(this, statusBarColor, false);
        }
    }

    public static boolean isMarshmallowOrAbove() {
        // Returns true on API 23 or later, and also on a preview build whose codename is "MNC".
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || "MNC".equals(Build.VERSION.CODENAME);
    }

    private void showFragment(String tag, String fragTag, Bundle bundle) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(fragTag) || bundle == null) {
            return;
        }
        FragmentManager fragMan = getSupportFragmentManager();
        // Selecting the fragment that is already showing does nothing.
        if (fragMan == null || (currentFragmentTag != null && TextUtils.equals(currentFragmentTag, fragTag))) {
            return;
        }
        try {
            // An existing fragment with this tag is reattached with its state kept; otherwise a
            // new one is created from the class name with the application context and added to
            // R.id.ll_main.
            Fragment fragment = fragMan.findFragmentByTag(fragTag);
            boolean shouldAdd = fragment == null;
            if (shouldAdd) {
                fragment = Fragment.instantiate(AppGlobals.getApplication(), tag, bundle);
            }

            if (fragment != null) {
                FragmentTransaction ft = fragMan.beginTransaction();
                if (ft != null) {
                    // The previous fragment is detached rather than removed, so its view is
                    // destroyed but the instance stays in the manager for a later attach.
                    if (currentFragmentTag != null && fragMan.findFragmentByTag(currentFragmentTag) != null) {
                        ft.detach(fragMan.findFragmentByTag(currentFragmentTag));
                    }
                    if (shouldAdd) {
                        if (fragment != null) {
                            ft.add(R.id.ll_main, fragment, fragTag);
                        }
                    } else {
                        ft.attach(fragment);
                    }
                    // The current tag is updated after commit; if the commit throws, the catch
                    // below leaves it pointing at the previous tag.
                    ft.commit();
                    // Running pending transactions makes the switch take effect now, so the next
                    // findFragmentByTag call sees this fragment.
                    fragMan.executePendingTransactions();
                    currentFragmentTag = fragTag;
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; switchTab still updates the tab selection and status
            // bar afterwards.
            e.printStackTrace();
        }
    }

    // Created on the first addListener. Keys are class names, so a second listener of the same
    // class replaces the first.
    private Map<String, HybridCallback> listenerMap;

    @Override
    public void addListener(HybridCallback listener) {
        if (listenerMap == null) {
            listenerMap = new HashMap<>();
        }
        listenerMap.put(getListenerKey(listener), listener);
    }

    private String getListenerKey(HybridCallback listener) {
        return listener.getClass().getName();
    }

    @Override
    public void removeListener(final HybridCallback listener) {
        if (listenerMap != null) {
            // Removal is posted to the main looper, so it runs in a later message instead of
            // during a loop over entrySet in onResume or onActivityResult that called into the
            // listener.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    listenerMap.remove(getListenerKey(listener));
                }
            });
        }
    }

    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    // The menu, file chooser and refresh hooks of HybridHost have empty bodies here.
    @Override
    public void showCustomMenuItem(String s, View.OnClickListener onClickListener) {

    }

    @Override
    public void setMenuGroupVisible(boolean b) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only listeners that implement ResumeListener are notified; other listeners are skipped.
        if (listenerMap != null) {
            for (Map.Entry<String, HybridCallback> hybridCallbackEntry : listenerMap.entrySet()) {
                if (hybridCallbackEntry.getValue() instanceof HybridCallback.ResumeListener) {
                    ((HybridCallback.ResumeListener) hybridCallbackEntry.getValue()).onResume(this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only listeners that implement ActivityResultListener receive the result.
        if (listenerMap != null) {
            for (Map.Entry<String, HybridCallback> hybridCallbackEntry : listenerMap.entrySet()) {
                if (hybridCallbackEntry.getValue() instanceof HybridCallback.ActivityResultListener) {
                    ((HybridCallback.ActivityResultListener) hybridCallbackEntry.getValue()).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback) {

    }

    @Override
    public void hybridRefresh() {

    }

    @Override
    public void disablePullToRefresh() {

    }

    @Override
    public HashMap<String, Object> getExtMapInfo() {
        // Returns null when both values are empty; otherwise both keys are present, and either
        // value may still be null.
        if (TextUtils.isEmpty(utmSource) && TextUtils.isEmpty(cid)) {
            return null;
        }
        HashMap<String, Object> ext = new HashMap<>();
        ext.put("utm_source", utmSource);
        ext.put("cid", cid);
        return ext;
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops event delivery once the activity is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(TabSwitchEvent event) {
        // Events that arrive before setupTabs has built tabViews, or that carry an out-of-range
        // index, are ignored.
        if (event == null || tabViews == null || tabViews.size() == 0 || event.index < 0 || event.index >= tabViews.size()) {
            return;
        }
        switchTab(event.index);
    }

    /** A page's bdChangeContainerTab asks for a tab as a TabSwitchEvent does. */
    public void onEventMainThread(ContainerTabChangeEvent event) {
        // The wrapped event goes through the same range checks as a direct TabSwitchEvent.
        onEventMainThread(new TabSwitchEvent(event.switchTab));
    }
}
