/*
 * Warms caches for upcoming screens. It asks Glide to preload the poster of each product in the
 * current user profile into the disk cache, then loads three Lottie compositions one after another
 * in a coroutine. Each Lottie result is either logged on success or its exception message reported
 * as an event. The three text fields are decoded once when the object is first initialized.
 */
package com.daltatix.yhyyb.utils

import android.app.Application
import com.airbnb.lottie.LottieCompositionFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.app.AppContext
import com.app.AppSessionManager
import com.app.EventTracker
import com.app.Logger3
import com.app.StringDecoder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ResourcePreloadManager {
  fun preloadRecommendGamePosters() {
        // orEmpty turns a missing profile or product list into no preloading.
        AppSessionManager.getInstance().getUserProfile()?.productList.orEmpty().forEach { game ->
            Glide.with(AppContext.getApplication())
                .load(game.posterUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload()
        }
        // fromUrlSync blocks, so the loads run in a GlobalScope coroutine, which is not cancelled
        // with any screen.
        GlobalScope.launch {
            val context: Application = AppContext.getApplication()
            var result =
                LottieCompositionFactory.fromUrlSync(
                    context,
                    StringDecoder.decode("")
                )
            // If both value and exception are null, nothing is logged or reported.
            result.value?.let { composition ->
                Logger3.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            } ?: result.exception?.also { exception ->
                EventTracker.logNamedEvent(
                    StringDecoder.decode("") + exception.message
                )
            }
            // The second load starts only after the first finishes; result is reused for each.
            result =
                LottieCompositionFactory.fromUrlSync(
                    context,
                    StringDecoder.decode("")
                )
            result.value?.let { composition ->
                Logger3.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            } ?: result.exception?.also { exception ->
                EventTracker.logNamedEvent(
                    StringDecoder.decode("") + exception.message
                )
            }
            result =
                LottieCompositionFactory.fromUrlSync(
                    context,
                    StringDecoder.decode("")
                )
            result.value?.let { composition ->
                Logger3.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            } ?: result.exception?.also { exception ->
                EventTracker.logNamedEvent(
                    StringDecoder.decode("") + exception.message
                )
            }
        }
    }

    @JvmField
    val textOne = StringDecoder.decode("")
    @JvmField
    val textTwo = StringDecoder.decode("")
    @JvmField
    val textThree =
        StringDecoder.decode("")
}
