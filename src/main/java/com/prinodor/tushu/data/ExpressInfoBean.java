package com.prinodor.tushu.data;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the express query (not wrapped in BaseResponse): error_code 0 means OK; result.status
 * ends in "0" while on the way and in "1" once signed for.
 */
public class ExpressInfoBean {

    private int error_code;
    private ResultBean result;

    public int getError_code() {
        return error_code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String status;
        private List<ListBean> list;

        public String getStatus() {
            return status;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One step of the delivery. Serializable, as the list travels in an Intent as "express".
         */
        public static class ListBean implements Serializable {

            private String datetime;
            private String remark;

            public String getDatetime() {
                return datetime;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
