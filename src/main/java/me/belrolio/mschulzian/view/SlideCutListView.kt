package me.belrolio.mschulzian.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ListView

import kotlin.math.abs

/**
 * A ListView whose rows can be slid sideways: a row slid further than a third of the list's width
 * is reported to removeListener with its position. Shorter slides spring back, and vertical
 * movement scrolls the list as usual.
 */
class SlideCutListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {
    fun interface RemoveListener {
        fun removeItem(position: Int)
    }

    var removeListener: RemoveListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var slidePosition = INVALID_POSITION
    private var itemView: View? = null
    private var sliding = false

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                sliding = false
                slidePosition = pointToPosition(ev.x.toInt(), ev.y.toInt())
                itemView = if (slidePosition == INVALID_POSITION) null else getChildAt(slidePosition - firstVisiblePosition)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (!sliding && itemView != null && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    sliding = true
                    // The list stops tracking this gesture as a scroll or a click
                    val cancel = MotionEvent.obtain(ev)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    super.onTouchEvent(cancel)
                    cancel.recycle()
                }
                if (sliding) {
                    itemView!!.translationX = dx
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (sliding) {
                sliding = false
                itemView!!.translationX = 0f
                if (ev.action == MotionEvent.ACTION_UP && abs(ev.x - downX) > width / 3) {
                    removeListener?.removeItem(slidePosition)
                }
                return true
            }
        }
        return super.onTouchEvent(ev)
    }
}
