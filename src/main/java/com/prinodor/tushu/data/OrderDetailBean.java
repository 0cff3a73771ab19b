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

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getDelivery() {
        return delivery;
    }

    public void setDelivery(int delivery) {
        this.delivery = delivery;
    }

    public int getHaskdpay() {
        return haskdpay;
    }

    public void setHaskdpay(int haskdpay) {
        this.haskdpay = haskdpay;
    }

    public int getCourierid() {
        return courierid;
    }

    public void setCourierid(int courierid) {
        this.courierid = courierid;
    }

    public AddressInfo.Bean getAddress() {
        return address;
    }

    public void setAddress(AddressInfo.Bean address) {
        this.address = address;
    }

    public CarinfoBean getCarinfo() {
        return carinfo;
    }

    public void setCarinfo(CarinfoBean carinfo) {
        this.carinfo = carinfo;
    }

    public List<BookInfo.BookInfoBean> getBs() {
        return bs;
    }

    public void setBs(List<BookInfo.BookInfoBean> bs) {
        this.bs = bs;
    }

    public List<CouriesBean> getCouries() {
        return couries;
    }

    public void setCouries(List<CouriesBean> couries) {
        this.couries = couries;
    }

    /**
     * The order (book car); id is its cid.
     */
    public static class CarinfoBean {

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    public static class CouriesBean {

        private int id;
        private String money;
        private int times;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }
    }
}
