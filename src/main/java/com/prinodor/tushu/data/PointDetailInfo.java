package com.prinodor.tushu.data;

import java.util.List;

/**
 * The user's point log: what each change of points was for, and when.
 */
public class PointDetailInfo extends BaseBean {

    private List<Bean> logs;

    public List<Bean> getLogs() {
        return logs;
    }

    public void setLogs(List<Bean> logs) {
        this.logs = logs;
    }

    public static class Bean {

        private int id;
        private String pointTitle;
        /**
         * Points gained, negative when spent.
         */
        private int point;
        private String createTime;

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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
