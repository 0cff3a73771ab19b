package com.prinodor.tushu.data;

import java.util.List;

/**
 * The log of the user's points: what each change of points was for, and when.
 */
public class PointDetailInfo extends BaseBean {

    private List<Bean> logs;

    public List<Bean> getLogs() {
        return logs;
    }

    public static class Bean {

        private String title;
        /**
         * Points gained, negative when spent.
         */
        private int point;
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        private String createTime;

        public String getTitle() {
            return title;
        }

        public int getPoint() {
            return point;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
