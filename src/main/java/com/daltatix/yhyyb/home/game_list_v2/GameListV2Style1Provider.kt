/*
 * Renders a home-list row with a title, a horizontal list of games from a Style1Item's product
 * page, an optional banner of user entries and a "more" link. Clicks and exposure are forwarded to
 * the Style1Listener. convert binds the provider's single Style1ListAdapter, copies the records
 * into it and re-registers the exposure scroll listener. It then sets up the banner and the more
 * link according to UserSession's audit-mode flag. While that flag is set, the red-packet views in
 * each item, the banner and the more link are all hidden.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.AppLogger2
import com.app.ItemProvider
import com.app.ListItem
import com.app.StringDecoder
import com.app.Style1Item
import com.app.Style1Listener
import com.app.UserSession
import com.app.loadImage
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2UserRandomInfo
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerStyle1Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle1Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style1Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.youth.banner.adapter.BannerAdapter
import java.util.ArrayList

class GameListV2Style1Provider(private val listener: Style1Listener) : ItemProvider() {

    class Style1ListAdapter :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_1) {

        /**
         * Binds one game: its icon with a rounded placeholder, its name, and its red-packet views
         * depending on audit mode.
         */
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2ItemStyle1Binding.bind(holder.itemView)
            binding.ivGameIcon.loadImage(
                item.displayIconUrl,
                placeholderResId = R.drawable.bg_f4f4f4_c14
            )
            binding.tvGameName.text = item.productName
            // The flag is read on every bind, so items rebound after the mode changes follow the
            // new value.
            if (UserSession.instance.isAuditMode) {
                binding.ivRedPacket.visibility = View.GONE
                binding.tvGameRedPacket.visibility = View.GONE
            } else {
                binding.ivRedPacket.visibility = View.VISIBLE
                binding.tvGameRedPacket.visibility = View.VISIBLE
                binding.tvGameRedPacket.text = "${item.displayIncome}${StringDecoder.decode("")}"
            }
        }

    }

    /**
     * Banner pages, one per GameV2UserRandomInfo entry, each showing an avatar and a two-colour
     * line of text.
     */
    class Style1BannerAdapter constructor(data : List<GameV2UserRandomInfo>) :  BannerAdapter<GameV2UserRandomInfo, Style1BannerAdapter.ViewHolder>(data) {

        override fun onBindView(
            holder: ViewHolder?,
            data: GameV2UserRandomInfo?,
            position: Int,
            size: Int
        ) {
            // A null holder or null entry leaves the page as it was.
            if (holder == null) return
            if (data == null) return
            holder.binding.apply {
                ivIcon.let { it.loadImage(data.headPortrait, placeholderResId = R.drawable.bg_f4f4f4_circle) }
                // Builds two spans: the nickname plus a decoded suffix, then the amount, each with
                // its own colour parsed from a decoded string.
                SpanUtils.with(tvName)
                    .append("${data.nickName}${StringDecoder.decode("")}")
                    .setForegroundColor(Color.parseColor( StringDecoder.decode("")))
                    .append("${data.amount}")
                    .setForegroundColor(Color.parseColor( StringDecoder.decode("")))
                    .create()
            }
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Inflated with attachToRoot false, so the banner's RecyclerView adds the view itself.
            return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_game_list_v2_banner_style_1, parent, false))
        }

        class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
           /**
            * The binding is created once per holder and reused on every onBindView.
            */
           val binding  = ItemGameListV2BannerStyle1Binding.bind(itemView)
        }

    }

    /**
     * Created on first use and shared by every row this provider binds.
     */
    private val gameListAdapter by lazy { Style1ListAdapter() }

    /**
     * Same scheme as the item list: the key is the game's prdId, and an out-of-range position is
     * neither marked nor reported.
     */
    private val exposureListener = object : ItemExposureOnScrollListener<String>() {

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position < 0 || position >= adapter.data.size) return
            listener.onItemExposure(position, adapter.data[position])
        }

        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            if (position < 0 || position >= adapter.data.size) return Pair(false, null)
            return Pair(true, adapter.data[position].prdId)
        }


        override fun onMarkItemExposure(position: Int, markKeyword: String) {

        }

        override fun dataSize(): Int{
            return adapter.data.size
        }
    }

    private val adapter get() = gameListAdapter

    override val layoutId: Int get() {
        return R.layout.item_game_list_v2_style_1
    }

    /**
     * View type 2 must equal the itemType of Style1Item entries for convert to bind them.
     */
    override val itemViewType: Int get() {
        return 2
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder, data: ListItem) {
        super.onViewAttachedToWindow(holder, data)
        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
        val binding = ItemGameListV2Style1Binding.bind(holder.itemView)
        // When the row is attached again, items already on screen are re-checked without a scroll.
        exposureListener.onUserVisible(binding.rvGameList)
    }

    override fun convert(holder: BaseViewHolder, data: ListItem) {
        val type = data.itemType
        // Anything other than a Style1Item with item type 2 gives null, and the row is left
        // unbound.
        val m = if (type == itemViewType && data is Style1Item) data else null
        m?.let {
            // Read once, so the banner and the more link in one bind agree on the mode.
            val isAuditMode = UserSession.instance.isAuditMode
            val binding = ItemGameListV2Style1Binding.bind(holder.itemView)
            binding.rvGameList.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            binding.rvGameList.adapter = adapter
            // Taps on the same view within 800 ms are dropped; a bean that is not a GameV2Bean is
            // ignored.
            adapter.setOnItemClickListener { adapter, view, position ->
                if (DebouncingUtils.isValid(view, 800)) {
                    val bean = adapter.data[position]
                    if (bean !is GameV2Bean) return@setOnItemClickListener
                    listener.onItemClick(position, bean)
                }
            }
            // Removing before adding avoids a duplicate listener on rebinds, and reset forgets
            // exposures from the previous data.
            binding.rvGameList.removeOnScrollListener(exposureListener)
            exposureListener.reset()
            binding.rvGameList.addOnScrollListener(exposureListener)
            // The records are copied into a fresh list owned by the adapter.
            adapter.setNewInstance(ArrayList<GameV2Bean>().apply {
                addAll(it.info.productPage.records)
            })
            // Checks the items visible after the new data, without waiting for a scroll.
            exposureListener.onUserVisible(binding.rvGameList)
            // In audit mode the banner is only hidden; its adapter and loop are not set up in that
            // case.
            if (isAuditMode) {
                binding.banner.visibility = View.GONE
            } else {
                binding.banner.visibility = View.VISIBLE
                val userRandomInfo = it.info.userRandomInfo
                // The host context must be a FragmentActivity or the cast throws. The lifecycle
                // observer ties the banner's auto-loop to that activity. Each bind builds a new
                // Style1BannerAdapter with orientation 1, and the pages turn every 3000 ms.
                binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
                    .setAdapter(Style1BannerAdapter(userRandomInfo))
                    .setOrientation(1)
                    .setLoopTime(3000)
            }

            binding.tvTitle.text = StringDecoder.decode("")
            // The more link shows only when audit mode is off and viewMoreGameSwitch is true. For
            // example, audit off with the switch false gives GONE.
            binding.tvMore.visibility = if (isAuditMode) {
                View.GONE
            } else {
                if (it.info.viewMoreGameSwitch) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // The click passes the jumpSecondTabType of the item bound last. A GONE view gets no
            // taps, so the handler fires only while the link is shown.
            binding.tvMore.setOnClickListener { _ ->
                listener.onMoreClick(it.info.jumpSecondTabType)
            }
        }

    }
}
