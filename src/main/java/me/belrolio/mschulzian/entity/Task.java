package me.belrolio.mschulzian.entity;

import java.util.Date;

/**
 * A task the user wrote, or a day header row of the task list (type MyConfig.TYPE_DATE). Tasks are
 * stored by DbUtils, which needs the no-argument constructor.
 */
public class Task {
    private int id;
    private int imageIndex;
    private String content;
    private Date adate;
    private int type;

    public Task() {
    }

    public Task(int id, int imageIndex, String content, Date adate, int type) {
        this.id = id;
        this.imageIndex = imageIndex;
        this.content = content;
        this.adate = adate;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public String getContent() {
        return content;
    }

    public Date getAdate() {
        return adate;
    }

    public int getType() {
        return type;
    }
}
