/*
 * Response holding a channel id and its banner list, whose toString turns that id into a
 * "category=<channelId>" string.
 */
package com.eltevel.videostore.entity;

import com.eltevel.doubao.model.entity.ResponseEntity;

import java.util.List;

public class BannerListRspEntity extends ResponseEntity
{
    /**
     * <pre>
     * 频道栏目id
     * </pre>
     */
    public String                  channelId;
    public List<BannerEntity>      banners;

    public BannerListRspEntity()
    {
    }

    public BannerListRspEntity(String channelId)
    {
        this.channelId = channelId;
    }

    @Override
    public String toString()
    {
        return "category=" + this.channelId;
    }
}
