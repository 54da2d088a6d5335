/*
 * Parses the catalogue once in the constructor into an ordered program list and lookup maps keyed
 * by album id, source id, person id, subject id and item code, which every answer method then
 * reads. Each answer takes the request's query map, falls back to defaults through num and str
 * when a parameter is missing or malformed, and builds key-ordered JSONObjects through obj and
 * multi. addEpisodes changes the catalogue's own play arrays, so answers computed after it, counts
 * and progUpdates included, show the change.
 */
package com.eltevel.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Part of the replacement for the app's unreachable servers: holds the made-up catalogue
 * (stubs/server/catalogue.json) and computes each JSON answer from it and from the query, in the
 * shapes the app's parsers read. A method returns null where the id finds nothing and
 * the app's parser should fail (StubServer then answers an error object).
 */
final class Catalogue {
    static final String HOST = "http://api.eltevel.com";
    private static final String ALL = "全部";

    private final JSONObject data;
    private final List<JSONObject> programs = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> byAlbum = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> bySource = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> people = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> subjects = new LinkedHashMap<String, JSONObject>();
    /** item code -> name of the site that holds it */
    private final Map<String, String> codeSite = new LinkedHashMap<String, String>();

    Catalogue(String json) {
        data = JSON.parseObject(json, Feature.OrderedField);
        for (Object o : data.getJSONArray("programs")) {
            JSONObject p = (JSONObject) o;
            programs.add(p);
            byAlbum.put(p.getString("albumId"), p);
            bySource.put(p.getString("sourceId"), p);
            for (JSONObject s : sites(p)) {
                for (String key : new String[] {"play", "trailers", "extras"}) {
                    for (String code : strings(s, key)) {
                        codeSite.put(code, s.getString("site"));
                    }
                }
            }
        }
        for (Object o : data.getJSONArray("people")) {
            people.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : data.getJSONArray("subjects")) {
            subjects.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
    }

    // ---- generated resources on this server ----

    static String img(String id, int w, int h) {
        return HOST + "/img/" + id + "_" + w + "x" + h + ".png";
    }

    static String page(String name) {
        return HOST + "/page/" + name + ".html";
    }

    static String media(String code, String variant) {
        return HOST + "/media/" + code + "-" + variant + ".mp4";
    }

    private static String poster(JSONObject p) {
        return img("poster-" + p.getString("albumId"), 120, 160);
    }

    boolean hasCode(String code) {
        return codeSite.containsKey(code);
    }

    // ---- /doubao/soku/<route> ----

    /** 5041-5044: the channel's programs, filtered by year/area/genre, most played first, one page (empty past the end). */
    JSONObject sokuTop(Map<String, String> q) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject p : programs) {
            if (p.getString("channel").equals(q.get("category")) && matches(q.get("year"), p.getString("year"))
                    && matches(q.get("area"), p.getString("area")) && matchesAny(q.get("genre"), strings(p, "genres"))) {
                list.add(p);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("playtimes"), a.getLongValue("playtimes"));
            }
        });
        int no = Math.max(1, num(q.get("pageNo"), 1));
        int size = num(q.get("pageSize"), 10) > 0 ? num(q.get("pageSize"), 10) : 10;
        List<JSONObject> slice = slice(list, no, size);
        JSONArray results = new JSONArray();
        for (JSONObject p : slice) {
            results.add(item(p));
        }
        JSONObject page = obj("pageNo", no, "pageSize", size, "pageCount", (list.size() + size - 1) / size,
                "totalCount", list.size());
        return obj("multiPageResult", obj("results", results, "page", page));
    }

    /** 505: site name -> icon. */
    JSONObject iconInfos() {
        JSONArray results = new JSONArray();
        for (Object o : data.getJSONArray("sites")) {
            JSONObject s = (JSONObject) o;
            results.add(obj("name", s.getString("name"), "iconurl", img(s.getString("icon"), 48, 48)));
        }
        return multi(results);
    }

    /** 700: the channel's subjects (banners). */
    JSONObject channelST(Map<String, String> q) {
        JSONArray results = new JSONArray();
        for (JSONObject st : subjects.values()) {
            if (st.getString("channel").equals(q.get("category"))) {
                results.add(subject(st));
            }
        }
        return multi(results);
    }

    /** 740: the programs of subject stid. */
    JSONObject stPrograms(Map<String, String> q) {
        JSONObject st = subjects.get(q.get("stid"));
        if (st == null) {
            return null;
        }
        JSONArray results = new JSONArray();
        for (String id : strings(st, "programs")) {
            results.add(item(byAlbum.get(id)));
        }
        return multi(results);
    }

    /** 720: filter values found in the channel's programs, "全部" first. */
    JSONObject sokuParams(Map<String, String> q) {
        Set<String> years = new TreeSet<String>(Collections.reverseOrder());
        Set<String> areas = new LinkedHashSet<String>();
        Set<String> genres = new LinkedHashSet<String>();
        for (JSONObject p : programs) {
            if (p.getString("channel").equals(q.get("category"))) {
                years.add(p.getString("year"));
                areas.add(p.getString("area"));
                genres.addAll(strings(p, "genres"));
            }
        }
        if (years.isEmpty()) {
            return null;
        }
        return obj("sokuParam", obj("year", withAll(years), "area", withAll(areas), "genre", withAll(genres)));
    }

    /** 721: hot words for an empty kw, else names of programs and people: prefix matches first, then substrings. */
    JSONObject kwsuggest(Map<String, String> q) {
        String kw = str(q.get("kw")).trim();
        if (kw.isEmpty()) {
            return multi(new JSONArray(data.getJSONArray("hotWords")));
        }
        List<String> names = new ArrayList<String>();
        for (JSONObject p : programs) {
            names.add(p.getString("name"));
            names.addAll(strings(p, "alias"));
        }
        for (JSONObject person : people.values()) {
            names.add(person.getString("name"));
        }
        Set<String> hits = new LinkedHashSet<String>();
        for (int pass = 0; pass < 2; pass++) {
            for (String n : names) {
                String l = n.toLowerCase();
                if (pass == 0 ? l.startsWith(kw.toLowerCase()) : l.contains(kw.toLowerCase())) {
                    hits.add(n);
                }
            }
        }
        return multi(new JSONArray(new ArrayList<Object>(hits).subList(0, Math.min(10, hits.size()))));
    }

    /**
     * 501: albums whose name, alias or people match kw (when needAlbum=1), and the Youku episodes of
     * those albums as single videos (when needVideo=1), each list paged by pageNo/pageSize.
     */
    JSONObject allsearch(Map<String, String> q) {
        String kw = str(q.get("kw")).trim().toLowerCase();
        List<JSONObject> albums = new ArrayList<JSONObject>();
        List<JSONObject> videos = new ArrayList<JSONObject>();
        for (JSONObject p : programs) {
            if (kw.isEmpty() || !searchText(p).contains(kw)) {
                continue;
            }
            albums.add(item(p));
            for (JSONObject s : sites(p)) {
                if (!"优酷".equals(s.getString("site"))) {
                    continue;
                }
                for (JSONObject u : urls(p, s, "play", "1")) {
                    String code = u.getString("itemcode");
                    String name = "电影".equals(p.getString("channel")) ? p.getString("name")
                            : p.getString("name") + " " + u.getString("name");
                    videos.add(obj("name", name, "id", code, "duration", seconds(str(p.getString("duration"), "00:45:00")),
                            "playtimes", p.getString("playtimes"), "thumbnail", img("thumb-" + code, 160, 90),
                            "playlink", page(code)));
                }
            }
        }
        int no = Math.max(1, num(q.get("pageNo"), 1));
        int size = num(q.get("pageSize"), 20) > 0 ? num(q.get("pageSize"), 20) : 20;
        JSONArray a = new JSONArray();
        JSONArray v = new JSONArray();
        if ("1".equals(q.get("needAlbum"))) {
            a.addAll(slice(albums, no, size));
        }
        if ("1".equals(q.get("needVideo"))) {
            v.addAll(slice(videos, no, size));
        }
        return obj("searchResult", obj("albumBriefs", a, "videos", v));
    }

    /** 502: the album given as albumId (or id, or the first parameter); the count parameter is ignored. */
    JSONObject programDetail(Map<String, String> q) {
        String id = q.containsKey("albumId") ? q.get("albumId")
                : q.containsKey("id") ? q.get("id") : q.isEmpty() ? null : q.values().iterator().next();
        JSONObject p = byAlbum.get(id);
        if (p == null) {
            return null;
        }
        JSONArray addresses = new JSONArray();
        for (JSONObject s : sites(p)) {
            List<JSONObject> play = urls(p, s, "play", "1");
            Collections.reverse(play); // newest first: the detail marks the first ones of a site as new
            addresses.add(obj("total", str(p.getString("total"), "" + play.size()), "sourceSite", s.getString("site"),
                    "supportpf", pf(s), "playUrls", play, "extraUrls", urls(p, s, "extras", "3"),
                    "trailerUrls", urls(p, s, "trailers", "2")));
        }
        String firstCode = strings(sites(p).get(0), "play").get(0);
        JSONObject album = obj("name", p.getString("name"), "channel", p.getString("channel"), "desc", p.getString("desc"),
                "playtimes", p.getString("playtimes"), "picUrl", poster(p), "playlistCount", "" + playlistCount(p),
                "albumId", p.getString("albumId"), "playUrl", page(firstCode), "area", p.getString("area"),
                "shortDesc", p.getString("shortDesc"), "categories", join(strings(p, "genres")),
                "totalNum", totalNum(p), "commentCount", "" + strings(p, "comments").size(),
                "tvStation", str(p.getString("tvStation")), "thumbnail", img("thumb-" + p.getString("albumId"), 160, 90),
                "transitionUrl", page("album-" + p.getString("albumId")), "released", p.getString("released"),
                "score", p.getString("score"), "sourceId", p.getString("sourceId"), "sourceType", p.getString("sourceType"),
                // here 1 means free (ITEM's needMoney is the other way round)
                "needMoney", p.getBooleanValue("paid") ? 0 : 1,
                "actors", refs(p, "actors"), "directors", refs(p, "directors"), "alias", strings(p, "alias"),
                "playAddress", addresses);
        return obj("sokuAlbum", album);
    }

    /** 507: {id,name,pic} for each known id of ids=a,b,..., in request order. */
    JSONObject starBrief(Map<String, String> q) {
        JSONArray results = new JSONArray();
        for (String id : str(q.get("ids")).split(",")) {
            JSONObject person = people.get(id);
            if (person != null) {
                results.add(obj("id", id, "name", person.getString("name"), "pic", img("star-" + id, 90, 120)));
            }
        }
        return multi(results);
    }

    /** 506: the person's details, with works gathered from the programs that list them. */
    JSONObject starInfo(Map<String, String> q) {
        String id = q.get("id");
        JSONObject person = people.get(id);
        if (person == null) {
            return null;
        }
        JSONObject star = obj("name", person.getString("name"), "id", id, "description", person.getString("description"),
                "birthday", person.getString("birthday"), "constellation", person.getString("constellation"),
                "pic", img("star-" + id, 90, 120), "bigpic", img("star-" + id, 480, 240),
                "nationality", person.getString("nationality"), "alias", strings(person, "alias"),
                "occupation", strings(person, "occupation"));
        String[][] groups = {{"movies", "电影"}, {"tvs", "电视剧"}, {"zys", "综艺"}, {"cartoons", "动漫"}};
        for (String[] g : groups) {
            JSONArray works = new JSONArray();
            for (JSONObject p : programs) {
                if (p.getString("channel").equals(g[1])
                        && (strings(p, "actors").contains(id) || strings(p, "directors").contains(id))) {
                    works.add(obj("name", p.getString("name"), "id", p.getString("albumId"), "pic", poster(p),
                            "released", p.getString("released")));
                }
            }
            star.put(g[0], works);
        }
        return obj("star", star);
    }

    /** 508: subjects holding the program (by sourceId), then the other subjects of its channel. */
    JSONObject relativeST(Map<String, String> q) {
        JSONObject p = bySource.get(q.get("programId"));
        JSONArray results = new JSONArray();
        if (p != null) {
            for (int pass = 0; pass < 2; pass++) {
                for (JSONObject st : subjects.values()) {
                    boolean holds = strings(st, "programs").contains(p.getString("albumId"));
                    if (pass == 0 ? holds : !holds && st.getString("channel").equals(p.getString("channel"))) {
                        results.add(subject(st));
                    }
                }
            }
        }
        return multi(results);
    }

    /** 509: one page of the Douban comments of the film with sourceId id (or, failing that, name). */
    JSONObject doubanComment(Map<String, String> q) {
        JSONObject p = bySource.get(q.get("id"));
        for (int i = 0; p == null && i < programs.size(); i++) {
            p = programs.get(i).getString("name").equals(q.get("name")) ? programs.get(i) : null;
        }
        JSONArray results = new JSONArray();
        if (p != null) {
            JSONArray all = p.getJSONArray("comments");
            int size = num(q.get("pageSize"), 5) > 0 ? num(q.get("pageSize"), 5) : 5;
            int from = (Math.max(1, num(q.get("pageNo"), 1)) - 1) * size;
            for (int i = from; all != null && i < Math.min(all.size(), from + size); i++) {
                JSONObject c = all.getJSONObject(i);
                results.add(obj("comment", c.getString("comment"), "date", c.getString("date"),
                        "linkurl", page("review-" + p.getString("sourceId") + "-" + (i + 1)), "title", c.getString("title")));
            }
        }
        return multi(results);
    }

    /** progUpdates on api.videosite.example: the site list of each album in ids=a,b,... ([] if unknown). */
    JSONObject progUpdates(Map<String, String> q) {
        JSONArray results = new JSONArray();
        for (String id : str(q.get("ids")).split(",")) {
            JSONObject p = byAlbum.get(id);
            results.add(p == null ? new JSONArray() : siteCounts(p));
        }
        return multi(results);
    }

    /** n new episodes at the end of the album's first site (a test's own change; n < 0 takes episodes off). */
    void addEpisodes(String albumId, int n) {
        JSONArray play = sites(byAlbum.get(albumId)).get(0).getJSONArray("play");
        for (int i = 0; i < n; i++) {
            play.add(albumId + "-new" + play.size());
        }
        for (int i = 0; i > n && !play.isEmpty(); i--) {
            play.remove(play.size() - 1);
        }
    }

    // ---- update, ad and play-url answers ----

    /** /doubao/appUpdate: the newer version when cvcode is below it, else an empty url. */
    JSONObject appUpdate(Map<String, String> q) {
        JSONObject app = data.getJSONObject("app");
        boolean newer = num(q.get("cvcode"), 0) < app.getIntValue("versionCode");
        // versions below minVersionCode must update (force 2)
        int force = num(q.get("cvcode"), 0) < app.getIntValue("minVersionCode") ? 2 : app.getIntValue("force");
        JSONObject info = obj("url", newer ? apkUrl(app, "0", str(q.get("appID"), "0")) : "",
                "force", newer ? force : 0, "desc", newer ? app.getJSONArray("desc") : new JSONArray(),
                "title", app.getString("title"), "newVersion", app.getString("versionName"));
        return obj("appUpdateInfo", info);
    }

    /** /doubao/apk_update: the same decision on versionCode, for the given sourceType/sourceID. */
    JSONObject apkUpdate(Map<String, String> q) {
        JSONObject app = data.getJSONObject("app");
        boolean newer = num(q.get("versionCode"), 0) < app.getIntValue("versionCode");
        return obj("apkUpdateUrl", newer ? apkUrl(app, str(q.get("sourceType"), "0"), str(q.get("sourceID"), "0")) : "",
                "updateForce", newer && app.getIntValue("force") == 2 ? "1" : "0",
                "updateDesc", newer ? join(strings(app, "desc")).replace(",", "\n") : "");
    }

    /** the file name carries the version: <name>_<versionCode>_<sourceType>_<sourceId>.apk */
    private static String apkUrl(JSONObject app, String sourceType, String sourceId) {
        return HOST + "/apk/videostore_" + app.getIntValue("versionCode") + "_" + sourceType + "_" + sourceId + ".apk";
    }

    /** /v5/doubao.ad.get: a banner image per position and appid, and the click target. */
    JSONObject ad(Map<String, String> q) {
        String key = (str(q.get("appid"), "0") + "-" + str(q.get("position"), "-1")).replaceAll("[^\\w-]", "");
        return obj("doubaoAD", obj("adUrl", img("ad" + key, 480, 72),
                "adClickUrl", data.getJSONObject("ad").getString("clickUrl")));
    }

    /** /v3/gw youku.videos.playurl: for a Youku vid, one URL under each key of each format code asked. */
    JSONObject youkuPlayurl(Map<String, String> q) {
        String vid = str(q.get("vid"));
        Map<String, String[]> keys = new LinkedHashMap<String, String[]>();
        keys.put("1", new String[] {"hd"});
        keys.put("2", new String[] {"3gp"});
        keys.put("3", new String[] {"flv"});
        keys.put("4", new String[] {"3gphd"});
        keys.put("5", new String[] {"flvhd"});
        keys.put("6", new String[] {"m3u8", "m3u8_mp4", "m3u8_flv", "m3u8_hd"});
        keys.put("7", new String[] {"hd2"});
        JSONObject results = new JSONObject(true);
        if ("优酷".equals(codeSite.get(vid))) {
            for (String f : str(q.get("format")).split(",")) {
                for (String k : keys.containsKey(f) ? keys.get(f) : new String[0]) {
                    results.put(k, Arrays.asList(obj("url", media(vid, k))));
                }
            }
        }
        return obj("results", results);
    }

    /** item.v2url (v3 and v5): for a Tudou item code, one {st,url} per st asked; else no results. */
    JSONObject tudouV2url(Map<String, String> q) {
        String code = str(q.get("items"));
        JSONArray results = new JSONArray();
        if ("土豆".equals(codeSite.get(code))) {
            for (String st : str(q.get("st"), "2").split(",")) {
                results.add(obj("st", st, "url", media(code, "st" + st)));
            }
        }
        return multi(results);
    }

    // ---- shapes ----

    /** ITEM of sokuTop, stPrograms and allsearch albums (needMoney 1 = paid). */
    private JSONObject item(JSONObject p) {
        List<String> types = new ArrayList<String>();
        for (JSONObject s : sites(p)) {
            addIf(types, !strings(s, "play").isEmpty(), "正片");
            addIf(types, !strings(s, "trailers").isEmpty(), "预告片");
            addIf(types, !strings(s, "extras").isEmpty(), "花絮");
        }
        return obj("name", p.getString("name"), "channel", p.getString("channel"), "playtimes", p.getString("playtimes"),
                "picUrl", poster(p), "playlistCount", "" + playlistCount(p), "albumId", p.getString("albumId"),
                "totalNum", totalNum(p), "score", p.getString("score"), "downloadUrl", str(p.getString("downloadUrl")),
                "needMoney", p.getBooleanValue("paid") ? 1 : 0, "actors", refs(p, "actors"), "itemcount", siteCounts(p),
                "hasVideoType", types, "sourceId", p.getIntValue("sourceId"), "sourceType", p.getIntValue("sourceType"));
    }

    private JSONArray siteCounts(JSONObject p) {
        JSONArray a = new JSONArray();
        for (JSONObject s : sites(p)) {
            int play = strings(s, "play").size();
            a.add(obj("sourceSite", s.getString("site"), "supportpf", pf(s), "playcount", play,
                    "extracount", strings(s, "extras").size(), "trailcount", strings(s, "trailers").size(), "latest", play));
        }
        return a;
    }

    private JSONObject subject(JSONObject st) {
        List<String> ids = strings(st, "programs");
        List<String> names = new ArrayList<String>();
        for (String id : ids) {
            names.add(byAlbum.get(id).getString("name"));
        }
        return obj("id", st.getString("id"), "name", st.getString("name"), "number", "" + ids.size(),
                "pic", img("banner-" + st.getString("id"), 480, 200), "progPic", poster(byAlbum.get(ids.get(0))),
                "progNames", names);
    }

    /** play (videoType 1), trailers (2) or extras (3) of one site as U objects. */
    private List<JSONObject> urls(JSONObject p, JSONObject site, String key, String videoType) {
        List<String> codes = strings(site, key);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < codes.size(); i++) {
            String n = codes.size() > 1 ? "" + (i + 1) : "";
            String name = "trailers".equals(key) ? "预告片" + n : "extras".equals(key) ? "花絮" + n
                    : "电影".equals(p.getString("channel")) ? p.getString("name")
                    : "综艺".equals(p.getString("channel")) ? "第" + (i + 1) + "期" : "第" + (i + 1) + "集";
            list.add(obj("name", name, "order", "" + (i + 1), "itemcode", codes.get(i), "url", page(codes.get(i)),
                    "videoType", videoType));
        }
        return list;
    }

    private JSONArray refs(JSONObject p, String key) {
        JSONArray a = new JSONArray();
        for (String id : strings(p, key)) {
            a.add(obj("name", people.get(id).getString("name"), "id", id));
        }
        return a;
    }

    private String searchText(JSONObject p) {
        StringBuilder sb = new StringBuilder(p.getString("name")).append('|').append(join(strings(p, "alias")));
        for (String id : strings(p, "actors")) {
            sb.append('|').append(people.get(id).getString("name"));
        }
        for (String id : strings(p, "directors")) {
            sb.append('|').append(people.get(id).getString("name"));
        }
        return sb.toString().toLowerCase();
    }

    private int playlistCount(JSONObject p) {
        int max = 0;
        for (JSONObject s : sites(p)) {
            max = Math.max(max, strings(s, "play").size());
        }
        return max;
    }

    private String totalNum(JSONObject p) {
        return str(p.getString("total"), "" + playlistCount(p));
    }

    private static String pf(JSONObject site) {
        return str(site.getString("pf"), "android,iphone");
    }

    // ---- small helpers ----

    private static List<JSONObject> sites(JSONObject p) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : p.getJSONArray("sites")) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private static List<String> strings(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        List<String> list = new ArrayList<String>();
        for (int i = 0; a != null && i < a.size(); i++) {
            list.add(a.getString(i));
        }
        return list;
    }

    /** "HH:mm:ss" as a count of seconds: the app shows a 501 video's duration from seconds. */
    private static String seconds(String hms) {
        String[] f = hms.split(":");
        return "" + (Integer.parseInt(f[0]) * 3600 + Integer.parseInt(f[1]) * 60 + Integer.parseInt(f[2]));
    }

    private static <T> List<T> slice(List<T> list, int pageNo, int size) {
        int from = Math.min(list.size(), (pageNo - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || ALL.equals(filter) || filter.equals(value);
    }

    private static boolean matchesAny(String filter, List<String> values) {
        return filter == null || filter.isEmpty() || ALL.equals(filter) || values.contains(filter);
    }

    private static List<String> withAll(Set<String> values) {
        List<String> list = new ArrayList<String>();
        list.add(ALL);
        list.addAll(values);
        return list;
    }

    private static void addIf(List<String> list, boolean cond, String s) {
        if (cond && !list.contains(s)) {
            list.add(s);
        }
    }

    private static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(sb.length() > 0 ? "," : "").append(s);
        }
        return sb.toString();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String str(String s, String dflt) {
        return s == null || s.isEmpty() ? dflt : s;
    }

    private static JSONObject multi(JSONArray results) {
        return obj("multiResult", obj("results", results));
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
