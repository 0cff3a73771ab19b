package com.prinodor.tushu.data;

import java.util.List;

/**
 * The user's points (allpoint) and their log: what each change of points was for, and when.
 */
public class PointDetailInfo extends BaseBean {

    private int allpoint;
    private List<Bean> logs;

    public int getAllpoint() {
        return allpoint;
    }

    public void setAllpoint(int allpoint) {
        this.allpoint = allpoint;
    }

    public List<Bean> getLogs() {
        return logs;
    }

    public void setLogs(List<Bean> logs) {
        this.logs = logs;
    }

    public static class Bean {

        private int id;
        private String title;
        /**
         * Points gained, negative when spent.
         */
        private int point;
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        private String createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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
