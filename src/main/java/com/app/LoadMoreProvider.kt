package com.app

import com.chad.library.adapter.base.module.LoadMoreModule

/** An adapter with load more (BRVAH's LoadMoreModule), under the names the search and feed adapters use. */
interface LoadMoreProvider : LoadMoreModule

interface LoadMoreSupport : LoadMoreModule
