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

    public void setCpus(List<Bean> cpus) {
        this.cpus = cpus;
    }

    public static class Bean {

        private int id;
        private int type;
        private String title;
        private String money;
        private long startTime;
        private long endTime;
        private String stime;
        private String etime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }
    }
}
