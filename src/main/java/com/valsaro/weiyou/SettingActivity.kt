/*
 * Settings screen, registered under the route wy/user/setting with the login flag set, that shows
 * a version label, a checkbox stored as the web_close_https preference, a QR scanner entry and a
 * logout action. The scanner opens at once below Android M or when camera permission is already
 * held. Otherwise openScanner asks for it with request code 1, and onRequestPermissionsResult
 * opens the scanner once every result is granted. The checkbox gets its stored value before the
 * listener is attached, so restoring it does not write it back.
 */
package com.valsaro.weiyou

import android.Manifest
import android.content.Intent
import android.os.Build
import android.widget.CheckBox
import permission.util.PermissionUtil
import com.minebex.android.hbrouter.annotations.Router
import com.valsaro.minebex.analyse.annotation.PageTrack
import com.valsaro.minebex.hybrid.HybridActionLogout
import com.valsaro.minebex.utils.PrefUtils
import com.valsaro.beishop.bdbase.BdBaseActivity
import kotlinx.android.synthetic.main.app_activity_setting.*

/**
 * 设置页面
 */
@Router(value = ["wy/user/setting"], bundleName = "App", login = true)
@PageTrack
class SettingActivity : BdBaseActivity() {

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        useToolBarHelper(false)
        setContentView(R.layout.app_activity_setting)

        tvVersion.text = "v2.0.11"

        llScan.setOnClickListener {
            openScanner()
        }

        setupHttpsCheckBox()

        //登出
        tvLogout.setOnClickListener {
            HybridActionLogout().doAction(null, null, this, null)
        }

    }


    fun setupHttpsCheckBox() {
        val close_https = PrefUtils.getBoolean(this, "web_close_https",false)
        var cb = findViewById(R.id.cb_close_webview_https) as CheckBox
        cb?.isChecked = close_https

        cb?.setOnCheckedChangeListener { buttonView, isChecked -> PrefUtils.putBoolean(this,"web_close_https",isChecked)  }
    }

    private fun openScanner() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasPermissions(this, Manifest.permission.CAMERA)) {
                // The request code 1 must match the one checked in onRequestPermissionsResult,
                // which is where the scanner starts after this early return.
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
                return
            }
        }
        startActivity(Intent(this@SettingActivity, QRCodeScanActivity::class.java))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1 && PermissionUtil.isAllGranted(*grantResults)) {
            startActivity(Intent(this@SettingActivity, QRCodeScanActivity::class.java))
        }
    }


}
