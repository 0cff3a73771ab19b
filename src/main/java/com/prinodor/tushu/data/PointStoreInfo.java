package com.prinodor.tushu.data;

import java.util.List;

/**
 * The point shop: the user's points (allpoint) and the goods they can be exchanged for, at point
 * points each.
 */
public class PointStoreInfo extends BaseBean {

    private int allpoint;
    private List<Bean> goods;

    public int getAllpoint() {
        return allpoint;
    }

    public List<Bean> getGoods() {
        return goods;
    }

    public static class Bean {

        private int id;
        private String name;
        private String pic;
        private int point;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public int getPoint() {
            return point;
        }
    }
}
