/*
 * Exercises TaskCtrler.loadList, TaskDao and TaskAdapter without an activity. load passes one flat
 * row list plus the today, yesterday and before lists, in that order, and returns them together.
 * That lets each test check both the headed rows and the bare groups.
 */
package me.belrolio.mschulzian

import android.widget.FrameLayout
import android.widget.TextView

import java.util.Date

import me.belrolio.mschulzian.adapter.TaskAdapter
import me.belrolio.mschulzian.base.MyConfig
import me.belrolio.mschulzian.ctrler.TaskCtrler
import me.belrolio.mschulzian.dao.db.TaskDao
import me.belrolio.mschulzian.entity.Task

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun load(): Pair<List<Task>, List<List<Task>>> {
        val rows = ArrayList<Task>()
        // groups[0], groups[1] and groups[2] receive the today, yesterday and older tasks,
        // matching loadList's argument order.
        val groups = List(3) { ArrayList<Task>() }
        TaskCtrler(app).loadList(rows, groups[0], groups[1], groups[2])
        return rows to groups
    }

    @Test
    fun groupsOlderAndFutureDaysBeforeYesterdayAndToday() {
        storeTask("today", Date())
        storeTask("tomorrow", daysAgo(-1))
        storeTask("last year", daysAgo(365))
        storeTask("yesterday", daysAgo(1))
        val (rows, groups) = load()
        // Future dates join the before group with older ones, and tasks keep their store order
        // within a group, so tomorrow precedes last year. Each header's content is its group
        // label.
        assertEquals(listOf("before", "tomorrow", "last year", "yesterday", "yesterday", "today", "today"), rows.map { it.content })
        // Only header rows are TYPE_DATE; the two tasks between the first two headers are
        // TYPE_TASK.
        assertEquals(listOf(MyConfig.TYPE_DATE, MyConfig.TYPE_TASK, MyConfig.TYPE_TASK, MyConfig.TYPE_DATE), rows.take(4).map { it.type })
        assertEquals(listOf(listOf("today"), listOf("yesterday"), listOf("tomorrow", "last year")), groups.map { g -> g.map { it.content } })
    }

    @Test
    fun emptyGroupsGetNoHeader() {
        storeTask("old", daysAgo(3))
        assertEquals(listOf("before", "old"), load().first.map { it.content })
        TaskDao(app).delete(TaskDao(app).findList().single().id)
        // Once the only task is deleted, its before header goes too, so an empty store gives no
        // rows at all.
        assertEquals(emptyList<Task>(), load().first)
    }

    @Test
    fun storeKeepsEveryFieldAndAssignsIds() {
        val date = daysAgo(2)
        val task = Task(0, 7, "kept", date, MyConfig.TYPE_TASK)
        // add writes the assigned id back into the passed Task. That is why task.id is nonzero
        // afterwards and the next stored task gets the following id.
        TaskDao(app).add(task)
        storeTask("other", date)
        val stored = TaskDao(app).findList()
        assertEquals(listOf(task.id, task.id + 1), stored.map { it.id })
        val first = stored.first()
        // The Date read back equals the one written, and imageIndex, content and type survive as
        // well.
        assertEquals(listOf(7, "kept", date, MyConfig.TYPE_TASK), listOf(first.imageIndex, first.content, first.adate, first.type))
        assertNotEquals(0, task.id)
    }

    @Test
    fun dateRowsAndBubbleRowsShareRecycledViews() {
        // A header carries a null date, so the adapter must not read the date for TYPE_DATE rows.
        val header = Task(0, 0, "today", null, MyConfig.TYPE_DATE)
        // imageIndex 12 is expected to fall back to the bg_message3 background.
        val outside = Task(1, 12, "no such colour", Date(), MyConfig.TYPE_TASK)
        val adapter = TaskAdapter(app, mutableListOf(outside, header, outside))
        val parent = FrameLayout(app)
        val row = adapter.getView(0, null, parent)
        val text = row.findViewById<TextView>(R.id.contentTv)!!
        val padding = row.paddingTop
        assertEquals(R.drawable.bg_message3, shadowOf(text.background).createdFromResId)

        // The header reuses the recycled task view, so the adapter has to clear the bubble
        // background, shrink the text to 14 and drop the top padding to 0.
        assertEquals(row, adapter.getView(1, row, parent))
        assertNull(text.background)
        assertEquals("today", text.text.toString())
        assertEquals(14f, text.textSize, 0f)
        assertEquals(0, row.paddingTop)

        // Reusing the view for a task again must restore the background, the 16 text size and the
        // original padding.
        adapter.getView(2, row, parent)
        assertEquals(R.drawable.bg_message3, shadowOf(text.background).createdFromResId)
        assertEquals("  no such colour  ", text.text.toString())
        assertEquals(16f, text.textSize, 0f)
        assertEquals(padding, row.paddingTop)
        // This makes sure the restored padding is a real value and not the header's zero.
        assertNotEquals(0, padding)
    }
}
