package com.prinodor.tushu.data;

/**
 * Whether the deposit can be withdrawn: money is the amount, kdMoney the express fee kept back,
 * cp the bank card used last time (or null).
 */
public class WithDrawPermissionBean extends BaseBean {

    private CPBean cp;
    private float kdMoney;
    private float money;

    public CPBean getCp() {
        return cp;
    }

    public float getKdMoney() {
        return kdMoney;
    }

    public float getMoney() {
        return money;
    }

    public static class CPBean {

        private String bank;
        private String carNo;
        private String name;
        private String tel;

        public String getBank() {
            return bank;
        }

        public String getCarNo() {
            return carNo;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }
    }
}
