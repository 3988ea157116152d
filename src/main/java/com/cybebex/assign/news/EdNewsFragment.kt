/*
 * Shows an education news feed in a pull-to-refresh list and mixes ad rows into the results when
 * ads are enabled. Each load starts an asynchronous ad fetch that stores ads in adList, alongside
 * an HTTP request for feed entries. On success the entries reach EdNewsAdapter either directly or,
 * after a 1000 ms delay, through insertAd, so ads fetched in the meantime can be placed. Refresh
 * rebuilds the adapter, load-more appends to it, and pending requests are disposed when the view
 * is destroyed.
 */
package com.cybebex.assign.news

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cybebex.assign.R
import com.cybebex.assign.ad.AdSdk
import com.cybebex.assign.model.EdFeedData
import com.cybebex.assign.model.EdFeedInfo
import com.qmuiteam.qmui.widget.QMUITopBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import rxhttp.wrapper.param.RxHttp

class EdNewsFragment : Fragment() {
    companion object {
        const val IS_SUB = "is_sub"
    }
    var adapter: EdNewsAdapter? = null
    var page = 1
    var type: String? = ""
    var title: String? = ""
    var isSub = false
    /**
     * Holds the latest ads delivered by loadListAd and is replaced whole on each delivery.
     * insertAd reads it. It starts empty, so insertion adds nothing before any ads arrive.
     */
    private var adList: List<TTNativeExpressAd> = ArrayList()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getString("type")
        title = arguments?.getString("title")
        if (arguments != null) {
            // requireArguments is reached only when arguments exist, so it cannot throw here.
            isSub = requireArguments().getBoolean(IS_SUB, false)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Sets the file-level mTTAdNative loader each time a view is created.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)//创建广告加载器对象

        return inflater.inflate(R.layout.fragment_news_cell, container, false)
    }
    private fun loadListAd() {
        AdSdk.getInstance()
            .loadFeed(activity, true, AdSdk.OnAdListInterface{ adList ->
                this@EdNewsFragment.adList = adList
            }
            )
    }
    /**
     * Puts one ad entry before every fourth item, taking ads from adList in order. For example, 10
     * items and 2 ads give: ad, items 0–3, ad, items 4–7, items 8–9. At i = 8 the index has passed
     * the ad count, so no ad is added, although adIndex still advances. A null list yields an
     * empty list.
     */
    fun insertAd(list: List<EdFeedInfo>?): List<EdFeedInfo> {
        var adIndex = 0
        val newsList: MutableList<EdFeedInfo> = ArrayList()
        if (list != null) {
            for (i in list.indices) {
                if (i % 4 == 0) {
                    if (adList.size > adIndex) {
                        // Placeholder entry that carries only the ad, which the delegate turns
                        // into a type 3 row.
                        newsList.add(EdFeedInfo("","","","",
                            "", adList[adIndex]))
                    }
                    adIndex++
                }
                newsList.add(list[i])
            }
        }
        return newsList
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //设置左边的返回按钮
        val backImageBtn = requireView().findViewById<QMUITopBar>(R.id.top_bar)
            .addLeftBackImageButton()
        backImageBtn.setImageResource(R.drawable.back) //设置图标
        //返回上个界面
        backImageBtn.setOnClickListener { //结束当前activity
            activity?.finish()
        }
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("教育焦点")
        requireView().findViewById<RecyclerView>(R.id.skill_list).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.skill_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.skill_list).adapter = adapter
        adapter = EdNewsAdapter(ArrayList())
        // finishRefresh(2000) closes the indicator after 2000 ms, regardless of when the request
        // completes.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener{
            loadData()
            it.finishRefresh(2000)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener{
            loadMore()
            it.finishLoadMore(2000)
        }
        loadData()
    }

    private fun loadData() {
        // Resets paging; loadMore increments page from here.
        page = 0
        loadListAd()

        RxHttp.get("https://sdk.look.360.cn/sdkv2/list?uid=YOUR_UID&sign=YOUR_SIGN&version=1.0.0.1001&sdkv=3&c=education&n=20")
            .asClass(EdFeedData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                adapter = EdNewsAdapter(data.data.res)
                requireView().findViewById<RecyclerView>(R.id.skill_list).adapter = adapter
                if (AdSdk.getInstance().isAdOpen(activity)) {
                    Handler().postDelayed(
                        {//相当于handler的延迟加载方法
                            adapter?.setList(
                                insertAd(data.data.res)
                            )
                        },
                        1000 //1000ms后执行
                    )
                }
        }, { it.printStackTrace() }).let(disposables::add)
    }

    private fun loadMore() {
        page++
        loadListAd()
        RxHttp.get("https://sdk.look.360.cn/sdkv2/list?uid=YOUR_UID&sign=YOUR_SIGN&version=1.0.0.1001&sdkv=3&c=education&n=20")
            .asClass(EdFeedData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                if (AdSdk.getInstance().isAdOpen(activity)) {
                    // Appended entries get ads from the newest adList, and insertAd counts from
                    // zero again, so each appended batch starts with an ad row whenever an ad is
                    // available.
                    Handler().postDelayed(
                        {
                            adapter?.addData(insertAd(data.data.res))
                        },
                        1000
                    )
                } else {
                    adapter?.addData(data.data.res)
                }
        }, { it.printStackTrace() }).let(disposables::add)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops a late response from calling requireView after the view is gone,
        // where it would throw.
        disposables.clear()
    }

}
