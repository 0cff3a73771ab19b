package com.prinodor.tushu.data;

import java.util.List;

/**
 * The point shop: what the user can exchange points for, at point points each.
 */
public class PointStoreInfo extends BaseBean {

    private List<Bean> items;

    public List<Bean> getItems() {
        return items;
    }

    public void setItems(List<Bean> items) {
        this.items = items;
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
