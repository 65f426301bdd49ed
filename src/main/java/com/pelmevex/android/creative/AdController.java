package com.pelmevex.android.creative;

import com.pelmevex.android.metrics.EventTracker;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.model.MediationResponse;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * State and life cycle of one zone's ad: its markup or JSON, where it came from, its ids and
 * whether it was closed. Controllers are keyed by their zone.
 */
public class AdController implements Cloneable {

    protected String adType;
    public boolean clickedOut;
    public String advertiserId;
    public String lineItemId;
    public String originationId;
    public String creativeId;
    public String callUrl;

    protected final AdRequest request;
    protected String adId;
    protected String title;
    protected String html;
    protected String renderedHtml;
    protected JSONObject json;
    protected String adSource;
    protected String creativeTag;
    private MediationResponse mediationResponse;
    private HashMap<String, String> adVars = new HashMap<String, String>();
    private volatile boolean closed;
    private volatile boolean stopped;
    private volatile boolean finished;

    public AdController(AdRequest request, String kind) {
        this.request = request;
        this.adType = kind;
        this.adId = request.getZone();
    }

    public String getAdType() {
        return adType;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Attaches a controller built without a creative workflow: it is kept for its zone and
     * reported ready, or unavailable when it has no ad type.
     */
    public void init(PelmeVexService service, AdController controller) {
        PelmeVexService.registerController(controller);
        if (controller.getAdType() == null) {
            AdEventNotifier.getInstance().notifyAdUnavailable(service, controller);
        } else {
            controller.finished = true;
            AdEventNotifier.getInstance().notifyAdReady(controller, true);
        }
    }

    /** marks the creative as rendered and ready to show */
    void setFinished() {
        finished = true;
    }

    public String getId() {
        return request.getZone();
    }

    public String getZoneId() {
        return request.getZone();
    }

    public String getAdId() {
        return adId;
    }

    /** the creative tag once known, otherwise the ad source the markup was fetched from */
    public String getSourceUrl() {
        return creativeTag != null ? creativeTag : adSource;
    }

    /** the rendered page once rendered, otherwise the markup */
    public String getHtml() {
        return renderedHtml != null ? renderedHtml : html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setMarkup(String markup) {
        this.html = markup;
    }

    public String getBaseUrl() {
        return getSourceUrl();
    }

    /** the JSON creative handed to the page, or null for HTML creatives */
    public String getPayload() {
        return json == null ? null : json.toString();
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getAdState() {
        return adType == null ? "" : adType;
    }

    public String getPlacementId() {
        return getZoneId();
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public String getCampaignId() {
        return originationId;
    }

    public String getPrimarySlicer() {
        return request.getProperty();
    }

    public String getSecondarySlicer() {
        return lineItemId;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isFinished() {
        return finished;
    }

    public void close() {
        closed = true;
        stopped = true;
    }

    public void release() {
        html = null;
        renderedHtml = null;
        json = null;
    }

    /** the ad was closed by its page or the back key */
    public void onAdClosed() {
        closed = true;
        EventTracker.getInstance().track("OnAdClosed", getId(), this);
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setCallUrl(String callUrl) {
        this.callUrl = callUrl;
    }

    public MediationResponse getMediationResponse() {
        return mediationResponse;
    }

    public void setMediationResponse(MediationResponse mediationResponse) {
        this.mediationResponse = mediationResponse;
    }

    public HashMap<String, String> getAdVars() {
        return adVars;
    }

    public void setAdVars(HashMap<String, String> adVars) {
        this.adVars = adVars;
    }
}
