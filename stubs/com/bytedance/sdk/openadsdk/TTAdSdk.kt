// Stand-in for the ad SDK, which can't be had here: it only lets the app's code run. Each ad
// asked for is a plain view, made from the context that createAdNative got and shown on render().
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.view.View

object TTAdSdk {
    @JvmStatic
    fun getAdManager() = TTAdManager()
}

class TTAdManager {
    fun createAdNative(context: Context?) = TTAdNative(context)
}

class TTAdNative(private val context: Context?) {
    interface NativeExpressAdListener {
        fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>)
    }

    fun loadNativeExpressAd(adSlot: AdSlot, listener: NativeExpressAdListener) {
        listener.onNativeExpressAdLoad(List(adSlot.adCount) {
            TTNativeExpressAd(View(context).apply { visibility = View.INVISIBLE })
        })
    }
}

class AdSlot(val adCount: Int) {
    class Builder {
        private var adCount = 1
        fun setAdCount(count: Int) = apply { adCount = count }
        fun build() = AdSlot(adCount)
    }
}

class TTNativeExpressAd(val expressAdView: View) {
    fun render() {
        expressAdView.visibility = View.VISIBLE
    }
}
