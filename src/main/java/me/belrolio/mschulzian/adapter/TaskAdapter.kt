/*
 * Turns a list of Task entries into rows for an adapter-backed list, reusing row views through a
 * holder stored in the view tag. Each row is either a date divider or a message bubble. A date
 * divider has no background, small grey text and zero padding. A message bubble gets its
 * background from the task's image index and its padding from values captured on the first
 * inflation. A recycled view may have shown either kind of row, so both branches reset background,
 * text size, color and padding.
 */
package me.belrolio.mschulzian.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Date

import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.base.MyBaseAdapter
import me.belrolio.mschulzian.base.MyConfig
import me.belrolio.mschulzian.entity.Task

class TaskAdapter( private val mContext: Context, mList: List<Task>?) : MyBaseAdapter(mList) {
    /**
     * Padding is read from the inflated layout only while it is still 0, so the values from the
     * first row are reused for every message row.
     */
    var paddingTop = 0
    var paddingBottom = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: TaskAdapter.Holder

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task, null)
            if (paddingTop == 0) {
                paddingTop = convertView!!.getPaddingTop();
                paddingBottom = convertView!!.getPaddingBottom();
            }

            holder = Holder()
            holder.itemTv = convertView!!.findViewById<TextView>(R.id.contentTv)
            convertView.tag = holder
        } else
            holder = convertView.tag as Holder
        // Throws if the base list is null, and the cast expects every element to be a Task.
        val task = mList!!.get(position) as Task
        if (task.type.equals(MyConfig.TYPE_DATE)) {
            holder.itemTv!!.background =  null
            holder.itemTv!!.setTextSize(14f)
            holder.itemTv!!.setTextColor(0xff999999.toInt())
            holder.itemTv!!.text = task.content
            if (convertView != null) {
                convertView!!.setPadding(0, 0, 0, 0);
            }
        } else {
            // Setting background
            if (task.imageIndex == 0)
                // Index 0 to 8 maps to bg_message1 to bg_message9, so index 4 gives bg_message5.
                // Any other value, including a negative one, falls back to bg_message3.
                holder.itemTv!!.setBackgroundResource(R.drawable.bg_message1)
            else if (task.imageIndex == 1)
                holder.itemTv!!.setBackgroundResource(R.drawable.bg_message2)
            else if (task.imageIndex == 2)
                holder.itemTv!!.setBackgroundResource(R.drawable.bg_message3)
            else if (task.imageIndex == 3)
                holder.itemTv!!.setBackgroundResource(R.drawable.bg_message4)
            else if (task.imageIndex == 4)
                holder.itemTv!!.setBackgroundResource(R.drawable.bg_message5)
            else if (task.imageIndex == 5)
                holder.itemTv!!.setBackgroundResource(R.drawable.bg_message6)
            else if (task.imageIndex == 6)
                holder.itemTv!!.setBackgroundResource(R.drawable.bg_message7)
            else if (task.imageIndex == 7)
                holder.itemTv!!.setBackgroundResource(R.drawable.bg_message8)
            else if (task.imageIndex == 8)
                holder.itemTv!!.setBackgroundResource(R.drawable.bg_message9)
            else
                holder.itemTv!!.setBackgroundResource(R.drawable.bg_message3)

            holder.itemTv!!.setTextSize(16f)
            holder.itemTv!!.setTextColor(0xff4D4D4D.toInt())
            // The date is only used for a log line; in both branches the shown text is the content
            // padded with two spaces on each side.
            if (task.adate != null && task.adate!!.date != null) {
                val desiredDateObj = Date()
                desiredDateObj.date = task.adate!!.date;

                Log.e("Fastnote", "Date is " + SimpleDateFormat("dd.MM.yyyy").format(desiredDateObj))
                holder.itemTv!!.text = "  " + task.content + "  "

            } else holder.itemTv!!.text ="  " +  task.content + "  "

            if (convertView != null) {
                // Restores the layout's own vertical padding, because the recycled view may have
                // been zeroed as a date row.
                convertView!!.setPadding(0, paddingTop, 0, paddingBottom);
            }
        }

        return convertView!!
    }

    /**
     * The cast needs the list given to the constructor to be mutable at runtime, and a position
     * outside the list throws.
     */
    fun removeItem(position: Int) {
        if (mList != null)
            (mList as MutableList<Task>).removeAt(position)
    }

    /**
     * Keeps the row's TextView so a recycled row skips findViewById.
     */
    private inner class Holder {
        var itemTv: TextView? = null
    }
}
