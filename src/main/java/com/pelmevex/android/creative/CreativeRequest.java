package com.pelmevex.android.creative;

import java.util.HashMap;
import java.util.Map;

/**
 * Controller of kind "pelmevex": an HTML or JSON creative with its ids, the zone vars and the
 * cached copies of its assets.
 */
public class CreativeRequest extends AdController {

    private String orderId;
    private final Map<String, String> replacements = new HashMap<String, String>();

    public CreativeRequest(AdRequest request) {
        super(request, "pelmevex");
    }

    public String getUrl() {
        return getSourceUrl();
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
        this.originationId = orderId;
    }

    public void setLineItemId(String lineItemId) {
        this.lineItemId = lineItemId;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public void setBrandName(String brandName) {
        this.title = brandName;
    }

    public void setCreativeTag(String creativeTag) {
        this.creativeTag = creativeTag;
    }

    public void setRenderedHtml(String renderedHtml) {
        this.renderedHtml = renderedHtml;
    }

    /** the page's reference to url is replaced by the cached file at path */
    public void addLocalAsset(String url, String path) {
        replacements.put(url, "file://" + path);
    }

    /** the zone's ad vars, whose values may be asset URLs */
    public Map<String, String> getZoneVars() {
        return getAdVars();
    }

    /** asset URL to its cached file, replaced as literal text in the page when it is rendered */
    public Map<String, String> getReplacements() {
        return replacements;
    }
}
