/*
 * Defines the numeric message codes of the app and turns a message into a request or a readable
 * label. toRequest builds a Request from the message's code and data, while the int overload and
 * fromResponse return null. toString labels category 1 by matching the code against the public
 * CODE_ fields through reflection, asks a lazily made Protocol to describe codes of any other
 * category, and looks up the category name among public CATEGORY_ fields.
 */
package com.eltevel.doubao;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.AbsMsg;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.doubao.model.api.Protocol;
import com.eltevel.doubao.model.api.Request;

import java.lang.reflect.Field;

/**
 * 
 * Message implementation for project.
 */
public class Msg extends AbsMsg {
    /**
     * All codes below are distinct ints; toString reads them by reflection, so any new code must
     * be a public static int field named CODE_.
     */
    public static final int CODE_PLAY_VIDEO = 20;

    public static final int CODE_VIEW_VIDEOS_BY_ALBUM = 10;

    public static final int CODE_VIEW_WATCH_HISTORY = 40;
    public static final int CODE_CLEAR_ALL_WATCH_HISTORY = 41;
    public static final int CODE_QUERY_CLEAR_ALL_WATCH_HISTORY = 42;
    public static final int CODE_SEARCH_ALBUM = 30;
    public static final int CODE_VIEW_VIDEO_DETAIL = 50;

    public static final int CODE_VIEW_LASTEST_VIDEO = 51;

    public static final int CODE_VIEW_ALBUMES = 60;

    public static final int CODE_SORT_VIDEOS = 61;

    public static final int CODE_REFRESH_ALBUM = 62;

    public static final int CODE_REFRESH_VIDOES = 63;

    public static final int CODE_UPDATE_CLEAR_HISTORY_ICON = 64;

    public static final int CODE_START_LOADING_MORE = 65;
    public static final int CODE_STOP_LOADING_MORE = 66;

    public static final int CODE_LOADING_ERROR = 67;
    /**
     * A negative value, unlike every other code here.
     */
    public static final int CODE_PLAY_ERROR_INVALID_URL = -1;

    public Msg(int category, int code, Object data) {
        super(category, code, data);
    }

    @Override
    public IRequest toRequest() {
        Request request = new Request(getCode(), getData());
        return request;
    }

    @Override
    public IRequest toRequest(int noNeedpreparePath) {
        return null;
    }

    @Override
    public IMsg fromResponse(IResponse response) {
        return null;
    }

    /**
     * Created on the first toString for a non-1 category and then shared by every Msg.
     */
    protected static Protocol sProcotol;

    @Override
    public String toString() {
        String codeDesc = "unknown code.";
        // category 1: codes are described by this class's CODE_ fields.
        if (1 == getCategory()) {
            // getFields lists public fields of the runtime class, inherited ones included; a CODE_
            // field that is not an int would throw a ClassCastException that these catches don't
            // handle.
            for (Field f : getClass().getFields()) {
                try {
                    if (f.getName().startsWith("CODE_")) {
                        int code = ((Integer) f.get(null)).intValue();
                        if (getCode() == code) {
                            codeDesc = f.getName();
                            break;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (sProcotol == null) {
                sProcotol = new Protocol();
            }
            codeDesc = sProcotol.getCodeDesc(getCode());
        }

        String category = "unknown category.";
        // Same reflective search for the category label; if no CATEGORY_ field matches, the text
        // stays "unknown category.".
        for (Field f : getClass().getFields()) {
            try {
                if (f.getName().startsWith("CATEGORY_")) {
                    int code = ((Integer) f.get(null)).intValue();
                    if (getCategory() == code) {
                        category = f.getName();
                        break;
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        String toDebug = "code: " + getCode() + "\tdesc: " + codeDesc + "\tcategory: " + category;
        // E.g. category 1 and code 20 give "20(CODE_PLAY_VIDEO, " plus the category label and ")".
        return getCode() + "(" + codeDesc + ", " + category + ")";
    }
}
