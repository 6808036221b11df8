/*
 * Declares a Job that is linked to a parent through initParentJob. Any use of it is a compile
 * error.
 */
package com.app

import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.DeprecationLevel

@Deprecated(level = DeprecationLevel.ERROR, message = "This is internal API and may be removed in the future releases")
@InternalCoroutinesApi
interface InternalJob: Job {


    @InternalCoroutinesApi
    fun initParentJob(parentJob: ParentJob)
}
