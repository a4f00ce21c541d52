package com.valsaro.weiyou

import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.content.Intent
import android.net.Uri

import com.minebex.android.hbrouter.annotations.Router
import com.dovar.dtoast.c
import com.valsaro.android.hbhybrid.HybridCallback
import com.valsaro.android.hbhybrid.HybridHost
import com.valsaro.android.update.HBUpdateAgent
import com.valsaro.minebex.account.AccountManager
import com.valsaro.minebex.analyse.annotation.PageTrack
import com.valsaro.minebex.compat.WebViewFragment
import com.valsaro.minebex.interfaces.MinebexCallback
import com.valsaro.minebex.net.RequestListener
import com.valsaro.minebex.utils.FragmentLauncher
import com.valsaro.minebex.utils.MessageHandler
import com.valsaro.minebex.utils.StatusBarUtils
import com.valsaro.beishop.bdbase.BaseUtils
import com.valsaro.beishop.bdbase.BdBaseActivity
import com.valsaro.beishop.bdbase.BdLoginType
import com.valsaro.beishop.bdbase.view.BdBadgeTextView
import com.valsaro.weiyou.model.WeiClearMessage
import com.valsaro.weiyou.model.WeiMessageBadge
import com.valsaro.weiyou.request.ClearWeiYouMessageBadgeRequest
import com.valsaro.weiyou.request.GetWeiYouMessageBadgeRequest

import java.net.URLEncoder
import java.util.regex.Pattern

@Router(value = ["wy/base/main", "wy/base/home"], bundleName = "App", login = true)
@PageTrack
class HomeActivity : BdBaseActivity(), HybridHost, MinebexCallback {

    private var lastBackPressTime: Long = 0
    private lateinit var fragmentManager: FragmentLauncher
    private var messageBadge: WeiMessageBadge? = null

    private val listeners: MutableList<HybridCallback> = ArrayList()
    private val fragmentNames: MutableMap<Int, String> = HashMap()
    private val tabViews: MutableList<View> = ArrayList()
    private var currentTab = -1
    private var previousTab = -1
    private val refreshHandler = MessageHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFormat(PixelFormat.TRANSLUCENT)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent), false)
        useToolBarHelper(false)
        setContentView(R.layout.app_activity_main)
        setSwipeBackEnable(false)
        fragmentManager = FragmentLauncher(this)
        HBUpdateAgent.getInstance().update()

        setupTabs()
        handleIntent()
        fetchMessageBadge()
        de.greenrobot.event.EventBus.getDefault().register(this)
    }

    /** A finished share answers the pages' share actions waiting on this screen. */
    fun onEventMainThread(event: com.minebex.common.share.event.ShareEvent) {
        if (event.code == 0) listeners.filterIsInstance<HybridCallback.ShareListener>().forEach { it.shareSuccess(true) }
    }

    private fun setupTabs() {
        // 首页，会员，消息，我的
        // 可配替换
        var webUrls = WeiyouConfig.getHomepageUrls()
        if (webUrls == null || webUrls.size < 4) {
            webUrls = arrayListOf(
                    "https://m.shop.example/portal/home.html",
                    "https://m.shop.example/portal/member_manage.html",
                    "https://m.shop.example/portal/message.html",
                    "https://m.shop.example/portal/settings.html")
        }
        tabViews.add(findViewById(R.id.llFirst))
        tabViews.add(findViewById(R.id.llSecond))
        tabViews.add(findViewById(R.id.RlThird))
        tabViews.add(findViewById(R.id.llFourth))
        var i = 0
        for (view in tabViews) {
            view.setOnClickListener(TabClickListener(i, view, this, webUrls))
            i++
        }
        tabViews[0].performClick()
    }

    private class TabClickListener(
            private val index: Int,
            private val tab: View,
            private val activity: HomeActivity,
            private val webUrls: List<String>
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val url = webUrls[index]
            activity.loadFragment(index, url)
            activity.currentTab = index
            for (tab in activity.tabViews) {
                tab.isSelected = false
            }

            tab.isSelected = true
            if (activity.currentTab == 2) {
                activity.findViewById<BdBadgeTextView>(R.id.homeBadgeView).visibility = View.GONE
                activity.messageBadge?.let {
                    if (it.unReadCount > 0) {
                        // 如果用户从其他tab切到消息tab，且此时消息有未读，清空未读状态
                        activity.clearBadge()
                    }
                }
            }
            if (activity.previousTab == 2) {
                // 如果从消息tab切走，清空未读状态
                activity.clearBadge()
            }
            activity.previousTab = index
        }
    }

    private fun loadFragment(index: Int, url: String?) {
        var bundle: Bundle? = null
        if (!fragmentNames.containsKey(index)) {
            val fragmentClz = when (index) {
                0 -> WebViewFragment::class.java
                1 -> SecondWebFragment::class.java
                2 -> ThirdWebFragment::class.java
                3 -> FourthWebFragment::class.java
                else -> WebViewFragment::class.java
            }
            fragmentNames[index] = fragmentClz.name
            bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("from_home", true)
        }
        StatusBarUtils.setStatusBarColor(this, 0, true)
        fragmentManager.showFragment(fragmentNames[index], bundle, false)
    }

    // 获取消息角标数目
    private fun fetchMessageBadge() {
        if (AccountManager.isSessionValid()) {
            val request = GetWeiYouMessageBadgeRequest()
            request.setRequestListener(object : RequestListener<WeiMessageBadge> {
                override fun onSuccess(result: WeiMessageBadge?) {
                    if (result != null && result.success) {
                        messageBadge = result
                        refreshBadgeView(result)
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Exception?) {
                }
            })
            addRequestToQueue(request)
        }
    }

    private fun clearBadge() {
        val request = ClearWeiYouMessageBadgeRequest()
        request.setRequestListener(object : RequestListener<WeiClearMessage> {

            override fun onSuccess(result: WeiClearMessage?) {
                messageBadge?.apply {
                    unReadCount = 0
                }
            }

            override fun onComplete() {
            }

            override fun onError(e: java.lang.Exception?) {
            }

        })
        addRequestToQueue(request)
    }

    private fun refreshBadgeView(messageBadge: WeiMessageBadge?) {
        if (messageBadge != null && findViewById<BdBadgeTextView>(R.id.homeBadgeView) != null) {
            if (messageBadge.unReadCount > 0 && currentTab != 2) {
                findViewById<BdBadgeTextView>(R.id.homeBadgeView).visibility = View.VISIBLE
                findViewById<BdBadgeTextView>(R.id.homeBadgeView).setBadge(
                        messageBadge.unReadCount,
                        R.color.colorMessage, R.drawable.bd_badge_textview_bg)
            } else {
                findViewById<BdBadgeTextView>(R.id.homeBadgeView).visibility = View.GONE
            }
        }
    }

    override fun removeListener(listener: HybridCallback?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    override fun addListener(listener: HybridCallback?) {
        if (listener != null) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                listeners.add(listener)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        listeners.filterIsInstance<HybridCallback.ActivityResultListener>().forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var ret: Boolean
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                c.a(this, R.string.press_back_twice)
                lastBackPressTime = System.currentTimeMillis()
            } else {
                c.a()
                if (!isFinishing) {
                    finish()
                }
            }
            ret = true
        } else {
            ret = super.onKeyDown(keyCode, event)
        }
        return ret
    }

    override fun setMenuGroupVisible(isVisible: Boolean) {

    }

    override fun showCustomMenuItem(title: String?, onclickListener: View.OnClickListener?) {

    }

    override fun disablePullToRefresh() {
        (supportFragmentManager.findFragmentByTag(fragmentNames[currentTab]) as? WebViewFragment)?.disablePullToRefresh()
    }

    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {

    }

    /**
     * 显示加载视图
     *
     * @param msg 提示信息
     */
    override fun showLoading(msg: String?) {
        showLoadingDialog(msg)
    }

    /**
     * 隐藏加载视图
     */
    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    override fun hybridRefresh() {

    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        com.minebex.common.share.channel.ShareManager.handleNewIntent(intent)
        // 退出登录
        if (intent.getBooleanExtra("logout", false)) {
            val loginIntent = Intent()
            loginIntent.setClass(this,
                    BaseUtils.getActivityClass("wy/user/login"))
            if (!intent.getBooleanExtra("byUser", false)) {
                loginIntent.putExtra("logout", true)
            }
            startActivity(loginIntent)
            BdLoginType.loginType = 0
            finish()
            return
        }

        handleIntent()
    }

    private fun handleIntent() {
        // app home bottom navigation indexs
        if (intent != null) {
            var index = intent.getStringExtra("index")
            if (!TextUtils.isEmpty(index)) {
                index = index.trim()
                if (index.endsWith("/n")) {
                    index = index.substring(0, index.length - 2)
                }
                if (isNumeric(index)) {
                    val i = Integer.parseInt(index)
                    tabViews.getOrNull(i)?.performClick()
                    return
                }
            }
        }

        // to open route events url
        if (intent != null) {
            if (intent.data != null) {
                var url = intent.data.toString()
                url = url.replace("weiyouapp://", "minebex://")
                val uri = Uri.parse(url)
                val builder = uri.buildUpon()
                builder.appendQueryParameter("detail", url)
                intent.data = builder.build()
                if (com.minebex.android.hbrouter.HBRouter.open(this, intent.data)) {
                    return
                }
            }
        }

        // open webview by aactivity extra
        if (intent != null) {
            if (intent.extras != null && !TextUtils.isEmpty(intent.extras.getString("aactivity"))) {
                val bundle = intent.extras
                val target = bundle.getString("aactivity")
                if (TextUtils.equals(target, "webview")
                        && !TextUtils.isEmpty(bundle.getString("url"))) {
                    val url = bundle.getString("url")
                    val uri = "minebex://bb/base/webview?url=" + URLEncoder.encode(url)
                    com.minebex.android.hbrouter.HBRouter.open(this, uri)
                }
            }
        }
    }

    private fun isNumeric(str: String): Boolean {
        var pattern = Pattern.compile("[0-9]*")
        return pattern.matcher(str).matches()
    }

    override fun onResume() {
        super.onResume()
        refreshHandler.sendEmptyMessageDelayed(0, 300000L)
    }

    override fun onPause() {
        super.onPause()
        refreshHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        de.greenrobot.event.EventBus.getDefault().unregister(this)
        refreshHandler.removeCallbacksAndMessages(null)
    }

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        fetchMessageBadge()
        refreshHandler.sendEmptyMessageDelayed(0, 300000L)
    }
}
