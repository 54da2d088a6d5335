/*
 * Abstract root of the parser chain: a single method that copies values from a JSONObject into a
 * ResponseEntity and may throw JSONException.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a response entity from the server's JSON.
 */
public abstract class Parser {

    public abstract void parser(ResponseEntity response, JSONObject json) throws JSONException;
}
