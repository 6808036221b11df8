/*
 * Binds each feed item to a TiktokCoverVideoPlayer row. Every bind configures the player through
 * VideoOptionBuilder with the item's url, the shared play tag and the holder's layout position,
 * then attaches the click callback and the item. The fragment later reads the play tag and
 * position set here back from VideoManager to decide whether a page change should restart
 * playback.
 */
package com.daltatix.yhyyb.home.tiktok

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.BindRequest as GameFeedItem
import com.chad.library.adapter.base.module.LoadMoreModule
import com.app.StringDecoder
import com.app.VideoOptionBuilder
import com.app.VideoStateCallback
import com.daltatix.yhyyb.R

class TiktokListAdapter(
    private val callback: TiktokCoverVideoPlayer.ActionCallback
) : BaseQuickAdapter<GameFeedItem, BaseViewHolder>(R.layout.item_tiktok_list),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: GameFeedItem) {
        // Rows without the player view are left unbound.
        val videoPlayer = holder.getViewOrNull<TiktokCoverVideoPlayer>(R.id.videoPlayer) ?: return
        VideoOptionBuilder().setTouchGestureEnabled(false)
            .setUrl(item.url)
            .setVideoTitle("")
            .setCacheWithPlay(true)
            .setPlayTag(TAG)
            .setRotateViewAuto(true)
            .setLockLand(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setPlayPosition(holder.layoutPosition)
            .setAutoFullWithSize(true)
            .setVideoCallback(PlaybackListener())
            .build(videoPlayer)
        videoPlayer.callback = callback
        videoPlayer.bind(item, holder.layoutPosition)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }


    class PlaybackListener : VideoStateCallback() {
        override fun onPrepared(url: String?, vararg objects: Any) {
            super.onPrepared(url, *objects)
        }

        override fun onPlayError(url: String?, vararg objects: Any) {
            super.onPlayError(url, *objects)
        }
    }


    companion object {
        @JvmField
        val TAG =StringDecoder.decode("")
    }
}
