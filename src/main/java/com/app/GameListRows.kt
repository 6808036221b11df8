package com.app

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider as BrvahItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.databinding.ItemGameListV2LevelBinding
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ClassificationItemProvider
import com.daltatix.yhyyb.home.game_list_v2.GameListV2OutsideJumpProvider
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

/**
 * A row provider of the home game lists: BRVAH's item provider of [ListItem] rows, that also hands the row's item
 * on when its view shows, and reports the row's exposure the same way.
 */
abstract class GameListItemProvider : BrvahItemProvider<ListItem>() {
    open fun onViewAttachedToWindow(holder: BaseViewHolder, item: ListItem) {}

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        val adapter = getAdapter() ?: return
        adapter.data.getOrNull(holder.layoutPosition - adapter.headerLayoutCount)
            ?.let { onViewAttachedToWindow(holder, it) }
    }

    open fun onExposure(holder: BaseViewHolder, item: ListItem) = onViewAttachedToWindow(holder, item)
}

/** The provider's other names in the game lists. */
typealias BaseGameListV2Provider = GameListItemProvider
typealias ItemProvider = GameListItemProvider
typealias GameListV2BaseProvider = GameListItemProvider
typealias BaseItemProvider = GameListItemProvider
typealias BaseProvider = GameListItemProvider
typealias GameListV2ItemProvider = GameListItemProvider

/** The row types of the home game lists under the names their providers use. */
typealias GameListV2Item = ListItem
typealias ProviderItem = ListItem

/** What a module of games reports: a game shown or clicked, and its "more" link (position or tab to open). */
interface StyleListener {
    fun onMoreClick(position: Int)
    fun onItemClick(position: Int, bean: GameV2Bean)
    fun onItemExposure(position: Int, bean: GameV2Bean)
}

typealias Style1Listener = StyleListener
typealias GameListV2Callback = StyleListener
typealias GameListListener = StyleListener
typealias GameListCallback = StyleListener
typealias ProviderListener = StyleListener

/** Type 0: the recently played games. */
class RecentlyPlayItem(val games: List<GameV2Bean>) : ListItem {
    override val itemType: Int get() = 0
}

/** Type 1: the banner of games (GameItem type 5) and contents (type 6). */
class BannerGroupItem(val banners: List<GameItem>) : ListItem {
    override val itemType: Int get() = 1
    fun getBannerList() = banners
}

typealias GameListV2BannerItem = BannerGroupItem

/** Types 2 to 5 (styles 1 to 4) and 8 (CPL apps): a module of games, with the inner list's adapter and exposure kept. */
class GameModuleItem(override val itemType: Int, val data: GameV2CenterBean) : ListItem {
    val info get() = data
    fun module() = data
    fun content() = data
    var adapter: GameListV2OutsideJumpProvider.OutsideJumpItemListAdapter? = null
    var onItemExposureListener: ItemExposureOnScrollListener<String>? = null
}

typealias Style1Item = GameModuleItem
typealias GameListV2Style2Data = GameModuleItem
typealias GameListV2Style3Data = GameModuleItem
typealias Style2Item = GameModuleItem
typealias Style4Item = GameModuleItem
typealias OutsideJumpItem = GameModuleItem

/** Type 6: the category names (exposed as the list's header). */
class CategoryGroupItem(val categories: List<GameV2CategoryAreaBean>) : ListItem {
    override val itemType: Int get() = 6
}

/** Type 7: one category area, with the inner list's adapter and exposure kept across binds. */
class GameListV2ClassificationItem(private val categoryBean: GameV2CategoryAreaBean) : ListItem {
    override val itemType: Int get() = 7
    private var gameListAdapter: GameListV2ClassificationItemProvider.ClassificationItemListAdapter? = null
    private var onItemExposureListener: ItemExposureOnScrollListener<String>? = null
    fun getCategoryBean() = categoryBean
    fun getGameListAdapter() = gameListAdapter
    fun setGameListAdapter(adapter: GameListV2ClassificationItemProvider.ClassificationItemListAdapter) {
        gameListAdapter = adapter
    }
    fun getOnItemExposureListener() = onItemExposureListener
    fun setOnItemExposureListener(listener: ItemExposureOnScrollListener<String>) {
        onItemExposureListener = listener
    }
}

/** Type 9: one game of the two-column recommendation that pages in below the modules. */
class SingleGameItem(val game: GameV2Bean) : ListItem {
    override val itemType: Int get() = 9
}

/** Type 11: the "fun play" posters and the winners ticker. */
class FunPlayItem(val content: FunPlayContent) : ListItem {
    override val itemType: Int get() = 11
}

typealias GameListV2OutsideJumpItem = FunPlayItem
typealias OutsideJumpBannerItem = BannerItem

/** The posters and the winners of the fun-play row. */
data class FunPlayContent(val games: List<ProductInfo> = emptyList(), val banners: List<BannerItem> = emptyList())

/** Type 12: the blank row that ends the list. */
class SpacerItem : ListItem {
    override val itemType: Int get() = 12
}

/** Provides the blank row that ends the list. */
class SpacerProvider : GameListItemProvider() {
    override val itemViewType: Int get() = 12
    override val layoutId: Int get() = R.layout.item_game_list_v2_spacer
    override fun convert(helper: BaseViewHolder, item: ListItem) {}
}

/** Provides type 9: one game of the two-column recommendation. */
class GameListV2LevelProvider(private val listener: StyleListener) : GameListItemProvider() {
    override val itemViewType: Int get() = 9
    override val layoutId: Int get() = R.layout.item_game_list_v2_level

    override fun convert(helper: BaseViewHolder, item: ListItem) {
        val game = (item as? SingleGameItem)?.game ?: return
        val binding = ItemGameListV2LevelBinding.bind(helper.itemView)
        binding.ivGameIcon.loadImage(game.gameLevelPictureUrl.ifEmpty { game.displayIconUrl }, placeholder = R.drawable.bg_f4f4f4_c14)
        binding.tvGameName.text = game.productName
        binding.tvGameRedPacket.text = game.displayIncome
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: ListItem, position: Int) {
        (data as? SingleGameItem)?.let { listener.onItemClick(position, it.game) }
    }
}
