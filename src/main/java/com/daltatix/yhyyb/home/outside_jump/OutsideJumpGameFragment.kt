/*
 * Builds a game home page with a tab bar of classifications bound to a ViewPager2 of list
 * fragments, a vertically cycling hot-keyword search banner, entrance icons and a layer of guild
 * popups. All data arrives through LiveData on an activity-scoped OutsideJumpGameViewModel:
 * lazyInitData requests the classification list and guild config, and only once classifications
 * arrive does the fragment build tabs and pages, then request search info and the user's guild.
 * The fields classifyVOList, currentClassifyId, fastestMakePosition and guildsRecommendView carry
 * state between the tab listener, the observers and two EventBus handlers. EventBus stays
 * registered from onCreateView to onDestroyView; RefreshEvent toggles entrance views and
 * ClassifyId switches the shown classification.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.ClickUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.app.AppSessionManager
import com.app.ClassifyId
import com.app.EventTracker
import com.app.GuildRecommendItem
import com.app.NamedStyle
import com.app.RefreshEvent
import com.app.StringDecoder
import com.app.ToastUtil
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutOutsideJumpGameTabItem2Binding
import com.daltatix.yhyyb.databinding.LayoutOutsideJumpGameTabItemBinding
import com.daltatix.yhyyb.databinding.PageOutsideJumpGameBinding
import com.daltatix.yhyyb.home.game_list_v2.SearchGameHotKeyBanner
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsApplyAuditResultView
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsExplanationsTipsDialog
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsFloatingActionButton
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsGuideView
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsJoinTipsDialog
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsRecommendView
import com.daltatix.yhyyb.home.outside_jump.guilds.search.OutsideGameGuildsSearchActivity
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameSearchActivity
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter
import com.youth.banner.listener.OnPageChangeListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OutsideJumpGameFragment : ViewPagerLazyFragment<PageOutsideJumpGameBinding>() {
    /**
     * Scoped to the host activity rather than this fragment, so every caller using
     * ViewModelProvider(requireActivity()) in that activity shares this instance and its LiveData.
     */
    private val outsideJumpGameViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OutsideJumpGameViewModel::class.java)
    }

    private val outsideJumpGameRecentlyPlayAdapter by lazy {
        OutsideJumpGameRecentlyPlayAdapter()
    }

    private val outsideJumpGameClassificationAdapter by lazy {
        OutsideJumpGameClassificationAdapter()
    }

    private val vpAdapter by lazy {
        ViewPagerFragmentAdapter(this)
    }

    private val searchHotKeyBanner by lazy {
        SearchGameHotKeyBanner()
    }

    /**
     * Mirrors the last classification list, index-aligned with tabs and pager pages. It is
     * refilled only at the end of the list observer, so tab callbacks fired during
     * TabLayoutMediator.attach still see the previous list (empty on first load).
     */
    private val classifyVOList = ArrayList<NamedStyle>()

    /**
     * Keyword handed to the search screen; set from search info and from each banner page change,
     * and stays "" until either happens.
     */
    private var currentBannerHotKeyword = ""

    //公会相关
    private var guildsRecommendView: GuildsRecommendView? = null
    /**
     * Index of the tab whose classification id is -2, or -1 when none has been seen; updateTab
     * compares it with each custom view's tag to pick the matching binding.
     */
    private var fastestMakePosition = -1

    /**
     * Last chosen classification id, set by tab selection and by ClassifyId events. The list
     * observer uses it to restore the selection after a reload; null means the first page.
     */
    private var currentClassifyId: Long? = null

    override fun initView() {
        binding.tbClassification.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTab(tab, true)
                // Bounds check covers selections fired while classifyVOList is empty or shorter
                // than the tab count, as during the first attach; in that case the observer calls
                // updateHeader itself.
                if (classifyVOList.isNotEmpty() && tab.position >= 0 && tab.position < classifyVOList.size) {
                    val classify = classifyVOList[tab.position]
                    currentClassifyId = classify.id
                    updateHeader(classify)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTab(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Keeps one neighbouring page on each side alive beyond the visible one.
        binding.vp2Classification.offscreenPageLimit = 1
        binding.vp2Classification.adapter = vpAdapter
        // Does nothing until the ViewModel holds mineGuildsInfo; then opens that guild's channel
        // by guildId and sends a tracking event.
        ClickUtils.applySingleDebouncing(binding.ivMineGuilds) {
            val finalContext = context ?: return@applySingleDebouncing
            outsideJumpGameViewModel.mineGuildsInfo?.let {
                WanUtil.openGuildsCanal(finalContext, StringDecoder.decode(""), it.guildId)
                //埋点
                EventTracker
                    .EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""),StringDecoder.decode(""))
                    .send()
            }
        }
        // Button 1 only asks the ViewModel whether creating a guild is allowed (answered through
        // the allow/disallow LiveData below), button 3 shows the explanation dialog and button 2
        // opens guild search with no preset.
        binding.guildsFloatingActionButton.callback = object :
            GuildsFloatingActionButton.MenuCallback {
            override fun onSubButton1Click() {
                showGuildsJoinTips()
            }

            override fun onSubButton3Click() {
               showGuildsExplanationsTips()
            }

            override fun onSubButton2Click() {
                val finalContext = context ?: return
                OutsideGameGuildsSearchActivity.start(finalContext, null)
            }
        }
        ClickUtils.applySingleDebouncing(binding.bgSearch) {
            go2Search()
        }
        // The cast requires the host to be a FragmentActivity. The banner loops vertically every
        // 3000 ms, ignores user swipes and opens search on click.
        binding.searchBanner
            .addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(searchHotKeyBanner)
            .setOrientation(LinearLayout.VERTICAL)
            .setLoopTime(3000)
            .setUserInputEnabled(false)
            .setIntercept(false).setStartPosition(0)
            .setOnBannerListener { _, _ ->
                go2Search()
            }
            .addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Ignores out-of-range positions; the cast to String holds because the banner
                    // data is the list of keyword strings set in the search-info observer.
                    if (position < 0 || position >= searchHotKeyBanner.itemCount) {
                        return
                    }
                    currentBannerHotKeyword = searchHotKeyBanner.getData(position) as String
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

        binding.ivPersonRankEnter.setOnClickListener {
            val finalContext = context ?: return@setOnClickListener
            // Uses the first entrance flagged isPersonRank; without auth info, an entrance list or
            // such an entrance the click does nothing.
            val personRankUrl =
                AppSessionManager.getInstance().authInfo?.entranceList
                    ?.firstOrNull { it.isPersonRank }?.jumpUrl
                    ?: return@setOnClickListener
            WanUtil.openStopTrace(finalContext, personRankUrl, StringDecoder.decode(""))
        }

        binding.speedPassEnterView.setOnClickListener {
            val finalContext = context ?: return@setOnClickListener
            val speedPassUrl =
                AppSessionManager.getInstance().authInfo?.entranceList
                    ?.firstOrNull { it.isSpeedPass }?.jumpUrl
                    ?: return@setOnClickListener

            WanUtil.openStopTrace(finalContext, speedPassUrl, StringDecoder.decode(""))
            // The tracking event is sent only after a speed-pass URL was found and opened.
            EventTracker.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }

        // Every item opens the same recent-play page; position is not used.
        outsideJumpGameRecentlyPlayAdapter.setOnItemClickListener { adapter, view, position ->
            val finalContext = context ?: return@setOnItemClickListener
            WanUtil.openRecentPlay(finalContext, StringDecoder.decode(""))
        }

        outsideJumpGameClassificationAdapter.setOnItemClickListener { adapter, view, position ->
            val selectedSuccess =
                outsideJumpGameClassificationAdapter.setSelected(position)
            // Moves the pager only when setSelected reports the selection was accepted, and
            // without animation.
            if (selectedSuccess) {
                //刷新页面
                binding.vp2Classification.setCurrentItem(position, false)
            }
        }

        // Main build step: a non-empty list creates tabs and pages, restores the selection and
        // triggers follow-up requests, while an empty or null list shows the empty state.
        outsideJumpGameViewModel.outsideJumpClassifyListLiveData
            .observe(this) { classificationList ->
                val list=classificationList?.classifyList?: emptyList()
                if (list.isNotEmpty()) {
                    binding.statusLayout.showLastChild()
                    // The mediator asks for one tab per adapter item, and since it observes the
                    // adapter, the notifyDataSetChanged below rebuilds the tabs from the new
                    // fragment list.
                    TabLayoutMediator(binding.tbClassification, binding.vp2Classification)
                    { tab, position ->
                        if (position < list.size) {
                            val namedStyle = list[position]
                            //id 为 -2 的分类使用单独的标签布局
                            if (namedStyle.id == -2L) {
                                fastestMakePosition = position
                                val inflate =
                                    LayoutInflater.from(requireContext())
                                        .inflate(
                                            R.layout.layout_outside_jump_game_tab_item_2,
                                            null
                                        )
                                // The position tag is how updateTab tells this tab apart from the
                                // others.
                                inflate.tag = position
                                tab.customView = inflate
                            } else {
                                val inflate =
                                    LayoutInflater.from(requireContext())
                                        .inflate(R.layout.layout_outside_jump_game_tab_item, null)
                                val itemBinding = LayoutOutsideJumpGameTabItemBinding.bind(inflate)
                                itemBinding.tvTabItem.setText(namedStyle.name)
                                inflate.tag = position
                                tab.customView = inflate
                            }

                            // Tab 0 starts styled as selected; when another page is restored
                            // below, the selection listener restyles both tabs.
                            updateTab(tab, position == 0)
                        }
                    }.attach()

                    // One OutsideJumpGameListFragment per classification, each given its
                    // NamedStyle, in the same order as the tabs.
                    vpAdapter.setFragmentList(list.map {
                        OutsideJumpGameListFragment().apply {
                            classificationBean = it
                        }
                    }).notifyDataSetChanged()


                    if (list.isNotEmpty()) {
                        // Restores the remembered classification: with currentClassifyId 7 and ids
                        // [0, -2, 7], pos becomes 2; a null or missing id falls back to page 0.
                        var pos = 0
                        if (currentClassifyId != null) {
                            val indexOfFirst = list.indexOfFirst { it.id == currentClassifyId }
                            if (indexOfFirst >= 0) {
                                pos = indexOfFirst
                            }
                        }
                        binding.vp2Classification.setCurrentItem(pos, false)
                        // Called directly because onTabSelected may have skipped the header while
                        // classifyVOList still held the previous list.
                        updateHeader(list[pos])
                    }


                    // These requests run only after a non-empty classification list has loaded;
                    // the guild request carries the restored classification id.
                    outsideJumpGameViewModel.requestSearchInfo()
                    outsideJumpGameViewModel.requestMineGuildsOnLazyInitData(currentClassifyId)
                } else {
                    binding.statusLayout.showEmpty()
                }
                // Replaced on every emission, empty lists included, so a later ClassifyId event
                // only matches ids from the latest list.
                classifyVOList.clear()
                classifyVOList.addAll(list)
            }

        //获取滚动状态改变
        outsideJumpGameViewModel.listScrollStateChangeLiveData.observe(this) {
            // Passes each list scroll state to the floating button.
            binding.guildsFloatingActionButton.setState(it)
        }
        //获取公会信息
       outsideJumpGameViewModel.mineGuildsInfoLiveData.observe(this) {
           // Having a guild shows the guild icon and hides the menu button; having none does the
           // reverse.
           if(it!=null){
               binding.ivMineGuilds.visibility=View.VISIBLE
               binding.guildsFloatingActionButton.visibility =View.GONE
           }else{
               binding.ivMineGuilds.visibility=View.GONE
               binding.guildsFloatingActionButton.visibility =View.VISIBLE
           }
       }

        //游戏搜索
        outsideJumpGameViewModel.gameSearchInfoLiveData.observe(this) { r ->
            if (r.hotKeywords.isNotEmpty()) {
                // Resets the search keyword to the first hot keyword only when the list is
                // non-empty; otherwise the previous keyword stays while the banner is emptied.
                currentBannerHotKeyword = r.hotKeywords.firstOrNull()?.keyword ?: ""
            }
            binding.searchBanner.setDatas(r.hotKeywords.map { it.keyword })
        }

        //获取公会推荐
        outsideJumpGameViewModel.guildsRecommendListLiveData.observe(this) { data ->
            if (guildsRecommendView != null) {

            } else {
                // A popup is created only when none is showing; data arriving while one is open is
                // ignored, and list changes come through updateGuildsRecommendLiveData.
                val finalContext = context ?: return@observe
                guildsRecommendView = GuildsRecommendView(finalContext)
                guildsRecommendView?.callback = object : GuildsRecommendView.RecommendCallback {
                    override fun onJoinClick(item: GuildRecommendItem) {
                        //申请加入公会
                        outsideJumpGameViewModel.guildsJoin(item,StringDecoder.decode(""))
                    }

                    override fun onItemClick(item: GuildRecommendItem) {
                        WanUtil.openGuilds(finalContext, StringDecoder.decode(""), item.guildInfo.guildId)
                    }

                    override fun onDismiss() {
                        // Clearing the reference lets the next emission create a new popup and
                        // makes onSecondaryResume report that no popup is open.
                        guildsRecommendView =null
                        outsideJumpGameViewModel.guildsRecommendDismiss()
                    }
                }
                guildsRecommendView?.show(binding.flDialogContainer, data)
            }
        }
        //更新公会推荐弹窗
        outsideJumpGameViewModel.updateGuildsRecommendLiveData.observe(this) {
            // No effect when no recommendation popup is showing.
            guildsRecommendView?.updateList(it)
        }
        //公会列表关闭
        outsideJumpGameViewModel.guildsRecommendDismissLiveData.observe(this) {
            guildsRecommendView?.dismiss()
        }
        //获得公会列表引导开关
        outsideJumpGameViewModel.guildsGuideListLiveData.observe(this) { open ->
            if (open) {
                val finalContext = context ?: return@observe
                GuildsGuideView(finalContext).show(binding.flDialogContainer)
            }
        }
        //获得公会加入后结果
        outsideJumpGameViewModel.guildsEnterResultLiveData.observe(this) { result ->
            val finalContext = context
            // The toast is shown for every result code, but only while attached to a context.
            if (finalContext != null) {
                ToastUtil.showToastMessage(finalContext, StringDecoder.decode(""))
            }
            // Code 1 refreshes the open popup's list; code 0 opens the joined guild's channel and
            // closes the popup; any other code only shows the toast.
            if (result.enterInfo.code == 1) {
                guildsRecommendView?.updateList(result.guildsList)
            } else if (result.enterInfo.code == 0) {
                if (finalContext != null) {
                    WanUtil.openGuildsCanal(finalContext, StringDecoder.decode(""), result.guildId)
                }
                guildsRecommendView?.dismiss()
            }

        }
        //获得公会加入失败
        outsideJumpGameViewModel.guildsEnterFailedLiveData.observe(this) { callMsg ->
            val finalContext = context
            if (finalContext != null) {
                // The failure message from the ViewModel is appended to the toast text.
                ToastUtil.showToastMessage(finalContext, StringDecoder.decode("") + callMsg)
            }
        }
        //获得公会审核结果
        outsideJumpGameViewModel.guildsApplyAuditResultLiveData.observe(this) { data ->
            //展示
            val finalContext = context
            // The action button opens the user's guild channel only if mineGuildsInfo is known
            // when clicked; skip opens guild search.
            finalContext?.let {
                GuildsApplyAuditResultView(it).apply {
                    callback = object : GuildsApplyAuditResultView.ResultCallback {
                        override fun onActionClick() {
                            outsideJumpGameViewModel.mineGuildsInfo?.let { g ->
                                val guildId = g.guildId
                                WanUtil.openGuildsCanal(it, StringDecoder.decode(""), guildId)
                            }
                        }

                        override fun onSkipClick() {
                            OutsideGameGuildsSearchActivity.start(it, null)
                        }

                    }
                }.show(binding.flDialogContainer, data)
            }
        }

        //允许创建公会
        outsideJumpGameViewModel.allowCreateGuildsLiveData.observe(this) {
            val finalContext = context ?: return@observe
            // Reached after guildsAllowCreate reports that creating is allowed.
            WanUtil.goCreateGuilds(finalContext, StringDecoder.decode(""))
        }
        //提示创建
        outsideJumpGameViewModel.disAllowCreateGuildsLiveData.observe(this) {
            val finalContext = context ?: return@observe
            // When creation is refused, the tips dialog gets the emitted payload; confirming leads
            // to the explanation dialog and cancelling does nothing.
            GuildsJoinTipsDialog.show(finalContext, it, object : GuildsJoinTipsDialog.JoinTipsCallback {
                override fun onConfirm() {
                    showGuildsExplanationsTips()
                }

                override fun onCancel() {
                }
            })
        }

        //加速券弹窗
        outsideJumpGameViewModel.speedPassPopLiveData.observe(this) {
            val finalContext = context ?: return@observe
            // Shows the speed-pass popup in the dialog container with the emitted data.
            SpeedPassPopView(finalContext).show(binding.flDialogContainer, it)
        }

    }

    /**
     * The explanation text comes from the guild config requested in lazyInitData and is "" if that
     * has not arrived yet. Create leads to showGuildsJoinTips, whose refusal branch can lead back
     * here.
     */
    private fun showGuildsExplanationsTips() {
        val context = context ?:return
        val guildsExplain = outsideJumpGameViewModel.guildsConfigInfo?.explanation ?: ""
        GuildsExplanationsTipsDialog.open(context, guildsExplain, object : GuildsExplanationsTipsDialog.TipsCallback {
            override fun onJoinClick() {
                //加入公会
                OutsideGameGuildsSearchActivity.start(context, null)
            }

            override fun onCreateClick() {
                //去创建公会
                showGuildsJoinTips()
            }

        })
    }

    //提示创建公会
    private fun showGuildsJoinTips() {
        // Only starts the check; the outcome arrives on allowCreateGuildsLiveData or
        // disAllowCreateGuildsLiveData.
        outsideJumpGameViewModel.guildsAllowCreate()
    }


    /**
     * Opens search with a shared-element transition from the search background and passes the
     * keyword currently shown in the banner.
     */
    private fun go2Search() {
        val finalContext = context ?: return
        val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
            requireActivity(), binding.bgSearch, StringDecoder.decode("")
        )
        OutsideGameSearchActivity.start(finalContext, currentBannerHotKeyword, compat.toBundle())
    }

    /**
     * Restyles one tab's custom view; tabs without one are skipped. The id -2 tab only toggles its
     * indicator, while the others also switch typeface and text colour.
     */
    private fun updateTab(tab: TabLayout.Tab, selected: Boolean) {
        val customView = tab.customView ?: return
        if (fastestMakePosition != -1) {
            // Any tag that is not an Int falls through to the regular item binding.
            val position = (customView.tag as? Int)
            if (position != null && position == fastestMakePosition) {
                val itemBinding2 = LayoutOutsideJumpGameTabItem2Binding.bind(customView)
                itemBinding2.vTabItem.visibility =
                    if (selected) View.VISIBLE else View.INVISIBLE
                return
            }
        }

        val itemBinding = LayoutOutsideJumpGameTabItemBinding.bind(customView)
        itemBinding.vTabItem.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        itemBinding.tvTabItem.typeface = if (selected) {
            Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        // Selected text uses -0x1, the colour int for opaque white (ARGB 0xFFFFFFFF).
        itemBinding.tvTabItem.setTextColor(
            if (!selected) Color.parseColor(StringDecoder.decode(""))
            else -0x1
        )

    }

    /**
     * Picks the header gradient by classification id: one pair for 0, one for -2 and one for every
     * other id.
     */
    private fun updateHeader(classify: NamedStyle) {
        when (classify.id) {
            0L -> {
                binding.ivHeaderBg.setStartColor(Color.parseColor(StringDecoder.decode("")))
                binding.ivHeaderBg.setEndColor(Color.parseColor(StringDecoder.decode("")))
            }
            -2L -> {
                binding.ivHeaderBg.setStartColor(Color.parseColor(StringDecoder.decode("")))
                binding.ivHeaderBg.setEndColor(Color.parseColor(StringDecoder.decode("")))
            }
            else -> {
                binding.ivHeaderBg.setStartColor(Color.parseColor(StringDecoder.decode("")))
                binding.ivHeaderBg.setEndColor(Color.parseColor(StringDecoder.decode("")))
            }
        }
    }

    /**
     * Left empty; loading starts in lazyInitData instead.
     */
    override fun initData() {

    }

    override fun lazyInitData() {
        super.lazyInitData()
        // The loading state stays until the classification observer switches to content or the
        // empty view.
        binding.statusLayout.showLoading()
        outsideJumpGameViewModel.requestClassifyList()
        outsideJumpGameViewModel.requestGuildsConfig()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideJumpGameBinding {
       return PageOutsideJumpGameBinding.inflate(inflater,container,false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Registered on each view creation and unregistered in onDestroyView, so a recreated view
        // does not register the same subscriber twice.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onMessageEvent(event: RefreshEvent) {
        // With no auth info, nothing changes. A speed-pass entrance wins: when it exists, only the
        // speed-pass view is shown and the person-rank icon is left as it was.
        val userAuthInfo = AppSessionManager.getInstance().authInfo ?: return
        val speedPassInfo = userAuthInfo.entranceList.firstOrNull { it.isSpeedPass }
        if (speedPassInfo == null) {
            binding.speedPassEnterView.hide()
            val personRankInfo = userAuthInfo.entranceList.firstOrNull { it.isPersonRank }
            if (personRankInfo != null) {
                binding.ivPersonRankEnter.visibility =View.VISIBLE
            } else {
                binding.ivPersonRankEnter.visibility =View.GONE
            }
        } else {
            binding.speedPassEnterView.show()
        }
    }

    @Subscribe
    fun onMessageEvent(classifyId: ClassifyId) {
        // Switches pages only when the list is loaded and contains the id, and any exception from
        // setCurrentItem is dropped. The id is stored in every case, so a list loaded later
        // selects it through the restore step.
        if (classifyVOList.isNotEmpty()) {
            val indexOfFirst = classifyVOList.indexOfFirst { it.id == classifyId.classifyId }
            if (indexOfFirst >= 0) {
                try {
                    binding.vp2Classification.setCurrentItem(indexOfFirst, false)
                }catch (e:Exception){

                }
            }
        }
        currentClassifyId = classifyId.classifyId
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSecondaryResume() {
        super.onSecondaryResume()
        // Tells the ViewModel whether a recommendation popup is currently open when the page comes
        // back to the front.
        outsideJumpGameViewModel.requestMineGuildsOnSecondaryResume(guildsRecommendView != null)
    }
}
