/*
 * Runs one network request for the video store, where a numeric request code picks the API routine
 * name, the response entity class and the parser from three static tables. onTask drives
 * onCatchExp, which builds an empty Response, turns the code and request data into a GET URL,
 * fetches and parses the JSON body, and lets the code's parser fill either the request's own
 * entity or the response's entity. It then hands the response to the handler. Protocol, I/O and
 * JSON failures are caught in onTask, tagged with error codes 3, 1 and 4, and sent through the
 * same handler.
 */
package com.eltevel.videostore.fw;

import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;
import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.task.Task;
import com.eltevel.doubao.model.task.parser.Parser;
import com.eltevel.videostore.entity.BannerRspEntity;
import com.eltevel.videostore.entity.ChaojujiVideoRspEntity;
import com.eltevel.videostore.entity.CollectionRspEntity;
import com.eltevel.videostore.entity.CollectionUpdateRspEntity;
import com.eltevel.videostore.entity.DoudanVideoRspEntity;
import com.eltevel.videostore.entity.JujiVideoRspEntity;
import com.eltevel.videostore.entity.PageInfo;
import com.eltevel.videostore.entity.RecommendRspEntity;
import com.eltevel.videostore.entity.RelatedVideosRspEntity;
import com.eltevel.videostore.entity.SearchRecommendRspEntity;
import com.eltevel.videostore.entity.SearchRspEntity;
import com.eltevel.videostore.entity.StoreCategoryResEntity;
import com.eltevel.videostore.entity.StoreTableResEntity;
import com.eltevel.videostore.parser.CollectionDefaultParser;
import com.eltevel.videostore.parser.CollectionUpdateParser;
import com.eltevel.videostore.parser.GetRelatedVideosParser;
import com.eltevel.videostore.parser.StoreCategoryParser;
import com.eltevel.videostore.parser.StoreTableParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VSTask extends Task
        implements NetWorkSource {
    private static final boolean MOCK = false;

    /**
     * Maps each request code to the routine name appended to the URL path. code2Routine throws for
     * any code not listed here, so a new request code needs an entry in this table.
     */
    private static Map<Integer, String> sRoutineMap = new HashMap<Integer, String>();
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    static {
        sRoutineMap.put(500, "navi_get");
        sRoutineMap.put(510, "channel_get");
        sRoutineMap.put(610, "item_get");
        sRoutineMap.put(620, "item_default");
        sRoutineMap.put(630,
                "doubao.item.subscribe");
        sRoutineMap.put(650,
                "wireless.playlist.get");
        sRoutineMap.put(660,
                "wireless.item.get");
        sRoutineMap.put(670,
                "album.super.itemget");
        sRoutineMap.put(680,
                "recom_type");
        sRoutineMap.put(690,
                "search");

        sRoutineMap.put(710,
                "recom");

        sRoutineMap.put(700,
                "banner");

    }

    /**
     * Maps each request code to the entity class that onPrepareResponse instantiates. Each class
     * needs a public no-argument constructor; otherwise the failure is logged and the entity stays
     * null. Codes missing here, such as 710, get a Response with a null entity.
     */
    private static Map<Integer, Class<? extends ResponseEntity>> sResponseEntityMap;

    static {
        sResponseEntityMap = new HashMap<Integer, Class<? extends ResponseEntity>>();
        sResponseEntityMap.put(500, StoreCategoryResEntity.class);
        sResponseEntityMap.put(510,
                StoreTableResEntity.class);
        sResponseEntityMap.put(610,
                CollectionUpdateRspEntity.class);
        sResponseEntityMap.put(620,
                CollectionRspEntity.class);
        sResponseEntityMap.put(630, ResponseEntity.class);
        sResponseEntityMap.put(650,
                DoudanVideoRspEntity.class);
        sResponseEntityMap.put(660,
                JujiVideoRspEntity.class);
        sResponseEntityMap.put(670,
                ChaojujiVideoRspEntity.class);
        sResponseEntityMap.put(680,
                RecommendRspEntity.class);
        sResponseEntityMap.put(690,
                SearchRspEntity.class);
        sResponseEntityMap.put(700,
                BannerRspEntity.class);

    }

    /**
     * Holds one parser instance per code, shared by every task in the process, so a parser must
     * not keep per-request state. Several codes share StoreTableParser or GetRelatedVideosParser
     * because their replies have the same layout.
     */
    private static Map<Integer, Parser> sParserMap;

    static {
        sParserMap = new HashMap<Integer, Parser>();
        sParserMap.put(500,
                new StoreCategoryParser());
        sParserMap.put(510,
                new StoreTableParser());
        sParserMap.put(680,
                new StoreTableParser());
        sParserMap.put(690,
                new StoreTableParser());
        sParserMap.put(710,
                new StoreTableParser());
        sParserMap.put(700,
                new StoreTableParser());
        sParserMap.put(610,
                new CollectionUpdateParser());
        sParserMap.put(620,
                new CollectionDefaultParser());
        sParserMap.put(650,
                new GetRelatedVideosParser());
        sParserMap.put(660,
                new GetRelatedVideosParser());
        sParserMap.put(670,
                new GetRelatedVideosParser());
        // Subscribe replies are accepted without reading any fields.
        sParserMap.put(630, new Parser() {
            @Override
            public void parser(ResponseEntity response, JSONObject json)
                    throws JSONException {
            }
        });
    }

    /**
     * Created in onCatchExp before the URI is built and the fetch runs, so the catch blocks in
     * onTask have a response to attach an error to.
     */
    private AbsResponse mResponse;// 填充数据

    /**
     * Raw body of the last fetch, kept so a JSONException can log the text that failed to parse.
     */
    private String mJsonStr;
    private HttpClient httpClient;
    private HttpUriRequest uriRequest;

    public VSTask(IRequest req, IHandler handler) {
        super(req, handler);
    }

    @Override
    protected boolean onPrepareTask() {
        return true;
    }

    /**
     * 为url添加平台信息
     */
    private String addPlatform() {
        return "&platform=android";
    }

    /**
     * The three related-video codes use a versioned path made of the routine, a fixed segment and
     * a JSON format suffix. Every other code appends its routine directly to the base path. The
     * query from onPrepareParam is added last; for example, code 510 gives the base path plus
     * channel_get plus its ?cid=... query.
     */
    @Override
    protected HttpUriRequest onPrepareUriRequest(IRequest req) {
        String url = "http://api.eltevel.com/doubao/";
        String param = onPrepareParam(req);

        if (req.getCode() == 650
                || req.getCode() == 660
                || req.getCode() == 670) {
            url = "http://api.eltevel.com/v5/" + code2Routine(req.getCode())
                    + "/3/YOUR_APP_KEY"
                    + "/json/";
        } else {
            url += code2Routine(req.getCode());
        }
        url += param;
        TudouLog.d(TAG, "request url___________" + url);
        HttpGet get = new HttpGet(url);
        return get;
    }

    /**
     * 准备请求参数
     */
    private String onPrepareParam(IRequest req) {
        // Starts empty, so codes 500 and 620 and any unknown code send no query.
        String param = "";
        int reqCode = req.getCode();
        switch (reqCode) {
            case 500:// 获取导航的分类
                break;
            case 510:// 获取分类中的节目列表
                // Without a category nothing is added. With a page, for example category id 7,
                // pageIndex 2 and pageItemSize 20, the query is ?cid=7&pageNo=2&pageSize=20.
                StoreTableResEntity entity = (StoreTableResEntity) req
                        .getData();
                if (entity != null && entity.getCategory() != null) {
                    int id = entity.getCategory().getmId();
                    if (entity.getPage() != null) {
                        PageInfo p = entity.getPage();
                        param += "?cid=" + id + "&pageNo=" + p.pageIndex + "&pageSize=" + p.pageItemSize;
                    } else {
                        param += "?cid=" + id;
                    }
                }
                break;
            case 610:// 获取根据号码更新后的列表
                param = ((CollectionUpdateRspEntity) req.getData()).toRequestParam();
                break;
            case 620:// 获取默认的列表
                param = "";
                break;
            case 630:// 订阅
                // The request data must be an int array of at least two items, with the source
                // type first and the source id second.
                int[] datas = (int[]) req.getData();
                param = String.format("sourceType=%1$d&sourceID=%2$d",
                        datas[0], datas[1]);
                break;
            case 650:
            case 660:
            case 670:
                // These entity classes build their query text in toString, so the query depends on
                // each class's toString.
                param += "?" + ((RelatedVideosRspEntity) req.getData()).toString();
                break;
            case 680:
                param += "?" + ((RecommendRspEntity) req.getData()).toString();
                break;
            case 690:
                param += "?" + ((SearchRspEntity) req.getData()).toString();
                break;
            case 700:
                param += "?" + ((BannerRspEntity) req.getData()).toString();
                break;

            case 710:
                param += "?" + ((SearchRecommendRspEntity) req.getData()).toString();
                break;
            default:
                TudouLog.w(TAG,
                        "unhandled param in onPrepareParam(). req: " + req);
                break;
        }

        return param;
    }

    @Override
    protected JSONObject onFetchServerData(HttpClient client,
                                           HttpUriRequest req) throws IOException,
            UnsupportedEncodingException, JSONException {
        HttpResponse resp = client.execute(req);
        HttpEntity entity = resp.getEntity();
        // The body is decoded as UTF-8 and trimmed so surrounding spaces or line breaks never
        // reach the JSON parser. consumeContent then releases the response stream.
        String result = EntityUtils.toString(entity, "UTF-8");
        result = result.trim(); // 去掉前后的空格和换行符
        entity.consumeContent();
        byte[] resJson = result.getBytes("UTF-8");
        mJsonStr = new String(resJson, "UTF-8");

        // Throws JSONException when the body is not a JSON object, which onTask reports as error
        // 4.
        JSONObject json = new JSONObject(mJsonStr);
        return json;
    }

    @Override
    protected AbsResponse onPrepareResponse(IRequest req) {
        /** 创建响应数据实体对象 **/
        ResponseEntity entity = null;
        int reqCode = req.getCode();
        // An unknown code and a failed instantiation both leave the entity null. The Response is
        // still built so that errors can be reported on it.
        if (sResponseEntityMap.containsKey(reqCode)) {
            Class<? extends ResponseEntity> clazz = null;
            try {
                clazz = sResponseEntityMap.get(reqCode);
                entity = clazz.newInstance();
            } catch (Exception e) {
                TudouLog.e(TAG,
                        "Exception, can not create new instance for class: "
                                + clazz, e);
            }
        }

        AbsResponse resp = new Response(req, entity);
        return resp;
    }

    @Override
    protected Parser onPrepareParser(IRequest req) {
        Parser parser = null;
        int reqCode = req.getCode();
        // Returns null for a code that has no parser.
        if (sParserMap.containsKey(reqCode)) {
            parser = sParserMap.get(reqCode);
        }
        return parser;
    }

    @Override
    protected void onTask() {
        // ClientProtocolException is a subclass of IOException, so it must be caught first to keep
        // its own error code 3. Each of the three failures is logged and still delivered through
        // the handler with the error set. An IllegalStateException from code2Routine is not caught
        // here.
        try {
            onCatchExp();
        } catch (ClientProtocolException e) {
            TudouLog.e(TAG, "ClientProtocolException", e);
            mResponse.setError(new AbsResponse.Error(3,
                    "ClientProtocolException"));
            mHandler.sendResponseMessage(mResponse);
        } catch (IOException e) {
            TudouLog.e(TAG, "IOException", e);
            mResponse
                    .setError(new AbsResponse.Error(1, "IOException"));
            mHandler.sendResponseMessage(mResponse);
        } catch (JSONException e) {
            TudouLog.e(TAG, "error json: " + mJsonStr);
            TudouLog.e(TAG, "JSONException", e);
            mResponse.setError(new AbsResponse.Error(4,
                    "JSONException"));
            mHandler.sendResponseMessage(mResponse);
        }
    }

    private void onCatchExp() throws JSONException,
            UnsupportedEncodingException, IOException {
        /** 获取网络请求对象 **/
        httpClient = TudouHttpClient.getHttpClient();
        IRequest req = getReqest();
        /** 构造响应数据 **/
        mResponse = onPrepareResponse(req);
        /** URI **/
        uriRequest = onPrepareUriRequest(req);

        /** 处理数据 **/
        JSONObject json = onFetchServerData(httpClient, uriRequest);
        Parser parser = onPrepareParser(req);
        Object data = req.getData();
        // If the request carried a ResponseEntity, the parser fills that same object, and
        // receivers read the results from the request's data. Otherwise the parser fills the
        // entity created in onPrepareResponse. For example, a 650 request carrying a
        // DoudanVideoRspEntity gets its videos written into that entity.
        if (data != null && data instanceof ResponseEntity) {
            parser.parser((ResponseEntity) data, json);
        } else {
            parser.parser((ResponseEntity) mResponse.getData(), json);
        }
        getHandler().sendResponseMessage(mResponse);
    }

    /**
     * 获取请求码对应的接口名
     */
    private String code2Routine(int code) {
        // Throws IllegalStateException for an unmapped code. Because the URI is built before the
        // fetch, such a request fails before any network call.
        if (sRoutineMap.containsKey(code)) {
            String routine = sRoutineMap.get(code);
            return routine;
        } else {
            String detailMessage = "no key in sRoutineMap for code: " + code;
            throw new IllegalStateException(detailMessage);
        }
    }
}
