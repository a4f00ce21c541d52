/*
 * Keeps a static, process-wide route table that turns URI strings into either an Activity launch
 * or an HBAction call. Mapping classes are found by reflection from the names given to setup() or
 * addBundlesName(). Their static map() and mapAction() methods call back into map() and
 * mapAction() here to fill the shared lists. open() loads the table lazily, tries an external app
 * first, then walks the mappings in list order, merges extras, checks a minimum version, and
 * either runs a pre-execute action or launches through LoginInterceptor. action() resolves against
 * the action mappings and returns the handler's result, and getTarget() answers the reverse
 * question from an index built on first use.
 */
package com.minebex.android.hbrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.minebex.android.hbrouter.action.HBAction;
import com.minebex.android.hbrouter.action.HBActionMapping;
import com.minebex.android.hbrouter.interceptor.LoginInterceptor;
import com.minebex.android.hbrouter.util.DeviceHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 路由，配置了path和activity的映射
 * 
 */
public class HBRouter {

    private static final String TAG = "HBRouter";

    /**
     * Filled only through map() and mapAction(). initMappings() and initActionMappings() load
     * bundles only while the matching list is empty. nameMappings is a lazily built reverse index
     * from an activity class name to every format registered for it.
     */
    private static List<HBMapping> mappings = new ArrayList<HBMapping>();
    private static List<HBActionMapping> actionMappings = new ArrayList<HBActionMapping>();
    private static Map<String, List<String>> nameMappings = new HashMap<String, List<String>>();

    /**
     * Public and mutable. checkOpenApp() treats URIs that begin with this value as internal, and
     * initNameMappings() reads it to decide which formats to index. Change it before the first
     * getTarget() call, because that index is built only once.
     */
    public static String URL_SCHEME = "minebex";
    /**
     * 需要标注mapping的项目module的包地址
     */
    private static String[] mBundlesName;
    /**
     * HBRouterMapping生成是否是自动扫描注册
     */
    private static boolean mAutoRegister = false;
    /**
     * 域名
     */
    public static final String MINEBEX_URL = "minebex.com";
    public static final String UBEI_URL = "ubei.com";
    public static final String YUERBAO_URL = "yuerbao.com";
    public static final String BEIDIAN_URL = "beidian.com";
    public static final String BEIDAI_URL = "beidai.com";

    /**
     * 跳转目标表识
     */
    public static final String TARGET = "router_target";

    /**
     * 通过addBundlesName添加、由setup()加载的mapping类名
     */
    private static List<String> mBundles = new ArrayList<String>();

    /**
     * 增加加载的bundle
     *
     * @param bundleName
     */
    public static void addBundlesName(String bundleName) {
        // Entries here are full class names, unlike the suffixes taken by setup(String[]). They
        // take effect only when setup() or init() runs afterwards.
        mBundles.add(bundleName);
    }

    public static synchronized void init(){setup();}

    public static synchronized void setup(){
        // With nothing added, this returns without setting mBundlesName, so the lazy loads in
        // open() and action() have nothing to load unless setup(String[]) was called.
        if (mBundles.size() == 0) {
            return;
        }
        mBundlesName = new String[mBundles.size()];
        for (int i = 0; i < mBundles.size(); i++) {
            mBundlesName[i] = mBundles.get(i);
        }
        // Marks the names as complete class names, so the loaders pass them to Class.forName
        // unchanged.
        mAutoRegister = true;
        initMappings();
        initActionMappings();
    }

    /**
     * @param bundleName
     *            需要标注mapping的项目module的包地址
     */
    public static synchronized void setup(String[] bundleName) {
        // Each entry is a suffix. For example, "App" loads
        // com.minebex.android.hbrouter.HBRouterMappingApp.
        mBundlesName = bundleName;
        mAutoRegister = false;
        // Loading runs only while the lists are empty, so a second setup call after a successful
        // load does not pick up new bundles.
        initMappings();
        initActionMappings();
    }

    /**
     * 设置URL_SCHEME
     */
    public static void setScheme(String scheme) {
        // Affects later checkOpenApp() calls at once, but does not change nameMappings once it has
        // been built.
        URL_SCHEME = scheme;
    }

    private static void initNameMappings() {

        // The index is built once: after a build that indexed at least one format, later calls
        // skip this block, while an empty result is rebuilt on every call. initMappings() runs
        // first so the index sees the registered routes.
        if (nameMappings.isEmpty()) {
            initMappings();
            List<String> names;
            String name;
            String format;
            for (HBMapping mapping : mappings) {
                name = mapping.getActivity().getName();
                format = mapping.getFormat();

                // 如果是子应用，只有明确规定了子应用前缀的才做配置
                if ("minebex.com".contains(URL_SCHEME)
                        || "yuerbao.com".contains(URL_SCHEME)) {
                    // Under a scheme that is a substring of minebex.com or yuerbao.com (for example
                    // "minebex"), only formats containing bb/, yb/, be/ or bd/ are indexed. Null
                    // and unprefixed formats are skipped.
                    if (format == null
                            || (!format.contains("bb/") && !format
                            .contains("yb/") && !format
                            .contains("be/") && !format
                            .contains("bd/"))) {
                        continue;
                    }
                }

                // Groups every indexed format under its activity class name. For example, an
                // activity registered under two indexed formats ends with a two-element list, in
                // mappings order.
                names = nameMappings.get(name);

                if (names != null && names.size() != 0) {
                    names.add(format);
                    nameMappings.put(name, names);
                } else {
                    names = new ArrayList<String>();
                    names.add(format);
                    nameMappings.put(name, names);
                }
            }
        }
    }

    /**
     * 加载注册的action
     */
    private static void initActionMappings() {

        long start = System.currentTimeMillis();
        // Runs only while no action is registered and names are known, so after the first
        // successful load it does nothing and is cheap to call before every action().
        if (actionMappings.isEmpty() && mBundlesName != null) {
            for (String bundleName : mBundlesName) {
                try {
                    @SuppressWarnings("rawtypes")
                    Class clz;
                    if (mAutoRegister) {
                        clz = Class.forName(bundleName);
                    } else {
                        String bundle = "com.minebex.android.hbrouter.HBRouterMapping" + bundleName;
                        clz = Class.forName(bundle);
                    }

                    // Each bundle class must expose a public static no-argument mapAction(),
                    // because it is invoked with a null receiver. A missing class or method is
                    // logged, that bundle is skipped, and the remaining bundles still load.
                    Method map = clz.getMethod("mapAction");

                    map.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Cannt fond com.minebex.android.hbrouter.HBRouterMapping" + bundleName, e);
                }
            }
            Log.d(TAG, "Routers HBAction cost " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    /**
     * 加载注册的BBActivity
     */
    private static void initMappings() {

        long start = System.currentTimeMillis();
        if (mappings.isEmpty() && mBundlesName != null) {
            for (String bundleName : mBundlesName) {
                try {
                    @SuppressWarnings("rawtypes")
                    Class clz;
                    if (mAutoRegister) {
                        clz = Class.forName(bundleName);
                    } else {
                        String bundle = "com.minebex.android.hbrouter.HBRouterMapping" + bundleName;
                        clz = Class.forName(bundle);
                    }
                    // Same contract as for actions: a public static no-argument map() that
                    // registers its routes through HBRouter.map(). A failure in one bundle does
                    // not stop the others.
                    Method map = clz.getMethod("map");

                    map.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, bundleName, e);
                }
            }
            Log.d(TAG, "Routers cost " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    /**
     * 加载注册的action
     *
     * @param path
     * @param action
     */
    public static void mapAction(String path, Class<? extends HBAction> action) {
        // Appends without checking for duplicates. Registration order is the order in which
        // action() tries the mappings, since sort() reorders only the activity list.
        actionMappings.add(new HBActionMapping(path, action));
    }

    /**
     * 注册BBActivity
     *
     * @param path
     * @param activity
     * @param type
     */
    public static void map(String path, Class<? extends Activity> activity, HBExtraTypes type) {
        // Defaults passed down the overload chain are needLogin false, version "4.2.0",
        // disableMappingFix true, and empty preExecute and remark.
        map(path, activity, type, false);
    }

    /**
     * 注册BBActivity
     *
     * @param path
     * @param activity
     * @param type
     * @param needLogin
     */
    public static void map(String path, Class<? extends Activity> activity,
            HBExtraTypes type, boolean needLogin) {
        map(path, activity, type, needLogin, "4.2.0");
    }

    /**
     * 注册BBActivity
     *
     * @param path
     * @param activity
     * @param type
     * @param needLogin
     * @param version
     */
    public static void map(String path, Class<? extends Activity> activity,
            HBExtraTypes type,
            boolean needLogin, String version) {
        map(path, activity, type, needLogin, version, true);
    }

    /**
     * 注册BBActivity
     *
     * @param path
     * @param activity
     * @param type
     * @param needLogin
     * @param version
     * @param disableMappingFix
     */
    public static void map(String path, Class<? extends Activity> activity,
            HBExtraTypes type,
            boolean needLogin, String version, boolean disableMappingFix) {
        map(path, activity, type, needLogin, version, disableMappingFix, "", "");
    }

    /**
     * 注册BBActivity
     *
     * @param path
     * @param activity
     * @param type
     * @param needLogin
     * @param version
     * @param disableMappingFix
     * @param preExecute        //需要先被执行的路由
     * @param remark
     */
    public static void map(String path, Class<? extends Activity> activity,
            HBExtraTypes type,
            boolean needLogin, String version, boolean disableMappingFix, String preExecute, String remark) {
        // Only appends and does not re-sort, so a bundle's map() must call sort() after
        // registering for the most specific routes to be tried first.
        mappings.add(new HBMapping(path, activity, type, needLogin, version, disableMappingFix, preExecute, remark));
    }

    /*
     * 注册后的mapping排序 使在path匹配时是从最详细路径开始匹配，而不是从较短的通用路由开始匹配
     */
    public static void sort() {
        // Orders formats in descending string order, so a longer format that extends a shorter one
        // comes first; for example, "bb/base/webview_checkserver" sorts ahead of
        // "bb/base/webview". Collections.sort is stable, so equal formats keep their registration
        // order.
        Collections.sort(mappings, new Comparator<HBMapping>() {
            @Override
            public int compare(HBMapping lhs, HBMapping rhs) {
                return lhs.getFormat().compareTo(rhs.getFormat()) * (-1);
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object action(String url) {
        Object result;
        try {

            // Loads lazily, so action() works even when setup() has only recorded the bundle
            // names.
            initActionMappings();

            Uri uri = Uri.parse(url);
            HBPath path = HBPath.create(uri);

            for (HBActionMapping mapping : actionMappings) {
                if (!mapping.match(path)) {
                    continue;
                }

                Log.i(TAG, "Hit HBAction 命中路由表: " + mapping.toString());
                Map extras = mapping.parseExtras(uri);
                // The first matching mapping wins. A new handler is created by reflection on every
                // call, which needs an accessible no-argument constructor, and its return value is
                // passed back unchanged. Any exception, including a parse or instantiation
                // failure, makes action() return null, the same result as no match.
                return ((HBAction) mapping.getAction().newInstance()).handleParams(extras, null);
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * 根据url打开目标Activity，返回false表示目标Activity不存在
     *
     * @param context
     * @param url
     * @return
     */
    public static boolean open(Context context, String url) {
        // The String overloads parse with Uri.parse, and all of them funnel into the four-argument
        // open() with requestCode 0 and extras null by default.
        return open(context, Uri.parse(url));
    }

    /**
     * 根据url打开目标Activity，返回false表示目标Activity不存在
     *
     * @param context
     * @param url
     * @param requestCode 请求onActivityResult的code
     * @return
     */
    public static boolean open(Context context, String url, int requestCode) {
        return open(context, Uri.parse(url), null, requestCode);
    }

    /**
     * 根据url打开目标Activity，返回false表示目标Activity不存在
     *
     * @param context
     * @param url
     * @param bundle
     * @return
     */
    public static boolean open(Context context, String url, Bundle bundle) {
        return open(context, Uri.parse(url), bundle);
    }

    /**
     * uri打开目标Activity，返回false表示目标Activity不存在
     *
     * @param context
     * @param uri
     * @param extras
     * @return
     */
    public static boolean open(Context context, Uri uri, Bundle extras) {
        return open(context, uri, extras, 0);
    }

    /**
     * uri打开目标Activity，返回false表示目标Activity不存在
     *
     * @param context
     * @param uri
     * @return
     */
    public static boolean open(Context context, Uri uri) {
        return open(context, uri, null);
    }

    /**
     * uri打开目标Activity，返回false表示目标Activity不存在
     *
     * @param context
     * @param uri
     * @param extras
     * @param requestCode 请求onActivityResult的code
     * @return
     */
    public static boolean open(Context context, Uri uri, Bundle extras, int requestCode) {

        boolean result;

        try {
            // Loads the table on first use. If no bundle names are set, the list stays empty and
            // open() returns false.
            initMappings();

            HBPath path = HBPath.create(uri);

            // 尝试外部打开app
            if (checkOpenApp(context, path)) {
                // A URI handed to an external app returns true before the route table is
                // consulted.
                return true;
            }

            // 循环匹配处理
            for (HBMapping mapping : mappings) {
                // Mappings are tried in list order and only the first match is used, which is why
                // sort() puts the more specific formats first.
                if (!mapping.match(path)) {
                    continue;
                }

                Log.i(TAG, "Hit 命中路由表: " + mapping.toString());

                Bundle targetExtras = mapping.parseExtras(path.getUri());
                // TARGET records which format matched, so the launched activity can tell which
                // route opened it.
                targetExtras.putString(HBRouter.TARGET, mapping.getFormat());

                if (extras == null) {
                    extras = targetExtras;
                } else {
                    // Caller extras are converted by pareseBundle and then overwritten by the
                    // URI's values on any shared key, so for the same key a query parameter wins
                    // over a bundle entry.
                    extras = mapping.pareseBundle(extras);
                    extras.putAll(targetExtras);
                }

                // 打开路由前的版本校验
                String minVer = extras.getString("ver", "");
                if (!checkVersion(context, minVer)) {
                    return true;
                }

                // When a pre-execute route is set, only that action runs, the target activity is
                // not started, and false is returned.
                if (!TextUtils.isEmpty(mapping.getPreExecute())) {
                    action(mapping.getPreExecute());
                    // 如果有执行依赖路由，那么目标路由不再执行
                    return false;
                } else {
                    // LoginInterceptor receives the route's needLogin flag and starts the activity
                    // with the merged extras and requestCode.
                    new LoginInterceptor(context, mapping.isNeedLogin()).openTarget(mapping.getActivity(), extras, requestCode);
                    return true;
                }
            }

            return false;

        } catch(Exception e) {
            e.printStackTrace();
            // Any exception in parsing, matching or launching is reported as false, the same
            // result as no match.
            result = false;
        }

        return result;
    }

    /**
     * 检测并开启外部应用
     * @param context
     * @param path
     * @return
     */
    private static boolean checkOpenApp(Context context, HBPath path) {
        boolean result = false;
        try {
            String st = path.getUri().toString();
            // Only URIs outside the app scheme and the web schemes are candidates; for example, a
            // tel: URI goes to whichever activity resolves it. The prefix test is a plain
            // startsWith, so any string that begins with URL_SCHEME counts as internal.
            if (!TextUtils.isEmpty(st) && !st.startsWith(URL_SCHEME) && !st.startsWith("http")
                    && !st.startsWith("https") && !st.startsWith("about")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the start succeed when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(path.getUri());
                // A null result means no handler was found, and the false result lets open() fall
                // through to the route table. Exceptions are swallowed and give the same result.
                ResolveInfo app = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (app != null) {
                    context.startActivity(intent);
                    result = true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *
     * @param context
     * @param minVer 最低版本要求
     * @return
     */
    private static boolean checkVersion(Context context, String minVer) {
        // An empty or absent minimum always passes.
        if (TextUtils.isEmpty(minVer)) {
            return true;
        }

        boolean result = true;
        String appVer = DeviceHelper.getAppVersion(context);

        try {
            String[] arr1 = minVer.split("\\.");
            String[] arr2 = appVer.split("\\.");

            // Compares numeric components pairwise up to the shorter length, and the first
            // differing component decides. Example: minVer "4.3" against app "4.2.1" compares 4
            // with 4, then 2 with 3; since 2 < 3, the update action runs and false is returned.
            int min = Math.min(arr1.length, arr2.length);
            // 主次版本匹配
            for(int i = 0; i < min; i++) {
                int ver1 = Integer.valueOf(arr1[i]);
                int ver2 = Integer.valueOf(arr2[i]);
                if (ver2 > ver1) {
                    return true;
                } else if (ver2 < ver1) {
                    action("beibeiaction://minebex/show_update");
                    return false;
                }
            }

            // 最后微整版本
            if (appVer.compareTo(minVer) < 0) {
                action("beibeiaction://minebex/show_update");
                result = false;
            }
        } catch (Exception e) {
            // A non-numeric component makes Integer.valueOf throw, which fails the check without
            // showing the update prompt.
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 根据activity获取目标url
     *
     * @param object
     *            Activity或者Fragment均可，一个activity可能有多个uri指向
     * @return 目标对应的所有url集合
     */
    public static List<String> getTarget(Object object) {
        // Returns null when the object's runtime class has no indexed format, and also when object
        // is null, because the resulting exception is caught.
        List<String> values = null;
        try {
            initNameMappings();
            values = nameMappings.get(object.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * 根据url获取目标Activity名称
     *
     * @param url
     * @return
     */
    public static Class<?> getActivityName(String url) {
        // Unlike open(), this does not load the mappings first, so it returns null before any
        // load. Otherwise it returns the activity of the first match in list order.
        HBPath path = HBPath.create(Uri.parse(url));
        for (HBMapping mapping : mappings) {
            if (mapping.match(path)) {
                return mapping.getActivity();
            }
        }

        return null;
    }

    /**
     * Only values made entirely of digits are parsed, so "-5", "3.0" or an empty value give
     * defValue. A digit string beyond int range, such as "3000000000", makes parseInt throw,
     * because that exception is not caught here.
     */
    public static int getInt(Bundle map, String key, int defValue) {
        if (map != null) {
            Object value = map.get(key);
            if (value != null && !"".equals(value.toString())) {
                if (TextUtils.isDigitsOnly("" + value)) {
                    return Integer.parseInt("" + value);
                }
            }
        }
        return defValue;
    }

    /**
     * Same rules as getInt, with the range limit of long instead.
     */
    public static long getLong(Bundle map, String key, long defValue) {
        if (map != null) {
            Object value = map.get(key);
            if (value != null && !"".equals(value.toString())) {
                if (TextUtils.isDigitsOnly("" + value)) {
                    return Long.parseLong("" + value);
                }
            }
        }
        return defValue;
    }

    public static String getString(Bundle map, String key) {
        return getString(map, key, null);
    }

    /**
     * Any non-null value is turned into text by string concatenation, so an Integer 7 becomes "7".
     * A missing key or a null bundle gives defValue.
     */
    public static String getString(Bundle map, String key, String defValue) {
        String value = defValue;

        if (map != null) {
            Object originalValue = map.get(key);
            if (originalValue != null) {
                value = "" + originalValue;
            }
        }
        return value;
    }
}
