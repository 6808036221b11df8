/*
 * Bundles the executors and item callback for a list differ. A Builder creates it, and when no
 * background executor is given, it substitutes a two-thread pool shared by all builders.
 */
package com.app

import androidx.annotation.RestrictTo
import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AsyncDifferConfig<T> internal constructor(
    @field:RestrictTo(RestrictTo.Scope.LIBRARY) val mainThreadExecutor: Executor?,
    val backgroundThreadExecutor: Executor, val diffCallback: DiffUtil.ItemCallback<T>
) {
    class Builder<T>(private val mDiffCallback: DiffUtil.ItemCallback<T>) {
        private var mainThreadExecutor: Executor? = null
        private var backgroundThreadExecutor: Executor? = null
        /**
         * Passing null leaves the main-thread executor null in the built config.
         */
        fun setMainThreadExecutor(executor: Executor?): Builder<T> {
            mainThreadExecutor = executor
            return this
        }

        /**
         * Passing null makes build fall back to the shared pool.
         */
        fun setBackgroundThreadExecutor(executor: Executor?): Builder<T> {
            backgroundThreadExecutor = executor
            return this
        }

        fun build(): AsyncDifferConfig<T> {
            if (backgroundThreadExecutor == null) {
                // Checking again under LOCK means concurrent builds create the shared pool only
                // once.
                synchronized(LOCK) {
                    if (sDefaultExecutor == null) {
                        sDefaultExecutor = Executors.newFixedThreadPool(2)
                    }
                }
                // By this point the shared pool is non-null, which the !! below relies on.
                backgroundThreadExecutor = sDefaultExecutor
            }
            return AsyncDifferConfig<T>(
                mainThreadExecutor, backgroundThreadExecutor!!, mDiffCallback
            )
        }

        companion object {
            private val LOCK = Any()
            private var sDefaultExecutor: Executor? = null
        }
    }
}
