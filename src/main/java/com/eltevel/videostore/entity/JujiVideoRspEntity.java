/*
 * Related-videos entity for a program's episode list whose toString builds an
 * "albumid=...&pageNo=...&pageSize=..." query string from the program's source id.
 */
package com.eltevel.videostore.entity;

public class JujiVideoRspEntity extends RelatedVideosRspEntity {
    private int pageNo;

    private int pageSize;

    public JujiVideoRspEntity(ProgramEntity p, int pageNo, int pageSize) {
        super(p);
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public JujiVideoRspEntity() {
        super(null);
    }

    @Override
    public String toString() {
        return "albumid=" + mProgram.getSourceId() + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
    }

}
