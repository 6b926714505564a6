/*
 * Saves, deletes and reads Task rows through xUtils DbUtils. Each method creates its own DbUtils
 * from the stored context and closes it in finally, so no handle outlives a call. A DbException is
 * only printed, so callers receive no error: add and delete return normally and findList returns
 * whatever list it holds.
 */
package me.belrolio.mschulzian.dao.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import me.belrolio.mschulzian.entity.Task;

public class TaskDao {
    Context mContext;

    public TaskDao (Context context){
        mContext = context;
    }

    public void add(Task task) {
        DbUtils db = DbUtils.create(mContext);
        try {
            db.save(task);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
           db.close();
        }
    }

    public void delete(int id) {
        DbUtils db = DbUtils.create(mContext);
        try {
            db.deleteById(Task.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public List<Task> findList() {
        List<Task> list = new ArrayList<>();
        DbUtils db = DbUtils.create(mContext);
        try {
            list = db.findAll(Selector.from(Task.class));
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        // A null from findAll is replaced by an empty list, so callers always get a non-null list;
        // after an exception the initial empty list is kept.
        return (list == null) ? (new ArrayList<Task>()) : (list);
    }
}
