package com.valsaro.minebex.qrcode;

/**
 * The scanner under the name the compat route table uses (bb/search/scan_code, bd/base/scan_cod);
 * it is the app's scanner.
 */
public class QRCodeScanActivity extends com.valsaro.weiyou.QRCodeScanActivity {
}
