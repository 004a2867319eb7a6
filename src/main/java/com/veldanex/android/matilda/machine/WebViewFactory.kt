/*
 * Singleton function object that builds a WebView for a given Context, with layout params matching
 * the parent in width and height, so it can be passed wherever a (Context) -> WebView is expected.
 */
package com.veldanex.android.matilda.machine

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView

internal object WebViewFactory: (Context) -> WebView {
    override fun invoke(context: Context): WebView {
        return WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
