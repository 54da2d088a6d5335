/*
 * Fills a StoreTableResEntity with ProgramEntity rows read from "value", or from "JSONObjectList"
 * when "value" is absent. It then records the total count and, if the entity already carries a
 * PageInfo, updates that page's count and index. Rows with a non-empty "doubao_download_url" are
 * built as DownloadEntity instead.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.util.StringUtils;
import com.eltevel.videostore.entity.DownloadEntity;
import com.eltevel.videostore.entity.PageInfo;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.StoreTableResEntity;
import com.eltevel.videostore.fw.VSIProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analyse json data to StoreTableResEntity
 *
 */
public class StoreTableParser extends Parser implements VSIProtocol.StoreTable {
    private static final String TAG = StoreTableParser.class.getSimpleName();
    /**
     * Holds the entity from the most recent parser call and is overwritten on each call.
     */
    private StoreTableResEntity mEntity = null;

    @Override
    public void parser(ResponseEntity entity, JSONObject data) throws JSONException {
        mEntity = (StoreTableResEntity) entity;

        JSONArray array = data.optJSONArray("value");
        // Fall back to the JSONObjectList field
        if (array == null) {
            array = data.optJSONArray("JSONObjectList");
        }
        mEntity.setTable(new ArrayList<ProgramEntity>());
        // A single "{}" element stands for no results: the table stays empty and the totals below
        // are not touched.
        if (array.length() == 1 && array.get(0).toString().equals("{}")) {
            return;
        }
        for(int i=0; i<array.length(); i++) {
            JSONObject jsonObject = (JSONObject)array.get(i);
            ProgramEntity storeTableEntity;
            String downloadUrl = jsonObject.optString("doubao_download_url");
            // optString returns an empty string for an absent key, so such rows become a plain
            // ProgramEntity.
            if (StringUtils.isEmpty(downloadUrl)) {
                storeTableEntity = new ProgramEntity();
            } else {
                storeTableEntity = new DownloadEntity();
            }
            storeTableEntity.setCoverUrl(jsonObject.getString("cover_url"));
            storeTableEntity.setDesc((jsonObject.getString("desc")));
            storeTableEntity.setItems(jsonObject.getInt("items"));
            storeTableEntity.setProgramName(jsonObject.getString("program_name"));
            storeTableEntity.setShowType(jsonObject.getInt("show_type"));
            // Only category_id and source_code are optional, giving 0 and an empty string when
            // absent; any other missing field throws a JSONException.
            storeTableEntity.setCategoryId(jsonObject.optInt("category_id"));
            storeTableEntity.setChannelID(jsonObject.getString("channel_id"));
            storeTableEntity.setSourceCode(jsonObject.optString("source_code"));
            storeTableEntity.setSourceId(jsonObject.getInt("source_id"));
            storeTableEntity.setSourceType(jsonObject.getInt("source_type"));
            storeTableEntity.setSubscribies(jsonObject.getInt("subscribes"));
            storeTableEntity.setDownloadUrl(downloadUrl);

            mEntity.getTable().add(storeTableEntity);
        }

        // -1 marks a response without totalcount. The total is stored either way, but paging is
        // recomputed only when the field is present.
        int totalItem = data.optInt("totalcount", -1);
        mEntity.setTotalCount(totalItem);
        if(totalItem != -1 && mEntity.getPage() != null) {
            PageInfo p = mEntity.getPage();
            p.totalCount = totalItem;
            // With 45 items and a pageItemSize of 20, pageCount is 45/20 + 1 = 3, and a pageIndex
            // of 5 is then clamped to 3.
            p.pageCount = p.totalCount / p.pageItemSize + 1;
            if(p.pageIndex > p.pageCount) {
                p.pageIndex = p.pageCount;
            }
            mEntity.setPage(p);
        }
    }

}
