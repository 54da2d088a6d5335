/*
 * Converts Soku source type names to integer ids and back, using two fixed maps filled in static
 * initializers, one for each direction. Unknown input throws IllegalArgumentException instead of
 * returning null.
 */
package com.eltevel.doubao.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * source类型工具类
 * 
 */
 
public class SourceTypeUtill {

    private final static String TAG = SourceTypeUtill.class.getSimpleName();


    /**
     * 免费电视剧，频道
     */
    public static final String MAGIC_CHANNEL_TV = "30";
    
    /**
     * 综艺，频道
     */
    public static final String MAGIC_CHANNEL_ENT = "31";
    
    /**
     * 搜库类型-播放列表(解析时用)
     */
    public static final int TYPE_PLAYLIST = 0;

    /**
     * 搜库类型-拖库播放列表(解析时用)
     */
    public static final int TYPE_SUPER_PLAYLIST = 1;

    /**
     * 搜库类型-搜库专辑(解析时用)
     */
    public static final int TYPE_ALBUM = 2;

    /**
     * 搜库类型-拖库搜库专辑(解析时用)
     */
    public static final int TYPE_SUPER_ALBUM = 3;
    
    /**
     * Both maps hold the same four pairs in opposite directions; a new type must be added to both,
     * or round trips fail.
     */
    private static Map<String,Integer> sSourceTypeMap = new HashMap<String, Integer>();
    static {
        sSourceTypeMap.put("playlist", TYPE_PLAYLIST);
        sSourceTypeMap.put("superplaylist", TYPE_SUPER_PLAYLIST);
        sSourceTypeMap.put("album", TYPE_ALBUM);
        sSourceTypeMap.put("superalbum", TYPE_SUPER_ALBUM);
    }
    
    private static Map<Integer,String> sSourceIntMap =  new HashMap<Integer, String>();
    static {
        sSourceIntMap.put(TYPE_PLAYLIST, "playlist");
        sSourceIntMap.put(TYPE_SUPER_PLAYLIST, "superplaylist");
        sSourceIntMap.put(TYPE_ALBUM, "album");
        sSourceIntMap.put(TYPE_SUPER_ALBUM, "superalbum");
    }
    
    public static int sourceType2Id(String sourceType) {
        // The key check comes first because get would return null for an unknown name, and
        // unboxing that null would throw NullPointerException. For example, "superalbum" yields 3
        // and "video" throws.
        if (!sSourceTypeMap.containsKey(sourceType)) {
            throw new IllegalArgumentException("no such type: " + sourceType);
        }
        return sSourceTypeMap.get(sourceType);
    }
    
    public static String sourceId2Type(int sourceId) {
        // For instance, 2 maps back to "album"; any id outside 0 to 3 throws.
        if (!sSourceIntMap.containsKey(sourceId)) {
            throw new IllegalArgumentException("no such id: " + sourceId);
        }
        String sourceType = sSourceIntMap.get(sourceId);
        return sourceType;
    }

}
