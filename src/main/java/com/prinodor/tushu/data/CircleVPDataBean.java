/*
 * Response wrapper for a list of picture entries. Each Bean holds four String fields and an int
 * type, and exposes a plain getter and setter for each.
 */
package com.prinodor.tushu.data;

import java.util.List;

/**
 * 保存圈子中的vp中数据
 */

public class CircleVPDataBean extends BaseBean{

    /**
     * pics stays null until it is set, so check it before iterating.
     */
    private List<Bean> pics;

    public List<Bean> getPics() {
        return pics;
    }

    public void setPics(List<Bean> pics) {
        this.pics = pics;
    }

    /**
     * Bean is a non-static inner class, so every instance carries a hidden reference to an
     * enclosing CircleVPDataBean. Creating one with new needs that outer instance, written
     * outer.new Bean().
     */
    public class Bean {

        private String pic_txt;
        private String content;
        private String url_title;
        private String pic;
        private int type;

        public String getPic_txt() {
            return pic_txt;
        }

        public void setPic_txt(String pic_txt) {
            this.pic_txt = pic_txt;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl_title() {
            return url_title;
        }

        public void setUrl_title(String url_title) {
            this.url_title = url_title;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
