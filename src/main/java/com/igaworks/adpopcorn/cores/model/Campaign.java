/*
 * Holds one offerwall campaign card as an immutable value: a key, a type code, display texts, an
 * image URL, a badge code and a not-joinable state. The constructor sets every field once, and the
 * getters only read them back.
 */
package com.igaworks.adpopcorn.cores.model;

/**
 * One offerwall campaign as a list card shows it.
 */
public class Campaign {
    /**
     * Identifies the campaign. It is stored as given, with no null or uniqueness check.
     */
    private final String campaignKey;
    private final int campaignType;
    private final String description;
    private final String buttonText;
    private final String imageUrl;
    /**
     * This is a raw code. Values outside 1 to 3 are kept unchanged, and this class does not map
     * them to anything.
     */
    private final int badgeType;
    private final boolean altEpt;
    private final int altType;
    private final String altName;

    /**
     * altEpt marks a campaign that cannot be joined now; altType 1 means coming soon, and altName
     * says why. badgeType 1 is new, 2 hot, 3 ended.
     */
    public Campaign(String campaignKey, int campaignType, String description, String buttonText, String imageUrl,
            int badgeType, boolean altEpt, int altType, String altName) {
        // No argument is validated or defaulted, so nulls and unknown codes reach the getters
        // exactly as passed.
        this.campaignKey = campaignKey;
        this.campaignType = campaignType;
        this.description = description;
        this.buttonText = buttonText;
        this.imageUrl = imageUrl;
        this.badgeType = badgeType;
        this.altEpt = altEpt;
        this.altType = altType;
        this.altName = altName;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    public int getCampaignType() {
        return campaignType;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getBadgeType() {
        return badgeType;
    }

    /**
     * The alt type and alt name carry meaning only when this is true. This class does not enforce
     * that pairing.
     */
    public boolean isAltEpt() {
        return altEpt;
    }

    public int getAltType() {
        return altType;
    }

    public String getAltName() {
        return altName;
    }
}
