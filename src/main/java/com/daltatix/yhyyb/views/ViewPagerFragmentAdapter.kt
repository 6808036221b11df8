/*
 * Feeds a ViewPager2 from an in-memory list of Fragment instances. addItem and setFragmentList
 * fill the list and return the adapter for chaining. getItemCount and createFragment read the list
 * back by position. Neither mutator calls a notify method, so changes made after the adapter is
 * attached reach the pager only through a notify call by the caller.
 */
package com.daltatix.yhyyb.views

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerFragmentAdapter(
    fragmentManager: FragmentManager, lifeCycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifeCycle) {

    private val fragmentList: MutableList<Fragment> = mutableListOf()

    /**
     * A pager hosted in a fragment uses that fragment's child manager and lifecycle. A pager
     * hosted in an activity uses supportFragmentManager.
     */
    constructor(fragment: Fragment) : this(fragment.childFragmentManager, fragment.lifecycle)

    constructor(fragmentActivity: FragmentActivity) : this(
        fragmentActivity.supportFragmentManager, fragmentActivity.lifecycle
    )

    fun addItem(fragment: Fragment) : ViewPagerFragmentAdapter {
        fragmentList.add(fragment)
        return this
    }

    /**
     * This returns the stored instance itself. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment =
        fragmentList[position]

    override fun getItemCount(): Int = fragmentList.size

    @SuppressLint("NotifyDataSetChanged")
    fun setFragmentList(list: List<Fragment>) : ViewPagerFragmentAdapter {
        // Clearing before addAll replaces the contents rather than appending to them.
        fragmentList.clear()
        fragmentList.addAll(list)
        return this
    }
}
