package com.millennialmedia;

import android.text.TextUtils;

/**
 * Contains details on a returned ad's creative ID and demand source
 */
public final class CreativeInfo
{
    private String creativeId;
    private String demandSource;

    /**
     * Empty values are ignored and leave the matching field null.
     * See Also {@link #getCreativeId()} and {@link #getDemandSource()}
     *
     * @param creativeId The creative id associated with a returned ad;
     * @param demandSource The demand source associated with a returned ad;
     */
    public CreativeInfo(String creativeId, String demandSource)
    {
        setCreativeId(creativeId);
        setDemandSource(demandSource);
    }

    /**
     * Get the creative ID for the current ad.
     *
     * @return The creative ID String.
     */
    public String getCreativeId()
    {
        return creativeId;
    }

    /**
     * Get the demand source for the current ad.
     *
     * @return The demand source String.
     */
    public String getDemandSource()
    {
        return demandSource;
    }

    private void setCreativeId(String creativeId)
    {
        // TextUtils.isEmpty is true for both null and "", so either one leaves the field null.
        // Whitespace-only strings are kept. The setters are private and called only from the
        // constructor, so the fields never change after construction.
        if (!TextUtils.isEmpty(creativeId))
        {
            this.creativeId = creativeId;
        }
    }

    private void setDemandSource(String demandSource)
    {
        if (!TextUtils.isEmpty(demandSource))
        {
            this.demandSource = demandSource;
        }
    }

    @Override
    public String toString()
    {
        // Null fields print as 'null' inside the quotes, e.g. CreativeInfo{ creativeId='null',
        // demandSource='abc'}.
        return "CreativeInfo{" +
                " creativeId='" + creativeId + '\'' +
                ", demandSource='" + demandSource + '\'' +
                '}';
    }
}
