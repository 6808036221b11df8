/*
 * Banner adapter that shows one image per BannerItem. onCreateHolder inflates the banner item
 * layout and wraps it in a ViewHolder that keeps its view binding. onBindView then loads each
 * item's imageUrl into ivBanner through ImageLoader.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.BannerItem
import com.app.ImageLoader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListShowActivityBannerBinding
import com.youth.banner.adapter.BannerAdapter

class GameListShowActivityAdapter(data: List<BannerItem>) :
    BannerAdapter<BannerItem, GameListShowActivityAdapter.ViewHolder>(data) {

    override fun onBindView(holder: ViewHolder?, data: BannerItem?, position: Int, size: Int) {
        // Both parameters are nullable in the banner library's signature, and a missing holder or
        // item leaves the view unbound.
        holder ?: return
        data ?: return
        ImageLoader.loadImage(holder.binding.ivBanner, data.imageUrl)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_game_list_show_activity_banner, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binding once per holder avoids looking views up again on every bind.
         */
        val binding = ItemGameListShowActivityBannerBinding.bind(itemView)
    }

}
