package com.daltatix.yhyyb.home.tiktok

import com.app.EmbedGameManager
import com.app.EventTracker
import com.app.GameFeedItem
import com.app.StringDecoder

internal class FeedbackActionListener(
    private val fragment: TiktokFragment
) : TiktokCoverVideoPlayer.ActionCallback {

    override fun onFeedback(item: GameFeedItem, position: Int) {
        fragment.context?.let {
            TiktokFeedbackDialog.show(it)
        }
        val builder = EventTracker.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), item.getIdValue())
        item.getProductBean()
            ?.let {
                builder.putString(StringDecoder.decode(""), it.getPrdId())
                    .putString(StringDecoder.decode(""), it.getProductName())
                    .putInt(StringDecoder.decode(""), it.getIconPictureId())
                    .putString(StringDecoder.decode(""), it.getIconPictureName())
            }
        builder.send()
    }

    override fun onLike(item: GameFeedItem, position: Int) {
        fragment.tiktokViewModel.tiktokLikeOrCancel(item,position)
        val builder = EventTracker.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), item.getIdValue())
        item.getProductBean()
            ?.let {
                builder.putString(StringDecoder.decode(""), it.getPrdId())
                    .putString(StringDecoder.decode(""), it.getProductName())
                    .putInt(StringDecoder.decode(""), it.getIconPictureId())
                    .putString(StringDecoder.decode(""), it.getIconPictureName())
            }
        builder.send()
    }

    override fun onOpenGame(item: GameFeedItem, position: Int) {
        item.getProductBean()
            ?.let {
                EmbedGameManager.getInstance().startGame(it.getPrdId(), it.getProductName())
            }

        val builder = EventTracker.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), item.getIdValue())
        item.getProductBean()
            ?.let {
                builder.putString(StringDecoder.decode(""), it.getPrdId())
                    .putString(StringDecoder.decode(""), it.getProductName())
                    .putInt(StringDecoder.decode(""), it.getIconPictureId())
                    .putString(StringDecoder.decode(""), it.getIconPictureName())
            }
        builder.send()
    }

    override fun onShare(item: GameFeedItem, position: Int) {
        fragment.context?.let {
            TiktokShareDialog.show(it,item)
        }
        val builder = EventTracker.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), item.getIdValue())
        item.getProductBean()
            ?.let {
                builder.putString(StringDecoder.decode(""), it.getPrdId())
                    .putString(StringDecoder.decode(""), it.getProductName())
                    .putInt(StringDecoder.decode(""), it.getIconPictureId())
                    .putString(StringDecoder.decode(""), it.getIconPictureName())
            }
        builder.send()
    }
}
