/*
 * Serves a fixed list of prebuilt views to a ViewPager. A page's view is added to the container
 * when the page is created and removed when it is destroyed.
 */
package com.quaroren.camerawork.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** 引导页：每页是一个现成的 View */
class OnboardingPagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    /**
     * instantiateItem returns the view itself as the page key, so an identity check matches each
     * page to its view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        views[position].also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
