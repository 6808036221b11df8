package com.app

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.outside_jump.OutsideJumpGameRecentlyPlayAdapter

/** The providers of the CPL tab's product lists (OutsideJumpGameListAdapter), one per [OutsideJumpListItem]. */
class SectionTitleItemProvider : BaseItemProvider<ListItem>() {
    override val itemViewType = 1
    override val layoutId = R.layout.item_outside_jump_text
    override fun convert(helper: BaseViewHolder, item: ListItem) {}
}

/** A product row: icon, name, description and income. */
open class ProductItemProvider(override val itemViewType: Int = 2) : BaseItemProvider<ListItem>() {
    override val layoutId = R.layout.item_outside_jump_product
    override fun convert(helper: BaseViewHolder, item: ListItem) {
        val product = when (item) {
            is ProductItem -> item.product
            is ProductRowItem -> item.product
            is ProductCardItem -> item.product
            else -> return
        }
        helper.getView<ImageView>(R.id.ivGameIcon).loadImage(product.iconUrl, placeholder = R.drawable.bg_f4f4f4_c8)
        helper.setText(R.id.tvGameName, product.productName)
        helper.setText(R.id.tvGameSubTitle, product.simpleDesc)
        helper.setText(R.id.tvMoney, product.incomeStr)
    }
}

class ProductRowItemProvider : ProductItemProvider(3)

class ProductCardItemProvider : ProductItemProvider(4)

/** The date row that starts each day of classify 0. */
class PagingMarkerItemProvider : BaseItemProvider<ListItem>() {
    override val itemViewType = 5
    override val layoutId = R.layout.item_outside_jump_text
    override fun convert(helper: BaseViewHolder, item: ListItem) {
        helper.setText(R.id.tvTitle, (item as PagingMarkerItem).cursor)
    }
}

/** The hot area: a row of product icons; a click opens the more-activities page. */
class MoreActivitiesItemProvider : BaseItemProvider<ListItem>() {
    override val itemViewType = 6
    override val layoutId = R.layout.item_outside_jump_more_activities
    override fun convert(helper: BaseViewHolder, item: ListItem) {
        val list = helper.getView<RecyclerView>(R.id.rvList)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = OutsideJumpGameRecentlyPlayAdapter().apply { setNewInstance((item as MoreActivitiesItem).info.getList().toMutableList()) }
    }
}

/** The banner row of classify -1, shown as a divider. */
class DividerItemProvider : BaseItemProvider<ListItem>() {
    override val itemViewType = 7
    override val layoutId = R.layout.item_outside_jump_divider
    override fun convert(helper: BaseViewHolder, item: ListItem) {}
}
