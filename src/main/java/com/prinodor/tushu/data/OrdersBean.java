package com.prinodor.tushu.data;

import java.util.List;

/**
 * The user's orders (book cars) with their books.
 */
public class OrdersBean extends BaseBean {

    private List<BcsBean> bcs;

    public List<BcsBean> getBcs() {
        return bcs;
    }

    /**
     * One order. status is the order's own int status, so this class does not extend BaseBean.
     * kd_code is "-1" while delivering, "-2" for self pick-up, else the express company code;
     * etime is "yyyy-MM-dd HH:mm:ss".
     */
    public static class BcsBean {

        private int cid;
        private int status;
        private String etime;
        private String kd_code;
        private String kd_type;
        private String kd_no;
        private List<BsBean> bs;

        public int getCid() {
            return cid;
        }

        public int getStatus() {
            return status;
        }

        public String getEtime() {
            return etime;
        }

        public String getKd_code() {
            return kd_code;
        }

        public String getKd_type() {
            return kd_type;
        }

        public String getKd_no() {
            return kd_no;
        }

        public List<BsBean> getBs() {
            return bs;
        }

        public static class BsBean {

            private int ucstatus;
            private String book_ico;
            private String book_name;

            public int getUcstatus() {
                return ucstatus;
            }

            public String getBook_ico() {
                return book_ico;
            }

            public String getBook_name() {
                return book_name;
            }
        }
    }
}
