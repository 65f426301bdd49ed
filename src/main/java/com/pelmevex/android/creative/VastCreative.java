/*
 * Holds what VAST mediation produces for a video creative: tag URL, video source and duration, the
 * local cache file, extra parameters, and lists of impression trackers, tracking name/value pairs
 * and event URLs. HtmlCreativeLoader reads the video source and duration to patch the creative,
 * and sets the cache file when it queues the video download. The getters return the live lists and
 * map, so anything a caller adds to them shows up here.
 */
package com.pelmevex.android.creative;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.pelmevex.android.service.core.UrlBuilder;
import com.pelmevex.android.service.model.AdTypes;
import com.pelmevex.android.service.model.MediationResponse;

public class VastCreative extends AdController {

	/**
	 * The three holder classes are inner (non-static) classes, so each instance must be created
	 * through an enclosing VastCreative.
	 */
	public class TrackingPair {
		private String name;
		private String value;

		public TrackingPair(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() { return name; }
		public String getValue() { return value; }
	}

	public class ImpressionUrl {
		private String url;

		public ImpressionUrl(String url) {
			this.url = url;
		}

		public String getUrl() { return url; }
	}

	public class EventUrl {
		private String url;

		public EventUrl(String url) {
			this.url = url;
		}

		public String getUrl() { return url; }
	}

	/**
	 * Each creative gets its own formatter instance.
	 */
	private final UrlBuilder queryFormatter = new QueryParamsFormatter();
	/**
	 * Starts at 0; because it is atomic, several threads can increment it without a lock.
	 */
	public final AtomicInteger requestCount = new AtomicInteger(0);

	private String adTagUrl = null;
	private String videoSrc = null;
	private String videoDuration = null;
	private File cacheFile = null;
	private Map<String, String> extraParams = new HashMap<String,String>();
	private AdTypes vastInfo = null;
	private List<ImpressionUrl> impressionTrackers = new ArrayList<ImpressionUrl>();
	private List<TrackingPair> trackingPairs = new ArrayList<TrackingPair>();
	private List<EventUrl> eventUrls = new ArrayList<EventUrl>();

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public VastCreative(final AdRequest request) {
		// Passes the kind "vast" to the base constructor.
		super(request, "vast");
	}

	@Override
	public String getAdType() {
		// Returns the inherited adType, whereas EmptyCreative always returns null.
		return adType;
	}

	public String getAdTagUrl() {
		return adTagUrl;
	}

	public String getVideoSrc() {
		return videoSrc;
	}

	public void setAdTagUrl(String adTagUrl) {
		this.adTagUrl = adTagUrl;
	}

	public void setVideoSrc(String videoSrc) {
		this.videoSrc = videoSrc;
	}

	public UrlBuilder getQueryFormatter() {
		return queryFormatter;
	}

	public MediationResponse getCreativeInfo() {
		// The cast assumes the stored mediation response is a MediationResponse; any other type
		// throws ClassCastException.
		return (MediationResponse) getMediationResponse();
	}

	/* stores custom parameters */
	public void putExtraParam(String key, String value) {
		// A repeated key overwrites the earlier value.
		extraParams.put(key, value);
	}

	public Map<String, String> getExtraParams() {
		return extraParams;
	}
	
	public void setCacheFile(File f) {
		cacheFile = f;
	}

	public File getCacheFile() {
		return cacheFile;
	}

	public void setVideoDuration(String videoDuration) {
		this.videoDuration = videoDuration;
	}

	public String getVideoDuration() {
		return videoDuration;
	}

	public void addImpressionTracker(String impressionUrl) {
		// Each call appends, so duplicates are kept, in the order they were added.
		impressionTrackers.add(new ImpressionUrl(impressionUrl));
	}

	public List<ImpressionUrl> getImpressionTrackers() {
		return impressionTrackers;
	}

	public void addTrackingPair(String name, String value) {
		trackingPairs.add(new TrackingPair(name, value));
	}

	public List<TrackingPair> getTrackingPairs() {
		return trackingPairs;
	}

	public void addEventUrl(String eventUrl) {
		eventUrls.add(new EventUrl(eventUrl));
	}

	public List<EventUrl> getEventUrls() {
		return eventUrls;
	}
}
