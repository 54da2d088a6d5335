/*
 * Turns a numeric request code into an HTTP GET, picks a response entity class and a parser for
 * that code, and then prunes the parsed results down to sources that support Android. Three static
 * SparseArrays keyed by the request code are shared by every instance: the routine table supplies
 * the URL path or method name, the entity table the class created for each response, and the
 * parser table one parser object reused for every request with that code. Control runs from
 * onCreateUriRequest through onCreateResponse and onCreateParser to onPostResponseEntity. That
 * last step removes play addresses or source sites before handing the entity to the superclass.
 * Outside release mode, a properties file can override the host and add a source filter.
 */
package com.eltevel.doubao.model.task;

import android.text.TextUtils;
import android.util.SparseArray;

import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.GetTsUrlReqEntity;
import com.eltevel.doubao.model.entity.GetTsUrlResEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.PlayAddressListEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.SearchEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.model.entity.SourceSiteImgRspEntity;
import com.eltevel.doubao.model.entity.TopRspEntity;
import com.eltevel.doubao.model.task.parser.ActorDetailParser;
import com.eltevel.doubao.model.task.parser.ActorImageParser;
import com.eltevel.doubao.model.task.parser.BannerListParser;
import com.eltevel.doubao.model.task.parser.DetailParser;
import com.eltevel.doubao.model.task.parser.DoubanCommentParser;
import com.eltevel.doubao.model.task.parser.GetTsUrlParser;
import com.eltevel.doubao.model.task.parser.Parser;
import com.eltevel.doubao.model.task.parser.PlayAddressListParser;
import com.eltevel.doubao.model.task.parser.ProgramListFilterParser;
import com.eltevel.doubao.model.task.parser.RelativeSTParser;
import com.eltevel.doubao.model.task.parser.SearchParser;
import com.eltevel.doubao.model.task.parser.SearchSuggestParser;
import com.eltevel.doubao.model.task.parser.SourceSiteImgParser;
import com.eltevel.doubao.model.task.parser.SourceSiteParser;
import com.eltevel.doubao.model.task.parser.StoreTableParser;
import com.eltevel.doubao.model.task.parser.SubjectDetailParser;
import com.eltevel.doubao.model.task.parser.TopParser;
import com.eltevel.doubao.util.DetailEntityUtil;
import com.eltevel.videostore.entity.BannerListRspEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.ProgramFilterRspEntity;
import com.eltevel.videostore.entity.RssUpdateRspEntity;
import com.eltevel.videostore.entity.SearchRspEntity;
import com.eltevel.videostore.entity.SearchSuggestEntity;
import com.eltevel.videostore.entity.SubjectDetailRspEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class SoKuTask extends HttpJsonTask{

	public static final String RELEASE_HOST = "http://api.eltevel.com";
	public static final String TEST_HOST = "http://apitest.eltevel.com";
	private static final String	TAG	= SoKuTask.class.getSimpleName();
	/**
	 * HOST and URL are mutable statics, and URL is built from HOST only once at class load.
	 * Changing HOST alone does not move URL, which is why the constructor reassigns both.
	 */
	public static String		HOST	= RELEASE_HOST;
	public static String		URL	= HOST + "/doubao/soku/";
	public static final String JSONG_RES_ENCODE = "UTF-8";

	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String APP_KEY_V3 = "YOUR_APP_KEY_V3";
	
	public SoKuTask(IRequest req, IHandler handler) {
		super(req, handler);
		// Only non-release builds read the properties file. A non-empty "host" value rewrites the
		// statics for the whole process, not just this task. A missing or empty value keeps the
		// release host.
		if (!App.getInstance().isReleaseMode()) {
			Properties prop = PropertiesActivity.getDefaultProperties(App.getInstance());
			String host = prop.getProperty("host");
			if(!TextUtils.isEmpty(host)){
				HOST = host;
				URL = HOST + "/doubao/soku/";
				TudouLog.w(TAG, "force host: " + host);
			}
		}
	}

	/**
	 * Every lookup in these tables uses the request code. A code missing from the routine or
	 * parser table makes request building throw IllegalStateException.
	 */
	static SparseArray<String>							sRoutineArray;
	static SparseArray<Class<? extends ResponseEntity>>	sResponseEntityArray;
	static SparseArray<Parser>							sParserArray;

	static {
		/*
		 * 501 全网混搜<br> 502 详情<br> 503 播放地址<br>
		 * 5041-5044 排行榜<br> 505 片源信息
		 */
		sRoutineArray = new SparseArray<String>();
		sRoutineArray.append(501, "allsearch");
		sRoutineArray.append(502, "programDetail");
		sRoutineArray.append(503, "playAddress");
		// Codes 5041 to 5044 share one routine, entity class and parser type. Their URLs can
		// differ only through the request data appended as the query.
		sRoutineArray.append(5041, "sokuTop");
		sRoutineArray.append(5042, "sokuTop");
		sRoutineArray.append(5043, "sokuTop");
		sRoutineArray.append(5044, "sokuTop");
		sRoutineArray.append(505, "iconInfos");
		sRoutineArray.append(506, "starInfo");
		sRoutineArray.append(507, "starBrief");
		sRoutineArray.put(720, "sokuParams");
		sRoutineArray.put(721, "kwsuggest");
		sRoutineArray.put(690, "search");
		sRoutineArray.put(710, "recom");
		sRoutineArray.put(700, "channelST");
		sRoutineArray.put(740, "stPrograms");
		sRoutineArray.put(730, "progUpdates");
		
		//以下两个走v3版的接口
		sRoutineArray.append(200, "item.m3u8");
		sRoutineArray.append(201, "item.v2url");
		//获取评论
		sRoutineArray.append(509, "doubanComment");
		//相关节目
		sRoutineArray.append(508, "relativeST");

		sResponseEntityArray = new SparseArray<Class<? extends ResponseEntity>>();
		sResponseEntityArray.append(501, SearchEntity.class);
		sResponseEntityArray.append(502, DetailEntity.class);
		sResponseEntityArray.append(503, PlayAddressListEntity.class);
		sResponseEntityArray.append(5041, TopRspEntity.class);
		sResponseEntityArray.append(5042, TopRspEntity.class);
		sResponseEntityArray.append(5043, TopRspEntity.class);
		sResponseEntityArray.append(5044, TopRspEntity.class);
		sResponseEntityArray.append(505, SourceSiteImgRspEntity.class);
		sResponseEntityArray.append(506, ActorDetailEntity.class);
		sResponseEntityArray.append(507, ActorBriefEntity.class);
		sResponseEntityArray.put(690, SearchRspEntity.class);
		sResponseEntityArray.put(721, SearchSuggestEntity.class);
		sResponseEntityArray.put(700, BannerListRspEntity.class);
		sResponseEntityArray.put(740, SubjectDetailRspEntity.class);
		sResponseEntityArray.put(730, RssUpdateRspEntity.class);
		sResponseEntityArray.put(720, ProgramFilterRspEntity.class);
		sResponseEntityArray.append(200, GetTsUrlResEntity.class);
		sResponseEntityArray.append(201, GetTsUrlResEntity.class);
		sResponseEntityArray.append(509, DoubanCommentEntity.class);
		sResponseEntityArray.append(508, RelativeSTResEntity.class);
		
		sParserArray = new SparseArray<Parser>();
		// Each parser is built once here and shared by all requests with its code, so any state a
		// parser keeps carries across requests.
		sParserArray.append(501, new SearchParser(null));
		sParserArray.append(502, new DetailParser(null));
		sParserArray.append(503, new PlayAddressListParser(null));
		sParserArray.append(5041, new TopParser(null));
		sParserArray.append(5042, new TopParser(null));
		sParserArray.append(5043, new TopParser(null));
		sParserArray.append(5044, new TopParser(null));
		sParserArray.append(505, new SourceSiteImgParser(null));
		sParserArray.append(506, new ActorDetailParser(null));
		sParserArray.append(507, new ActorImageParser(null));
		sParserArray.put(690, new StoreTableParser());
		sParserArray.put(710, new StoreTableParser());
		sParserArray.put(700, new BannerListParser());
		sParserArray.put(721, new SearchSuggestParser());
		sParserArray.put(720, new ProgramListFilterParser());
		sParserArray.put(730, new SourceSiteParser());
		sParserArray.put(740, new SubjectDetailParser(null));
		sParserArray.append(201, new GetTsUrlParser(null));
		sParserArray.append(509, new DoubanCommentParser(null));
		sParserArray.append(508, new RelativeSTParser(null));
	}
	
	@Override
	protected AbsResponse onCreateResponse(IRequest req){
		// A missing mapping or a failed instantiation is logged, not thrown. The Response then
		// wraps a null entity.
		Class<? extends ResponseEntity> clazz = null;
		ResponseEntity entity = null;
		int code = req.getCode();
		try {
			clazz = sResponseEntityArray.get(code);
			// important: this condition just used check entry.
			if (clazz == null) {
				throw new IllegalStateException("no key in sResponseEntityMap for code: " + code);
			}
			// newInstance needs an accessible no-argument constructor. Any failure lands in the
			// catch below.
			entity = clazz.newInstance();
		}
		catch (Exception e) {
			TudouLog.e(TAG, "Exception, can not create new instance for class: " + clazz, e);
		}
		return new Response(req, entity);
	}
	@Override
	protected Parser onCreateParser(IRequest req) {
		int code = req.getCode();
		// Unlike onCreateResponse, a missing parser throws out of this method.
		Parser p = sParserArray.get(code);
		if (p == null) {
			throw new IllegalStateException("no key in sParserMap for code: " + code);
		}
		return p;
	}

	@Override
	protected HttpUriRequest onCreateUriRequest(IRequest req) {
		int code = req.getCode();
		// For example, code 502 with data "id=7" gives URL + "programDetail?id=7". Code 200 gives
		// HOST + "/v3/gw?method=item.m3u8&appKey=…&" followed by the entity's toParam output.
		String uri = URL + code2Routine(code);
		if(req.getCode() == 200 || req.getCode() == 201){//走v3版的接口
			// The trailing "&" lets the parameters from toParam be appended directly.
			uri = HOST + "/v3/gw?method=" + code2Routine(code) + "&appKey=" + APP_KEY_V3 + "&";
		}
		String param = onPrepareParam(req);
		uri += param;

		TudouLog.d(TAG, "uri: " + uri);
		HttpGet get = new HttpGet(uri);
		return get;
	}
	
	/**
	 * Returns an empty string when the request has no data. Otherwise the result is appended to
	 * the URI as-is, with no encoding.
	 */
	private String onPrepareParam(IRequest req){
		String param = "";
		Object obj = req.getData();
		if (obj == null) {
			return param;
		}
		String data = obj.toString();
		switch (req.getCode()) {
			case 200:
			case 201:
				// Codes 200 and 201 need their data to be a GetTsUrlReqEntity. The toString value
				// computed above is not used on this path.
				GetTsUrlReqEntity reqDataEntity = (GetTsUrlReqEntity)req.getData();
				param = reqDataEntity.toParam();
				break;
			default:
				// For every other code, the data's toString is taken as the whole query string.
				param = "?" + data;
				break;
		}
		return param;
	}

	/**
	 * The IllegalStateException propagates out of onCreateUriRequest, so no request is built for
	 * an unknown code.
	 */
	private String code2Routine(int code) {
		String routine = sRoutineArray.get(code);
		// important: this condition just used check entry.
		if (routine == null) {
			throw new IllegalStateException("no key in sRoutineMap for code: " + code);
		}
		return routine;
	}

	@Override
	protected void onPostResponseEntity(ResponseEntity response) {
		// In release builds this list stays empty, so only the supportpf check decides what is
		// removed.
		List<String> filterSourceSites = new ArrayList<String>();
		
		if (!App.getInstance().isReleaseMode()) {//测试环境配置
			Properties prop = PropertiesActivity.getDefaultProperties(App.getInstance());
			String sourceFilter = prop.getProperty("source.filter");
			if(!TextUtils.isEmpty(sourceFilter)){
				// The property is a comma-separated list of keys. Each key is mapped through
				// DetailEntityUtil.sSourceMap to a site name, and a key with no mapping adds null
				// to the list.
				String[] sources = sourceFilter.split(",");
				for (String source : sources) {
					String filter = DetailEntityUtil.sSourceMap.get(source);
					filterSourceSites.add(filter);
				}
				TudouLog.w(TAG, "force source filter: " + filterSourceSites);
			}
		}
		// remove the not support plan
		if (response instanceof DetailEntity) {
			DetailEntity detailEntity = (DetailEntity) response;
			ArrayList<PlayAddressEntity> playAddresses = detailEntity
					.getPlayAddress();
			// Walking backwards lets remove(i) run without shifting entries that have not been
			// visited yet.
			for (int i = playAddresses.size() - 1; i >= 0; i--) {
				SourceSiteEntity e = playAddresses.get(i).getSourceSite();
				String supportpf = e.supportpf;
				String sourceSite = e.sourceSite;
				// An address is dropped if its site is filtered or its supportpf lacks "android".
				// An empty address list stays in the entity.
				if (filterSourceSites.contains(sourceSite) || !supportSite(supportpf)) {
					playAddresses.remove(i);
				}
			}
		}
		// These instanceof checks are independent. The entity is filtered by whichever match, and
		// super is called once with the result.
		if (response instanceof TopRspEntity) {
			TopRspEntity topRspEntity = (TopRspEntity) response;
			List<ProgramEntity> programes = topRspEntity.tops;
			handleProgrames(programes, filterSourceSites);
		}
		if (response instanceof SearchEntity) {
			SearchEntity searchRspEntity = (SearchEntity) response;
			List<ProgramEntity> programes = searchRspEntity.getResultEntities();
			handleProgrames(programes, filterSourceSites);
		}
		if (response instanceof SubjectDetailRspEntity) {
			SubjectDetailRspEntity subjectDetailRspEntity = (SubjectDetailRspEntity) response;
			handleProgrames(subjectDetailRspEntity.programs, filterSourceSites);
		}

		super.onPostResponseEntity(response);
	}

	/**
	 * Works on the lists in place: source sites are removed, but programs are never removed, even
	 * when all their sites are.
	 */
	void handleProgrames(List<ProgramEntity> programes, List<String> filterSourceSites) {
		// an empty result leaves the list null
		if (programes == null) {
			return;
		}
		// remove the not support plan
		for (int i = programes.size() - 1; i >= 0; i--) {
			ProgramEntity programEntity = programes.get(i);
			List<SourceSiteEntity> sourceSites = programEntity.getSourceSites();
			// A program without a source-site list is skipped instead of failing.
			if (sourceSites == null) {
				continue;
			}
			int S = sourceSites.size();
			for (int j = S - 1; j >= 0; j--) {
				SourceSiteEntity sourceSiteEntity = sourceSites.get(j);
				if (filterSourceSites.contains(sourceSiteEntity.sourceSite) || !supportSite(sourceSiteEntity.supportpf)) { // remove not supported source site
					sourceSites.remove(j);
				}
			}
		}
	}
	/**
	 * Case-insensitive substring test on the platform string. For example, "iOS,Android" becomes
	 * "ios,android" and passes, and "AndroidTV" also passes. Null or empty returns false, so such
	 * sites are always removed.
	 */
	public static boolean supportSite(String supportpf){
		boolean support = false;
		if (!TextUtils.isEmpty(supportpf)) {
			supportpf = supportpf.toLowerCase();
			if (supportpf.contains("android")) {
				support = true;
			}
		}
		return support;
	}
}
