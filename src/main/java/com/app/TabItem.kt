package com.app

import androidx.fragment.app.Fragment

/**
 * One tab of the home bottom bar: its page, the icons and text colours for the active, normal and themed
 * (dark bar) looks, its title and id.
 */
class TabItem(
    @JvmField val fragment: Fragment,
    @JvmField val activeIconRes: Int,
    @JvmField val normalIconRes: Int,
    @JvmField val themedIconRes: Int,
    @JvmField val activeTextColor: Int,
    @JvmField val normalTextColor: Int,
    @JvmField val themedTextColor: Int,
    @JvmField val title: String?,
    @JvmField val tabId: String
) {
    /** The page wants the dark bar (HomeActivity sets it; the bar reads it as [themedBar]). */
    @JvmField
    var darkMode: Boolean = false

    @JvmField
    var outsideJump: Boolean = false

    @JvmField
    var raised: Boolean = false

    val themedBar: Boolean get() = darkMode
}
