package it.dorlatro.sdk;

/**
 * Chiavi dei parametri di un evento.
 */
public class ParamKeys {
    /**
     * Each key needs a matching case in EventParams.getParamByKey; otherwise its value always
     * comes back null.
     */
    static final String keys[] = {
            "achievement",           // string
            "content_type",          // string
            "level_value",           // string
            "max_rating_value",      // string
            "payment_info",          // string
            "rating_value",          // string
            "registration_method",   // string
            "search_string",         // string
            "virtual_currency",      // string
            "virtual_currency_price",// string
            "identifier",            //string
    };
}
