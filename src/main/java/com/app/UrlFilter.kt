package com.app

/** The URLs the web cache may keep: those containing one of its entries (e.g. a file suffix or a host). */
class UrlFilter {
    private val entries = LinkedHashSet<String>()

    fun addEntries(entries: Collection<String>) {
        this.entries.addAll(entries)
    }

    fun matches(url: String): Boolean = entries.any { url.contains(it) }
}
