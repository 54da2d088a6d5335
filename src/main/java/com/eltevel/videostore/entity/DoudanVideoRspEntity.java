/*
 * Related-videos entity whose toString builds a paged query string from the program's source code,
 * page number and page size, always ending in "orderBy=a".
 */
package com.eltevel.videostore.entity;

public class DoudanVideoRspEntity extends RelatedVideosRspEntity {
    private int pageNo;

    private int pageSize;

    public DoudanVideoRspEntity() {
        super(null);
    }

    public DoudanVideoRspEntity(ProgramEntity p, int pageNo, int pageSize) {
        super(p);
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return "playlistCode=" + mProgram.getSourceCode() + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&orderBy=a";
    }
}
