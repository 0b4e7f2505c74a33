/*
 * Supplies a view pager with fragments and titles kept in two parallel lists; addFragment appends
 * to both, so index n gives page n's fragment and title, in the order they were added.
 */
package com.cytevia.multicam.views.activities.settings.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(
    manager: FragmentManager
) : FragmentPagerAdapter(manager) {

    private val mFragmentList = ArrayList<Fragment>()

    private val mFragmentTitleList = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    override fun getCount() = mFragmentList.size

    override fun getItem(position: Int) = mFragmentList[position]

    override fun getPageTitle(position: Int) = mFragmentTitleList[position]
}
