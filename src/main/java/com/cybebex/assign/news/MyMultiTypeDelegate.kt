/*
 * Chooses among the same four row layouts for News items, using each item's position and how many
 * thumbnails it has.
 */
package com.cybebex.assign.news

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.cybebex.assign.R

class MyMultiTypeDelegate:BaseMultiTypeDelegate<News>() {
    init {
        addItemType(1, R.layout.skill_view_layout);
        addItemType(2, R.layout.skill_view_layout2);
        addItemType(3, R.layout.skill_item_layout);
        addItemType(4, R.layout.skill_view_layout3);
    }

    override fun getItemType(data: List<News>, position: Int): Int {
        return getType(position, data.get(position))
    }

    private fun getType(pos: Int, news: News):Int{
        // An item counts as multi-image only when all three thumbnail URLs are non-null and
        // non-empty.
        val isMultiImage = (news.thumbnail_pic_s != null && news.thumbnail_pic_s!!.isNotEmpty() //多图新闻
                && news.thumbnail_pic_s02 != null && news.thumbnail_pic_s02!!.isNotEmpty()
                && news.thumbnail_pic_s03 != null && news.thumbnail_pic_s03!!.isNotEmpty())
        // The checks run in order. Ads are type 3 anywhere. Otherwise a multi-image item at
        // position 5 is type 2 and a single-image one there is type 1, while position 7 is type 4
        // whatever its images.
        if(news.adInfo != null){ //广告view
            return 3
        }
        if(pos!=0&&pos%4==1&&isMultiImage){
            return 2
        }
        if(pos!=0&&pos%4==3){
            return 4
        }
        return 1;
    }
}
