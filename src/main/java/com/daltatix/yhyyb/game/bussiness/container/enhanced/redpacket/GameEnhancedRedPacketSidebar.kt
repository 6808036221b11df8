/*
 * A drawer popup whose RecyclerView lists a quota card, an optional props group, hot activity
 * items and a recommended product. Each part is loaded by wrapping a callback API in a suspend
 * function and awaiting the calls in sequence on a main-thread scope. initialRefresh does the full
 * load and may also ask the listener for a redeem-code prompt. secondRefresh runs before every
 * show, reloads everything except the recommendation and keeps the recommendation already in the
 * list. AdapterListener reads the adapter and the public string fields from this class, and
 * dispose ends all pending work.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.ApiClient2
import com.app.ApiClient2.ApiCallback
import com.app.AppLogger
import com.app.CacheEntry
import com.app.ConfigInfo
import com.app.DailyCashItem
import com.app.DetailInfo
import com.app.EventTracker2
import com.app.GamePrefs
import com.app.ItemInfo
import com.app.PopupBuilder
import com.app.ProductInfo2
import com.app.PropsGroup
import com.app.QuotaInfo
import com.app.RecommendProduct
import com.app.RedBagStatus
import com.app.SignInItem
import com.app.StatisticianLocator
import com.app.StringDecoder
import com.app.UserInfo
import com.app.UserProfile
import com.lxj.xpopup.core.DrawerPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessEnhancedRedpacketSiderbarBinding
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 增强版侧边栏
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketSidebar(
    context: Context,
    internal val callback: SidebarListener,
) : DrawerPopupView(context) {

    /**
     * Coroutines here run on the main dispatcher, so adapter data is changed and notified on the
     * UI thread. The scope is cancelled only by dispose.
     */
    private val mainScope = MainScope()
    private var binding: WanGameBusinessEnhancedRedpacketSiderbarBinding? = null

    /**
     * Lazy, so the AdapterListener gets a fully constructed sidebar. It is first created by
     * whichever of onCreate, a refresh or updateUserInfo touches it first.
     */
    internal val adapter: GameEnhancedRedPacketSidebarAdapter by lazy {
        GameEnhancedRedPacketSidebarAdapter(
            AdapterListener(context, this)
        )
    }

    /**
     * These start empty and are read at use time by tracking, fetchDetail and the redeem dialog.
     * Set them before initialRefresh, because the recommendation request sends gameAppId.
     */
    var gameAppId: String = ""
    var gameAppName: String = ""
    var redeemQqDeeplink: String = ""

    interface SidebarListener {
        fun onBannerClick()
        fun onTaskClick()
        fun onGiftClick()
        fun onSignClick()
        fun onCountdownTick(remainSeconds: Long)
        fun onProductClick(product: ProductInfo2)
        fun onCashConvert()
        fun onRedeemCodeRequest()
    }

    companion object {
        fun show(context: Context, sidebar: GameEnhancedRedPacketSidebar) {
            PopupBuilder.PopupConfigBuilder(context)
                .setEnabled(true)
                .bindPopup(sidebar)
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_enhanced_redpacket_siderbar
    }

    /**
     * Binds to the inflated implementation view. The binding is kept only in this local.
     */
    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessEnhancedRedpacketSiderbarBinding.bind(popupImplView)
        binding.rvSideBar.layoutManager = LinearLayoutManager(context)
        binding.rvSideBar.adapter = adapter
        // The exit button notifies onCashConvert first and then closes the drawer.
        binding.tvExitGame.setOnClickListener(View.OnClickListener {
            callback.onCashConvert()
            this@GameEnhancedRedPacketSidebar.dismiss()
        })
    }

    /**
     * Sends one tracking event each time the open animation finishes, using the current game id
     * and name.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        val delUrl = JSONObject()
        delUrl.put(StringDecoder.decode(""), StringDecoder.decode(""))
        delUrl.put(StringDecoder.decode(""), gameAppId)
        delUrl.put(StringDecoder.decode(""), gameAppName)
        EventTracker2.trackEvent(StringDecoder.decode(""), delUrl)
    }

    /**
     * Changes the existing QuotaInfo in place and redraws only that row. If the list has no quota
     * item yet, the update is dropped.
     */
    fun updateUserInfo(userInfo: UserInfo) {
        mainScope.launch {
            val data = adapter.data
            val index = data.indexOfFirst { it is QuotaInfo }
            if (index >= 0) {
                val oldQuota = data[index] as? QuotaInfo
                oldQuota?.let {
                    it.name = userInfo.getName()
                    it.icon = userInfo.getIconUrl()
                    data[index] = it
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Never fails. On error it logs and resumes with a QuotaInfo that has only name and icon, so
     * the list always gets a quota row.
     */
    private suspend fun refreshQuota(): QuotaInfo = suspendCoroutine { continuation ->
        ApiClient2.fetchConfig(object : ApiCallback<ConfigInfo> {
            override fun onResult(
                success: Boolean,
                config: ConfigInfo?,
                code: String?,
                message: String?
            ) {
                // The user is read when the response arrives. With no provider or user, the name
                // and icon are empty strings.
                val userInfo = GameBusinessSdk.adProvider?.userInfo
                if (success && config != null) {
                    val quota = QuotaInfo(
                        userInfo?.getName() ?: "",
                        userInfo?.getIconUrl() ?: "",
                        config.amount,
                        config.coins,
                        config.amount,
                        config.coins
                    )
                    continuation.resume(quota)
                } else {
                    AppLogger.error(StringDecoder.decode("") + (message ?: ""))
                    continuation.resume(
                        QuotaInfo(
                            userInfo?.getName() ?: "",
                            userInfo?.getIconUrl() ?: ""
                        )
                    )
                }
            }
        })
    }

    /**
     * The success flag is not checked. A null profile just yields no server cards, and server
     * cards come before the locally stored scene props.
     */
    private suspend fun refreshProps(): PropsGroup {
        return suspendCoroutine { continuation ->
            ApiClient2.fetchProfile(object : ApiCallback<UserProfile> {
                override fun onResult(
                    success: Boolean,
                    profile: UserProfile?,
                    code: String?,
                    message: String?
                ) {
                    val cardsData = profile?.vipAdCardInfoVOList ?: emptyList()
                    val propsFromServer = cardsData.map { payload ->
                        CacheEntry.fromPayload(payload)
                    }

                    // Looked up by the context's string form, the same key the statistician lookup
                    // uses. If no manager is found, no scene props are added.
                    val sceneProps = getPropsSceneManager(context.toString())?.loadGameProps()
                        ?: emptyList()

                    val combined = mutableListOf<CacheEntry>().apply {
                        addAll(propsFromServer)
                        addAll(sceneProps)
                    }
                    continuation.resume(PropsGroup(combined))
                }
            })
        }
    }

    /**
     * A failure is logged but still resumes, with the response if one was given or an empty list.
     */
    private suspend fun refreshHotActivityList(): List<ItemInfo> = suspendCoroutine { continuation ->
        ApiClient2.fetchItems(object : ApiCallback<List<ItemInfo>> {
            override fun onResult(
                success: Boolean,
                response: List<ItemInfo>?,
                code: String?,
                message: String?
            ) {
                if (!success) {
                    AppLogger.error(StringDecoder.decode("") + (message ?: ""))
                }
                continuation.resume(response ?: emptyList())
            }
        })
    }

    /**
     * A failed or empty detail response resumes with an empty RecommendProduct, so initialRefresh
     * always adds a recommendation row.
     */
    private suspend fun refreshRecommendProduct(): RecommendProduct = suspendCoroutine { continuation ->
        ApiClient2.fetchDetail(gameAppId, object : ApiCallback<DetailInfo> {
            override fun onResult(
                success: Boolean,
                detailInfo: DetailInfo?,
                code: String?,
                message: String?
            ) {
                if (success && detailInfo != null) {
                    continuation.resume(RecommendProduct(detailInfo))
                } else {
                    AppLogger.error(StringDecoder.decode("") + (message ?: ""))
                    continuation.resume(RecommendProduct())
                }
            }
        })
    }

    /**
     * The quota row index is found after the await, because the list can be replaced while the
     * request is pending.
     */
    internal fun refreshOnRedeemSuccess() {
        mainScope.launch {
            val data = adapter.data
            val newQuota = refreshQuota()
            val index = data.indexOfFirst { it is QuotaInfo }
            if (index >= 0) {
                data[index] = newQuota
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * The calls are awaited one after another, so the total wait is the sum of three requests. Row
     * order is quota, then props only when non-empty, then activity items, then the previous
     * recommendation if the old list had one.
     */
    private fun secondRefresh() {
        mainScope.launch {
            val itemInfos = mutableListOf<ItemInfo>()
            val oldData = adapter.data
            val quota = refreshQuota()
            val propsGroup = refreshProps()
            val items = refreshHotActivityList()
            val recommend = oldData.find { it is RecommendProduct }
            itemInfos.add(quota)
            if (propsGroup.items.isNotEmpty()) {
                itemInfos.add(propsGroup)
            }
            itemInfos.addAll(items)
            recommend?.let { itemInfos.add(it) }
            adapter.setNewInstance(itemInfos)
        }
    }

    /**
     * Same row order as secondRefresh, but the recommendation is fetched fresh.
     */
    fun initialRefresh() {
        mainScope.launch {
            val itemInfos = mutableListOf<ItemInfo>()
            val quota = refreshQuota()
            val propsGroup = refreshProps()
            val items = refreshHotActivityList()
            val recommend = refreshRecommendProduct()

            itemInfos.add(quota)
            if (propsGroup.items.isNotEmpty()) {
                itemInfos.add(propsGroup)
            }
            itemInfos.addAll(items)
            itemInfos.add(recommend)
            adapter.setNewInstance(itemInfos)

            // Only the activity items are checked. Each of the three item types has its own status
            // check, preference flag, date check and date marker. The marker is written before the
            // callback, and several items can each fire onRedeemCodeRequest in one refresh.
            for (item in items) {
                when (item) {
                    is RedBagStatus -> {
                        if (item.receiveStatus == 1 &&
                            GamePrefs.readDefaultFlagThree() &&
                            GamePrefs.isDateChangedToday()
                        ) {
                            GamePrefs.putDefaultDate()
                            callback.onRedeemCodeRequest()
                        }
                    }

                    is DailyCashItem -> {
                        if (item.status == 1 &&
                            GamePrefs.readDefaultFlagSix() &&
                            GamePrefs.isDateChangedAlt()
                        ) {
                            GamePrefs.putDefaultDateThree()
                            callback.onRedeemCodeRequest()
                        }
                    }

                    is SignInItem -> {
                        if (item.status == 1 &&
                            GamePrefs.readDefaultFlagFour() &&
                            GamePrefs.isDateChangedDefault()
                        ) {
                            GamePrefs.putDefaultDateTwo()
                            callback.onRedeemCodeRequest()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs before every open, so each showing reloads quota, props and activities.
     */
    override fun beforeShow() {
        super.beforeShow()
        secondRefresh()
    }

    /**
     * Reports scene exit to the statistician keyed by this context. Nothing is reported if none is
     * registered.
     */
    override fun onDismiss() {
        super.onDismiss()
        StatisticianLocator.findStatistician(context.toString())?.onExitScene(
            StringDecoder.decode(
                ""
            )
        )
    }

    override fun onShow() {
        super.onShow()
        StatisticianLocator.findStatistician(context.toString())?.onEnterScene(
            StringDecoder.decode(
                ""
            )
        )
    }

    /**
     * After cancel, later launches in refresh or update methods never run, so the sidebar cannot
     * be reused after this call.
     */
    fun dispose() {
        mainScope.cancel()
    }
}
