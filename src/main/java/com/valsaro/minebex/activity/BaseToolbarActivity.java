package com.valsaro.minebex.activity;

/**
 * The base for screens with the toolbar helper; BaseActivity holds it all.
 */
public class BaseToolbarActivity extends BaseActivity {
}
