package com.app

/** A row of the CPL tab's product lists (OutsideJumpGameListAdapter); its item type picks the provider. */
abstract class OutsideJumpListItem(override val itemType: Int) : ListItem

/** The title row at the top of classify -2. */
class SectionHeaderItem : OutsideJumpListItem(1)

/** A product row of a classify. */
class ProductItem(val product: ProductInfo) : OutsideJumpListItem(2)

/** A recently played product of classify -2. */
class ProductRowItem(val product: ProductInfo) : OutsideJumpListItem(3)

/** A product card of classify -1. */
class ProductCardItem(val product: ProductInfo) : OutsideJumpListItem(4)

/** The date row of classify 0; its date is the cursor of the next page. */
class PagingMarkerItem(val cursor: String) : OutsideJumpListItem(5)

/** The hot area of classify -1, with its link to more activities. */
class MoreActivitiesItem(val info: HotAreaInfo) : OutsideJumpListItem(6)

/** The banner row of classify -1, shown as a divider. */
class BannerListItem(val info: BannerInfo) : OutsideJumpListItem(7)

typealias ClassifyGameItem = ProductCardItem
typealias RecentGameItem = ProductRowItem
typealias DateHeaderItem = PagingMarkerItem
typealias DateItem = PagingMarkerItem
typealias HotAreaListItem = MoreActivitiesItem
