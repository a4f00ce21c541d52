/*
 * Runs a phone-number login that uses an SMS code. Tapping send posts the trimmed number. On
 * success it starts a 60-second countdown on the send button and focuses the code field. Tapping
 * login posts an encrypted passport built from number and code. On success it saves login state
 * and session, fetches user info, opens the main route and finishes. Text watchers keep both
 * buttons in step with the fields, and the footer carries two clickable agreement links.
 */
package com.valsaro.weiyou.login

import android.Manifest
import android.graphics.Color
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.minebex.android.hbrouter.HBRouter
import com.minebex.android.hbrouter.annotations.Router
import com.obterel.education.extension.request.CallbackRepository
import com.obterel.education.extension.request.applyApiMethod
import com.obterel.education.extension.request.defaultRequestType
import com.obterel.education.extension.request.withParams
import com.valsaro.minebex.account.AccountManager
import com.valsaro.minebex.account.MinebexUserInfo
import com.valsaro.minebex.analyse.annotations.PageTrack
import com.valsaro.minebex.model.CommonData
import com.valsaro.minebex.utils.PermissionUtils
import com.valsaro.minebex.utils.PrefUtils
import com.valsaro.minebex.utils.SecurityUtils
import com.valsaro.minebex.utils.StatusBarUtils
import com.valsaro.minebex.utils.ToastUtils
import com.valsaro.beishop.bdbase.BaseUtils
import com.valsaro.beishop.bdbase.BdBaseActivity
import com.valsaro.beishop.bdbase.BdLoginType
import com.valsaro.weiyou.QuickAccessModel
import com.valsaro.weiyou.R
import com.valsaro.weiyou.WeiyouConfig

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.RuntimePermissions

@PageTrack
@RuntimePermissions
@Router(bundleName = "App", value = ["wy/user/login"])
class LoginActivity : BdBaseActivity() {
    /**
     * Holds the one running countdown, which is replaced after each successful send and cancelled
     * in onDestroy so no old timer keeps writing to the send button.
     */
    var countDownTimer: SmsCountDownTimer? = null

    /**
     * The params block reads the phone field when it runs, so the number sent is whatever is typed
     * at the moment fetch is called, trimmed, with a fixed key value.
     */
    private val verifyRequest: CallbackRepository<CommonData> = CallbackRepository(
            requestInitializer = {
                applyApiMethod("beidian.user.code.send")
                applyRequestType(defaultRequestType)
                withParams {
                    val tel = findViewById<AccountHistoryEditText>(R.id.etPhoneNumber).text.toString()
                    to("tel", tel.trim())
                    to("key", "quick_access")
                }
            },
            type = CommonData::class.java
    )

    /**
     * The QuickAccessModel result supplies the message, success flag, login type and the tel and
     * session values that the login handler stores.
     */
    private val loginRequest: CallbackRepository<QuickAccessModel> = CallbackRepository(
            requestInitializer = {
                applyApiMethod("beidian.weixiang.quick.login")
                applyRequestType(defaultRequestType)
                withParams {
                    val tel = findViewById<AccountHistoryEditText>(R.id.etPhoneNumber).text.toString().trim()
                    val code = findViewById<EditText>(R.id.etSMSCode).text.toString().trim()
                    // phone number and SMS code, three spaces apart, sent DES-encrypted
                    to("passport", SecurityUtils.desEncrypt("$tel   $code"))
                }
            },
            type = QuickAccessModel::class.java
    )

    /**
     * Takes no params, and its success callback is attached once here, so every fetch saves the
     * returned info through AccountManager.
     */
    private val userRequest: CallbackRepository<MinebexUserInfo> = CallbackRepository(
            requestInitializer = {
                applyApiMethod("beidian.user.info.get")
            },
            type = MinebexUserInfo::class.java
    ).configureCallback(configurator = {
        setOnSuccess {
            AccountManager.saveUserInfo(it)
        }
    })


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useToolBarHelper(false)
        setSwipeBackEnable(false)
        setContentView(R.layout.app_activity_login)

        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT, true)
        findViewById<TextView>(R.id.tvSendSMS).setOnClickListener {
            showLoadingDialog(R.string.mine_message_auth_code_sending, false)
            // Callbacks are configured again on every tap before fetch. Completion dismisses the
            // loading dialog whatever the outcome, while only a true success flag starts the
            // countdown and unlocks the code field.
            verifyRequest.configureCallback(configurator = {
                setOnComplete {
                    dismissLoadingDialog()
                }
                setOnSuccess {
                    ToastUtils.showToast(it.message)
                    if (it.success) {
                        // Cancelling first stops a previous timer from also updating the button
                        // text alongside the new one.
                        countDownTimer?.cancel()
                        countDownTimer = SmsCountDownTimer()
                        countDownTimer?.start()
                        findViewById<TextView>(R.id.tvSendSMS).isEnabled = false
                        findViewById<EditText>(R.id.etSMSCode).isFocusable = true
                        findViewById<EditText>(R.id.etSMSCode).requestFocus()
                        // Any failure from setSoftInputMode is printed and swallowed so it cannot
                        // break the success handler.
                        try {
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }).fetch()
        }

        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            showLoadingDialog(R.string.mine_loginning, false)
            // Completion always dismisses the dialog. The message is toasted on every success
            // callback, but state is stored only when the success flag is true.
            loginRequest.configureCallback(configurator = {
                setOnComplete {
                    dismissLoadingDialog()
                }
                setOnSuccess {
                    ToastUtils.showToast(it.message)
                    if (it.success) {
                        // Login state, history and preferences are written before the info request
                        // fires and the screen finishes. The info result is saved later by the
                        // callback set on userRequest.
                        AccountManager.loginAndRecord(true)
                        BdLoginType.loginType = it.userLoginType
                        AccountHistoryStore.saveEmail(baseContext, it.mData?.tel)
                        PrefUtils.put(baseContext, "bd_login_type", it.userLoginType)
                        PrefUtils.put(baseContext, "user_name", it.mData?.tel)
                        PrefUtils.put(baseContext, "minebex_pref_session", it.mData?.session)
                        userRequest.fetch()
                        setResult(android.app.Activity.RESULT_OK)
                        HBRouter.open(baseContext, "minebex://wy/base/main")
                        finish()
                    }
                }
            }).fetch()
        }

        findViewById<AccountHistoryEditText>(R.id.etPhoneNumber).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The send button needs only a non-blank number, while login needs both fields
            // non-blank. For example, a number of only spaces keeps both buttons disabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tvSendSMS).isEnabled =
                    s?.isNotBlank() == true
                findViewById<TextView>(R.id.tvLogin).isEnabled =
                    (s?.isNotBlank() == true) && !findViewById<EditText>(R.id.etSMSCode).text.isNullOrBlank()
            }
        })
        findViewById<EditText>(R.id.etSMSCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each watcher also checks the other field's current text, so typing in either
                // field updates whether login is enabled.
                findViewById<TextView>(R.id.tvLogin).isEnabled =
                    (s?.isNotBlank() == true) && !findViewById<AccountHistoryEditText>(R.id.etPhoneNumber).text.isNullOrBlank()
            }
        })

        // Span ranges are character indices with an exclusive end. 10 to 18 covers the first
        // bracketed title with its brackets, and 19 to 26 covers the second, leaving the joining
        // character at 18 plain.
        val sp = SpannableString("登录即表示您已经同意《用户服务协议》及《隐私权政策》")
        sp.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF0099FF")),
            10,
            18,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF0099FF")),
            19,
            26,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The empty updateDrawState skips ClickableSpan's default link color and underline, so the
        // ForegroundColorSpan color stays and no underline is drawn.
        sp.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    BaseUtils.openTarget(this@LoginActivity, WeiyouConfig.getConventionUrl(1))
                }

                override fun updateDrawState(ds: TextPaint) {
                }
            },
            10,
            18,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    BaseUtils.openTarget(this@LoginActivity, WeiyouConfig.getConventionUrl(2))
                }

                override fun updateDrawState(ds: TextPaint) {
                }
            },
            19,
            26,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The transparent highlight hides the tap highlight that LinkMovementMethod paints over a
        // pressed span. The movement method is what lets the ClickableSpans receive taps.
        findViewById<TextView>(R.id.tvAssist)?.highlightColor =
            resources.getColor(android.R.color.transparent)
        findViewById<TextView>(R.id.tvAssist).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvAssist).text = sp
    }

    override fun onDestroy() {
        // The timer is cancelled here so it stops ticking against the views of a destroyed
        // activity.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    private var phoneNumber = ""

    /**
     * Runs once CALL_PHONE is granted through the permission dispatcher, starting a direct call to
     * the tel URI built from phoneNumber.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone() {
        var call = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber"))
        startActivity(call)
    }

    /**
     * The rationale, denial and never-ask-again cases all show the same phone-permission dialog.
     */
    @OnShowRationale(Manifest.permission.CALL_PHONE)
    fun requestPhonePermission() {
        PermissionUtils.showPermissionDialog(this, R.string.string_permission_phone)
    }

    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    fun requestPhonePermissionAgain() {
        PermissionUtils.showPermissionDialog(this, R.string.string_permission_phone)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Passes the result to the dispatcher, which calls the annotated methods above. Without
        // this forward, a granted request would never reach callPhone.
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(
            this,
            requestCode,
            grantResults
        )
    }

    /**
     * Runs for 60 s with a tick every 1 s. onTick shows whole seconds by integer division, so
     * 45300 ms displays 45秒, and onFinish restores a retry label and re-enables the button.
     */
    inner class SmsCountDownTimer : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            findViewById<TextView>(R.id.tvSendSMS).text = "重新获取"
            findViewById<TextView>(R.id.tvSendSMS).isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tvSendSMS).text =
                String.format("%d秒", millisUntilFinished / 1000)
        }
    }
}
