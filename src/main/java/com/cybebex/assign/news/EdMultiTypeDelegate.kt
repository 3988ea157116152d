/*
 * Maps each feed entry to one of four registered row layouts based on its position and contents,
 * and the multi-type adapter uses the returned number to pick the layout it inflates and binds.
 */
package com.cybebex.assign.news

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.cybebex.assign.R
import com.cybebex.assign.model.EdFeedInfo

class EdMultiTypeDelegate: BaseMultiTypeDelegate<EdFeedInfo>() {
    init {
        addItemType(1, R.layout.skill_view_layout);
        addItemType(2, R.layout.skill_view_layout2);
        addItemType(3, R.layout.skill_item_layout);
        addItemType(4, R.layout.skill_view_layout3);
    }

    override fun getItemType(data: List<EdFeedInfo>, position: Int): Int {
        return getType(position, data.get(position))
    }

    /**
     * The checks run in order. An ad entry is type 3 at any position. Otherwise a non-ad entry at
     * position 7 with a non-blank image is type 4, and the same entry at position 4 or 0 is type
     * 1.
     */
    private fun getType(pos: Int, news: EdFeedInfo):Int{
        if(news.adInfo != null){
            return 3
        }
        if(pos!=0&&pos%4==3&&!news.i.isNullOrBlank()){
            return 4
        }
        return 1;
    }
}
