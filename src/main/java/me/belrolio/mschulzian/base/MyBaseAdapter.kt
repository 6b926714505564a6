/*
 * Supplies BaseAdapter's count, item and id lookups from mList, leaving view creation to
 * subclasses.
 */
package me.belrolio.mschulzian.base

import android.widget.BaseAdapter

abstract class MyBaseAdapter(var mList: List<*>?) : BaseAdapter() {
    override fun getCount(): Int {
        return mList!!.size
    }

    override fun getItem(i: Int): Any {
        return (mList)!![i]!!
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }
}
