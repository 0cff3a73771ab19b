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

    public void setAllpoint(int allpoint) {
        this.allpoint = allpoint;
    }

    public List<Bean> getGoods() {
        return goods;
    }

    public void setGoods(List<Bean> goods) {
        this.goods = goods;
    }

    public static class Bean {

        private int id;
        private String name;
        private String pic;
        private int point;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }
    }
}
