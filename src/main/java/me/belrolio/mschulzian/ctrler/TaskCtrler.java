/*
 * Links storage to the task screen: add and delete pass straight through to a TaskDao built from
 * the given context, and loadList turns all stored tasks into one display list. loadList reads
 * every task and sorts each into a bucket by comparing its day string with today's and
 * yesterday's. It then appends a header row and that bucket's tasks, with earlier days first,
 * yesterday next and today last.
 */
package me.belrolio.mschulzian.ctrler;

import android.content.Context;

import java.util.List;

import me.belrolio.mschulzian.R;
import me.belrolio.mschulzian.base.MyConfig;
import me.belrolio.mschulzian.dao.db.TaskDao;
import me.belrolio.mschulzian.entity.Task;
import me.belrolio.mschulzian.utils.Application;
import me.belrolio.mschulzian.utils.Utils;

public class TaskCtrler {
    TaskDao taskDao;
    Context mContext;

    public TaskCtrler(Context context) {
        mContext = context;
        taskDao = new TaskDao(context);
    }

    public void add(Task task) {
        taskDao.add(task);
    }

    public void delete(int id) {
        taskDao.delete(id);
    }

    /**
     * Appends to the caller's lists and never clears them. todayList receives today's tasks,
     * yesterdayList yesterday's and beforeList every other day. list receives the final rows.
     */
    public void loadList(List<Task> list, List<Task> todayList, List<Task> yesterdayList, List<Task> beforeList) {
        List<Task> taskList = taskDao.findList();
        // Both reference strings are computed once before the loop, so every task in one call is
        // judged against the same pair of days.
        String yesterdayStr = Utils.getYesterdayStr();
        String todayStr = Utils.getTodayStr();
        for (Task task : taskList) {
            String dayStr = Utils.getDayStr(task.getAdate());
            // Any day string that matches neither today nor yesterday, later dates included, goes
            // to beforeList.
            if (todayStr.equals(dayStr)) {
                todayList.add(task);
            } else if (yesterdayStr.equals(dayStr)) {
                yesterdayList.add(task);
            } else {
                beforeList.add(task);
            }
        }

        if (beforeList.size() != 0) {
            // Header rows are Tasks built with zero ids, the localized label and
            // MyConfig.TYPE_DATE, and an empty bucket gets no header. Example: one older task and
            // two from today give list = [before header, older, today header, t1, t2].
            list.add(new Task(0, 0, Application.getResourcesStatic().getString(R.string.before), null, MyConfig.TYPE_DATE));
            list.addAll(beforeList);
        }

        if (yesterdayList.size() != 0) {
            list.add(new Task(0, 0, Application.getResourcesStatic().getString(R.string.yesterday), null, MyConfig.TYPE_DATE));
            list.addAll(yesterdayList);
        }

        if (todayList.size() != 0) {
            list.add(new Task(0, 0, Application.getResourcesStatic().getString(R.string.today), null, MyConfig.TYPE_DATE));
            list.addAll(todayList);
        }
    }
}
