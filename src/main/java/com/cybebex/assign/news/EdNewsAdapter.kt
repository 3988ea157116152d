/*
 * Binds feed entries into a list that mixes several row layouts. EdMultiTypeDelegate picks each
 * row's layout, and convert fills the row for that type. Text rows open WebPage with the entry's
 * title and link on tap, load the image with Glide and show the publish time. Ad rows host the
 * ad's own view. The adapter copies the given list into its own mutable data, which the fragment
 * later replaces or extends.
 */
package com.cybebex.assign.news

import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybebex.assign.R
import com.cybebex.assign.WebPage
import com.cybebex.assign.model.EdFeedInfo
import java.text.SimpleDateFormat
import java.util.Date

class EdNewsAdapter(data:List<EdFeedInfo>):BaseDelegateMultiAdapter<EdFeedInfo, BaseViewHolder>(data.toMutableList()) {
    init {
        setMultiTypeDelegate(EdMultiTypeDelegate())
    }

    /**
     * Read-only view of the adapter's current data, including any ad entries that were inserted.
     */
    val list: List<EdFeedInfo>
        get() = data

    override fun convert(holder: BaseViewHolder, item: EdFeedInfo) {
        var type = holder.itemViewType
        if (type==1){
            // The listener is set again on every bind, so a recycled row opens the entry it now
            // shows rather than the one it showed before.
            holder.itemView.setOnClickListener {
                val intent = Intent(context, WebPage::class.java)
                intent.putExtra("data:title",item.t)
                intent.putExtra("data:link",item.u)
                context.startActivity(intent)
            }
            holder.getView<TextView>(R.id.title).setText(item.t)
            Glide.with(context).load(item.i).into(holder.getView<ImageView>(com.yucamerasea.tutor.R.id.cover))
            try {
                var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
                // p is read as seconds since the epoch and multiplied by 1000 for Date. For
                // example, "60" becomes Date(60000). A null p (through !!) or a non-numeric one
                // throws, the exception is printed, and the time text is left as it was.
                holder.getView<TextView>(R.id.time).setText(formatter.format(Date(item.p!!.toLong()*1000)))
            }catch (e: Exception){
                e.printStackTrace()
            }
        }else if (type==2){
        }else if (type==3){
            val mExpressContainer = holder.getView<FrameLayout>(com.yucamerasea.tutor.R.id.ad_container)
            // Holders are recycled, so the previous ad view is removed, and this item's ad view is
            // taken out of the container that held it before it is attached. A view can have only
            // one parent.
            mExpressContainer.removeAllViews()
            (item.adInfo?.expressAdView?.parent as? ViewGroup)?.removeView(item.adInfo?.expressAdView)
            mExpressContainer.addView(item.adInfo?.expressAdView)
            // render is called only after the ad view has been attached to this row's container.
            item.adInfo?.render()
        }else if (type==4){
            holder.itemView.setOnClickListener {
                val intent = Intent(context, WebPage::class.java)
                intent.putExtra("data:title",item.t)
                intent.putExtra("data:link",item.u)
                context.startActivity(intent)
            }
            // Type 4 rows use their own title and cover ids but share the time id with type 1
            // rows.
            holder.getView<TextView>(R.id.title4).setText(item.t)
            Glide.with(context).load(item.i).into(holder.getView<ImageView>(R.id.cover4))
            try {
                var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
                holder.getView<TextView>(R.id.time).setText(formatter.format(Date(item.p!!.toLong()*1000)))
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }
}
