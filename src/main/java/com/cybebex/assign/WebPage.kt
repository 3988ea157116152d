/*
 * Displays one feed article. The top bar gets a back button that finishes the Activity and the
 * title from "data:title". The WebView loads "data:link", or an empty URL when that extra is
 * missing.
 */
package com.cybebex.assign

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.qmuiteam.qmui.widget.QMUITopBar

/** Shows the article that the feed passes in "data:title" and "data:link". */
class WebPage : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        val topBar = findViewById<QMUITopBar>(R.id.top_bar)
        val backImageBtn = topBar.addLeftBackImageButton()
        backImageBtn.setImageResource(R.drawable.back)
        backImageBtn.setOnClickListener { finish() }
        topBar.setTitle(intent.getStringExtra("data:title"))
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("data:link") ?: "")
    }
}
