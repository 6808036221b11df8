/*
 * Shows a full-screen popup listing the products of a ProductSection, with a title, a button
 * labelled from bean.button and a close icon. onCreate binds the list, fills it from a copy of
 * bean.productList and records the showing in UserSession. Each row tap opens that product through
 * WanUtil and sends a tracking event with its period number. The companion keeps one popup behind
 * a weak reference, dismissing any held one before it shows a new popup that ignores outside
 * touches and back presses. The callback has only onConfirm, and no dismiss notice is sent.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.EventTracker
import com.app.UserSession
import com.app.ImageLoader
import com.app.PopupBuilder
import com.app.ProductInfo
import com.app.ProductSection
import com.app.StringDecoder
import com.biz.base.widget.GameScoreRatingBar
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogCplGameGuideBinding
import com.daltatix.yhyyb.utils.WanUtil
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class CPLGameGuideDialog(
    context: Context,
    private val bean: ProductSection,
    private val callback: CPLGameGuideCallback,
) : FullScreenPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_cpl_game_guide
    }

    override fun doAfterShow() {
        super.doAfterShow()
        EventTracker.newEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    interface CPLGameGuideCallback {
        fun onConfirm()
    }

    /**
     * Created on first use in onCreate; it has no rows until setNewInstance fills it.
     */
    private val adapter: CPLGameGuideListAdapter by lazy {
        CPLGameGuideListAdapter()
    }

    override fun onCreate() {
        super.onCreate()
        val viewBinding = DialogCplGameGuideBinding.bind(contentView)
        viewBinding.rvGameList.layoutManager = LinearLayoutManager(context)
        viewBinding.rvGameList.adapter = adapter
        adapter.setOnItemClickListener { _, v, position ->
            if (!DebouncingUtils.isValid(v, 800)) return@setOnItemClickListener
            // A tap on a row that is not a ProductInfo returns without opening anything.
            val item = adapter.data[position] as? ProductInfo ?: return@setOnItemClickListener
            WanUtil.openProduct(
                context,
                StringDecoder.decode(""),
                item.periodId,
                StringDecoder.decode("")
            )
            EventTracker.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putInt(
                    StringDecoder.decode(""),
                    item.periodNum
                )
                .send()
        }

        viewBinding.tvTitle.text = bean.title
        viewBinding.tvMore.text = bean.button

        // onConfirm runs before the companion closes the popup and clears its reference.
        ClickUtils.applySingleDebouncing(viewBinding.ivMore) {
            callback.onConfirm()
            Companion.dismiss()
            EventTracker.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
        viewBinding.ivClose.setOnClickListener {
            Companion.dismiss()
        }
        // A new ArrayList is passed, so the adapter holds its own list and changes made through
        // the adapter leave bean.productList untouched.
        adapter.setNewInstance(ArrayList<ProductInfo>().apply {
            addAll(bean.productList)
        })
        // Recorded in onCreate rather than doAfterShow, so it happens when the view is built,
        // before the show animation finishes.
        UserSession.getInstance().onCplGameGuideShown()
    }

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * True while a reference is held; dismiss() clears it.
         */
        fun isShowing() = weakDialog != null

        fun show(
            context: Context,
            bean: ProductSection,
            callback: CPLGameGuideCallback,
        ) {
            if (isShowing()) {
                dismiss()
            }
            weakDialog = WeakReference(
                PopupBuilder.PopupConfigBuilder(context)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                    .asCustom(
                        CPLGameGuideDialog(
                            context,
                            bean,
                            callback,
                        )
                    )
                    .show()
            )
        }
    }

    class CPLGameGuideListAdapter : BaseQuickAdapter<ProductInfo, BaseViewHolder>(
        R.layout.item_dialog_cpl_game_guide, null
    ) {

        /**
         * Each view is looked up with getViewOrNull, so a row layout that lacks one just skips
         * that field. The icon shows a placeholder until its image loads, and the money text is
         * incomeStr followed by a decoded suffix.
         */
        override fun convert(holder: BaseViewHolder, item: ProductInfo) {
            holder.getViewOrNull<ImageView>(R.id.ivGameIcon)?.run {
                ImageLoader.loadImage(
                    this,
                    item.iconUrl,
                    placeholderRes = R.drawable.bg_f4f4f4_c6
                )
            }
            holder.getViewOrNull<TextView>(R.id.tvGameName)?.run {
                text = item.productName
            }
            holder.getViewOrNull<TextView>(R.id.tvGameSubTitle)?.run {
                text = item.simpleDesc
            }
            holder.getViewOrNull<TextView>(R.id.tvMoney)?.run {
                text = item.incomeStr + StringDecoder.decode("")
            }
            holder.getViewOrNull<GameScoreRatingBar>(R.id.gameScoreRatingBar)?.run {
                setScore(item.star, item.starScore)
            }
        }
    }
}
