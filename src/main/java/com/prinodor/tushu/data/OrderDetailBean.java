package com.prinodor.tushu.data;

import java.util.List;

/**
 * An order with its books, delivery (0 self pick-up, 1 express), address and express fees.
 * couries holds four entries: [0] first-borrow subsidy, [1] express fee, [2] coupon,
 * [3] subsidy money.
 */
public class OrderDetailBean extends BaseBean {

    private int cid;
    private int delivery;
    private int haskdpay;
    private int courierid;
    private AddressInfo.Bean address;
    private CarinfoBean carinfo;
    private List<BookInfo.BookInfoBean> bs;
    private List<CouriesBean> couries;

    public int getCid() {
        return cid;
    }

    public int getDelivery() {
        return delivery;
    }

    public int getHaskdpay() {
        return haskdpay;
    }

    public int getCourierid() {
        return courierid;
    }

    public AddressInfo.Bean getAddress() {
        return address;
    }

    public CarinfoBean getCarinfo() {
        return carinfo;
    }

    public List<BookInfo.BookInfoBean> getBs() {
        return bs;
    }

    public List<CouriesBean> getCouries() {
        return couries;
    }

    /**
     * The order (book car); id is its cid.
     */
    public static class CarinfoBean {

        private int id;

        public int getId() {
            return id;
        }
    }

    public static class CouriesBean {

        private int id;
        private String money;
        private int times;

        public int getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public int getTimes() {
            return times;
        }
    }
}
