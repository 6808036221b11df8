package com.app

/** The sidebar's props row. */
data class PropsGroup(val items: List<CacheEntry>) : ItemInfo(2) {
    val props: List<CacheEntry> get() = items
}

typealias PropsListItem = PropsGroup
