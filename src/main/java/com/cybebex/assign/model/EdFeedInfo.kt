package com.cybebex.assign.model

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/** One feed item: t title, u link, i image, p publish time in seconds. adInfo is set on ad entries. */
data class EdFeedInfo(
    val t: String?,
    val u: String?,
    val i: String?,
    val p: String?,
    val c: String?,
    @Transient val adInfo: TTNativeExpressAd?,
)
