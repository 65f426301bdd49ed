/*
 * Holds the parameters an event may carry as public fields that callers fill in directly.
 * getParamByKey maps snake_case key strings to the matching String field and returns null for an
 * unknown key or an unset field.
 */
package it.dorlatro.sdk;

/**
 * Representa l'insieme di parametri ammessi per gli eventi
 */
public class EventParams {

    // standard event params
    public String identifier;       // string

    // predefined event params
    public String achievement;         // string
    /**
     * currency, currencyCode, quantity and eventName have no key in getParamByKey, so they cannot
     * be read through it.
     */
    public Float currency;             // float
    public String currencyCode;        // string
    public String contentType;         // string
    public String levelValue;          // string
    public String maxRatingValue;      // string
    public String paymentInfo;         // string
    public Integer quantity;           // number
    public String ratingValue;         // string
    public String registrationMethod;  // string
    public String searchString;        // string
    public String virtualCurrency;     // string
    public String virtualCurrencyPrice; // string

    public String eventName;

    /**
     * key must not be null, because key.equals would throw NullPointerException. Matching is case
     * sensitive, so "Content_Type" returns null.
     */
    protected String getParamByKey(String key) {
        return key.equals("achievement") ? achievement :
                key.equals("content_type") ? contentType :
                key.equals("level_value") ? levelValue :
                key.equals("max_rating_value") ? maxRatingValue :
                key.equals("payment_info") ? paymentInfo :
                key.equals("rating_value") ? ratingValue :
                key.equals("registration_method") ? registrationMethod :
                key.equals("search_string") ? searchString :
                key.equals("virtual_currency") ? virtualCurrency :
                key.equals("virtual_currency_price") ? virtualCurrencyPrice :
                key.equals("identifier") ? identifier : null;
    }
}
