/*
 * Gathers the constants that requests and responses in this module agree on. Integer codes
 * identify each kind of request, and nested interfaces hold string constants that name the keys of
 * each response type. No code runs here; other classes use the constants by name. Several nested
 * interfaces extend others, so a key defined in BaseDef or PageDef can also be reached through
 * VideoItem or SearchAlbumDef. SOKUSearchDef redeclares many SOKUTopDef keys with the same values,
 * which hides the inherited field without changing what it holds.
 */
package com.eltevel.doubao.model.api;

public interface IProtocol {
    // code define
    public static final int CODE_SOKU_SEARCH = 501;
    public static final int CODE_SOKU_DETAIL = 502;
    public static final int CODE_SOKU_PLAY_ADDRESS = 503;
    public static final int CODE_SOKU_TOP = 504;
    public static final int CODE_SOKU_SITE_ICONS = 505;
    public static final int CODE_SOKU_ACTOR_DETAIL = 506;
    public static final int CODE_SOKU_ACTOR_IMAGE = 507;
    public static final int CODE_SOKU_RELATIVE_ST = 508;
    public static final int CODE_SOKU_DOUBAN_COMMENT = 509;
    /**
     * The four top-list codes are the top code 504 with a digit from 1 to 4 appended, so 504
     * followed by 1 gives 5041. They are separate values, not offsets from 504.
     */
    public static final int CODE_SOKU_TOP_MOVIE = 5041;
    public static final int CODE_SOKU_TOP_TV = 5042;
    public static final int CODE_SOKU_TOP_ENTAIN = 5043;
    public static final int CODE_SOKU_TOP_CARTOON = 5044;

    /**
     * These play-URL codes start at 200, unlike the 5xx codes above. Every code must stay
     * distinct, because Request and Response look up their description by the code alone.
     */
    public static final int CODE_PLAY_URL_TS_GET = 200;
    public static final int CODE_PLAY_URL_FLV_GET = 201;

    /**
     * The root key set: PageDef inherits these three container keys, and through it so do
     * VideoItem and SearchAlbumDef.
     */
    public static interface BaseDef {
        String MULTI_PAGE_RESULT = "multiPageResult";
        String MULTI_RESULT = "multiResult";
        String RESULTS = "results";
    }

    public static interface PageDef extends BaseDef { // 包含分页信息的协议格式
        String PAGE_COUNT = "pageCount";
        String PAGE_NUMBER = "pageNo";
        String PAGE_SIZE = "pageSize";
        String PAGE_TOTAL_COUNT = "totalCount";
        String PAGE = "page";
    }

    /**
     * Adds no keys, so it exposes exactly the three BaseDef keys.
     */
    public static interface VideoItemDef extends BaseDef {
    }

    /**
     * Holds the item keys, plus the paging and container keys inherited through PageDef. Key
     * strings match by exact case, so "playTimes" and "itemId" here differ from the lower-case
     * "playtimes" and "itemcode" in the SOKU interfaces.
     */
    public static interface VideoItem extends PageDef {
        String ALIAS = "alias";
        String BIG_PIC_URL = "bigPicUrl";
        String PIC_URL = "picUrl";
        String CHANNEL_ID = "channelId";
        String COMMENT_COUNT = "commentCount";
        String DESCRIPTION = "description";
        String ITEM_CODE = "itemCode";
        String ITEM_Id = "itemId";
        String PLAY_TIMES = "playTimes";
        String PUD_DATE = "pubDate";
        String SHORT_DESC = "shortDesc";
        String SUB_TITLE = "subTitle";
        String TITLE = "title";
        String TOTAL_TIME = "totalTime";
    }

    public static interface SearchAlbumDef extends PageDef {
        String CHANNEL_ID = "channelId";
        String ID = "albumId";
        String ITEM_CODES = "itemCodes";
        String NAME = "name";
        String PIC_URL = "picUrl";
        String PLAYLIST_CODE = "playlistCode";
        String PLAYLIST_COUNT = "playlistCount";
        String SEARCH_NAV = "searchNav";
    }

    /**
     * Has no parent interface, so the container keys that BaseDef supplies elsewhere are absent.
     * It repeats play-address keys such as PLAY_URLS, ORDER and URL with the same values as
     * SOKUPlayAddressDef.
     */
    public static interface SOKUDetailDef {
        String SOKU_ALBUM = "sokuAlbum";
        String PLAY_URL = "playUrl";

        String ALBUM_ID = "albumId";
        String SOURCE_SITE = "sourceSite";
        String ID = "id";
        String NAME = "name";
        String TRANSITION_URL = "transitionUrl";

        String CHANNEL = "channel";
        String PIC_URL = "picUrl";
        String NEED_MONEY = "needMoney";
        String SOURCE_TYPE = "sourceType";
        String COMMENT_COUNT = "commentCount";
        String SCORE = "score";
        String PLAYLIST_COUNT = "playlistCount";
        String SOURCE_ID = "sourceId";
        String VIDEO_TYPE = "videoType";
        String PLAY_TIMES = "playtimes";
        String ITEM_CODE = "itemcode";
        String SUPPORT_PF = "supportpf";
        String TV_STATION = "tvStation";
        String DESC = "desc";

        String PLAY_ADDRESS = "playAddress";
        String TOTAL_NUM = "totalNum";

        String TOTAL = "total";
        String PLAY_URLS = "playUrls";
        String TRAILER_URLS = "trailerUrls";
        String EXTRA_URLS = "extraUrls";
        String CATEGORIES = "categories";
        String AREA = "area";
        String RELEASED = "released";
        String ACTORS = "actors";
        String ALIAS = "alias";
        String SHORT_DESC = "shortDesc";
        String ORDER = "order";
        String URL = "url";
        String DIRECTORS = "directors";
        String THUMBNAIL = "thumbnail";
    }


    public static interface SOKUPlayAddressDef {
        String ITEM_CODE = "itemcode";
        String TOTAL = "total";
        String NAME = "name";
        String RESULTS = "results";
        String MULTI_RESULT = "multiResult";
        String PLAY_URLS = "playUrls";
        String TRAILER_URLS = "trailerUrls";
        String EXTRA_URLS = "extraUrls";
        String URL = "url";
        String ORDER = "order";
        String VIDEO_TYPE = "videoType";
        String SOURCE_SITE = "sourceSite";
        String SUPPORT_PF = "supportpf";

    }

    /**
     * Inherits every play-address key and adds only the icon URL key.
     */
    public static interface SOKUSiteImgDef extends SOKUPlayAddressDef {
        String ICON_URL = "iconurl";
    }

    /**
     * Most keys here repeat SOKUTopDef's with equal values and hide them. ALBUMID and PLAY_TIMES
     * are new names for the same strings as ALBUM_ID and PLAYTIMES. DIRECTORS is the only key
     * string that SOKUTopDef lacks.
     */
    public static interface SOKUSearchDef extends SOKUTopDef {
        String MULTI_RESULT = "multiResult";
        String RESULTS = "results";
        String SOURCE_TYPE = "sourceType";
        String SOURCE_SITE = "sourceSite";
        String SOURCE_ID = "sourceId";
        String ALBUMID = "albumId";
        String TOTAL_NUM = "totalNum";
        String CHANNEL = "channel";
        String NAME = "name";
        String PIC_URL = "picUrl";
        String PLAY_COUNT = "playcount";
        String PLAY_TIMES = "playtimes";
        String LATEST = "latest";
        String TRAIL_COUNT = "trailcount";
        String PLAYLIST_COUNT = "playlistCount";
        String SCORE = "score";
        String ITEM_COUNT = "itemcount";
        String EXTRA_COUNT = "extracount";
        String ACTORS = "actors";
        String DIRECTORS = "directors";
        String DOWN_URL = "downloadUrl";

    }

    public static interface SOKUTopDef {
        String RESULTS = "results";
        String MULTI_RESULT = "multiResult";
        String MULTI_PAGE_RESULT = "multiPageResult";
        String CHANNEL = "channel";
        String ALBUM_ID = "albumId";
        String TOTAL_NUM = "totalNum";
        String NAME = "name";
        String PIC_URL = "picUrl";
        String PLAY_COUNT = "playcount";
        String PLAYTIMES = "playtimes";
        String LATEST = "latest";
        String TRAIL_COUNT = "trailcount";
        String SOURCE_ID = "sourceId";
        String SOURCE_SITE = "sourceSite";
        String SOURCE_TYPE = "sourceType";
        String SCORE = "score";
        String PLAYLIST_COUNT = "playlistCount";
        String ITEM_COUNT = "itemcount";
        String EXTRA_COUNT = "extracount";
        String ACTORS = "actors";
        String SUPPORT_PF = "supportpf";
        String DOWN_URL = "downloadUrl";
        String NEED_MONEY = "needMoney";
    }

    public static interface SOKUActorDetailDef {
        String RESULTS = "results";
        String MULTI_RESULT = "multiResult";
        String ID = "id";
        String PIC = "pic";
        String BIGPIC = "bigpic";
        String OCCUPATION = "occupation";
        String DESCRIPTION = "description";
        String ALIAS = "alias";
        String STAR = "star";
        String BIRTHDAY = "birthday";
        String CONSTELLATION = "constellation";
        String NATIONALITY = "nationality";
        String NAME = "name";
        String TVS = "tvs";
        String MOVIES = "movies";
        String CARTOONS = "cartoons";
        String ZYS = "zys";
        String RELEASED = "released";

    }

    // 获得豆瓣评论
    public static interface SOKUDoubanCommentDef {
        String RESULTS = "results";
        String MULTI_RESULT = "multiResult";
        String COMMENT = "comment";
        String TITLE = "title";
        String DATE = "date";
        String LINKURL = "linkurl";
    }

    /**
     * The container key is named MULTIRESULT here, while the other interfaces call the same
     * "multiResult" string MULTI_RESULT.
     */
    public static interface SOKURelativeSTDef {
        String MULTIRESULT = "multiResult";
        String RESULTS = "results";
        String PROGNAMES = "progNames";
        String PROGPIC = "progPic";
        String ID = "id";
        String NAME = "name";
        String NUMBER = "number";
        String PIC = "pic";
    }
}
