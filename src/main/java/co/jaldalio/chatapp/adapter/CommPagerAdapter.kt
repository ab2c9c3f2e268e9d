/*
 * Serves a fixed list of fragments and matching titles to a ViewPager, so each page position maps
 * directly to a list index.
 */
package co.jaldalio.chatapp.adapter

import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class CommPagerAdapter(fm: FragmentManager?, private val items: List<Fragment>, private val mTitles:Array<String>) : FragmentStatePagerAdapter(fm!!) {
    override fun saveState(): Parcelable? {
        return null
    }
    override fun getCount(): Int {
        return  if (items.isEmpty()) 0 else items.size
    }

    override fun getItem(position: Int): Fragment {
        return items[position]
    }
    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles[position]
    }
    /**
     * A fragment no longer in the list reports POSITION_NONE, so notifyDataSetChanged lets the
     * pager drop its page; the others keep their index.
     */
    override fun getItemPosition(`object`: Any): Int {
        val index = items.indexOf(`object`)
        return if (index >= 0) index else POSITION_NONE
    }

}
