/*
 * Holds a single shared instance that wraps the shared mTTAdNative. loadFeed asks for two express
 * ads per call and hands the list from the load callback straight to the listener; its activity
 * and flag parameters are not read. isAdOpen reads the private "ad" preferences and returns true
 * when the context is null or the key is absent.
 */
package com.cybebex.assign.ad

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cybebex.assign.news.mTTAdNative

/** Loads express feed ads through mTTAdNative; ads are on unless the "ad_open" setting is false. */
class AdSdk private constructor() {
    fun interface OnAdListInterface {
        fun onAdList(adList: List<TTNativeExpressAd>)
    }

    fun loadFeed(activity: Activity?, flag: Boolean, listener: OnAdListInterface) {
        val adSlot = AdSlot.Builder().setAdCount(2).build()
        mTTAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                listener.onAdList(ads)
            }
        })
    }

    fun isAdOpen(context: Context?): Boolean =
        context?.getSharedPreferences("ad", Context.MODE_PRIVATE)?.getBoolean("ad_open", true) ?: true

    companion object {
        private val instance = AdSdk()

        @JvmStatic
        fun getInstance() = instance
    }
}
