/*
 * Holds a process-wide ad loader that EdNewsFragment sets when it creates its view.
 */
@file:JvmName("EdNewsFragmentKt")

package com.cybebex.assign.news

import com.bytedance.sdk.openadsdk.TTAdNative

/**
 * Reading it before that assignment throws UninitializedPropertyAccessException.
 */
lateinit var mTTAdNative: TTAdNative//创建广告加载器
