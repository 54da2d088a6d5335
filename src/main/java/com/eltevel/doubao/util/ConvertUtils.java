/*
 * Small static converters for display: an int parse with a fallback, a copy of search results into
 * a response entity, a seconds-to-clock formatter and a thousands separator for play counts.
 */
package com.eltevel.doubao.util;

import android.text.TextUtils;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.entity.SearchEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.SearchRspEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConvertUtils {
    public static final String TAG = ConvertUtils.class.getSimpleName();
    
	/**
	 * 将字符串类型转换成int型
	 * 
	 * @param s
	 * @param defaultValue
	 * @return
	 */
	public static int String2Int(String s, int defaultValue) {
		// Any text that cannot be parsed, null included, falls back to defaultValue after the
		// stack trace is printed.
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	/**
	 * 将SearchEntity转换成搜索返回实体
	 * 
	 * @param searchEntity
	 * @return SearchRspEntity
	 */
	public static SearchRspEntity searchEntity2SearchRspEntity(SearchEntity searchEntity) {
		// Stays null when the entity is null or its result list is empty, so callers must handle a
		// null response.
		SearchRspEntity searchRspEntity = null;
		if (searchEntity != null && AndroidUtils.isNotEmpty(searchEntity.getResultEntities())) {
			searchRspEntity = new SearchRspEntity(searchEntity.getKeyword(), searchEntity.getPageIndex(), searchEntity.getPageSize());
			// The results are copied into a fresh list, so later changes to the response table and
			// to the entity's list don't affect each other.
			List<ProgramEntity> newList = new ArrayList<ProgramEntity>();
			newList.addAll(searchEntity.getResultEntities());
			searchRspEntity.setTable(newList);
		}
		return searchRspEntity;
	}
	
	/**
	 * 显示播放时间,按照：时：分：秒排列
	 * 
	 * @param time
	 * @return
	 */
	 public static String showPlayTime(long time){
	     return showPlayTime(""+time, null, null);
	 }
	 

	/**
	 * 显示播放时间,按照：时：分：秒排列
	 * 
	 * @param second
	 * @return
	 */
	public static String showPlayTime(String second ) {
	    return showPlayTime(""+second, null, null);
	}

	/**
	 * 显示播放时间,按照：时：分：秒排列
	 * 
	 * @param second
	 * @return
	 */
	public static String showPlayTime(String second,String currentPathern,String formathPathern ) {
		// With the default patterns, a seconds count is parsed as a time and printed as a clock.
		// SimpleDateFormat is lenient by default, so "75" rolls over to 00:01:15. Because HH is
		// the hour of day, 90000 seconds wrap to 01:00:00. Text that won't parse is logged and
		// gives "".
		String rtnString = "";
		
	    if (TextUtils.isEmpty(currentPathern)) {
	        currentPathern = "ss";
        }
		SimpleDateFormat sdf = new SimpleDateFormat(currentPathern);		
		try {
			Date date = sdf.parse(second);
			if (TextUtils.isEmpty(formathPathern)) {
			    formathPathern = "HH:mm:ss";
            }
			SimpleDateFormat sdf2 = new SimpleDateFormat(formathPathern);
			rtnString = sdf2.format(date);

		} catch (ParseException e) {
			TudouLog.e(TAG, e.toString());
		}
		return rtnString;
	}
	
	public static String showPlayCount(String playCount) {
	    if (!TextUtils.isEmpty(playCount)) {
	        StringBuffer sb = new StringBuffer();
            int len = playCount.length();
            if (len <= 3) {
                sb.append(playCount);
            } else {
                // The leading group takes len % 3 digits so the rest split evenly. "1234567" gives
                // x = 1, then "1," "234," "567" for "1,234,567"; for "123456" x is 0 and the
                // result is "123,456". Null or empty input is returned unchanged.
                int x = len % 3;
                int offset = 0;
                if (x != 0) {
                    sb.append(playCount.substring(offset, x));
                    sb.append(",");
                    offset = x;
                }
                
                while (offset < len) {
                    sb.append(playCount.substring(offset, offset + 3));
                    offset = offset + 3;
                    if (offset < len) {
                        sb.append(",");
                    }
                }
            }
            
            playCount = sb.toString();
        }
        return playCount;
	}
}
