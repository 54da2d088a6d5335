/*
 * Lets parsers be chained, each wrapping the one before it, so one JSON response fills several
 * parts of an entity.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the wrapped parser first, when there is one, then this parser's own step.
 */
public abstract class DecoratorParser extends Parser {

    private final Parser mBase;

    public DecoratorParser(Parser base) {
        mBase = base;
    }

    @Override
    public void parser(ResponseEntity response, JSONObject json) throws JSONException {
        // A null base ends the chain, and the innermost step runs first. For example, new
        // PageParser(new GetTsUrlParser(null)) runs the URL step and then the page step.
        if (mBase != null) {
            mBase.parser(response, json);
        }
        doSelfParse(response, json);
    }

    protected abstract void doSelfParse(ResponseEntity response, JSONObject json) throws JSONException;
}
