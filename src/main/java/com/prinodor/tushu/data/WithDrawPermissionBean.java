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

    public void setCp(CPBean cp) {
        this.cp = cp;
    }

    public float getKdMoney() {
        return kdMoney;
    }

    public void setKdMoney(float kdMoney) {
        this.kdMoney = kdMoney;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public static class CPBean {

        private String bank;
        private String carNo;
        private String name;
        private String tel;

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
