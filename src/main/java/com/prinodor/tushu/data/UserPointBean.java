/*
 * Holds a points summary and its task list as plain fields, which Gson fills from a JSON response
 * and callers read back through the getters. PointtaskBean is the element type of that list. The
 * getters and setters only store and return values, so getPointtask hands back the same list
 * instance that was set or deserialized, and it is null when the JSON has no such key.
 */
package com.prinodor.tushu.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Extends BaseBean, so Gson fills the fields BaseBean declares from the same JSON object as the
 * ones below.
 */
public class UserPointBean extends BaseBean {
    /**
     * Without an annotation, Gson matches each field to a JSON key of exactly the same name.
     * Renaming any of these fields leaves it at 0 or false after parsing, with no error.
     */
    private int consignpoints;
    private int todaypoint;
    private int signday;
    private boolean issign;
    private int allpoint;
    private int daypoints;
    /**
     * Null, not empty, when the response has no such key, so check it before iterating.
     */
    private List<PointtaskBean> pointtask;

    public int getConsignpoints() {
        return consignpoints;
    }

    public void setConsignpoints(int consignpoints) {
        this.consignpoints = consignpoints;
    }

    public int getTodaypoint() {
        return todaypoint;
    }

    public void setTodaypoint(int todaypoint) {
        this.todaypoint = todaypoint;
    }

    public int getSignday() {
        return signday;
    }

    public void setSignday(int signday) {
        this.signday = signday;
    }

    public boolean isIssign() {
        return issign;
    }

    public void setIssign(boolean issign) {
        this.issign = issign;
    }

    public int getAllpoint() {
        return allpoint;
    }

    public void setAllpoint(int allpoint) {
        this.allpoint = allpoint;
    }

    public int getDaypoints() {
        return daypoints;
    }

    public void setDaypoints(int daypoints) {
        this.daypoints = daypoints;
    }

    public List<PointtaskBean> getPointtask() {
        return pointtask;
    }

    public void setPointtask(List<PointtaskBean> pointtask) {
        this.pointtask = pointtask;
    }

    /**
     * Static nested, so Gson can create instances without an enclosing UserPointBean.
     */
    public static class PointtaskBean {
        private int id;
        private String pointTitle;
        private int point;
        /**
         * The JSON key is "status" while the Java field is statusX. The field can be renamed
         * safely as long as this annotation stays; without it, Gson would look for a "statusX" key
         * instead.
         */
        @SerializedName("status")
        private int statusX;
        /**
         * Typed Object, so Gson stores whatever JSON value arrives here: a String, a Double for
         * any number, a map for an object, or null. Callers must check the runtime type before
         * using it.
         */
        private Object createTime;
        private int times;
        private int completeTimes;
        /**
         * Same handling as createTime: the runtime type depends on the JSON value.
         */
        private Object updateTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPointTitle() {
            return pointTitle;
        }

        public void setPointTitle(String pointTitle) {
            this.pointTitle = pointTitle;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getCompleteTimes() {
            return completeTimes;
        }

        public void setCompleteTimes(int completeTimes) {
            this.completeTimes = completeTimes;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }
    }
}
