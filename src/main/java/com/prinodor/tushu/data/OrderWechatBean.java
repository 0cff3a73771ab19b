/*
 * Only getters are defined, so every value stays exactly as parsed from the reply. Each pay field,
 * the time stamp included, is kept as a string.
 */
package com.prinodor.tushu.data;

/**
 * WeChat pay order: the fields of the pay request in singmap, and their sign.
 */
public class OrderWechatBean extends BaseBean {

    private SingmapBean singmap;
    private String sign;

    public SingmapBean getSingmap() {
        return singmap;
    }

    public String getSign() {
        return sign;
    }

    /**
     * The pay fields: app and partner ids, prepay id, package, nonce and time stamp, all as
     * strings.
     */
    public static class SingmapBean {

        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageStr;
        private String nonceStr;
        private String timeStamp;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getPackageStr() {
            return packageStr;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }
    }
}
