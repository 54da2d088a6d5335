/*
 * Builds, once per instance, a map from each int value of IProtocol's public CODE_ fields to that
 * field's name by reflection, then answers lookups from the map.
 */
package com.eltevel.doubao.model.api;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes a request code by the name of its CODE_ constant in IProtocol, e.g. 502 gives
 * "CODE_SOKU_DETAIL". Codes not declared there give "unknown code.".
 */
public class Protocol implements IProtocol {

    private final Map<Integer, String> mCodeDescs = new HashMap<Integer, String>();

    public Protocol() {
        // getFields returns fields in no set order, so if two CODE_ constants share a value, which
        // name is kept is not fixed.
        for (Field f : IProtocol.class.getFields()) {
            if (f.getName().startsWith("CODE_")) {
                try {
                    mCodeDescs.put(f.getInt(null), f.getName());
                } catch (IllegalAccessException e) {
                    // public interface constants are always accessible.
                }
            }
        }
    }

    public String getCodeDesc(int code) {
        String desc = mCodeDescs.get(code);
        return desc != null ? desc : "unknown code.";
    }
}
