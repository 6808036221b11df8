/*
 * Displays a closable list of recommended guilds inside a FrameLayout supplied by the caller, and
 * reports clicks back through RecommendCallback. show() sets up the RecyclerView with the lazily
 * built adapter, a divider decoration and the close button, then adds this view to the container,
 * marks the recommendation as shown in UserSession and logs an event. updateList() later replaces
 * the data. The nested adapter draws each GuildRecommend with up to two game icons and a join
 * button whose look and click behaviour depend on status. It forwards join and row clicks to the
 * outer view, which logs joins and relays both kinds of click. dismiss() hides and detaches the
 * view, then notifies callback.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.DimenUtils
import com.app.GuildRecommend
import com.app.Logger2
import com.app.StringDecoder
import com.app.UserSession
import com.app.loadImage
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogOutsideGameGuildsRecommendBinding
import com.daltatix.yhyyb.databinding.ItemOutsideGameGuildsRecommendBinding

class GuildsRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    interface RecommendCallback {
        fun onItemClick(recommend: GuildRecommend)
        fun onJoinClick(recommend: GuildRecommend)
        fun onDismiss()
    }


    /**
     * This listener is optional; every call site uses ?., so events are silently dropped while it
     * is null.
     */
    var callback: RecommendCallback? = null

    /**
     * Inflates the layout and attaches it to this view during construction, so the child views
     * already exist when show() runs.
     */
    private val binding = DialogOutsideGameGuildsRecommendBinding
        .inflate(LayoutInflater.from(context), this, true)


    /**
     * Created on first access from show() or updateList(); the divider decoration also reads
     * adapter.data while drawing.
     */
    private val adapter: GuildsRecommendListAdapter by lazy {
        GuildsRecommendListAdapter(object : GuildsRecommendListAdapter.ItemCallback {
            override fun onJoinClick(recommend: GuildRecommend) {
                // The outer callback is notified first, and then a click event carrying the guild
                // id and name is logged.
                this@GuildsRecommendView.callback?.onJoinClick(recommend)

                Logger2.newEvent(StringDecoder.decode(""))
                    .putParam(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putParam(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putNumber(StringDecoder.decode(""), recommend.guild.id)
                    .putParam(StringDecoder.decode(""), recommend.guild.name)
                    .send()

            }

            override fun onItemClick(recommend: GuildRecommend) {
                this@GuildsRecommendView.callback?.onItemClick(recommend)
            }
        })
    }

    /**
     * Sets the view to GONE before removing it from its parent, and calls onDismiss last so the
     * listener sees the view already detached. If the parent is not a ViewGroup, only the
     * visibility changes, and onDismiss still fires.
     */
    fun dismiss() {
        visibility = View.GONE
        parent?.apply {
            if (this is ViewGroup) {
                removeView(this@GuildsRecommendView)
            }
        }
        callback?.onDismiss()
    }

    /**
     * Sets up the adapter, the decoration, the data and the close button before addView, so the
     * first layout pass already has the list filled.
     */
    fun show(
        container: FrameLayout,
        recommendList: MutableList<GuildRecommend>
    ) {

        binding.rvGuilds.setAdapter(adapter)
        binding.rvGuilds.setLayoutManager(LinearLayoutManager(context))
        binding.rvGuilds.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.parseColor(StringDecoder.decode(""))
                }
                override fun onDraw(
                    c: Canvas, parent: RecyclerView, state: RecyclerView.State
                ) {
                    super.onDraw(c, parent, state)
                    val childCount = parent.childCount
                    // Each divider is wan_dp_1 tall, converted to pixels; if context is null the
                    // height falls back to 0f and the rects are drawn flat.
                    val lineHeight = context?.let { DimenUtils.getDimension(it, R.dimen.wan_dp_1) } ?: 0f
                    for (i in 0 until childCount) {
                        val child = parent.getChildAt(i)
                        val layoutParams = child.layoutParams as? RecyclerView.LayoutParams
                            ?: continue
                        // Each divider starts just below the child's bottom margin. For example, a
                        // child with bottom 200 and bottomMargin 0 gets a rect from 200 to 200 +
                        // lineHeight, spanning from the child's left to its right.
                        val top = child.bottom + layoutParams.bottomMargin * 1.0f
                        val left = (child.left).toFloat()
                        val right = (child.right).toFloat()
                        val bottom = top + lineHeight
                        // i counts visible children, not adapter positions, so only children whose
                        // index falls inside adapter.data's index range get a divider.
                        if (i !in adapter.data.indices) continue
                        c.drawRect(
                            left,
                            top,
                            right,
                            bottom,
                            paint
                        )
                    }
                }
            }
        )

        adapter.setNewInstance(recommendList)

        // Swallow clicks so they don't reach the views underneath
        binding.root.setOnClickListener {
        }

        ClickUtils.applySingleDebouncing(binding.ivClose) {
            dismiss()
        }

        // Added to the container only after the list and listeners are ready.
        container.addView(this)

        // The recommendation counts as shown as soon as it is added to the container, regardless
        // of whether the user interacts.
        UserSession.getInstance().markRecommendShown()

        Logger2.newEvent(StringDecoder.decode(""))
            .putParam(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    fun updateList(recommendList: MutableList<GuildRecommend>) {
        this.adapter.setNewInstance(recommendList)
    }


    /**
     * Binds item_outside_game_guilds_recommend rows. It starts with null data and is filled
     * through setNewInstance.
     */
    class GuildsRecommendListAdapter(
        private val callback: ItemCallback,
    ) : BaseQuickAdapter<GuildRecommend, BaseViewHolder>(
        R.layout.item_outside_game_guilds_recommend,
        null
    ) {

        interface ItemCallback {

            fun onJoinClick(recommend: GuildRecommend)

            fun onItemClick(recommend: GuildRecommend)

        }

        override fun convert(
            holder: BaseViewHolder,
            item: GuildRecommend
        ) {
            // bind() reuses the recycled row's existing views, so every convert call must reset
            // each visibility, text and listener it touches.
            val binding = ItemOutsideGameGuildsRecommendBinding.bind(holder.itemView)

            val guild = item.guild

            binding.ivGuildsIcon.loadImage(guild.headPortrait)

            binding.tvGuildsName.text = guild.name
            // Shows membership as a count over a cap; for example, userCount 12 and maxUserCount
            // 50 gives 12/50.
            binding.tvGuildsNum.text = "${guild.userCount}/${guild.maxUserCount}"
            binding.tvGuildsContribute.text = guild.value.toString()

            // Only the first two games are used; with five games, take(2) keeps indices 0 and 1
            // for ivGame1 and ivGame2.
            val gameList = guild.gameList.take(2)

            gameList.forEachIndexed { index, game ->
                when(index) {
                    0 -> {
                        binding.ivGame1.loadImage(game.iconUrl, placeholder = R.drawable.bg_f4f4f4_c6)

                    }
                    1 -> {
                        binding.ivGame2.loadImage(game.iconUrl, placeholder = R.drawable.bg_f4f4f4_c6)

                    }
                }
            }

            when {
                // With one game the second icon is hidden, with none both icons are hidden and the
                // placeholder text is shown, and two games show both icons. Every branch sets all
                // three views because rows are recycled.
                gameList.size == 1 -> {
                    binding.ivGame2.visibility = View.GONE
                    binding.ivGame1.visibility = View.VISIBLE
                    binding.tvGamePlaceHolder.visibility = View.GONE
                }
                gameList.isEmpty() -> {
                    binding.ivGame2.visibility = View.GONE
                    binding.ivGame1.visibility = View.GONE
                    binding.tvGamePlaceHolder.visibility = View.VISIBLE
                }
                else -> {
                    binding.ivGame2.visibility = View.VISIBLE
                    binding.ivGame1.visibility = View.VISIBLE
                    binding.tvGamePlaceHolder.visibility = View.GONE
                }
            }

            // Status 2 is the only state with a yellow button that forwards to onJoinClick. Status
            // 0 and every other value get the grey background and a no-op click listener, which
            // replaces any listener left over from a recycled status-2 row.
            when(item.status) {
                0 -> {
                    binding.tvJoin.text = StringDecoder.decode("")
                    binding.tvJoin.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    binding.tvJoin.setBackgroundResource(R.drawable.bg_f7f7f7_c29)
                    binding.tvJoin.setOnClickListener {

                    }
                }
                2 -> {
                    binding.tvJoin.text = StringDecoder.decode("")
                    binding.tvJoin.setTextColor(Color.BLACK)
                    binding.tvJoin.setBackgroundResource(R.drawable.bg_ffd821_c29)
                    ClickUtils.applySingleDebouncing(binding.tvJoin) {
                        this@GuildsRecommendListAdapter.callback.onJoinClick(item)
                    }
                }
                else -> {
                    binding.tvJoin.text = StringDecoder.decode("")
                    binding.tvJoin.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    binding.tvJoin.setBackgroundResource(R.drawable.bg_f7f7f7_c29)
                    binding.tvJoin.setOnClickListener {

                    }
                }
            }

            // The whole row forwards to onItemClick; because the join button always has its own
            // listener, taps on it do not also trigger the row.
            ClickUtils.applySingleDebouncing(binding.root) {
                this@GuildsRecommendListAdapter.callback.onItemClick(item)
            }
        }
    }

}
