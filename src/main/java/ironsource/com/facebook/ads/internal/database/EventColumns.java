/*
 * Lists the events table's eight columns, pairing each column name with its position; each
 * position equals the constant's declaration order, from 0 to 7.
 */
package ironsource.com.facebook.ads.internal.database;

/**
 * Columns of the events table, in table order.
 */
public enum EventColumns {
    ID("event_id", 0),
    TOKEN_ID("token_id", 1),
    TYPE("type", 2),
    TIME("time", 3),
    SESSION_TIME("session_time", 4),
    SESSION_ID("session_id", 5),
    DATA("data", 6),
    ATTEMPT("attempt", 7);

    public final String name;
    public final int index;

    EventColumns(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
