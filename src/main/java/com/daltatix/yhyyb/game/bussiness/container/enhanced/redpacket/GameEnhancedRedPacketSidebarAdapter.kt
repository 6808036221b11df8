/*
 * Shows a red-packet sidebar as one mixed list: each ItemInfo's item type (1 to 6) picks a
 * registered layout and a branch of convert, which binds that row's views. Props, recommended
 * games, sign-in days and daily-cash days each get a nested RecyclerView with one of three inner
 * adapters. Every tap is passed to the RedPacketSidebarCallback the host supplies. convertCash and
 * the type-1 branch share state through the CashRedBagItem: convertCash records the old totals in
 * preCash/preRedBag, applies the change and rebinds the row, and the bind then animates each
 * counter from the old value to the new one.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.CacheEntry
import com.app.CashRedBagItem
import com.app.DailyCashRespItem
import com.app.RecommendProduct
import com.app.ItemInfo
import com.app.MoneyFormatter
import com.app.ProductInfo2
import com.app.PropsListItem
import com.app.RedBagStatus
import com.app.SignInRewardItem
import com.app.StringDecoder
import com.app.loadImage
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemDailyCashRespNewBinding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemEnhancedRedpacketSidebarPropsBinding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemSignInRewardBinding
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.GetCashEveryDayPanel

/**
 * Takes the host's callback and passes null to the base adapter, so the list starts empty and
 * items are supplied later through the base adapter's data methods.
 */
class GameEnhancedRedPacketSidebarAdapter(
    private val callback: RedPacketSidebarCallback
) : BaseMultiItemQuickAdapter<ItemInfo, BaseViewHolder>(null) {

    /**
     * Maps each item type to its layout. convert switches on these same numbers, so a new row type
     * needs both a layout here and a matching branch in convert.
     */
    init {
        addItemType(1, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_1)
        addItemType(2, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_2)
        addItemType(3, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_3)
        addItemType(4, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_daily_cash)
        addItemType(5, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_sign_in_reward)
        addItemType(6, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_daily_cash_resp_new)
    }

    /**
     * Updates the first CashRedBagItem in the list and rebinds only that row. If there is none, it
     * returns without doing anything. Example: cash 1.5, redBag 100, convertCash(0.3, 30) gives
     * preCash 1.5, preRedBag 100, cash 1.8 and redBag 70, so the rebind animates 1.5→1.8 and
     * 100→70.
     */
    fun convertCash(convertCash: Double, convertRedBag: Int) {
        val index = data.indexOfFirst { it is CashRedBagItem }
        if (index < 0) return
        val ic = data[index] as? CashRedBagItem ?: return
            // The previous totals must be saved before the new ones are applied, because the
            // type-1 bind uses them as the start of its counter animations.
            ic.preCash = ic.cash
            ic.preRedBag = ic.redBag
            ic.cash += convertCash
            ic.redBag -= convertRedBag
            // Stores the same object back at its index. notifyItemChanged then runs convert again
            // for this position, which starts the animations.
            data[index] = ic
        notifyItemChanged(index)
    }

    /**
     * Binds one cell of the four-column recommended-games grid built in the type-3 branch: a cover
     * picture, an icon and the game name.
     */
    class GameRecommendAdapter : BaseQuickAdapter<ProductInfo2, BaseViewHolder>(
        R.layout.wan_game_business_item_enhanced_redpacket_sidebar_game
    ) {
        override fun convert(
            holder: BaseViewHolder,
            item: ProductInfo2
        ) {
            // getViewOrNull returns null when the layout lacks that id, so a missing view is
            // skipped instead of failing the bind.
            val ivGameCover = holder.getViewOrNull<ImageView>(R.id.item_game_img)
            ivGameCover?.let {

                it.loadImage(item.gameLevelPictureUrl, placeholderResId = R.color.action_bar_title_color)

            }
            val ivGameIcon = holder.getViewOrNull<ImageView>(R.id.ivGameIcon)
            ivGameIcon?.let {
                it.loadImage(item.getDynamicIconUrlOrDefault())
            }
            val tvGameName = holder.getViewOrNull<TextView>(R.id.tvGameName)
            tvGameName?.text = item.name
        }

    }

    /**
     * Chooses what to bind from the holder's view type. Each branch first casts the item to the
     * class that type expects, and returns without binding if the cast fails.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: ItemInfo
    ) {
        when (holder.itemViewType) {
            1 -> {
                val ic = item as? CashRedBagItem ?: return
                //用户信息
                val ivIcon = holder.getViewOrNull<ImageView>(R.id.ivIcon)
                ivIcon?.let {
                    Glide.with(context).load(ic.avatarUrl).circleCrop().into(it)
                }

                val tvUserName = holder.getViewOrNull<TextView>(R.id.tvUserName)
                tvUserName?.text = ic.nickname

                val ivRedeem = holder.getViewOrNull<TextView>(R.id.ivRedeem)
                ivRedeem?.let {
                    // Registered again on every bind. ClickUtils drops repeated taps that come in
                    // quick succession.
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onRedeemClick()
                    }
                }

                val tvCash = holder.getViewOrNull<TextView>(R.id.tvCash)
                // Picks the start of the count-up. If cash equals preCash, meaning no change was
                // recorded, it counts from 0. Otherwise it counts from preCash. Example: cash 2.0
                // and preCash 2.0 animates 0→2.0. After convertCash(0.5), it animates 2.0→2.5. The
                // pre values are not reset after animating, so any later rebind of this row
                // replays 2.0→2.5.
                tvCash?.let { mTv ->
                    val animator = ValueAnimator.ofFloat(
                        (if(ic.cash == ic.preCash) 0.0 else ic.preCash).toFloat(),
                        ic.cash.toFloat()
                    )
                    // Runs for 400 ms and speeds up toward the end. Each frame formats the current
                    // float through MoneyFormatter.
                    animator.duration = 400
                    animator.interpolator = AccelerateInterpolator()
                    // Falls back to 0 if the animated value is not a Float.
                    animator.addUpdateListener { valueAnimator ->
                        mTv.text =
                            MoneyFormatter.formatAmount((valueAnimator.animatedValue as? Float) ?: 0f)
                    }
                    animator.start()
                }
                val ivCash = holder.getViewOrNull<ImageView>(R.id.ivCash)
                ivCash?.let {
                    Glide.with(context).load(
                        StringDecoder.decode("")
                    ).into(it)
                }
                val tvRedBag = holder.getViewOrNull<TextView>(R.id.tvRedBag)
                // Follows the same start rule as the cash counter but in whole numbers. Example:
                // preRedBag 100 and redBag 70 counts 100→70. Equal values count up from 0.
                tvRedBag?.let { mTv ->
                    val animator = ValueAnimator.ofInt(
                        (if(ic.redBag == ic.preRedBag) 0 else ic.preRedBag),
                        ic.redBag
                    )
                    animator.duration = 400
                    animator.interpolator = AccelerateInterpolator()
                    animator.addUpdateListener { valueAnimator ->
                        mTv.text = ((valueAnimator.animatedValue as? Int) ?: 0).toString()
                    }
                    animator.start()
                }
                val ivRedBag = holder.getViewOrNull<ImageView>(R.id.ivRedBag)
                ivRedBag?.let {
                    Glide.with(context)
                        .load(StringDecoder.decode(""))
                        .into(it)
                }
                val tvWithdraw = holder.getViewOrNull<TextView>(R.id.tvWithdraw)
                tvWithdraw?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onWithdrawClick()
                    }
                }
                val tvExchange = holder.getViewOrNull<TextView>(R.id.tvExchange)
                tvExchange?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onExchangeClick()
                    }
                }
            }

            // Each bind creates a new horizontal layout manager and a new GamePropsAdapter for the
            // props row.
            2 -> {
                //道具
                val ic = item as? PropsListItem ?: return
                val tvTitle = holder.getViewOrNull<TextView>(R.id.tvTitle)
                tvTitle?.let {
                    // The title puts the number of props between two decoded text pieces.
                    it.text = StringDecoder.decode("") + ic.props.size + StringDecoder.decode("")
                }
                val rvProps = holder.getViewOrNull<RecyclerView>(R.id.rvProps)
                rvProps?.let { rv ->
                    rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    val adapter = GamePropsAdapter()
                    rv.adapter = adapter
                    // Passes the tapped CacheEntry to the host. elementAtOrNull and the safe cast
                    // make an out-of-range position or an entry of another type do nothing.
                    adapter.setOnItemClickListener { a, v, i ->
                        val item = a.data.elementAtOrNull(i) as? CacheEntry ?: return@setOnItemClickListener
                        callback.onPropClick(item)
                    }
                    // Copies ic.props into a new list, so the nested adapter's own list and the
                    // item's props list are separate objects.
                    val datas = arrayListOf<CacheEntry>()
                    datas.addAll(ic.props)
                    adapter.setNewInstance(datas)
                }
            }

            3 -> {
                //游戏推荐
                val ic = item as? RecommendProduct ?: return

                val rvGameList = holder.getViewOrNull<RecyclerView>(R.id.rvGameList)
                rvGameList?.let { rv ->
                    rv.layoutManager = GridLayoutManager(context, 4)
                    val adapter = GameRecommendAdapter()
                    rv.adapter = adapter
                    val datas = arrayListOf<ProductInfo2>()
                    datas.addAll(ic.gameBlock.games)
                    adapter.setNewInstance(datas)
                    // Taps on the same cell within 800 ms are dropped. Positions outside the
                    // current data are ignored before the game is passed to onGameClick.
                    adapter.setOnItemClickListener { a, v, i ->
                        if (!DebouncingUtils.isValid(v, 800L)) {
                            return@setOnItemClickListener
                        }
                        if (i < 0 || i >= a.data.size) return@setOnItemClickListener
                        callback.onGameClick(a.data[i] as ProductInfo2)
                    }
                }

            }

            // Type 4 shows the daily-cash status: two background images, a button styled by
            // receiveStatus, and a GetCashEveryDayPanel.
            4 -> {
                val item = item as? RedBagStatus ?: return
                val ivBg = holder.getViewOrNull<ImageView>(R.id.ivBg)
                ivBg?.let {
                    Glide.with(context)
                        .load(StringDecoder.decode(""))
                        .into(it)
                }
                val ivPanelBg = holder.getViewOrNull<ImageView>(R.id.ivPanelBg)
                ivPanelBg?.let {
                    Glide.with(context)
                        .load(StringDecoder.decode(""))
                        .into(it)
                }
                val tvGo = holder.getViewOrNull<TextView>(R.id.tvGo)
                tvGo?.let {
                    // A receiveStatus above 1 gets the first background, text and colour. A status
                    // of 1 or lower, including 0 or negative values, gets the second.
                    if (item.receiveStatus > 1) {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_91ffffff_ffdb2f_c39)
                        it.text = StringDecoder.decode("")
                        it.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    } else {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_ffdb2f_c39)
                        it.text = StringDecoder.decode("")
                        it.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    }
                }
                val getCashEveryDayPanel = holder.getViewOrNull<GetCashEveryDayPanel>(R.id.getCashEveryDayPanel)
                // The panel view binds its own contents from the RedBagStatus.
                getCashEveryDayPanel?.bindData(item)
                val rootView = holder.getViewOrNull<View>(R.id.rootView)
                rootView?.let {
                    // A tap anywhere on the row, debounced, goes to onPanelClick.
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onPanelClick()
                    }
                }
            }
            // Type 5 is the sign-in strip: a button styled by currentDay and a horizontal list of
            // day rewards.
            5 -> {
                val item = item as? SignInRewardItem ?: return
                val tvGo = holder.getViewOrNull<TextView>(R.id.tvGo)
                tvGo?.let {
                    // A currentDay above 1 picks the first style. Day 1 or lower picks the second.
                    if (item.currentDay > 1) {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_fff1de_c39)
                        it.text = StringDecoder.decode("")
                        it.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    } else {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_ffe3b3_c39)
                        it.text = StringDecoder.decode("")
                        it.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    }
                }

                val rvDaySign = holder.getViewOrNull<RecyclerView>(R.id.rvDaySign)
                rvDaySign?.let { rv ->
                    rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    val adapter = SignInRewardAdapter()
                    rv.adapter = adapter
                    val datas = arrayListOf<SignInRewardItem.DayReward>()
                    datas.addAll(item.dayRewards)
                    adapter.setNewInstance(datas)

                    // Day-cell taps are debounced for 800 ms per cell view. Both they and
                    // whole-row taps call onSignInClick, so tapping anywhere in the row leads to
                    // the same action.
                    adapter.setOnItemClickListener { a, v, i ->
                        if (!DebouncingUtils.isValid(v, 800L)) {
                            return@setOnItemClickListener
                        }
                        callback.onSignInClick()
                    }
                }

                val rootView = holder.getViewOrNull<View>(R.id.rootView)
                rootView?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onSignInClick()
                    }
                }
            }

            // Type 6 is the new daily-cash strip. The button's background and text depend on
            // stage, and neither branch sets a text colour.
            6 -> {
                val item = item as? DailyCashRespItem ?: return

                val tvGo = holder.getViewOrNull<TextView>(R.id.tvGo)
                tvGo?.let {
                    // A stage above 1 picks the first background and text. A stage of 1 or lower
                    // picks the second.
                    if (item.stage > 1) {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_b3ffe3a7_c39)
                        it.text = StringDecoder.decode("")

                    } else {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_feeabf_fecd73_c39)
                        it.text = StringDecoder.decode("")
                    }
                }

                val rvDaySign = holder.getViewOrNull<RecyclerView>(R.id.rvDaySign)
                rvDaySign?.let { rv ->
                    rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    val adapter = DailyCashRespNewAdapter()
                    rv.adapter = adapter
                    val datas = arrayListOf<DailyCashRespItem.Day>()
                    datas.addAll(item.days)
                    adapter.setNewInstance(datas)

                    // Day-cell taps, debounced for 800 ms, call onDailyCashClick. This branch sets
                    // no listener on the row itself.
                    adapter.setOnItemClickListener { a, v, i ->
                        if (!DebouncingUtils.isValid(v, 800L)) {
                            return@setOnItemClickListener
                        }
                        callback.onDailyCashClick()
                    }
                }

            }
        }

    }

    /**
     * Binds one prop cell: an image loaded from nameString, an optional tag and an optional count
     * line, depending on ttlSeconds and payloadValue.
     */
    class GamePropsAdapter : BaseQuickAdapter<CacheEntry, BaseViewHolder>(
        R.layout.wan_game_business_item_enhanced_redpacket_sidebar_props
    ) {
        override fun convert(
            holder: BaseViewHolder,
            item: CacheEntry
        ) {
            val binding =
                WanGameBusinessItemEnhancedRedpacketSidebarPropsBinding.bind(holder.itemView)
            Glide.with(context).load(item.nameString).into(binding.ivProps)
            // Tag rules: a ttlSeconds of 0 or less hides the tag. A positive ttl with a payload
            // shows the payload's nickname followed by decoded text. A positive ttl without a
            // payload shows decoded text followed by the ttl formatted by
            // MoneyFormatter.formatTtl.
            if (item.ttlSeconds <= 0) {
                binding.tvPropsTag.isVisible = false
            } else {
                if (item.payloadValue != null) {
                    binding.tvPropsTag.isVisible = true
                    binding.tvPropsTag.text = item.payloadValue.nickname + StringDecoder.decode("")
                } else {
                    binding.tvPropsTag.isVisible = true
                    binding.tvPropsTag.text = StringDecoder.decode("") + MoneyFormatter.formatTtl(item.ttlSeconds)
                }
            }
            // The count line shows redBagTarget after decoded text only when a payload exists.
            if (item.payloadValue != null) {
                binding.tvNum.isVisible = true
                binding.tvNum.text = StringDecoder.decode("") + item.payloadValue.redBagTarget
            } else {
                // isInvisible keeps the count's space in the layout, unlike the tag above, which
                // is removed from the layout with isVisible = false.
                binding.tvNum.isInvisible = true
            }
        }
    }

    /**
     * Styles one sign-in day cell in one of four states. Every branch sets the visibility of all
     * status views, so a recycled cell never keeps views from its previous state.
     */
    class SignInRewardAdapter : BaseQuickAdapter<SignInRewardItem.DayReward, BaseViewHolder>(
        R.layout.wan_game_business_item_sign_in_reward
    ) {
        override fun convert(
            holder: BaseViewHolder,
            item: SignInRewardItem.DayReward
        ) {
            val bind = WanGameBusinessItemSignInRewardBinding.bind(holder.itemView)

            //头部显示
            bind.tvDayDesc.text = item?.dayDesc
            // Checked in order: status 2 first, then the current day with status 1, then locked,
            // then any other day. A current day with status 2 therefore takes the status-2 style.
            if (item.status == 2) {
                bind.root.setBackgroundResource(R.drawable.wan_game_business_bg_fff6eb_c4_ffdeb8_s1)
                bind.tvDayDesc.setTextColor(Color.parseColor(StringDecoder.decode("")))
                bind.ivStatus3.isInvisible = true
                bind.tvAmountDesc.isVisible = true
                bind.tvAmountDesc.setTextColor(Color.parseColor(StringDecoder.decode("")))
                bind.tvAmountDesc.text = item.amountDesc
                bind.ivStatus2.isVisible = true
                bind.ivStatus2.setImageResource(R.mipmap.wan_game_business_img_sign_in_reward_2)
                bind.tvStatus1.isInvisible = true
            } else if (item.isCurrent == 1 && item.status == 1) {
                bind.root.setBackgroundResource(R.drawable.wan_game_business_bg_fd434e_c4)
                bind.tvDayDesc.setTextColor(Color.WHITE)
                bind.ivStatus3.isInvisible = true
                bind.tvAmountDesc.isVisible = true
                bind.tvAmountDesc.setTextColor(Color.parseColor(StringDecoder.decode("")))
                bind.tvAmountDesc.text = item.amountDesc
                bind.ivStatus2.isInvisible = true
                bind.tvStatus1.isVisible = true
                bind.tvStatus1.setTextColor(Color.parseColor(StringDecoder.decode("")))
                bind.tvStatus1.text = StringDecoder.decode("")
            } else {

                // A locked day (isLocked == 1) shows the lock image in ivStatus3 and hides the
                // amount. An unlocked day keeps the amount and shows a text status.
                if (item.isLocked == 1) {
                    bind.root.setBackgroundResource(R.drawable.wan_game_business_bg_d4a46f_c4)
                    bind.tvDayDesc.setTextColor(Color.WHITE)
                    bind.ivStatus3.isVisible = true
                    bind.ivStatus3.setImageResource(R.mipmap.wan_game_business_img_sign_in_reward_1)
                    bind.tvAmountDesc.isInvisible = true
                    bind.ivStatus2.isInvisible = true
                    bind.tvStatus1.isVisible = true
                    bind.tvStatus1.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    bind.tvStatus1.text = StringDecoder.decode("")
                } else {
                    bind.root.setBackgroundResource(R.drawable.wan_game_business_bg_ffe3e1_c4_ffb0b0_s1)
                    bind.tvDayDesc.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    bind.ivStatus3.isInvisible = true
                    bind.tvAmountDesc.isVisible = true
                    bind.tvAmountDesc.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    bind.tvAmountDesc.text = item.amountDesc
                    bind.ivStatus2.isInvisible = true
                    bind.tvStatus1.isVisible = true
                    bind.tvStatus1.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    bind.tvStatus1.text = StringDecoder.decode("")
                }

            }

        }



    }

    /**
     * Styles one day of the new daily-cash strip from dayState.state and isToday. The state-2
     * branch dims the cell, and each other branch sets alpha back to 1 because recycled cells keep
     * the dim.
     */
    class DailyCashRespNewAdapter : BaseQuickAdapter<DailyCashRespItem.Day, BaseViewHolder>(
        R.layout.wan_game_business_item_daily_cash_resp_new
    ) {
        override fun convert(
            holder: BaseViewHolder,
            item: DailyCashRespItem.Day
        ) {
            val bind = WanGameBusinessItemDailyCashRespNewBinding.bind(holder.itemView)
            // State 2 is drawn at half opacity and shows the day and amount descriptions, with the
            // large amount hidden.
            if (item.dayState.state == 2) {
                bind.root.alpha = 0.5f
                bind.ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_5)
                bind.tvDayDesc.isVisible = true
                bind.tvAmountDesc.isVisible = true
                bind.tvSignRewardAmount.isVisible = false
                bind.tvSignRewardAmount.text = ""


                bind.tvDayDesc.text = item.dayDesc
                bind.tvAmountDesc.text = item.dayState.amountDesc

                bind.tvStatus.text = StringDecoder.decode("")
                bind.tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                bind.tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_feeabf_fecd73_c39)
            } else if (item.isToday && item.dayState.state == 1) {
                bind.root.alpha = 1f
                bind.ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_3)
                bind.tvDayDesc.isVisible = false
                bind.tvAmountDesc.isVisible = false
                bind.tvSignRewardAmount.isVisible = true
                bind.tvSignRewardAmount.text = item.dayState.amount

                // The hidden text views are cleared, so a recycled cell cannot show another day's
                // text if it later becomes visible.
                bind.tvDayDesc.text = ""
                bind.tvAmountDesc.text = ""

                bind.tvStatus.text = StringDecoder.decode("")
                bind.tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                bind.tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_feeabf_fecd73_c39)
            } else {


                // Any other day in state 4 gets its own background image and grey status button.
                // All remaining states share the default image and a light status button.
                if (item.dayState.state == 4) {
                    bind.root.alpha = 1f
                    bind.ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_4)
                    bind.tvDayDesc.isVisible = false
                    bind.tvAmountDesc.isVisible = false
                    bind.tvSignRewardAmount.isVisible = false
                    bind.tvSignRewardAmount.text = ""

                    bind.tvDayDesc.text = ""
                    bind.tvAmountDesc.text =""

                    bind.tvStatus.text = StringDecoder.decode("")
                    bind.tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    bind.tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_d9d9d9_c39)
                } else {
                    bind.root.alpha = 1f
                    bind.ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_3)
                    bind.tvDayDesc.isVisible = false
                    bind.tvAmountDesc.isVisible = false
                    bind.tvSignRewardAmount.isVisible = false
                    bind.tvSignRewardAmount.text = ""

                    bind.tvDayDesc.text = ""
                    bind.tvAmountDesc.text = ""

                    bind.tvStatus.text = StringDecoder.decode("")
                    bind.tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    bind.tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_ffe9d2_s1_c39)
                }
            }
        }
    }


    /**
     * Implemented by the host and given to the constructor. Every tap in the sidebar, in the rows
     * and in the nested lists, ends in one of these methods.
     */
    interface RedPacketSidebarCallback {
        fun onSignInClick()
        fun onPanelClick()
        fun onWithdrawClick()
        fun onDailyCashClick()
        fun onTaskClick()
        /**
         * Receives the ProductInfo2 at the tapped grid position, after the debounce and bounds
         * checks.
         */
        fun onGameClick(item: ProductInfo2)
        fun onExchangeClick()
        fun onRedeemClick()
        /**
         * Receives the CacheEntry for the tapped prop cell.
         */
        fun onPropClick(item: CacheEntry)
    }

}
