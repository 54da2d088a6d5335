/*
 * Defines the keys of the Java properties used to tune the app and a template file listing them.
 * Every entry in the template is commented out with '#', so loading it unchanged yields no keys; a
 * tester uncomments the lines they want. The KEY_ constants match the property names in the
 * template, and code such as DouBaoApplication.getLruSize reads values through them.
 */
package com.eltevel.doubao;

/**
 * 
 *         <pre>
 * defines keys for properties.
 *         </pre>
 */
public class PropertiesConstant {
    /**
     * Several keys appear more than once, e.g. webview.ua, activity.orientation and host; if more
     * than one copy is uncommented, java.util.Properties keeps the last one loaded.
     */
    public static final String PROPERTIES_TEMPLATE = "# properties (java) template for tweaking app\n\n"//
            + "#webview.blocknetworkimage=1\n\n" //
            + "## data come from http://whatsmyuseragent.com\n" //
            + "# andriod UA\n" //
            + "#webview.ua=Android 4.0.0\n" //
            + "# iPad UA\n" //
            + "#webview.ua=Mozilla/5.0 (iPad; U; CPU OS 5_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.102011-10-16 20:23:50\n" //
            + "# W$ UA\n" //
            + "#webview.ua=Mozilla/5.0 (Windows NT 6.1; WOW64; rv:7.0.1) Gecko/20100101 Firefox/7.0.12011-10-16 20:23:00\n"//
            + "\n"//
            + "# force activity protrait\n"//
            + "#activity.orientation=SCREEN_ORIENTATION_PORTRAIT\n"//
            + "# force activity landscape\n"//
            + "#activity.orientation=SCREEN_ORIENTATION_LANDSCAPE\n"//
            + "# let activity do what it want.\n"//
            + "#activity.orientation=SCREEN_ORIENTATION_UNSPECIFIED\n"//
            + "\n"//
            + "#rootplayeractivity.orientation=SCREEN_ORIENTATION_UNSPECIFIED\n"//
            + "\n"//
            + "#play.withwebonly=1\n"//
            + "#web.url.editable=1\n"//
            + "# dismiss delay in sec.\n"//
            + "#webtitle.dismiss.delay=10\n"//
            + "\n"//
            + "#host=http://api.mediahub.example\n"//
            + "#host=http://apitest.mediahub.example\n" //
            + "\n" //
            + "#play.withexternal=1\n" //
            + "\n" //
            + "# st: 1 历史遗留256p;2 256p;3 360p;4 480p;5 720p;99: 原画质\n"//
            + "#tudou.playsorce.st=4,3,2,1\n"//
            + "# 1- hd（网站mp4);2- 3gp（手机3gp）;3- flv（手机flv）; 4- 3gphd（手机mp4）;5- flvhd;6- m3u8（m3u8，m3u8_flv，m3u8_mp4，m3u8_hd）;7- hd2（网站超清）\n"//
            + "#youku.video.format=hd2,m3u8_flv,m3u8_mp4,m3u8_hd,m3u8,flvhd,3gphd,flv,3gp,hd\n"//
            + "\n"//
            + "#source.filter=youku,tudou\n"
            + "#source.order=youku,tudou\n"
            + "\n"
            + "#memorycache.factor=.4f\n"
            + "#vs.ambassador.corepoolsize=4\n"
            + "#vs.ambassador.maxpoolsize=8\n"
            + "\n"
            + "#0表示不升级，1表示建议升级, 2表示强制升级\n"
            + "#update.level=2\n"
            + "\n";

    // type: string, value split by ","
    public static final String KEY_SOURCE_FILTER = "source.filter";
    /**
     * Takes the same comma-separated source names as the filter key, using the two source options
     * below.
     */
    public static final String KEY_SOURCE_ORDER = "source.order";

    // options: youku
    public static final String KEY_SOURCE_YOUKU = "youku";
    // options: tudou
    public static final String KEY_SOURCE_TUDOU = "tudou";

    // type: string, value split by ","
    // st: 1 历史遗留256p;2 256p;3 360p;4 480p;5 720p;99: 原画质
    public static final String KEY_TUDOU_ST = "tudou.playsorce.st";

    // 1- hd（网站mp4);2- 3gp（手机3gp）;3- flv（手机flv）; 4- 3gphd（手机mp4）;5- flvhd;6-
    // m3u8（m3u8，m3u8_flv，m3u8_mp4，m3u8_hd）;7- hd2（网站超清）
    public static final String KEY_YOUKU_FORMAT = "youku.video.format";

    /**
     * Read by DouBaoApplication.getLruSize outside release mode; the template's ".4f" parses as
     * 0.4 with Float.parseFloat.
     */
    public static final String KEY_MEMORYCACHE_FACTOR = "memorycache.factor";
    /**
     * The core and maximum pool sizes come as a pair; the template suggests 4 and 8.
     */
    public static final String KEY_VS_AMBASSADOR_CORE_POOL_SIZE = "vs.ambassador.corepoolsize";
    public static final String KEY_VS_AMBASSADOR_MAX_POOL_SIZE = "vs.ambassador.maxpoolsize";

    /**
     * The template's own comment lists levels 0, 1 and 2, with 2 as its example.
     */
    public static final String KEY_UPDATE_LEVEL = "update.level";
    public static final String KEY_WEBVIEW_UA = "webview.ua";
    public static final String KEY_WEBVIEW_BLOCKNETWORKIMAGE = "webview.blocknetworkimage";

    /**
     * Values are orientation constant names written as text, such as SCREEN_ORIENTATION_PORTRAIT,
     * not numbers.
     */
    public static final String KEY_ACTIVITY_ORIENTATION = "activity.orientation";
    public static final String KEY_ROOTPLAYERACTIVITY_ORIENTATION = "rootplayeractivity.orientation";

    /**
     * The template enables these flags with the value 1.
     */
    public static final String KEY_PLAY_WITHWEBONLY = "play.withwebonly";
    public static final String KEY_PLAY_WITH_EXTERNAL = "play.withexternal";

    /**
     * The template lists a production host and a test host as alternatives.
     */
    public static final String KEY_HOST = "host";

    // type: int. unit: in second.
    public static final String KEY_WEB_TITLE_BAR_DISMISS_DELAY = "webtitle.dismiss.delay";

    public static final String KEY_WEB_URL_EDITABLE = "web.url.editable";

}
