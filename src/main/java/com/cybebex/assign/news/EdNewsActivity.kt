/*
 * Hosts EdNewsFragment in the content view. It is added only on a first launch, because on
 * recreation the fragment manager restores the existing one.
 */
package com.cybebex.assign.news

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/** The launcher Activity: it shows EdNewsFragment. */
class EdNewsActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, EdNewsFragment()).commit()
        }
    }
}
