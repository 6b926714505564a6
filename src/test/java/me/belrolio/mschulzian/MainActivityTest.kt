/*
 * Drives MainActivity through Robolectric against the real task store. Tasks are written with
 * TaskDao before launch or between lifecycle steps. The list adapter's rows are then read back as
 * content strings, header rows included. slide feeds DOWN, MOVE and UP events to SlideCutListView
 * to trigger or skip a deletion. storedContents shows what the store kept after the screen acted.
 */
package me.belrolio.mschulzian

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ListView
import android.widget.TextView

import java.util.Calendar
import java.util.Date

import me.belrolio.mschulzian.base.MyConfig
import me.belrolio.mschulzian.dao.db.TaskDao
import me.belrolio.mschulzian.databinding.BottomMainBinding
import me.belrolio.mschulzian.entity.Task
import me.belrolio.mschulzian.premiumversion.SubscriptionActivityMulti

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A negative count gives a future date; TaskRulesTest passes -1 for tomorrow.
 */
fun daysAgo(days: Int): Date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -days) }.time

/**
 * Stores a plain task with id 0. imageIndex chooses the bubble background, so index 4 gives
 * bg_message5 in the grouping test.
 */
fun storeTask(content: String, date: Date, imageIndex: Int = 0) =
    TaskDao(RuntimeEnvironment.getApplication()).add(Task(0, imageIndex, content, date, MyConfig.TYPE_TASK))

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun rows(activity: MainActivity): List<String> {
        val adapter = activity.findViewById<ListView>(R.id.taskLv)!!.adapter
        return (0 until adapter.count).map { (adapter.getItem(it) as Task).content }
    }

    private fun storedContents() = TaskDao(RuntimeEnvironment.getApplication()).findList().map { it.content }

    private fun slide(list: ListView, position: Int, distance: Float) {
        // Touches the vertical middle of the row. getChildAt counts visible children, which
        // matches adapter positions here because the short list is scrolled to its top.
        val y = list.getChildAt(position).let { (it.top + it.bottom) / 2f }
        val time = SystemClock.uptimeMillis()
        // All three events share one timestamp and start at x 20. A distance of 250 is expected to
        // pass a third of the list's width, and 40 is not.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 20f + distance,
                MotionEvent.ACTION_UP to 20f + distance)) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
    }

    @Test
    fun showsSavedTasksGroupedByDayOldestFirst() {
        storeTask("today task", Date())
        storeTask("old task", daysAgo(5), 4)
        storeTask("yesterday task", daysAgo(1))
        val activity = launch()
        // Headers are rows too: before, then yesterday, then today, each followed by its tasks in
        // store order.
        assertEquals(listOf("before", "old task", "yesterday", "yesterday task", "today", "today task"), rows(activity))
        val list = activity.findViewById<ListView>(R.id.taskLv)!!
        val bubble = list.adapter.getView(1, null, list).findViewById<TextView>(R.id.contentTv)!!
        // The bubble pads the content with two spaces on each side, and imageIndex 4 selects
        // bg_message5.
        assertEquals("  old task  ", bubble.text.toString())
        assertEquals(R.drawable.bg_message5, shadowOf(bubble.background).createdFromResId)
    }

    @Test
    fun addsTypedTaskUnderTodayAndIgnoresBlankText() {
        val activity = launch()
        val bottom = BottomMainBinding.bind(activity.findViewById(R.id.bottomRl)!!)
        bottom.contentEt.setText("   ")
        // Text of only spaces trims to empty, so nothing is stored and the list stays empty.
        bottom.addBtn.performClick()
        assertEquals(emptyList<String>(), rows(activity))
        bottom.contentEt.setText("Buy milk")
        bottom.addBtn.performClick()
        assertEquals(listOf("today", "Buy milk"), rows(activity))
        assertEquals(listOf("Buy milk"), storedContents())
        // The field is cleared only after a task has been saved.
        assertEquals("", bottom.contentEt.text.toString())
    }

    @Test
    fun slidingTaskAwayDeletesItButNotHeadersOrShortSlides() {
        storeTask("first", Date())
        storeTask("second", Date())
        val activity = launch()
        val list = activity.findViewById<ListView>(R.id.taskLv)!!
        // A slide on the header at position 0 is ignored, and the short slide on a task springs
        // back, so all three rows remain.
        slide(list, 0, 250f)
        slide(list, 1, 40f)
        assertEquals(listOf("today", "first", "second"), rows(activity))
        slide(list, 1, 250f)
        assertEquals(listOf("today", "second"), rows(activity))
        assertEquals(listOf("second"), storedContents())
        // Deleting the day's last task also removes the today header, because the reload builds no
        // header for an empty group.
        slide(list, 1, 250f)
        assertEquals(emptyList<String>(), rows(activity))
    }

    @Test
    fun returningToScreenGroupsTasksAnew() {
        // Stands for a day that ends while the screen is away: the rows are built again on return
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The task is stored while the activity is stopped, so only the reload in onResume can
        // show it.
        controller.pause().stop()
        storeTask("yesterday task", daysAgo(1))
        controller.restart().resume()
        assertEquals(listOf("yesterday", "yesterday task"), rows(controller.get()))
    }

    @Test
    fun menuOpensSubscriptionScreen() {
        val activity = launch()
        // The shadow records the intent from the premium item instead of starting the activity, so
        // the test reads its target class.
        shadowOf(activity).clickMenuItem(R.id.premium)
        assertEquals(SubscriptionActivityMulti::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
