/*
 * Picks play addresses and urls out of a DetailEntity by source site. The preferred site order
 * comes from getPrefSource; the lookup methods walk it in turn before falling back to whatever
 * address comes first. Matching is by exact sourceSite name. The default order is empty, so in
 * release mode every preference loop is skipped and only the fallbacks apply. Outside release mode
 * the order can be forced through a property.
 */
package com.eltevel.doubao.util;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.PlayUrlEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailEntityUtil {
    private static final String TAG = DetailEntityUtil.class.getSimpleName();

    /* website order */
    private static final String PREF_TUDOU[] = {"土豆", "优酷"};
    private static final String PREF_YOUKU[] = {"优酷", "土豆"};
    private static final String PREF_RANDOM[] = {};
    private static final String PREF_SOHU[] = { "搜狐" };
    
    /**
     * Maps the config keys accepted in the source.order property to the site names that addresses
     * carry.
     */
    public static HashMap<String, String> sSourceMap = new HashMap<String, String>();
    static {
        sSourceMap.put("tudou", "土豆");
        sSourceMap.put("youku", "优酷");
    }

    /**
     * Created lazily by getDisplayMetrics and shared by all callers.
     */
    private static DisplayMetrics dm;
    private final static String PREF_SOURCE_SITE[] = PREF_RANDOM;

    /**
     * Outside release mode the source.order property overrides the order: "youku,foo,tudou" gives
     * [优酷, 土豆], with unknown keys dropped. Entries are not trimmed, so "youku, tudou" keeps only
     * 优酷. If no key is known, the empty default stays.
     */
    private static String[] getPrefSource() {
        String[] prefSource = PREF_SOURCE_SITE;
        if (!App.getInstance().isReleaseMode()) {
            String order = PropertiesActivity.getDefaultProperties(App.getInstance()).getProperty("source.order");
            if (!TextUtils.isEmpty(order)) {
                String[] source = order.split(",");
                int LEN = source.length;
                List<String> sources = new ArrayList<String>();
                for (int i = 0; i < LEN; i++) {
                    String s = source[i];
                    if (sSourceMap.containsKey(s)) {
                        sources.add(sSourceMap.get(s));
                    }
                }

                if (sources.size() > 0) {
                    prefSource = new String[sources.size()];
                    sources.toArray(prefSource);
                    
                    /* show source order for testing */
                    String souceOrder = "";
                    for (String source1 : prefSource) {
                        souceOrder = souceOrder + source1 + " ";
                    }
                    TudouLog.w(TAG, "force source order:" + souceOrder);
                }
            }
        }
        return prefSource;
    }
    
    /**
     * Returns at most two entries: one from the preferred sources, then one from the first address
     * that is neither 优酷 nor 土豆 and has urls. With a null order each pick is that address's first
     * url. Otherwise only a url whose order equals the given one is taken.
     */
    public static List<PlayUrlEntity> getPreferredPlayUls(String order, DetailEntity detailEntity) {
        List<PlayUrlEntity> playUrlEntities = new ArrayList<PlayUrlEntity>();
        /* 获取偏好来源顺序 */
        String[] prefSources = getPrefSource();
        for (String prefSource : prefSources) {
            boolean bFound = false;
            PlayUrlEntity info = null;
            if (hasPlayAddress(prefSource, detailEntity)) {
                PlayAddressEntity playAddressEntity = getPlayAddress("优酷", detailEntity);
                ArrayList<PlayUrlEntity> playUrlEntities12 = playAddressEntity.getPlayUrls();
                if (playUrlEntities12 != null && playUrlEntities12.size() > 0) {
                    if (order != null) {
                        for (PlayUrlEntity arrayList : playUrlEntities12) {
                            if (order.equals(arrayList.getOrder())) {
                                bFound = true;
                                info = arrayList;
                                break;
                            }
                        }
                    } else {
                        bFound = true;
                        info = playUrlEntities12.get(0);
                    }
                }
            }
             
            if (bFound) {
                playUrlEntities.add(info);
                break;
            }
        }
        
        ArrayList<PlayAddressEntity> playAddressEntities = detailEntity.getPlayAddress();
        if (playAddressEntities != null) {
            for (PlayAddressEntity playAddressEntity : playAddressEntities) {
                if (!"优酷".equals(playAddressEntity.getSourceSite().sourceSite) && !"土豆".equals(playAddressEntity.getSourceSite().sourceSite)) {
                    ArrayList<PlayUrlEntity> urlEntities = playAddressEntity.getPlayUrls();
                    if (urlEntities != null && urlEntities.size() > 0) {
                        if(order == null){
                            playUrlEntities.add(urlEntities.get(0));
                            break;
                        } else {
                            for (PlayUrlEntity arrayList : urlEntities) {
                                if (order.equals(arrayList.getOrder())) {
                                    playUrlEntities.add(arrayList);
                                    break;
                                }
                            }
                            // Leaves after the first qualifying address even when none of its urls
                            // matched, so later non-preferred addresses are never checked.
                            break;
                        }
                    } 
                } 
            }
        }
        
        for(PlayUrlEntity entity : playUrlEntities){
            TudouLog.d(TAG, "url: " + entity);
        }
        return playUrlEntities;
    }
    
    /**
     * Tries each preferred site in order and, if none has an address, takes the first non-null
     * address. The result is null only when the detail has no non-null address.
     */
    public static PlayAddressEntity getPreferredPlayAddress(DetailEntity detailEntity) {
        PlayAddressEntity playAddressEntity = null;
        String[] prefSources = getPrefSource();
        for (String prefSource : prefSources) {
            playAddressEntity = getPlayAddress(prefSource, detailEntity);
            if (playAddressEntity != null) {
                break;
            }
        }

        /* 如果所有偏好中没有找到有效播放源,则返回任意可用的源 */
        if (playAddressEntity == null) {
            playAddressEntity = getFirstAvaiablePlayAddress(detailEntity);
        }
        return playAddressEntity;
    }

    /**
     * Scans addresses in list order and stops at the first one whose first url is non-empty. With
     * no urls at all the result is ""; if every first url is empty, the last one examined is
     * returned.
     */
    public static String getPreferredWebUrl(DetailEntity detailEntity) {
        String url = "";
        ArrayList<PlayAddressEntity> playAddressEntities = detailEntity.getPlayAddress();
        if (playAddressEntities != null) {
            for (PlayAddressEntity playAddressEntity : playAddressEntities) {
                ArrayList<PlayUrlEntity> urlEntities = playAddressEntity.getPlayUrls();
                if (urlEntities != null && urlEntities.size() > 0) {
                    url = urlEntities.get(0).getUrl();
                    if (!TextUtils.isEmpty(url)) {

                        break;
                    }
                } 
            }

        }

        return url;
    }

    /**
     * Returns {site name, first url entity} for the first preferred site that has an address with
     * urls, or null when none does. With the empty default order it is always null.
     */
    public static Object[] getPreferredFirstVideoId(DetailEntity detailEntity) {
        Object[] info = null;
        String[] prefSources = getPrefSource();
        for (String prefSource : prefSources) {
            boolean bFound = false;
            PlayUrlEntity playUrlEntity = null;
            if (hasPlayAddress(prefSource, detailEntity)) {
                PlayAddressEntity playAddressEntity = getPlayAddress(prefSource, detailEntity);
                ArrayList<PlayUrlEntity> playUrlEntities = playAddressEntity.getPlayUrls();
                if (playAddressEntity != null && playUrlEntities.size() > 0) {
                    bFound = true;
                    playUrlEntity = playUrlEntities.get(0);
                    info = new Object[]{prefSource, playUrlEntity};
                }
            }

            if (bFound) {
                break;
            }
        }
        return info;
    }

    /**
     * A null list, or one holding only null entries, gives null.
     */
    public static PlayAddressEntity getFirstAvaiablePlayAddress(DetailEntity detailEntity) {
        PlayAddressEntity result = null;
        ArrayList<PlayAddressEntity> playAddressEntities = detailEntity.getPlayAddress();
        if (playAddressEntities != null) {
            for (PlayAddressEntity playAddressEntity : playAddressEntities) {
                if (playAddressEntity != null) {
                    result = playAddressEntity;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * sourceSite must be non-null because equals is called on it, and every address must carry a
     * source site.
     */
    public static boolean hasPlayAddress(String sourceSite, DetailEntity detailEntity) {
        boolean has = false;
        ArrayList<PlayAddressEntity> playAddressEntities = detailEntity.getPlayAddress();
        if (playAddressEntities != null) {
            for (PlayAddressEntity playAddressEntity : playAddressEntities) {
                if (sourceSite.equals(playAddressEntity.getSourceSite().sourceSite)) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    public static PlayAddressEntity getPlayAddress(String sourceSite, DetailEntity detailEntity) {
        PlayAddressEntity playAddressEntity = null;
        ArrayList<PlayAddressEntity> playAddressEntities = detailEntity.getPlayAddress();
        if (playAddressEntities != null) {
            for (PlayAddressEntity temp : playAddressEntities) {
                if (sourceSite.equals(temp.getSourceSite().sourceSite)) {
                    playAddressEntity = temp;
                    break;
                }
            }
        }
        return playAddressEntity;
    }

    /**
     * A freshly created DisplayMetrics has zero fields until a caller fills them.
     */
    public static DisplayMetrics getDisplayMetrics() {
        if (dm == null) {
            dm = new DisplayMetrics();
        }

        return dm;
    }

    /**
     * Same lookup as getPlayAddress, but here the address list must be non-null. The comparison is
     * made on the address's site name, so a null sourceSite argument simply never matches.
     */
    public static PlayAddressEntity getPlayAddressBaseOnSourceSite(DetailEntity entity, String sourceSite) {
        ArrayList<PlayAddressEntity> playAddressEntities = entity.getPlayAddress();
        for (int i = 0; i < playAddressEntities.size(); ++i) {
            if (playAddressEntities.get(i).getSourceSite().sourceSite.equals(sourceSite)) {
                return playAddressEntities.get(i);
            }
        }
        return null;
    }
}
