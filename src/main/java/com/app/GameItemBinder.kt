package com.app

import android.view.View
import android.widget.MediaController
import com.daltatix.yhyyb.databinding.ItemGameBinding

/** Binds a legacy game card (item_game): the cover, or the video view while the card plays. */
object GameItemBinder {
    @JvmStatic
    fun bind(binding: ItemGameBinding, game: ProfileResult, mediaController: MediaController?) =
        bind(-1, binding, game, mediaController, null)

    @JvmStatic
    fun bind(position: Int, binding: ItemGameBinding, game: ProfileResult, mediaController: MediaController?, listener: Any?) {
        binding.itemGameImg.visibility = if (game.playing) View.GONE else View.VISIBLE
        binding.itemGameVideo.visibility = if (game.playing) View.VISIBLE else View.GONE
        binding.itemGameVideoVoice.visibility = binding.itemGameVideo.visibility
    }
}
