/*
 * Receives the four button callbacks that TiktokCoverVideoPlayer raises for a feed item, and for
 * each one runs a UI action and then sends one tracking event. Every handler follows the same
 * order: it acts first (opens a dialog, toggles the like through the fragment's view model, or
 * starts the game). It then builds an EventTracker event holding two fixed string fields and the
 * item id. The product's id, name and icon fields are added only when item.product is non-null.
 * State is shared only through the held fragment, whose context and view model are read when the
 * click arrives.
 */
package com.daltatix.yhyyb.home.tiktok

import com.app.EmbedGameManager
import com.app.EventTracker
import com.app.BindRequest as GameFeedItem
import com.app.StringDecoder

/**
 * The fragment is held instead of its context, so each click reads fragment.context at that
 * moment. If the fragment is detached, the context is null and the dialog is skipped, but the
 * event is still sent.
 */
internal class FeedbackActionListener(
    private val fragment: TiktokFragment
) : TiktokCoverVideoPlayer.ActionCallback {

    override fun onTipsClick(item: GameFeedItem, position: Int) {
        fragment.context?.let {
            TiktokFeedbackDialog.show(it)
        }
        val builder = EventTracker.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), item.getIdValue())
        // The product fields are appended only when product is non-null; without a product the
        // event still goes out with just the fixed fields and the item id.
        item.product
            ?.let {
                builder.putString(StringDecoder.decode(""), it.prdId)
                    .putString(StringDecoder.decode(""), it.productName)
                    .putInt(StringDecoder.decode(""), it.iconPictureId)
                    .putString(StringDecoder.decode(""), it.iconPictureName)
            }
        builder.send()
    }

    override fun onLikeClick(item: GameFeedItem, position: Int) {
        // Both the item and the adapter position it was bound at are passed to the view model's
        // like toggle before the event is sent.
        fragment.tiktokViewModel.tiktokLikeOrCancel(item,position)
        val builder = EventTracker.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), item.getIdValue())
        item.product
            ?.let {
                builder.putString(StringDecoder.decode(""), it.prdId)
                    .putString(StringDecoder.decode(""), it.productName)
                    .putInt(StringDecoder.decode(""), it.iconPictureId)
                    .putString(StringDecoder.decode(""), it.iconPictureName)
            }
        builder.send()
    }

    override fun onPlayClick(item: GameFeedItem, position: Int) {
        // Without a product there is nothing to start, so only the tracking event is sent.
        item.product
            ?.let {
                EmbedGameManager.getInstance().startGame(it.prdId, it.productName)
            }

        val builder = EventTracker.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), item.getIdValue())
        item.product
            ?.let {
                builder.putString(StringDecoder.decode(""), it.prdId)
                    .putString(StringDecoder.decode(""), it.productName)
                    .putInt(StringDecoder.decode(""), it.iconPictureId)
                    .putString(StringDecoder.decode(""), it.iconPictureName)
            }
        builder.send()
    }

    override fun onShareClick(item: GameFeedItem, position: Int) {
        fragment.context?.let {
            TiktokShareDialog.showDialog(it,item)
        }
        val builder = EventTracker.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), item.getIdValue())
        item.product
            ?.let {
                builder.putString(StringDecoder.decode(""), it.prdId)
                    .putString(StringDecoder.decode(""), it.productName)
                    .putInt(StringDecoder.decode(""), it.iconPictureId)
                    .putString(StringDecoder.decode(""), it.iconPictureName)
            }
        builder.send()
    }
}
