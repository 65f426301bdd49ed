/*
 * Loads an HTML or JSON creative into a renderable ad. load pulls ids out of the markup or JSON
 * and, when a VAST source is present, runs VAST mediation first, keeping the result in the
 * vastCreative field. It then resolves the product type, merges matching ad vars into the zone's
 * controller and queues every asset download. downloadAssets reads that field, so applyVast has to
 * run before it. When the downloads finish, the onDone callback calls renderCreative, which builds
 * the final HTML (and JSON) and calls finish. Every failure path calls fail.
 */
package com.pelmevex.android.creative;

import com.pelmevex.android.AdActivityHelper;
import com.pelmevex.android.state.AdStateHolder;
import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.core.Logger;
import com.pelmevex.android.service.util.ServiceLocator;
import com.pelmevex.android.service.model.AdSource;
import com.pelmevex.android.service.model.AdSourceMap;
import com.pelmevex.android.service.model.AssetInfo;
import com.pelmevex.android.service.model.MediationResponse;
import com.pelmevex.android.service.engine.util.JsonUtils;
import com.pelmevex.android.service.engine.ads.AdManager;
import com.pelmevex.android.service.engine.ads.EngineSession;
import com.pelmevex.android.service.bridge.JsBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlCreativeLoader extends CreativeLoader {	

	/**
	 * Maps the JSON "structure" type to the type code given to applyAdVars, e.g. "reward" becomes
	 * "rewards"; any type missing from the table maps to null.
	 */
	private static final Map<String, String> folderAliases;
	
	static {
		folderAliases = new HashMap<String, String>() {
			{
				put("rally", "flex");
				put("rescue", "views");
				put("reward", "rewards");
			}
		};
	}
	
	public HtmlCreativeLoader() {
		super("pelmevex");
	}

	/**
	 * Written by applyVast during load and read by downloadAssets to queue the VAST video
	 * download.
	 */
	private VastCreative vastCreative = null;
		
	/**
	 * Returns the same request it was given. The method itself only runs as far as queuing
	 * downloads; rendering happens later in renderCreative. Each early exit calls fail first, and
	 * any exception lands in the outer catch, which also calls fail.
	 */
	@Override
	public AdController load(final AdController controller, final LoadContext loadContext) {

		final CreativeRequest request = (CreativeRequest)controller;
		
		try {
			String html = request.getHtml();
			String url = request.getUrl();
			JSONObject json = request.getJson();
			
			JSONObject payload = null;
			JSONObject assets = null;
			
			// payload and assets are taken only when both nodes exist; if either one is missing,
			// both stay null.
			if(null != json && json.has("payload") && json.has("assets")) {
				payload = json.getJSONObject("payload");
				assets = json.getJSONObject("assets");				
			}
				
			JSONObject copy = null;
			if(null != json && json.has("copy")) {
				copy = json.getJSONObject("copy");
			}
							
			// extract receives the HTML with a regex whose first group captures the value, and a
			// JSON node with a key, so one call serves both HTML-only and JSON creatives.
			String id = LoadContext.extract(html, payload, "<html\\s*id=\"(.*)\"\\s*>", "adsvrCreativeID");
			String advertiserId = LoadContext.extract(html, payload, "advertiserID\"\\s*:\\s*\"(.*?)\"", "adsvrAdvertiserID");
			String orderId = LoadContext.extract(html, payload, "euui\"\\s*:\\s*\"(.*?)\"", "adsvrOrderID");	
			String lineItemId = LoadContext.extract(html, payload, "adid\"\\s*:\\s*\"(.*?)\"", "adsvrLineItemID");
			String brandName = LoadContext.extract(html, copy, "brandName\\s*:\\s*'(.*?)'", "brandName");
			String vastSrc = LoadContext.extract(html, assets, "Config\\.video\\.vast\\s=\\s\"(.*)\";", "vastSrc");
		
			// A creative id is required. With one, a VAST source must also apply successfully
			// before any ids are stored or the request is registered.
			if(null != id) {
				// Check if VAST link exists for this id, if so, process HTML with VAST results
				if (vastSrc != null && !vastSrc.isEmpty()) {
					boolean vastApplied = applyVast(vastSrc, request, html, loadContext);
					if(!vastApplied) {
						fail(request, loadContext);
						return request;
					}						
				}
				
				request.setCreativeId(id);
				request.setOrderId(orderId);
				request.setLineItemId(lineItemId);
				request.setAdvertiserId(advertiserId);
				request.setBrandName(brandName);				
				// Registration happens only after all five ids and the brand name are set on the
				// request.
				AdStateHolder.getInstance().register(request);
			}
			else {
				Logger.logService("could not extract creative id from url: " + url);
				Logger.logService("html: " + html);
				fail(request, loadContext);
				return request;
			}
			
			String type = "";

			if (null == json) {
				// the product type is the quoted value after "product_type" in the html
				int productIndex = html.indexOf("product_type");
				
				// Requires index > 0, so "product_type" at the very start of the HTML is treated
				// as absent.
				if(productIndex > 0) {
					String content = html.substring(productIndex);
					content = content.substring(content.indexOf(":"));
					// Worked example: for `"product_type": "rally",` the text after the colon is
					// `: "rally",`, and substring(3, 9 - 1) gives "rally", skipping the colon,
					// space and opening quote and dropping the closing quote.
					content = content.substring(3 ,content.indexOf(",")-1);
					type = content;
				}
			
				if(type.length() < 1) {
					Logger.logService("could not extract product from html: " + html);
					fail(request, loadContext);
					return request;
				}
			} else if(json.has("structure") && null != json.getJSONObject("structure")) {	
				// A structure type not in folderAliases yields null, and that null is what reaches
				// applyAdVars.
				type = folderAliases.get(json.getJSONObject("structure").getString("type"));
			}
			else {
				Logger.logService("could not extract type from JSON");
				fail(request, loadContext);
				return request;
			}	
						
			// Passes the ad id, which is the request's zone, as applyAdVars' zoneId.
			applyAdVars(type, request.getAdId());
			
			// Registry assets are looked up by creative id. A JSON creative may go on without them
			// because queueAssets supplies its downloads.
			Map<String, AssetInfo> assetMap = loadContext.getAssetRegistry().getAssets(id);
			if(null == assetMap && null == json) {
				fail(request, loadContext);
			} else {				
				// download the registry assets and the ad tag to the SD card
				try {
					// Downloads start here and finish later. A synchronous exception, such as a
					// missing "assets" node thrown from queueAssets, fails the request at once.
					downloadAssets(request, loadContext, assetMap);
				} catch (Exception e) {
					fail(request, loadContext);
					return request;
				}
				// Runs after the downloads were started and reports error 10 without stopping the
				// load; downloadAssets may already have reported the same error for an empty cache
				// directory.
				if(!JsonUtils.isSdCardAvailable()) {
					Logger.logWorkflow("No SD Present");
					reportError(request, loadContext, 10, "SD card is not available");
				}
			}				

		} catch (Exception e) {
			Logger.logServiceError("loadDone() failed", e);
			fail(request, loadContext);
		}
		
		return request;
	}

	/**
	 * Runs MediationWorkflow on a fresh controller for the same zone, which carries the HTML and a
	 * MediationResponse holding the VAST source, and stores the result in vastCreative. Returns
	 * true only when the result has both a video source and a duration and, for JSON creatives,
	 * both the "assets" and "structure" nodes exist. Every other outcome returns false.
	 */
	private boolean applyVast(final String vastSrc, final AdController controller, String html, final LoadContext loadContext)
			throws Exception {
		boolean vastApplied = false;
		MediationResponse creativeResponse = new MediationResponse();
		creativeResponse.setVastSrc(vastSrc);

		AdController creativeRequest = ControllerFactory.getInstance().createController(controller.getZoneId());
		creativeRequest.setHtml(html);
		creativeRequest.setMediationResponse(creativeResponse);
		vastCreative = new MediationWorkflow().run(vastSrc, creativeRequest, loadContext);
		// A VAST result without a video source leaves vastApplied false, and load then fails the
		// request.
		if(vastCreative.getVideoSrc() != null) {
			// video src from VAST response
			JSONObject json = controller.getJson();
			if(null == json) {
				// For HTML creatives the mp4 substitution changes only the local html string. It
				// reaches the controller through the setHtml in the duration step, which applies
				// the duration substitution to that same string.
				html = html.replaceAll("Config\\.video\\.mp4\\s*=\\s*\"(.*)\";", "Config.video.mp4 = \"" + vastCreative.getVideoSrc() + "\";");
				Logger.logWorkflow("vast video = Config.video.mp4 = \"" + vastCreative.getVideoSrc() + "\";");
			} else {
				JSONObject assets = null;
				if(json.has("assets"))
					assets = json.getJSONObject("assets");
				else
					return vastApplied;
				// For JSON creatives the video URL is stored as assets.videoSrc and the JSON is
				// written back to the controller.
				assets.put("videoSrc", vastCreative.getVideoSrc());
				json.put("assets", assets);
				controller.setJson(json);
			}
			// video duration from VAST response
			if(vastCreative.getVideoDuration() != null) {
				String videoDuration = vastCreative.getVideoDuration();
				JSONObject currentJson = controller.getJson();
				if(null == currentJson) {
					controller.setHtml(html.replaceAll("Config\\.video\\.duration\\s*=\\s*\"(.*)\";", "Config.video.duration = \"" + videoDuration + "\";"));
					Logger.logWorkflow("vast duration = Config.video.duration = \"" + videoDuration + "\";");
				} else {
					JSONObject structure = null;
					// The duration goes into structure.videoDuration, so a JSON creative without a
					// "structure" node returns false.
					if(currentJson.has("structure") && null != currentJson.getJSONObject("structure"))
						structure = currentJson.getJSONObject("structure");
					else
						return vastApplied;
					
					structure.put("videoDuration", videoDuration);
					currentJson.put("structure", structure);
					controller.setJson(currentJson);
				}
				vastApplied = true;
			}
		}
		return vastApplied;
	}
	
	/**
	 * Copies ad vars from the ad source map into the controller registered for zoneId. Example:
	 * zoneId "Z1", code "flex", and an entry keyed "z1" whose source has typeParams {"FLEX":
	 * {"color": "red"}} adds color=red. Existing vars with the same name are overwritten.
	 */
	private void applyAdVars(String code, String zoneId) {
		AdController controller = AdActivityHelper.getController(zoneId);
		HashMap<String, String> adVars = controller.getAdVars();
		
		String source = null;
		AdManager manager = ServiceLocator.getAdManager();
		
		if(null != manager) {
			AdSourceMap map= manager.getAdSourceMap();
			if(null != map) {			
				ConcurrentMap<String, List<AdSource>> transforms = map.getEntries();				
				if(null != transforms) {
					Iterator<Entry<String, List<AdSource>>> entries = transforms.entrySet().iterator();
					// Each map key is an ad source id. Every entry is walked, but only the one
					// whose key equals zoneId (ignoring case) contributes values.
					for(int i = 0, n = transforms.entrySet().size(); i < n ; i++){			
						 Entry<String, List<AdSource>> entry = entries.next();
						 source = entry.getKey();	
						 List<AdSource> adSources = entry.getValue();
						 for (AdSource adSource: adSources) {
							 if(null != adSource.typeParams) {
								 for(Entry<String, HashMap<String, String>> wh : adSource.typeParams.entrySet()) {
									// Type codes match ignoring case, so "FLEX" matches the code
									// "flex".
									if(wh.getKey().equalsIgnoreCase(code)) {
										for(Entry<String, String> string : wh.getValue().entrySet()) {
											String name = string.getKey();
											String val = string.getValue();
											if(zoneId.equalsIgnoreCase(source))
												adVars.put(name, val);
										}
									}
								 }
							 }
						 }
					}
					// Vars are written back only when the source map has an entries map; otherwise
					// the controller is left as it was.
					controller.setAdVars(adVars);
				}
			}
		}
		
	}
		
	/**
	 * Gathers every download for the creative into one AdData whose done callback continues to
	 * renderCreative and whose fail callback calls fail. The tasks are the registry assets, the
	 * JSON tag and its assets, downloadable zone vars and the VAST video.
	 */
	private void downloadAssets(final CreativeRequest request,
			final LoadContext loadContext, Map<String, AssetInfo> assets) throws Exception {
		
		EngineSession engineSession = loadContext.getEngineSession();
		String cacheDir = engineSession.getCacheDir();		
		// An empty cache directory reports error 10 and queues nothing, so neither callback runs
		// for this request.
		if("".equals(cacheDir))
		{
			reportError(request,loadContext,10,"SD card is not available");
		}
		else
		{		
			ActionCallback onDone = new ActionCallback() {			
				@Override
				public void onAction() {		
					renderCreative(request, loadContext);				
				}
			};
			ActionCallback onFail = new ActionCallback() {			
				@Override
				public void onAction() {
					fail(request, loadContext);		
				}
			};

			AdData adData = new AdData(onDone, onFail);
			
			if(null != assets) {
				for(String assetId : assets.keySet()) {
					AssetInfo info = assets.get(assetId);
					if(null != info) {
						String url = info.getUrl();
						// Registry assets are cached under their asset id as the file name and
						// keep their declared size; every other task below passes size 0.
						File cacheFile = new File(cacheDir, assetId).getAbsoluteFile();
						
						DownloadTask task = new DownloadTask(url, cacheFile.getAbsolutePath(), info.getSize());
						// should we set local path as well? or should local path not be used...
						// deal with this later
						// this could break replacement
						request.addLocalAsset(url, cacheFile.getAbsolutePath());
						adData.add(task);
					}	
					else {
						Logger.logStorage("unable to find asset with id " + assetId);
					}
				}
			}
			
			// JSON creative: queue the creative tag and its assets
			if(null != request.getJson()) {			
				queueAssets(adData, request, cacheDir);
			}
			// queue downloadable zone vars
			queueCreativeAssets(adData, request, cacheDir);
			//queue vast asset
			if(null != vastCreative) {			
				String url = vastCreative.getVideoSrc();		
				String fileName = AdSourceMap.toFileName(vastCreative.getVideoSrc());
				// Long names are cut down: a 170-character name becomes its first 100 characters
				// plus ".mp4" (104 characters), while names up to 160 characters are kept whole.
				if(fileName.length() > 160)
					fileName = fileName.substring(0, 100) + ".mp4";
				File f = new File(cacheDir, fileName);
				vastCreative.setCacheFile(f);
				DownloadTask vastTask = new DownloadTask(url, f.getAbsolutePath(), 0);
				
				request.addLocalAsset(url, f.getAbsolutePath());
				adData.add(vastTask);
			}
			
			// Every task queued above is handed to the session in one batch.
			engineSession.startDownloads(adData);
		}
	}
	
	/**
	 * Queues each zone var value that JsonUtils.isDownloadable accepts, naming the file after its
	 * URL and recording URL to local path. The zone var itself keeps the remote URL until
	 * substituteZoneVars runs.
	 */
	private void queueCreativeAssets(AdData adData, CreativeRequest request, String cacheDir)
			throws Exception {
		
		if (null != request.getZoneVars()) {
			for (String assetId : request.getZoneVars().keySet()) {
				boolean isDownloadable = JsonUtils
						.isDownloadable(request.getZoneVars().get(assetId));

				if (isDownloadable) {
					String assetUrl = request.getZoneVars().get(assetId);
					String fileName = AdSourceMap.toFileName(assetUrl);
					File f = new File(cacheDir, fileName);
					DownloadTask assetTask = new DownloadTask(assetUrl,
							f.getAbsolutePath(), 0);
					request.addLocalAsset(assetUrl, f.getAbsolutePath());

					adData.add(assetTask);
				}
			}
		}

	}
	
	/**
	 * Always queues the creative tag, throwing a JSONException if "creative_tag" is missing, but
	 * unlike the assets the tag is not recorded as a local asset.
	 */
	private void queueAssets(AdData adData, CreativeRequest request, String cacheDir) throws Exception {			
		
		
		//add real time tag url
		String tagUrl = request.getJson().getString("creative_tag");
		String fileName = AdSourceMap.toFileName(tagUrl);
		File f = new File(cacheDir, fileName);
		DownloadTask download = new DownloadTask(tagUrl, f.getAbsolutePath(), 0);	
		// should we set local path as well? or should local path not be used...
		// deal with this later
		// this could break replacement
		adData.add(download);
				
		if(request.getJson().has("assets")) {
			JSONObject assets = request.getJson().getJSONObject("assets");			
			Iterator<?> keys = assets.keys();
			while(keys.hasNext()) {				
				String key = (String) keys.next();
				//exclusions
				if(key.equals("vastSrc") || key.equals("sdkIosSrc"))
					continue;
				
				String assetUrl = assets.getString(key);
				// Empty values and values that JsonUtils.isDownloadable rejects are skipped
				// without error.
				if(!assetUrl.isEmpty() && JsonUtils.isDownloadable(assetUrl)) {
					fileName = AdSourceMap.toFileName(assetUrl);
					f = new File(cacheDir, fileName);
					download = new DownloadTask(assetUrl, f.getAbsolutePath(), 0);					
					
					request.addLocalAsset(assetUrl, f.getAbsolutePath());
					adData.add(download);
					
				}
			}
		}
		else {
			// The exception passes up through downloadAssets to load, which fails the request.
			throw new RuntimeException("No Assets Node");
		}		
	}
	
	/**
	 * Stores the source URL in the JSON as "dfpURL" and copies "creative_tag" to the request;
	 * throws JSONException if that key is missing.
	 */
	private void addDfpUrl(CreativeRequest request) throws JSONException {
		request.getJson().put("dfpURL",  request.getSourceUrl());
		request.setCreativeTag(request.getJson().getString("creative_tag"));
	}
	
	/**
	 * Reads the cache file named after the request's source URL. A '\n' is appended after each
	 * line, so a non-empty result always ends with a newline. Returns null when the file does not
	 * exist.
	 */
	private String readCachedHtml(CreativeRequest request, LoadContext loadContext) throws Exception {
		String fullFilePath = AdSourceMap.toFileName(request.getSourceUrl());
		File file = new File(loadContext.getEngineSession().getCacheDir(), fullFilePath);
		if(file.exists()) {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			while((line = reader.readLine()) != null) {
				stringBuilder.append(line);
			    stringBuilder.append('\n');
			}		 
			reader.close();	
			return stringBuilder.toString();
		}
		else
			return null;	
	}

	/**
	 * Reached through the onDone callback set up in downloadAssets. HTML creatives get literal
	 * replacements plus the bridge script at its placeholder. JSON creatives get the cached HTML
	 * with the bridge source, replaced JSON text and three added nodes. Every branch ends in
	 * either finish or fail.
	 */
	public void renderCreative(CreativeRequest request, LoadContext loadContext) {
		
		if(null == request.getJson())
		{
			String rendered = request.getHtml();

			//Replace all the in-place assets
			for (String rep : request.getReplacements().keySet()) {
				// Keys and values are literal text, so URLs with '?' or '.' match as written.
				rendered = rendered.replace(rep, request.getReplacements().get(rep));
			}

			boolean addViewportScalable = false;

			// inject the JS bridge script at the placeholder
			String jsBridgeScript = JsBridge.getInstance().getBridgeScript(addViewportScalable);

			Logger.logService("SCRIPT" + jsBridgeScript);
			
			// An HTML creative without the placeholder fails rather than rendering without the
			// bridge.
			if (rendered.contains("<!--INJECT_JAVASCRIPT-->")) {
				rendered = rendered.replaceAll("<!--INJECT_JAVASCRIPT-->", jsBridgeScript);
			} else {
				fail(request, loadContext);
				return;
			}
			request.setRenderedHtml(rendered);
			// Zone vars are switched to their replacements after the rendered HTML is set, so the
			// rendered text does not depend on them.
			substituteZoneVars(request);
			
			finish(request, loadContext);
		}
		else
		{
			try {
				addDfpUrl(request);
				String html = readCachedHtml(request, loadContext);
				
				// JSON creatives cannot render without their cached HTML.
				if(html == null) {
					fail(request, loadContext);
					return;
				}
				
				// The Android SDK source URL from assets is the lookup key; rendering goes ahead
				// only when the replacement map has an entry for it.
				String bridgeKey = request.getJson().getJSONObject("assets").getString("sdkAndroidSrc");
				if(request.getReplacements().containsKey(bridgeKey))
				{
					String bridgeSrc = request.getReplacements().get(bridgeKey);
					
					request.setHtml(html.replaceAll("<!--BRIDGE_SRC-->", bridgeSrc.replaceAll("\\\\", "")));

					String json = request.getJson().toString().replaceAll("\\\\", "");
					String h = request.getHtml();
					// Each replacement is applied to both the JSON text and h, and h already
					// contains the inserted bridge source.
					for (String key: request.getReplacements().keySet())
					{
						String replacement = request.getReplacements().get(key);
						json = json.replace(key, replacement);
						h = h.replace(key, replacement);
					
						
					}
					substituteZoneVars(request);
					
					// The JSON is rebuilt from the replaced text, then sdkVars, the substituted
					// zoneVars and sessionInfo are added before it is stored on the request.
					JSONObject root = new JSONObject(json);		
					JSONObject sdkVars = new JSONObject(AdStateHolder.getInstance().sdkVars);
					root.put("sdkVars", sdkVars);
					JSONObject zoneVars = new JSONObject(request.getZoneVars());
					root.put("zoneVars", zoneVars);
					
					JSONObject sessionInfo = new JSONObject(AdViewActivity.buildSessionParams());
					root.put("sessionInfo", sessionInfo);
					request.setJson(root);
					
					request.setRenderedHtml(h);
			
					finish(request, loadContext);
				}
				else
				{
					fail(request, loadContext);
				}
			} catch (Exception e) {
				Logger.logServiceError("Exception ", e);
				fail(request, loadContext);
			} 
		}
		
	}
	
	private void substituteZoneVars(CreativeRequest creative) {
		for(String key: creative.getZoneVars().keySet()) {
			String value = creative.getZoneVars().get(key);
			
			if(creative.getReplacements().containsKey(value)) {
				String replacement = creative.getReplacements().get(value);
				creative.getZoneVars().put(key, replacement);
			}
		}
	}
}
