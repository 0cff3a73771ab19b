/*
 * Holds a coupon list parsed from a server reply. Each Bean exposes its fields through getters
 * only, and which date pair a caller should read depends on type.
 */
package com.prinodor.tushu.data;

import java.util.List;

/**
 * The user's coupons: type 0 express coupon (stime/etime text), type 1 deposit voucher
 * (startTime/endTime in ms).
 */
public class VoucherBeans extends BaseBean {

    private List<Bean> cpus;

    public List<Bean> getCpus() {
        return cpus;
    }

    /**
     * One coupon. id, type and title are set for both kinds, while only one of the two date pairs
     * applies.
     */
    public static class Bean {

        private int id;
        private int type;
        private String title;
        /**
         * Kept as text, so the amount shows exactly as the server sent it, with no rounding here.
         */
        private String money;
        private long startTime;
        private long endTime;
        private String stime;
        private String etime;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getStime() {
            return stime;
        }

        public String getEtime() {
            return etime;
        }
    }
}
