package com.millennialmedia;

import com.millennialmedia.internal.utils.Utils;

/**
 * Holds the app's site id, mediator and COPPA flag.
 */
public class AppInfo
{
    /**
     * The site id assigned to the app.
     */
    private String siteId;
    
    /**
     * Identifies the mediation service or requesting agent (if any).
     */
    private String mediator;

    /**
     * The COPPA flag, or {@code null} when it has not been set.
     */
    private Boolean coppa;

    /**
     * Sets the siteId for this app.
     *
     * @param siteId The siteID for this app
     * @return This AppInfo instance, for chaining calls
     */
    public AppInfo setSiteId(String siteId)
    {
        // The stored value is whatever Utils.trimStringNotEmpty returns, not the raw argument, so
        // getSiteId can differ from what was passed.
        this.siteId = Utils.trimStringNotEmpty(siteId);

        return this;
    }

    /**
     * @return The siteId of this app
     */
    public String getSiteId()
    {
        return siteId;
    }

    /**
     * Sets the mediator for this app.
     *
     * @param mediator The String constant associated with the mediation network
     * @return This AppInfo instance, for chaining calls
     */
    public AppInfo setMediator(String mediator)
    {
        // The mediator is stored as given, without the processing applied to the site id. Passing
        // null clears it.
        this.mediator = mediator;

        return this;
    }

    /**
     * @return The name of the mediation service or requesting agent (if any)
     */
    public String getMediator()
    {
        return mediator;
    }

    /**
     * Sets the COPPA flag.
     *
     * @param coppa The COPPA flag
     * @return This AppInfo instance, for chaining calls
     */
    public AppInfo setCoppa(boolean coppa)
    {
        // The flag is autoboxed and can never return to null, so getCoppa returns null only when
        // setCoppa was never called.
        this.coppa = coppa;

        return this;
    }

    /**
     * @return The COPPA flag, or null if it has not been set
     */
    public Boolean getCoppa()
    {
        return coppa;
    }
}
