/*
 * Overlay that lists guild application audit results and offers one button whose meaning depends
 * on the list. If any result has status 1, iv1 and v2 are shown, the title moves to the wan_dp_59
 * margin and the button calls onActionClick. Otherwise they are hidden, the margin is wan_dp_24
 * and the button calls onSkipClick. Either path dismisses afterwards, as does the close icon. The
 * list height is fitted to the row count up to a cap.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.GuildsApplyAuditResult
import com.app.StringDecoder
import com.app.dimenOf
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogGuildsApplyAuditResultBinding
import com.daltatix.yhyyb.databinding.ItemGuildsApplyAuditResultBinding

/**
 *公会申请审核结果提示
 */
class GuildsApplyAuditResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {
    private val binding =
        DialogGuildsApplyAuditResultBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Read only when the button is tapped, so it can be set any time before that; when null the
     * button still dismisses but notifies no one.
     */
    var callback: ResultCallback? = null
    fun dismiss() {
        visibility = GONE
        (parent as? ViewGroup)?.removeView(this)
    }

    fun show(frameLayout: FrameLayout, resultList: List<GuildsApplyAuditResult>) {
        val adapter = GuildsApplyAuditListAdapter()
        binding.rvList.adapter = adapter
        binding.rvList.layoutManager = LinearLayoutManager(context)
        adapter.setNewInstance(resultList.toMutableList())

        // Only whether some entry has status 1 matters; the matched entry itself is not used
        // beyond the null check.
        val action = resultList.find { it.status == 1 }
        // Both branches set the title margin, both decoration visibilities and the button handler,
        // so each call fully decides the layout whatever the earlier state was.
        if (action != null) {
            binding.iv1.visibility = View.VISIBLE
            binding.v2.visibility = View.VISIBLE
            (binding.tvTitle.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.topMargin = context dimenOf R.dimen.wan_dp_59
                binding.tvTitle.layoutParams = it
            }
            binding.tvGo.text = StringDecoder.decode("")
            ClickUtils.applySingleDebouncing(binding.tvGo) {
                callback?.onActionClick()
                dismiss()
            }
        } else {
            binding.iv1.visibility = View.GONE
            binding.v2.visibility = View.GONE
            (binding.tvTitle.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.topMargin = context dimenOf R.dimen.wan_dp_24
                binding.tvTitle.layoutParams = it
            }
            binding.tvGo.text = StringDecoder.decode("")
            ClickUtils.applySingleDebouncing(binding.tvGo) {
                callback?.onSkipClick()
                dismiss()
            }
        }

        val itemHeight = context dimenOf R.dimen.wan_dp_37
        val listMaxHeight = context dimenOf R.dimen.wan_dp_164
        // Row count times one row height, clamped to the max. With a row height of 37 and a cap of
        // 164, 3 results give 111 and keep that height, while 5 give 185 and are clamped to 164,
        // leaving the rest of the list to scroll. An empty list gives 0.
        val theoryHeight = resultList.size * itemHeight
        val height = if (theoryHeight > listMaxHeight) {
            listMaxHeight
        } else {
            theoryHeight
        }
        (binding.rvList.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.height = height
            binding.rvList.layoutParams = it
        }

        ClickUtils.applySingleDebouncing(binding.ivClose) {
            dismiss()
        }
        // Swallow clicks so they do not reach the views underneath
        binding.root.setOnClickListener {}
        frameLayout.addView(this)
    }


    class GuildsApplyAuditListAdapter : BaseQuickAdapter<GuildsApplyAuditResult, BaseViewHolder>(
        R.layout.item_guilds_apply_audit_result, null
    ) {
        /**
         * Binds to the recycled row view on every call. Each branch sets the point background,
         * status text, status color and row background, so a reused row never keeps the styling of
         * a previous item.
         */
        override fun convert(holder: BaseViewHolder, item: GuildsApplyAuditResult) {
            val binding = ItemGuildsApplyAuditResultBinding.bind(holder.itemView)
            binding.tvGuildsName.text = item.guildsName
            if (item.status == 1) {
                binding.vPoint.setBackgroundResource(R.drawable.bg_ffdb2f_c51)
                binding.tvStatus.text = StringDecoder.decode("")
                binding.tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                binding.root.setBackgroundResource(R.drawable.bg_1affdb2f_c6)
            } else {
                binding.vPoint.setBackgroundResource(R.drawable.bg_eeeeee_c51)
                binding.tvStatus.text = StringDecoder.decode("")
                binding.tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                // Clearing to transparent matters for recycled rows that earlier showed a status-1
                // item.
                binding.root.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * onActionClick fires when at least one result has status 1, and onSkipClick fires otherwise;
     * both are followed by dismiss.
     */
    interface ResultCallback {
        fun onActionClick()
        fun onSkipClick()
    }
}
