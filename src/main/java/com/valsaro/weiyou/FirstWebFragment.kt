package com.valsaro.weiyou

import com.valsaro.minebex.compat.WebViewFragment

class FirstWebFragment : WebViewFragment()
