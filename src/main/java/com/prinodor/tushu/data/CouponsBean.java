package com.prinodor.tushu.data;

import java.util.List;

/**
 * The user's coupons; the wallet only counts them. Same reply as VoucherBeans.
 */
public class CouponsBean extends BaseBean {

    private List<CouponBean> cpus;

    public List<CouponBean> getCpus() {
        return cpus;
    }

    /**
     * Only counted; no field is read.
     */
    public static class CouponBean {
    }
}
