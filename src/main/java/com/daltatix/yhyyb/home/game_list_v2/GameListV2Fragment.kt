/*
 * Shows the home game list as a two-span RecyclerView fed by an activity-scoped
 * GameListV2ViewModel, and turns each row's clicks, "more" taps and exposures into tracking events
 * and page launches. initData subscribes to that view model and to HomeVm: a refresh segment
 * replaces the adapter list and clears the exposure set, while other segments are appended and
 * drive the load-more state. initView builds the grid, spacing decoration, scroll-driven toolbar
 * colouring, pull-to-refresh, search banner and entry buttons, registers the item providers, and
 * then asks the view model for the first load. Most exposure paths check and fill the shared
 * itemExposure set, keyed by ExposureKey, before sending an event.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.animation.ArgbEvaluator
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.AppContext
import com.app.BannerGroupItem
import com.app.CategoryGroupItem
import com.app.DimenUtils
import com.app.DownloadManager
import com.app.EmbedGameManager
import com.app.EventTracker
import com.app.GameItem
import com.app.GameListV2LevelProvider
import com.app.UserSession
import com.app.ListItem
import com.app.Logger3
import com.app.ProductInfo
import com.app.SingleGameItem
import com.app.SpacerProvider
import com.app.StringDecoder
import com.app.StyleListener
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.biz.base.page.AbstractFragment
import com.scwang.smart.refresh.header.ClassicsHeader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.databinding.PageGameListV2Binding
import com.daltatix.yhyyb.home.AppUpdateDialog
import com.daltatix.yhyyb.home.EmbedGameV2Dialog
import com.daltatix.yhyyb.home.HomeDialogPopManager
import com.daltatix.yhyyb.home.HomeVm
import com.daltatix.yhyyb.home.TestFragment
import com.daltatix.yhyyb.home.classification.GameClassificationActivity
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity
import com.daltatix.yhyyb.home.game_list_v2.more.OutsideJumpDetailDialog
import com.daltatix.yhyyb.home.joint_search.JointGameSearchActivity
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.views.OffsetLinearLayoutManager
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 游戏列表 V2
class GameListV2Fragment : AbstractFragment<PageGameListV2Binding>() {
  // companion object start
  companion object {
    /**
     * Builds the fragment with its launch arguments; the extra-params entry is written only when
     * it is non-null, and initData reads it back with an empty default, so a null argument and an
     * absent key behave the same.
     */
    fun newInstance(
      isColdStart: Boolean, gameId: String, extraParams: String?
    ) = GameListV2Fragment().apply {
      arguments = Bundle().apply {
        putBoolean(StringDecoder.decode(""), isColdStart)
        putString(StringDecoder.decode(""), gameId)
        if (extraParams != null) {
          putString(StringDecoder.decode(""), extraParams)
        }
      }
    }
  }

  // companion object end

  private val gameListV2Adapter: GameListV2Adapter by lazy {
    // The callback reads the adapter through this same lazy property, which works because the
    // adapter only calls back after it has been created and attached.
    GameListV2Adapter(object : GameListV2Adapter.ExposureCallback {
      override fun onPositionExposed(position: Int) {
        // Only SingleGameItem rows are reported here, under module 9; any other item type, or a
        // position past the end of the data, is ignored.
        val item = gameListV2Adapter.data.getOrNull(position) as? SingleGameItem ?: return
        onItemExposure(9, position, item.game)
      }

      override fun onHeaderExposed() {
        // Sends one event per category in the first CategoryGroupItem, then records the single key
        // ExposureKey(6, "", null), so the whole header reports once until the next refresh clears
        // the set.
        val data =
          gameListV2Adapter.data.firstOrNull { it is CategoryGroupItem } as? CategoryGroupItem
            ?: return
        val exposureBean = ExposureKey(6, "", null)
        if (!itemExposure.contains(exposureBean)) {
          val modular = modular(6)
          data.categories.forEach { item ->
            EventTracker.EventBuilder(StringDecoder.decode(""))
              .putString(StringDecoder.decode(""), StringDecoder.decode(""))
              .putString(StringDecoder.decode(""), modular)
              .putString(StringDecoder.decode(""), item.name)
              .putString(StringDecoder.decode(""), item.name)
              .send()
          }
          Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""))
          itemExposure.add(exposureBean)
        }
      }
    })
  }

  /**
   * Read once on first use and fixed for the life of this fragment; it hides the search views in
   * initView and skips the search-info request after every refresh.
   */
  private val isAppStoreAuditMode by lazy { UserSession.getInstance().isAppStoreAuditMode() }
  /**
   * Stays true until a refresh segment is handled while the fragment is attached, so the
   * cold-start call in afterRefreshGameList runs once per fragment instance.
   */
  private var mIsFirstLoad = true
  /**
   * -1 means not yet known; set to the index of the first SingleGameItem when the recommend page
   * arrives and reset on pull-to-refresh. The item decoration uses its parity to tell the left
   * column from the right.
   */
  private var firstMoreGameRecommendPos: Int = -1
  /**
   * Scroll distance in pixels over which the toolbar blends from the banner colour to white; falls
   * back to dp2px(20f) when there is no context.
   */
  private val toolbarGradientH by lazy {
    context?.resources?.getDimensionPixelSize(R.dimen.wan_dp_20) ?: ConvertUtils.dp2px(20f)
  }
  /**
   * Top colour of the toolbar gradient, taken from the selected banner; updateToolbarColor
   * interpolates from it toward white.
   */
  private var startColor = Color.WHITE
  /**
   * Pending 5-second long-press job on the title image; set on ACTION_DOWN and cancelled on
   * ACTION_UP.
   */
  private var gameTitlePressedJob: Job? = null
  /**
   * Scoped to the activity, so its LiveData outlives this fragment's view and is shared with other
   * fragments of the same activity.
   */
  private val gameListV2ViewModel by lazy {
    ViewModelProvider(requireActivity()).get(GameListV2ViewModel::class.java)
  }
  /**
   * Adapter for the vertical hot-keyword banner; its data is replaced on every search-info
   * emission.
   */
  private val searchHotKeyBanner by lazy { SearchGameHotKeyBanner() }

  // 防重复上报
  internal val itemExposure = HashSet<ExposureKey>()
  /**
   * Keyword handed to the search page; set from the first hot keyword when search info arrives and
   * from each banner page change.
   */
  private var currentBannerHotKeyword: String = ""

  /**
   * 曝光去重键；[categoryType] 为空时只比较 [type] 与 [markKeyWord]
   */
  data class ExposureKey(
    val type: Int,
    val markKeyWord: String,
    val categoryType: Int? = null,
  ) {
    /**
     * Example: ExposureKey(7, "a", 3) and ExposureKey(7, "a", 4) differ, so the same game shown in
     * two category areas reports twice, while ExposureKey(1, "a") compares only the type and the
     * keyword.
     */
    override fun equals(other: Any?): Boolean {
      val key = other as? ExposureKey ?: return false
      return if (categoryType == null) {
        type == key.type && markKeyWord == key.markKeyWord
      } else {
        type == key.type && markKeyWord == key.markKeyWord && categoryType == key.categoryType
      }
    }

    /**
     * Example: type 2 with keyword hash h and a null categoryType gives (2 * 31 + h) * 31 + 0; a
     * categoryType of 5 adds 5 instead of 0.
     */
    override fun hashCode(): Int = (type * 31 + markKeyWord.hashCode()) * 31 + (categoryType ?: 0)
  }

  override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameListV2Binding =
    PageGameListV2Binding.inflate(inflater, container, false)

  override fun initData() {
    // Runs before any observer is registered, so the launch count is loaded before list data can
    // arrive.
    UserSession.getInstance().loadLaunchCount()
    gameListV2ViewModel.run {
      // Every segment either resets the list (isRefresh) or extends it, then updates the
      // recommend-position marker and the load-more state.
      gameListSegmentLiveData.observe(this@GameListV2Fragment) { segment ->
        if (segment.isRefresh) {
          // Cleared before setList so the new first-page items, including the first banner below,
          // can report their exposure again.
          itemExposure.clear()
          binding.swipeRefreshLayout.finishRefresh()
          gameListV2Adapter.setList(segment.items)
          // Treats the first banner as selected right after a refresh, so the toolbar colour and
          // the first banner's exposure do not wait for a page change.
          gameListV2Adapter.data.firstOrNull { it is BannerGroupItem }?.let {
            (it as? BannerGroupItem)?.banners?.firstOrNull()?.let { item ->
              onSelectBanner2UpdateToolbarColor(item)
              onBannerItemExposure(0, item)
            }
          }
          // Uses the data as it stands after setList; only the first successful call triggers the
          // cold-start request.
          afterRefreshGameList(gameListV2Adapter.data) // 刷新业务相关
          if (!isAppStoreAuditMode) gameListV2ViewModel.requestSearchInfo()

          // Runs only on refresh, so an empty appended page never switches the status layout to
          // the empty view.
          if (segment.items.isNotEmpty()) binding.statusLayout.showLastChild()
          else binding.statusLayout.showEmpty()
        } else {
          gameListV2Adapter.addData(segment.items)
        }

        // 记录第一个单列游戏条目的位置，供 ItemDecoration 计算左右间距
        if (segment.page == segment.recommendPage && firstMoreGameRecommendPos < 0) {
          firstMoreGameRecommendPos =
            gameListV2Adapter.data.indexOfFirst { it is SingleGameItem }
        }

        // loadMoreEnd stops further load-more requests for this list; loadMoreComplete re-arms the
        // trigger for the next page.
        if (segment.isLastPage) {
          gameListV2Adapter.loadMoreModule.loadMoreEnd()
        } else {
          gameListV2Adapter.loadMoreModule.loadMoreComplete()
        }
      }

      // 刷新游戏最近玩过
      refreshRecentPlayLiveData.observe(this@GameListV2Fragment) { item ->
        val data = gameListV2Adapter.data
        // The recently-played row is found by itemType 0 and replaced in place, rebinding only
        // that row; with no such row the update is dropped.
        val position = data.indexOfFirst { it.itemType == 0 }
        if (position < 0) return@observe
        data[position] = item
        gameListV2Adapter.notifyItemChanged(position)
      }

      // 刷新 type 为 8 的条目
      refreshGoodGameQuickBuckAreaRewardLiveData.observe(this@GameListV2Fragment) { item ->
        val data = gameListV2Adapter.data
        // Same in-place replacement for the row of itemType 8; the update is dropped if the list
        // has no such row.
        val position = data.indexOfFirst { it.itemType == 8 }
        if (position < 0) return@observe
        data[position] = item
        gameListV2Adapter.notifyItemChanged(position)
      }

      goodGameQuickBuckDetailLiveData.observe(this@GameListV2Fragment) { data ->
        try {
          // getOrThrow throws for a failed result; that failure, or any exception from showing the
          // dialog, ends in a short toast instead.
          val detail = data.getOrThrow()
          OutsideJumpDetailDialog.show(requireContext(), detail)
        } catch (e: Exception) {
          ToastUtils.showShort(StringDecoder.decode(""))
        }
      }

      // A false result shows one toast; a true result runs WanUtil.handleTurntableResult and then
      // shows another toast. Both are skipped when the fragment has no context.
      turntablePickChangeResultLiveData.observe(this@GameListV2Fragment) { data ->
        if (!data) {
          context?.let { DimenUtils.showToast(it, StringDecoder.decode("")) }
        } else {
          context?.let {
            WanUtil.handleTurntableResult(it)
            DimenUtils.showToast(it, StringDecoder.decode(""))
          }
        }
      }

      versionUpgradeLiveData.observe(this@GameListV2Fragment) { upgradeInfo ->
        if (upgradeInfo == null || upgradeInfo.type <= 1) {
          gameListV2ViewModel.refreshGameList()
          HomeVm.get(requireActivity()).gameIntentionRequest()
          return@observe
        }
        AppUpdateDialog.show(requireContext(), upgradeInfo, object : AppUpdateDialog.OnSkipListener {
          override fun onSkip() {
            // 跳过更新后继续加载列表
            gameListV2ViewModel.refreshGameList()
            HomeVm.get(requireActivity()).gameIntentionRequest()
          }
        })
      }

      updateRemainSkipAdMillisLiveData.observe(this@GameListV2Fragment) {
        // Forwards each remaining ad-free time value to the tips view.
        binding.adFreeTimeTips.show(it)
      }

      gameSearchInfoLiveData.observe(this@GameListV2Fragment) { info ->
        if (info.hotKeywordList.isNotEmpty()) {
          currentBannerHotKeyword = info.hotKeywordList.firstOrNull()?.keyword ?: ""
        }

        searchHotKeyBanner.setDatas(info.hotKeywordList.map { it.keyword })
      }
    }

    // HomeVm observers are registered only when an activity is attached at this point.
    activity?.let {
      val homeVm = HomeVm.get(it)
      homeVm.embedGameSecondLaunchV2Live.observe(this) {
        // Null emissions are ignored, and the dialog is shown only while the fragment still has an
        // activity.
        if (it == null) return@observe
        val fragmentActivity = activity ?: return@observe
        HomeDialogPopManager.getInstanceLazy().showEmbedGame(
          fragmentActivity,
          it,
          object : EmbedGameV2Dialog.PlayMoreCallback {
            override fun onPlayMore() {
            }
          })
      }

      homeVm.embedGameTiktokVideoLive.observe(this) { detail ->
        if (detail == null) return@observe
        val fragmentActivity = activity ?: return@observe
        HomeDialogPopManager.getInstanceLazy()
          .showEmbedGameVideo(
            fragmentActivity,
            detail,
            object : EmbedGameV2Dialog.PlayMoreCallback {
              override fun onPlayMore() {
              }
            })
      }

      // 出入口：速兑活动
      homeVm.speedPassEnterLive.observe(this@GameListV2Fragment) {
        // Any emission, whatever its value, shows the entry view; nothing in this fragment hides
        // it again.
        binding.speedPassEnterView.show()
      }

      // 出入口：福利中心
      homeVm.welfareCenterEnterLive.observe(this@GameListV2Fragment) { welfareStatus ->
        if (welfareStatus == null) return@observe
        // A null status is ignored; otherwise the entry view shows the given status.
        binding.welfareCenterEnterView.show(welfareStatus)
      }

      homeVm.gameIntentionRefreshLive.observe(this@GameListV2Fragment) {
        // Only an explicit true reloads the list; false and null are ignored.
        if (it != true) return@observe
        gameListV2ViewModel.refreshGameList()
      }
    }

    // Read with an empty default; the value is added to the page event only when non-empty.
    val routePickParams = arguments?.getString(StringDecoder.decode(""), "") ?: ""
    EventTracker.newEvent(StringDecoder.decode(""))
      .putString(StringDecoder.decode(""), StringDecoder.decode(""))
      .apply {
        if (routePickParams.isNotEmpty()) {
          putString(StringDecoder.decode(""), routePickParams)
        }
      }
      .send()
  }

  // region 刷新游戏列表之后
  private fun afterRefreshGameList(data: List<ListItem>) {
    // Returns early when detached, leaving mIsFirstLoad true, so the cold-start call is retried on
    // the next refresh.
    val homeVm = HomeVm.get(activity ?: return)
    if (mIsFirstLoad) {
      // Passes the cold-start flag and the game id stored by newInstance.
      homeVm.coldStartBallV2(
        arguments?.getBoolean(StringDecoder.decode(""), false) ?: false,
        arguments?.getString(StringDecoder.decode("")),
      )
      mIsFirstLoad = false
    }
  }

  private fun goSearch() {
    val context = context ?: return
    // Animates the search bar into the search page as a shared element and passes the keyword the
    // hot-keyword banner is currently showing.
    val activityOptionsCompat =
      ActivityOptionsCompat.makeSceneTransitionAnimation(
        requireActivity(), binding.bgSearch, StringDecoder.decode("")
      )
    JointGameSearchActivity.start(
      context, currentBannerHotKeyword, activityOptionsCompat.toBundle()
    )
  }
  // endregion

  // region 初始化适配器，处理 item 交互
  private fun initialAdapterProvider() {
    // Each provider's listener maps its callbacks to a module code; onItemClick, onItemExposure
    // and onMoreClick then use that code to pick the tracked area name and picture fields.
    gameListV2Adapter.run {
      // 最近玩过
      addItemProvider(
        GameListV2RecentlyPlayProvider(object : GameListV2RecentlyPlayProvider.RecentlyPlayListener {
          override fun onGameExposure(bean: GameV2Bean) {
            // Position -1 is passed because exposure deduplication keys only on the module, the
            // game and the category.
            onItemExposure(0, -1, bean)
          }

          override fun onGameClick(position: Int, bean: GameV2Bean) {
            onItemClick(0, position, bean)
          }

          // Only asks the view model to delete; the row changes when refreshRecentPlayLiveData
          // emits the new item.
          override fun onGameDelete(position: Int, bean: GameV2Bean) {
            // 更新最近玩过列表
            gameListV2ViewModel.deleteRecentlyPlay(bean.prdId)
          }
        })
      )

      // Banner
      addItemProvider(GameListV2BannerProvider(object : GameListV2BannerProvider.BannerActionListener {
        override fun onBannerClick(position: Int, banner: GameItem) {
          // Banner type 5 with a game opens the game under module 1, type 6 with content opens
          // that content and tracks it; any other banner does nothing on click.
          if (banner.type == 5 && banner.gameBean != null) {
            onItemClick(1, position, banner.gameBean)
          } else if (banner.type == 6 && banner.content != null) {
            val content = banner.content
            this@GameListV2Fragment.context?.let {
              WanUtil.openContent(it, StringDecoder.decode(""), content.periodId, "")
            }

            // 数数埋点
            EventTracker.EventBuilder(StringDecoder.decode(""))
              .putString(StringDecoder.decode(""), StringDecoder.decode(""))
              .putString(StringDecoder.decode(""), StringDecoder.decode(""))
              .putString(StringDecoder.decode(""), this@GameListV2Fragment.modular(1))
              .putString(StringDecoder.decode(""), content.prdId)
              .putString(StringDecoder.decode(""), content.productName)
              .putInt(StringDecoder.decode(""), content.periodNum)
              .putLong(StringDecoder.decode(""), content.bannerPictureId)
              .putString(StringDecoder.decode(""), content.bannerPictureName).send()
          }
        }

        override fun onBannerPageSelected(position: Int, banner: GameItem) {
          // Every page change recolours the toolbar from the newly shown banner.
          this@GameListV2Fragment.onSelectBanner2UpdateToolbarColor(banner)
        }

        override fun onBannerExposed(position: Int, banner: GameItem) {
          this@GameListV2Fragment.onBannerItemExposure(position, banner)
        }
      }))

      addItemProvider(
        GameListV2Style1Provider(object : StyleListener {
          override fun onMoreClick(position: Int) {
            // Style providers 1 to 4 use module codes 2 to 5, and the module code also serves as
            // the default type passed to the more page.
            onMoreClick(2, position)
          }

          override fun onItemClick(position: Int, bean: GameV2Bean) {
            onItemClick(2, position, bean)
          }

          override fun onItemExposure(position: Int, bean: GameV2Bean) {
            onItemExposure(2, position, bean)
          }
        })
      )

      addItemProvider(
        GameListV2Style2Provider(object : StyleListener {
          override fun onMoreClick(position: Int) {
            onMoreClick(3, position)
          }

          override fun onItemClick(position: Int, bean: GameV2Bean) {
            onItemClick(3, position, bean)
          }

          override fun onItemExposure(position: Int, bean: GameV2Bean) {
            onItemExposure(3, position, bean)
          }
        })
      )

      addItemProvider(
        GameListV2Style3Provider(object : StyleListener {
          override fun onMoreClick(position: Int) {
            onMoreClick(4, position)
          }

          override fun onItemClick(position: Int, bean: GameV2Bean) {
            onItemClick(4, position, bean)
          }

          override fun onItemExposure(position: Int, bean: GameV2Bean) {
            onItemExposure(4, position, bean)
          }
        })
      )

      addItemProvider(
        GameListV2Style4Provider(object : StyleListener {
          override fun onMoreClick(position: Int) {
            onMoreClick(5, position)
          }

          override fun onItemClick(position: Int, bean: GameV2Bean) {
            onItemClick(5, position, bean)
          }

          override fun onItemExposure(position: Int, bean: GameV2Bean) {
            onItemExposure(5, position, bean)
          }
        })
      )

      // 分类
      addItemProvider(
        GameListV2ClassificationItemProvider(
          object : GameListV2ClassificationItemProvider.ClassificationActionListener {
            override fun onItemClick(
              position: Int, bean: GameV2Bean, headBean: GameV2CategoryAreaBean
            ) {
              // Passing the category bean makes the area name the category name and adds its id to
              // the exposure key.
              onItemClick(7, position, bean, headBean)
            }

            override fun onItemExposure(
              position: Int, bean: GameV2Bean, headBean: GameV2CategoryAreaBean
            ) {
              onItemExposure(7, position, bean, headBean)
            }

            override fun onViewMoreClick(headBean: GameV2CategoryAreaBean) {
              // "View more" in a category area opens the classification page for that category,
              // not the generic more page.
              onMoreClick2Classification(headBean)
            }
          })
      )

      // 外跳
      addItemProvider(GameListV2OutsideJumpProvider(object : GameListV2OutsideJumpProvider.OutsideJumpListener {
        override fun onMoreClick(position: Int) {
          // Both the more button and an item tap open the more page with default type 10 under
          // module 8's name, whatever the position.
          onMoreClick(8, 10)
        }

        override fun onItemClick(position: Int, bean: GameV2Bean) {
          onMoreClick(8, 10)

          // 数数埋点
          EventTracker.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), bean.prdId)
            .putString(StringDecoder.decode(""), bean.productName).send()
        }

        override fun onItemExposure(position: Int, bean: GameV2Bean) {
          this@GameListV2Fragment.onItemExposure(8, position, bean)
        }

        override fun onGoClick(position: Int, bean: GameV2Bean) {
          // An installed package is launched directly; otherwise the game detail is requested from
          // the view model.
          val isInstalled = DownloadManager.isAppInstalled(bean.packageName)
          if (isInstalled) {
            DownloadManager.launchApp(bean.packageName)
          } else {
            gameListV2ViewModel.requestGameDetail(bean.prdId, true)
          }

          // Three states are tracked: not activated and not installed, installed, and not
          // installed but activated.
          val status = when {
            !bean.isActivate && !isInstalled -> StringDecoder.decode("")
            isInstalled -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
          }

          // 数数埋点
          EventTracker.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), status)
            .putString(StringDecoder.decode(""), bean.prdId)
            .putString(StringDecoder.decode(""), bean.productName).send()
        }
      }))

      // Level items report clicks under module 9; this listener ignores more-clicks and exposures.
      addItemProvider(GameListV2LevelProvider(object : StyleListener {
        override fun onItemClick(position: Int, bean: GameV2Bean) {
          onItemClick(9, position, bean)
        }

        override fun onMoreClick(position: Int) = Unit

        override fun onItemExposure(position: Int, bean: GameV2Bean) = Unit
      }))

      addItemProvider(GameListV2OutsideJumpFunPlayProvider(
        object : GameListV2OutsideJumpFunPlayProvider.FunPlayListener {
          override fun onExposure(position: Int, detail: ProductInfo) {
            // Fun-play exposures are deduplicated under module 11 by product id.
            val exposureBean = ExposureKey(11, detail.prdId)
            if (itemExposure.contains(exposureBean)) return

            EventTracker.EventBuilder(StringDecoder.decode(""))
              .putString(StringDecoder.decode(""), StringDecoder.decode(""))
              .putString(StringDecoder.decode(""), this@GameListV2Fragment.modular(11))
              .putString(StringDecoder.decode(""), detail.productName)
              .putString(StringDecoder.decode(""), detail.prdId)
              .putString(StringDecoder.decode(""), detail.productName)
              .putInt(StringDecoder.decode(""), detail.periodNum)
              .putLong(StringDecoder.decode(""), detail.posterPictureId)
              .putString(StringDecoder.decode(""), detail.posterPictureName).send()

            itemExposure.add(exposureBean)
          }

          override fun onItemClick(position: Int, detail: ProductInfo) {
            // Clicks open the content by period id and are tracked on every tap, without
            // deduplication.
            this@GameListV2Fragment.context?.let {
              WanUtil.openContent(it, StringDecoder.decode(""), detail.periodId, "")
            }

            EventTracker.EventBuilder(StringDecoder.decode(""))
              .putString(StringDecoder.decode(""), StringDecoder.decode(""))
              .putString(StringDecoder.decode(""), StringDecoder.decode(""))
              .putString(StringDecoder.decode(""), detail.prdId)
              .putString(StringDecoder.decode(""), detail.productName)
              .putInt(StringDecoder.decode(""), detail.periodNum)
              .putLong(StringDecoder.decode(""), detail.posterPictureId)
              .putString(StringDecoder.decode(""), detail.posterPictureName).send()
          }
        }))

      // 预留结尾
      addItemProvider(SpacerProvider())
    }
  }
  // endregion

  /**
   * @param type [Int] 模块代码
   * @param categoryBean [GameV2CategoryAreaBean] 分类对象
   * @return [String] 模块名称（对外）
   */
  private fun modular(type: Int, categoryBean: GameV2CategoryAreaBean? = null): String {
    // A category name, when given, wins over the module table. Example: module 7 without a
    // category returns an empty string, and with a category it returns that category's name; codes
    // missing from the table also return an empty string.
    return categoryBean?.name ?: when (type) {
      0 -> StringDecoder.decode("")
      1 -> StringDecoder.decode("")
      2 -> StringDecoder.decode("")
      3 -> StringDecoder.decode("")
      4 -> StringDecoder.decode("")
      5 -> StringDecoder.decode("")
      6 -> StringDecoder.decode("")
      8 -> StringDecoder.decode("")
      9 -> StringDecoder.decode("")
      11 -> StringDecoder.decode("")
      else -> ""
    }
  }

  private fun onBannerItemExposure(position: Int, banner: GameItem) {
    // Type 5 banners go through onItemExposure under module 1, which picks the rotating picture;
    // type 6 content uses ExposureKey(1, prdId), the same key space, so a game banner and a
    // content banner with the same product id deduplicate each other.
    if (banner.type == 5 && banner.gameBean != null) {
      onItemExposure(1, position, banner.gameBean)
    } else if (banner.type == 6 && banner.content != null) {
      val item = banner.content
      val exposureBean = ExposureKey(1, item.prdId)
      if (itemExposure.contains(exposureBean)) return

      // 数数埋点
      EventTracker.EventBuilder(StringDecoder.decode(""))
        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
        .putString(StringDecoder.decode(""), modular(1))
        .putString(StringDecoder.decode(""), item.productName)
        .putString(StringDecoder.decode(""), item.prdId)
        .putString(StringDecoder.decode(""), item.productName)
        .putInt(StringDecoder.decode(""), item.periodNum)
        .putLong(StringDecoder.decode(""), item.posterPictureId)
        .putString(StringDecoder.decode(""), item.posterPictureName).send()
      itemExposure.add(exposureBean)
    }
  }

  private fun onItemClick(
    type: Int, position: Int, gameV2Bean: GameV2Bean, categoryBean: GameV2CategoryAreaBean? = null
  ) {
    // Opens the game and marks it clicked before tracking, so the event is sent even if the open
    // fails silently; clicks are never deduplicated.
    EmbedGameManager.getInstance().openGame(gameV2Bean.prdId, gameV2Bean.productName)
    EmbedGameManager.getInstance().setGameClicked(true)

    val areaName = modular(type, categoryBean)
    
    // The picture reported depends on the module: 1 uses the rotating picture, 4 the banner
    // picture, 9 the level picture, and every other module the icon. Example: a click in module 4
    // reports bannerPictureId and bannerPictureName.
    val rotatingPictureId = when(type) {
      1 -> gameV2Bean.rotatingPictureId
      4 -> gameV2Bean.bannerPictureId
      9 -> gameV2Bean.gameLevelPictureId
      else -> gameV2Bean.iconPictureId
    }
    
    val rotatingPictureName = when(type) {
      1 -> gameV2Bean.rotatingPictureName
      4 -> gameV2Bean.bannerPictureName
      9 -> gameV2Bean.gameLevelPictureName
      else -> gameV2Bean.iconPictureName
    }

    // 数数埋点
    EventTracker.EventBuilder(StringDecoder.decode(""))
      .putString(StringDecoder.decode(""), StringDecoder.decode(""))
      .putString(StringDecoder.decode(""), StringDecoder.decode(""))
      .putString(StringDecoder.decode(""), areaName)
      .putString(StringDecoder.decode(""), gameV2Bean.prdId)
      .putString(StringDecoder.decode(""), gameV2Bean.productName)
      .putInt(StringDecoder.decode(""), rotatingPictureId)
      .putString(StringDecoder.decode(""), rotatingPictureName).send()
  }

  /**
   * @param type 模块编号，见 [modular]
   * @param position 当前条目所在位置
   * @param gameBean 当前条目游戏
   */
  private fun onItemExposure(
    type: Int, position: Int, gameBean: GameV2Bean, categoryBean: GameV2CategoryAreaBean? = null
  ) {
    val headId = categoryBean?.id
    // Modules without a category produce a null head id, so their key compares only the module and
    // the product id.
    val exposureBean = ExposureKey(type, gameBean.prdId, headId)
    if (itemExposure.contains(exposureBean)) return

    val areaName = modular(type, categoryBean)
    val rotatingPictureId = when(type) {
      1 -> gameBean.rotatingPictureId
      4 -> gameBean.bannerPictureId
      9 -> gameBean.gameLevelPictureId
      else -> gameBean.iconPictureId
    }
    val rotatingPictureName = when(type) {
      1 -> gameBean.rotatingPictureName
      4 -> gameBean.bannerPictureName
      9 -> gameBean.gameLevelPictureName
      else -> gameBean.iconPictureName
    }

    // 数数埋点
    EventTracker.EventBuilder(StringDecoder.decode(""))
      .putString(StringDecoder.decode(""), StringDecoder.decode(""))
      .putString(StringDecoder.decode(""), areaName)
      .putString(StringDecoder.decode(""), gameBean.productName)
      .putString(StringDecoder.decode(""), gameBean.prdId)
      .putString(StringDecoder.decode(""), gameBean.productName)
      .putInt(StringDecoder.decode(""), rotatingPictureId)
      .putString(StringDecoder.decode(""), rotatingPictureName).send()
    itemExposure.add(exposureBean)
  }

  /**
   * @param type 模块编号，见 [modular]
   * @param defaultType 传给更多页面的默认类型
   */
  private fun onMoreClick(type: Int, defaultType: Int) {
    // The module name is used both as the flag passed to the more page and as the tracked value.
    val flag = modular(type)
    context?.let { GameListMoreActivity.start(it, defaultType, StringDecoder.decode(""), flag) }

    // Module 6 still opens the more page but sends no tracking event.
    if (type != 6) {
      // 数数埋点
      EventTracker.EventBuilder(StringDecoder.decode(""))
        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
        .putString(StringDecoder.decode(""), flag)
        .send()
    }
  }

  /**
   * @param categoryBean
   * 点击分类区域的更多按钮跳转分类游戏列表页面
   */
  private fun onMoreClick2Classification(categoryBean: GameV2CategoryAreaBean) {
    context?.let {
      // Opens the classification page with the category's id and name.
      GameClassificationActivity.launch(it, categoryBean.id, StringDecoder.decode(""), categoryBean.name)
    }
  }

  // region 自定义扩展方法
  private fun onSelectBanner2UpdateToolbarColor(banner: GameItem) {
    // Recomputes the colours for the current scroll offset, so a banner change mid-scroll does not
    // snap the toolbar back to the fully expanded state.
    startColor = Color.parseColor(banner.getDisplayText())
    updateToolbarColor(binding.gameRecyclerView.computeVerticalScrollOffset())
    binding.bgGradientView2.setStartColor(startColor)
  }

  private fun updateToolbarColor(scrollOffset: Int) {
    val endColor: Int = Color.parseColor(StringDecoder.decode(""))
    // Avoids dividing by zero if the dimension resolves to 0.
    if (toolbarGradientH == 0) return
    // Example: with a 60px gradient height, an offset of 30 gives 0.5, so both gradient layers sit
    // at half alpha and the background is halfway between the banner colour and white; any offset
    // above 60 gives a value above 1 and the fully scrolled state.
    val scrollValue = scrollOffset.toFloat() / toolbarGradientH
    if (scrollValue > 1f) {
      binding.bgGradientView2.alpha = 0f
      binding.gameTitleImg2.alpha = 1f

      binding.bgGradientView.setBackgroundColor(Color.WHITE)
      binding.bgSearch.setColor(endColor)
    } else {
      binding.bgGradientView2.alpha = 1 - scrollValue
      binding.gameTitleImg2.alpha = scrollValue

      val argbEvaluator: ArgbEvaluator = ArgbEvaluator()
      // ArgbEvaluator returns an untyped value, so it is cast with a white fallback.
      val currentColor: Int =
        argbEvaluator.evaluate(scrollValue, startColor, Color.WHITE) as? Int ?: Color.WHITE
      binding.bgGradientView.setBackgroundColor(currentColor)
      binding.bgSearch.setColor(Color.WHITE)
    }
  }
  // endregion

  // region 默认初始化流程
  override fun initView() {
    if (StringDecoder.decode("") != StringDecoder.decode("")) {
      binding.gameTitleImg.setOnLongClickListener {
        startActivity(Intent(activity, TestFragment::class.java))
        false
      }
    } else {
      // Returning false leaves the touch to other handlers; only ACTION_DOWN starts the job and
      // only ACTION_UP cancels it.
      binding.gameTitleImg.setOnTouchListener { _, event ->
        when (event.action) {
          MotionEvent.ACTION_DOWN -> {
              // 长按 5 秒后复制信息到剪贴板
              gameTitlePressedJob = lifecycleScope.launch {
                // The copy happens only if the finger stays down for the full 5000 ms; any
                // exception during encoding, copying or the toast is swallowed.
                delay(5000)
                try {
                  ClipboardUtils.copyText(
                    WanUtil.encode(
                      StringDecoder.decode("") + AppContext.getIdentity(AppContext.getApp()),
                      StringDecoder.decode(""),
                      StringDecoder.decode("")
                    ).toString()
                  )
                  context?.let { DimenUtils.showToast(it, StringDecoder.decode("")) }
                } catch (e: Exception) {
                  // 忽略异常
                }
              }
          }
          MotionEvent.ACTION_UP -> {
              gameTitlePressedJob?.cancel()
          }
        }
        false
      }
    }

    binding.gameRecyclerView.run {
      // Two spans per row, so single-game items sit two abreast.
      val gridLayoutManager = OffsetLinearLayoutManager(requireContext(), 2).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
          override fun getSpanSize(position: Int): Int {
            // SingleGameItem rows take one span; every other item, and any position outside the
            // data such as a load-more footer, takes the full row.
            return if (gameListV2Adapter.data.getOrNull(position) is SingleGameItem) 1 else 2
          }
        }
      }
      layoutManager = gridLayoutManager
      adapter = gameListV2Adapter
    }
    // Providers are registered after the adapter is set on the RecyclerView.
    initialAdapterProvider()

    binding.gameRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
      ) {
        super.getItemOffsets(outRect, view, parent, state)
        context?.run {
          // A view without an adapter position yields -1, getOrNull returns null, and the view
          // gets the plain full-width vertical margins.
          val pos = parent.getChildAdapterPosition(view)
          val item = gameListV2Adapter.data.getOrNull(pos)

          val defMarginVertical = resources.getDimensionPixelSize(R.dimen.wan_dp_4)
          val headMarginVertical = resources.getDimensionPixelSize(R.dimen.wan_dp_8)

          if (item is SingleGameItem) {
            outRect.top = defMarginVertical
            outRect.bottom = defMarginVertical
            // 以第一个单列条目的奇偶位置决定左右两列的间距
            if (firstMoreGameRecommendPos >= 0) {
              // Example: with the first single item at index 7 the flag is false, so odd positions
              // get the head margin on the left and even positions get it on the right, giving
              // both columns a wider outer edge.
              val firstList = firstMoreGameRecommendPos % 2 == 0 // 首个单列条目位于偶数位时，偶数位为左列
              outRect.left = if (firstList) {
                if (pos % 2 == 0) headMarginVertical
                else defMarginVertical
              } else {
                if (pos % 2 == 0) defMarginVertical
                else headMarginVertical
              }
              outRect.right = if (firstList) {
                if (pos % 2 == 0) defMarginVertical
                else headMarginVertical
              } else {
                if (pos % 2 == 0) headMarginVertical
                else defMarginVertical
              }
            } else {
              // Until the first single-item position is known, single items get no side margins.
              outRect.left = 0
              outRect.right = 0
            }
          } else {
            outRect.left = 0
            outRect.right = 0
            // Only the very first row gets the larger head margin on top.
            if (pos == 0) {
              outRect.top = headMarginVertical
              outRect.bottom = defMarginVertical
            } else {
              outRect.top = defMarginVertical
              outRect.bottom = defMarginVertical
            }
          }
        }
      }
    })
    binding.gameRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val currentVerticalOffset = binding.gameRecyclerView.computeVerticalScrollOffset()
        // The solid toolbar background is hidden only at the very top of the list; any scroll
        // makes it fully visible before the colour is recomputed.
        if (currentVerticalOffset <= 0) {
          binding.bgGradientView.alpha = 0f
        } else {
          binding.bgGradientView.alpha = 1f
        }
        updateToolbarColor(currentVerticalOffset)
      }
    })
    // 初始化下拉刷新组件
    binding.swipeRefreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
    binding.swipeRefreshLayout.setOnRefreshListener {
      // 触发刷新回调
      firstMoreGameRecommendPos = -1
      gameListV2ViewModel.refreshGameList()
    }
    // Load-more fires when the list comes within 3 items of its end.
    gameListV2Adapter.loadMoreModule.preLoadNumber = 3 // 预加载阈值
    gameListV2Adapter.loadMoreModule.setOnLoadMoreListener {
      // 触发加载更多回调
      gameListV2ViewModel.loadGameList()
    }

    // Audit mode hides all four search views; otherwise all four are shown.
    if (isAppStoreAuditMode) {
      binding.bgSearch.visibility = View.GONE
      binding.ivSearch.visibility = View.GONE
      binding.vLine.visibility = View.GONE
      binding.searchBanner.visibility = View.GONE
    } else {
      binding.bgSearch.visibility = View.VISIBLE
      binding.ivSearch.visibility = View.VISIBLE
      binding.vLine.visibility = View.VISIBLE
      binding.searchBanner.visibility = View.VISIBLE
    }
    // Debounced so rapid taps on the search bar start only one search page.
    ClickUtils.applySingleDebouncing(binding.bgSearch) {
      goSearch()
    }
    binding.searchBanner.run {
      // The banner scrolls vertically every 3000 ms with user swiping disabled; a tap opens search
      // with the keyword on screen.
      addBannerLifecycleObserver(this@GameListV2Fragment.context as FragmentActivity)
      setAdapter(searchHotKeyBanner).setOrientation(Banner.VERTICAL)
      setLoopTime(3000L).setUserInputEnabled(false)
      setIntercept(false).setStartPosition(0)
      setOnBannerListener { _, _ ->
        goSearch()
      }
      addOnPageChangeListener(object : OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
        override fun onPageSelected(position: Int) {
          // The bounds check skips positions that fall outside the current keyword list.
          if (position >= 0 && position < searchHotKeyBanner.itemCount) {
            currentBannerHotKeyword = searchHotKeyBanner.getData(position)
          }
        }
        override fun onPageScrollStateChanged(state: Int) = Unit
      })
    }
    ClickUtils.applySingleDebouncing(binding.speedPassEnterView) {
      // Opens the speed-pass page when an activity is attached, and tracks the tap in either case.
      activity?.let { WanUtil.openPage(it, StringDecoder.decode("")) }

      // 数数埋点
      EventTracker.newEvent(StringDecoder.decode(""))
        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
        .send()
    }
    binding.statusLayout.setEmptyRetryListener {
      // Retrying from the empty view shows loading again and reloads the list.
      binding.statusLayout.showLoading()
      gameListV2ViewModel.refreshGameList()
    }

    // The loading state stays until the first refresh segment switches the status layout to
    // content or empty.
    binding.statusLayout.showLoading()
    gameListV2ViewModel.gameListInitial(requireContext())
  }

  // endregion
}
