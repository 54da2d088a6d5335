/*
 * Records a chosen episode as watched and starts playing it. The play url and its site are saved
 * through the database provider, then turned into a history entry. That entry is set as the
 * default source on the program held by the SoKuActivity instance, which is handed to the video
 * starter. The activity instance must be available when insertHistory2db runs.
 */
package com.eltevel.doubao.util;

import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.model.db.SoKuDBProvider;
import com.eltevel.doubao.model.db.SokuWatchedVideoItemEntity;
import com.eltevel.doubao.model.entity.PlayUrlEntity;
import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.videostore.entity.ProgramEntity;

public class DBInsertUtil{
    public static ProgramEntity insertHistory2db(PlayUrlEntity playUrlEntity,SourceSiteEntity sourceSiteEntity){
        SoKuDBProvider soKuDBProvider =SoKuDBProvider.newInstance();
        SokuWatchedVideoItemEntity sokuWatchedVideoItemEntity = new SokuWatchedVideoItemEntity();
        sokuWatchedVideoItemEntity.setSourceSite(sourceSiteEntity.sourceSite);
        sokuWatchedVideoItemEntity.setUrl(playUrlEntity.getUrl());
        sokuWatchedVideoItemEntity.setItemCode(playUrlEntity.getItemCode());
        sokuWatchedVideoItemEntity.setOrder(playUrlEntity.getOrder());
        sokuWatchedVideoItemEntity.setVideoType(playUrlEntity.getVideoType());
        sokuWatchedVideoItemEntity.setName(playUrlEntity.getName());
        soKuDBProvider.insertOrUpdate(sokuWatchedVideoItemEntity);
        ProgramHistoryEntity newEntity = creatNewProgramHistoryEntity(playUrlEntity, sourceSiteEntity);
        ProgramEntity programEntity = SoKuActivity.getSoKuActivityInstance().getProgramEntity();
        programEntity.setDefaultSourceEntity(newEntity);
        AndroidUtils.videoStart(programEntity);
        return programEntity;
    }
    
    
    /**
     * Builds a history entry that has never been watched, marked by -1 for both last position and
     * last time; the same site fills both the new and the old site data. The video type is parsed
     * as an int, so a non-numeric type throws NumberFormatException to the caller.
     */
    public static ProgramHistoryEntity creatNewProgramHistoryEntity(PlayUrlEntity playUrlEntity , SourceSiteEntity sourceSiteEntity){
        ProgramHistoryEntity pEntity=new ProgramHistoryEntity();
        pEntity.setLastWatchPosition(-1L);
        pEntity.setLastWatchTime(-1L);
        pEntity.setName(playUrlEntity.getName());
        pEntity.setUrl(playUrlEntity.getUrl());
        pEntity.setItemCode(playUrlEntity.getItemCode());
        pEntity.setIndex(playUrlEntity.getOrder());
        pEntity.setVideoType(Integer.parseInt(playUrlEntity.getVideoType()));
        pEntity.setNewSiteData( sourceSiteEntity);
        pEntity.setOldSiteData( sourceSiteEntity);
        return pEntity;
    }
}
