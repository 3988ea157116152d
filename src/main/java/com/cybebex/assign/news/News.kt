/*
 * Holds up to three thumbnail URLs for a news row, plus an optional ad.
 */
package com.cybebex.assign.news

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class News(
    val thumbnail_pic_s: String?,
    val thumbnail_pic_s02: String?,
    val thumbnail_pic_s03: String?,
    val adInfo: TTNativeExpressAd?,
)
