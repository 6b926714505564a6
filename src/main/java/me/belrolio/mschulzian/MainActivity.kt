package me.belrolio.mschulzian

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import java.util.Date

import kotlin.random.Random

import me.belrolio.mschulzian.adapter.TaskAdapter
import me.belrolio.mschulzian.admobstuff.AdmobAdsAdaptive
import me.belrolio.mschulzian.admobstuff.GetAdInfo
import me.belrolio.mschulzian.base.MyConfig
import me.belrolio.mschulzian.ctrler.TaskCtrler
import me.belrolio.mschulzian.databinding.ActivityMainBinding
import me.belrolio.mschulzian.entity.Task
import me.belrolio.mschulzian.premiumversion.SubscriptionActivityMulti
import me.belrolio.mschulzian.view.SlideCutListView

/**
 * The main screen: the saved tasks grouped by day, a bottom bar that adds a task, rows that are
 * slid away to delete them, and the banner ad.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var taskCtrler: TaskCtrler
    private lateinit var taskAdapter: TaskAdapter
    private lateinit var admobAdsAdaptive: AdmobAdsAdaptive
    private val list = ArrayList<Task>()
    private val todayList = ArrayList<Task>()
    private val yesterdayList = ArrayList<Task>()
    private val beforeList = ArrayList<Task>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        taskCtrler = TaskCtrler(this)
        taskAdapter = TaskAdapter(this, list)
        binding.taskLv.adapter = taskAdapter
        binding.taskLv.removeListener = SlideCutListView.RemoveListener { position -> deleteTask(position) }
        binding.bottomRl.addBtn.setOnClickListener { addTask() }

        GetAdInfo(this).getAdId()
        admobAdsAdaptive = AdmobAdsAdaptive(this, binding.adViewContainer)
        admobAdsAdaptive.prepareAdmobBanner()
    }

    /** loadList only appends, so every list is emptied first. */
    private fun loadTasks() {
        list.clear()
        todayList.clear()
        yesterdayList.clear()
        beforeList.clear()
        taskCtrler.loadList(list, todayList, yesterdayList, beforeList)
        taskAdapter.notifyDataSetChanged()
    }

    private fun addTask() {
        val content = binding.bottomRl.contentEt.text.toString().trim()
        if (content.isEmpty()) {
            return
        }
        taskCtrler.add(Task(0, Random.nextInt(9), content, Date(), MyConfig.TYPE_TASK))
        binding.bottomRl.contentEt.setText("")
        loadTasks()
    }

    /** A day header is not a task and stays; the reload drops a header whose last task is gone. */
    private fun deleteTask(position: Int) {
        val task = list[position]
        if (task.type == MyConfig.TYPE_DATE) {
            return
        }
        taskAdapter.removeItem(position)
        taskCtrler.delete(task.id)
        loadTasks()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.premium) {
            startActivity(Intent(this, SubscriptionActivityMulti::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Built here, not in onCreate, so a day that changed while the screen was away regroups the tasks
        loadTasks()
        admobAdsAdaptive.resume()
    }

    override fun onPause() {
        admobAdsAdaptive.pause()
        super.onPause()
    }
}
