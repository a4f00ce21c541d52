/*
 * Another web page fragment, the same in behavior as its WebViewFragment base.
 */
package com.valsaro.weiyou

import com.valsaro.minebex.compat.WebViewFragment

class ThirdWebFragment : WebViewFragment()
