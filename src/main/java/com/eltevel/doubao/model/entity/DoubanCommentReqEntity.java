/*
 * Builds the query string for a page of comments on one item, asking for page 1 with 5 items
 * unless the four-argument constructor gives other values.
 */
package com.eltevel.doubao.model.entity;

public class DoubanCommentReqEntity {

    private String id = "";
    private String name = "";
    private int pageNo = 1;
    private int pageSize = 5;

    public DoubanCommentReqEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public DoubanCommentReqEntity(String id, String name, int pageNo, int pageSize) {
        this(id, name);
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    /**
     * For id "7" and name "x" with the defaults, this gives "id=7&name=x&pageNo=1&pageSize=5";
     * values are appended as given.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id).append("&").append("name=").append(name).append("&")
                .append("pageNo=").append(pageNo).append("&").append("pageSize=")
                .append(pageSize);

        return sb.toString();
    }

}
