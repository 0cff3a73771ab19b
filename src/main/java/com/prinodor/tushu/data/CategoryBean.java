/*
 * Reply of the library category call. bds holds the special list entries, each with a type that
 * sets its kind, and cs holds the plain categories.
 */
package com.prinodor.tushu.data;

import java.util.List;

/**
 * Library categories: bds are the special lists (type 0 热销, 2 作者, 3 童书) and cs the categories
 * of the library.
 */
public class CategoryBean extends BaseBean {

    private List<Bean> bds;
    private List<Category> cs;

    public List<Bean> getBds() {
        return bds;
    }

    public List<Category> getCs() {
        return cs;
    }

    public static class Bean {

        private int id;
        private int type;
        private String name;
        private String pic;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }

    /**
     * A library category with its id, title and content text.
     */
    public static class Category {

        private int id;
        private String category;
        private String content;

        public int getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }

        public String getContent() {
            return content;
        }
    }
}
