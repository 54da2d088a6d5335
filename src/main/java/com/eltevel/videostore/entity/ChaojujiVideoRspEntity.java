/*
 * Request-style entity for a program's related videos that renders the program's source id and a
 * number as a "superAlbumId=...&number=..." query string.
 */
package com.eltevel.videostore.entity;

public class ChaojujiVideoRspEntity extends RelatedVideosRspEntity
{
    private int number;

    public ChaojujiVideoRspEntity()
    {
        super(null);
    }

    public ChaojujiVideoRspEntity(ProgramEntity p, int number)
    {
        super(p);
        this.number = number;
    }

    @Override
    public String toString()
    {
        return "superAlbumId=" + mProgram.getSourceId() + "&number=" + number;
    }
}
