/*
 * Decorator step that reads the four paging numbers into a PageResEntity.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.PageResEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a PageResEntity from multiPageResult.page: pageNo, pageCount, pageSize and totalCount,
 * all required.
 */
public class PageParser extends DecoratorParser implements IProtocol.PageDef {

    public PageParser(Parser baseParser) {
        super(baseParser);
    }

    @Override
    protected void doSelfParse(ResponseEntity entity, JSONObject data) throws JSONException {
        // The entity must be a PageResEntity, or this cast throws ClassCastException.
        PageResEntity page = (PageResEntity) entity;
        JSONObject json = data.getJSONObject(MULTI_PAGE_RESULT).getJSONObject(PAGE);
        // getInt throws JSONException when a key is missing or not numeric. org.json also accepts
        // a numeric string, so "2" gives 2.
        page.setPageNumber(json.getInt(PAGE_NUMBER));
        page.setPageCount(json.getInt(PAGE_COUNT));
        page.setPageSize(json.getInt(PAGE_SIZE));
        page.setTotalCount(json.getInt(PAGE_TOTAL_COUNT));
    }
}
