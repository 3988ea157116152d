/*
 * Runs EdNewsActivity under Robolectric against FeedServer, which hands out the items of a JSON
 * file in order through one shared cursor, so each request continues where the last one stopped.
 * With 45 items, the first load gets t0–t19 and the next gets t20–t39. start points RxHttp at that
 * server through the rxhttp.host property and stores the ad switch before the Activity exists. The
 * tests then step the main looper while real IO threads finish. Some tests swap the IO scheduler
 * for a TestScheduler, which holds a request until triggerActions.
 */
package com.cybebex.assign

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cybebex.assign.model.EdFeedInfo
import com.cybebex.assign.news.EdNewsActivity
import com.cybebex.assign.news.EdNewsFragment
import com.cybebex.assign.news.MyMultiTypeDelegate
import com.cybebex.assign.news.News
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUITopBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import feed.FeedServer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.TimeZone

/** Starts the launcher Activity against the feed server from stubs/, serving items t0, t1... */
@RunWith(RobolectricTestRunner::class)
class EdNewsTest {
    private var server: FeedServer? = null

    /**
     * The default p, 1600000000 seconds, reads as 2020-09-13 12:26 in UTC; any argument can be
     * swapped to make one malformed item.
     */
    private fun item(k: Int, p: String? = "1600000000", i: String = "i$k") = EdFeedInfo("t$k", "http://localhost/a$k", i, p, null, null)

    /**
     * UTC is set first so the shown times don't depend on the machine's zone. The preference is
     * committed before buildActivity so the new screen already sees it.
     */
    private fun start(ads: Boolean, items: List<EdFeedInfo> = List(45) { item(it) }): EdNewsActivity {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        server = FeedServer(File.createTempFile("feed", ".json").apply { writeText(Gson().toJson(items)) })
        System.setProperty("rxhttp.host", "http://localhost:${server!!.port}")
        RuntimeEnvironment.getApplication().getSharedPreferences("ad", 0).edit().putBoolean("ad_open", ads).commit()
        val activity = Robolectric.buildActivity(EdNewsActivity::class.java).setup().get()
        // The first page comes from an IO thread, so the adapter is polled until it holds items.
        waitFor { fragment(activity).adapter?.list?.isNotEmpty() == true }
        return activity
    }

    /**
     * Assumes the fragment that EdNewsActivity adds is the only one.
     */
    private fun fragment(activity: EdNewsActivity) = activity.supportFragmentManager.fragments[0] as EdNewsFragment

    private fun titles(activity: EdNewsActivity) = fragment(activity).adapter!!.list.map { it.t }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Each round advances the looper clock by 50 ms and sleeps 20 ms of real time for background
     * threads; after 200 rounds, about 4 s of real time, it fails.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            idle(50)
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Only rows currently laid out have a holder; for any other position the !! throws.
     */
    private fun row(activity: EdNewsActivity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.skill_list).findViewHolderForAdapterPosition(position)!!.itemView

    @After
    fun stop() {
        server?.stop()
        // Clears the scheduler and error handlers so they don't carry into the next test.
        RxJavaPlugins.reset()
    }

    @Test
    fun opensScreenWhoseBackButtonFinishes() {
        val activity = start(false)
        val topBar = activity.findViewById<QMUITopBar>(R.id.top_bar)
        assertEquals("教育焦点", topBar.title.toString())
        topBar.findViewById<View>(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick()
        assertTrue(activity.isFinishing)
        // A response that comes after the screen is gone is dropped.
        val io = TestScheduler()
        // Schedulers.io() consults this handler when it is called, so it must be set before the
        // Activity starts its request; that request then waits until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler { io }
        val controller = Robolectric.buildActivity(EdNewsActivity::class.java).setup()
        val left = fragment(controller.get())
        // The screen is destroyed while its request is still queued, so the result can only arrive
        // afterwards.
        controller.destroy()
        io.triggerActions()
        idle(100)
        assertTrue(left.adapter!!.list.isEmpty())
    }

    @Test
    fun showsFeed() {
        val items = List(25) { item(it) }.toMutableList()
        // Items 1 and 2 carry a null and an unparseable time, and item 7 a blank image URL; with
        // 25 items the first page still holds only 20.
        items[1] = item(1, null)
        items[2] = item(2, "x")
        items[7] = item(7, i = " ")
        val activity = start(false, items)
        assertEquals(List(20) { "t$it" }, titles(activity))
        assertEquals("t0", row(activity, 0).findViewById<TextView>(R.id.title).text)
        assertEquals("2020-09-13 12:26", row(activity, 0).findViewById<TextView>(R.id.time).text)
        assertEquals("", row(activity, 1).findViewById<TextView>(R.id.time).text.toString())
        assertEquals("", row(activity, 2).findViewById<TextView>(R.id.time).text.toString())
        assertEquals("t3", row(activity, 3).findViewById<TextView>(R.id.title4).text)
        assertEquals(1, fragment(activity).adapter!!.getItemViewType(7))
    }

    @Test
    fun refreshReplacesList() {
        val activity = start(false)
        // The cursor stands at 20, so refreshing fetches t20–t39, and these must replace the first
        // page rather than follow it.
        activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        waitFor { titles(activity)[0] == "t20" }
        assertEquals(List(20) { "t${it + 20}" }, titles(activity))
        // A failed request leaves the list as it was.
        val errors = ArrayList<Throwable>()
        // Errors that reach no subscriber would land here; the list must stay empty.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        // With the server stopped, the next fetch fails to connect.
        server!!.stop()
        idle(2000)
        activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        idle(1000)
        io.triggerActions()
        idle(100)
        assertEquals(listOf<Throwable>(), errors)
        assertEquals("t20", titles(activity)[0])
    }

    /** With ads off, the plain list stays and load more appends the raw items once. */
    @Test
    fun loadMoreAppendsOnce() {
        val activity = start(false)
        // Brings the last of the 20 rows into view, so the drag up from y 400 to 50 pulls the
        // footer and triggers load more.
        activity.findViewById<RecyclerView>(R.id.skill_list).scrollToPosition(19)
        idle(100)
        val layout = activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 300f,
                MotionEvent.ACTION_MOVE to 50f, MotionEvent.ACTION_UP to 50f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        waitFor { titles(activity).size > 20 }
        // Extra idle time gives a second, duplicate load a chance to show; the cursor would then
        // hand out t40–t44.
        idle(2000)
        assertEquals(List(40) { "t$it" }, titles(activity))
    }

    @Test
    fun adsOnInsertsAdRows() {
        val activity = start(true)
        idle(1000)
        val shown = fragment(activity).adapter!!.list
        // The 20 items plus two ads read as ad, t0–t3, ad, t4 and onward.
        assertEquals(22, shown.size)
        assertEquals(listOf(0, 5), shown.indices.filter { shown[it].adInfo != null })
        val adView = row(activity, 0).findViewById<FrameLayout>(R.id.ad_container).getChildAt(0)
        assertSame(shown[0].adInfo!!.expressAdView, adView)
        // The ad view is created invisible and only render() makes it visible, so this shows the
        // ad was rendered.
        assertEquals(View.VISIBLE, adView.visibility)
        // Scrolled away and back, each ad row gets its ad again, whichever holder it is bound to.
        val list = activity.findViewById<RecyclerView>(R.id.skill_list)
        // Twelve steps of 80 px scroll row 0 off screen so that its holder can be recycled.
        repeat(12) { list.scrollBy(0, 80) }
        list.scrollToPosition(0)
        idle(100)
        assertSame(adView, row(activity, 0).findViewById<FrameLayout>(R.id.ad_container).getChildAt(0))
        // Two ads for three slots: the third slot, before item 8, is skipped.
        val inserted = fragment(activity).insertAd(List(10) { item(it) })
        assertEquals(listOf(0, 5), inserted.indices.filter { inserted[it].adInfo != null })
        assertEquals(12, inserted.size)
        // A null list yields an empty result rather than an exception.
        assertEquals(0, fragment(activity).insertAd(null).size)
    }

    @Test
    fun tapOnRowOpensWebPage() {
        val activity = start(false)
        // Positions 0 and 3 cover both row layouts checked in showsFeed.
        for (position in listOf(0, 3)) {
            row(activity, position).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(WebPage::class.java.name, intent.component!!.className)
            assertEquals("t$position", intent.getStringExtra("data:title"))
            assertEquals("http://localhost/a$position", intent.getStringExtra("data:link"))
            // The captured intent is replayed to check that WebPage shows the title and loads the
            // link.
            val page = Robolectric.buildActivity(WebPage::class.java, intent).setup().get()
            assertEquals("t$position", page.findViewById<QMUITopBar>(R.id.top_bar).title.toString())
            assertEquals("http://localhost/a$position", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }

    @Test
    fun newsRowTypes() {
        val three = News("a", "b", "c", null)
        val news = MutableList(10) { three }
        news[5] = News("a", "", "c", null)
        news[9] = News("a", "b", "c", TTNativeExpressAd(View(RuntimeEnvironment.getApplication())))
        // With three thumbnails, the positions alone give 1, 2, 1, 4 repeating; an empty second
        // thumbnail turns position 5 from 2 into 1, and the ad turns position 9 into 3.
        assertEquals(listOf(1, 2, 1, 4, 1, 1, 1, 4, 1, 3), news.indices.map { MyMultiTypeDelegate().getItemType(news, it) })
    }
}
