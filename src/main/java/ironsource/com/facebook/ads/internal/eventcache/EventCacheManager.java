/*
 * Gathers stored events and tokens from the database, plus crash-log events when crash logging is
 * enabled, into one JSON payload for an EventSender, then applies the sender's per-event results.
 * getEventsPayload takes a limited query path when the configured event limit is positive and
 * reads everything otherwise. Crash and database events are merged in order of their "time" field.
 * Removal and retry by id are routed to CrashLogger or the database, depending on where the event
 * lives.
 */
package ironsource.com.facebook.ads.internal.eventcache;

import android.content.Context;
import android.database.Cursor;

import ironsource.com.facebook.ads.internal.database.DatabaseHelper;
import ironsource.com.facebook.ads.internal.database.EventColumns;
import ironsource.com.facebook.ads.internal.crashlog.CrashLogger;
import ironsource.com.facebook.ads.internal.settings.SettingsUtil;
import ironsource.com.facebook.ads.internal.util.common.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCacheManager implements EventSender.Delegate {

	private static final String TAG = EventCacheManager.class.getSimpleName();
	private Context context;
	private DatabaseHelper database;
	
	public EventCacheManager(Context context, DatabaseHelper database)
	{
	    this.context = context;
	    this.database = database;
	}
	
	/**
	 * Uses the combined length as the limit, so no event is dropped; a null array counts as zero.
	 */
	private static JSONArray mergeEvents(JSONArray first, JSONArray second)
	{
	    int count = 0;
	    if (first != null) {
	      count = 0 + first.length();
	    }
	    if (second != null) {
	      count += second.length();
	    }
	    return mergeEvents(first, second, count);
	  }
	
	// Merges both arrays ordered by "time", keeping at most limit events.
	private static JSONArray mergeEvents(JSONArray first, JSONArray second, int limit)
	{
	    // With one side missing, the other array is returned as is, without filtering by time.
	    if (first == null) {
	      return second;
	    }
	    if (second == null) {
	      return first;
	    }
	    int firstLength = first.length();
	    int secondLength = second.length();
	    JSONArray merged = new JSONArray();
	    JSONObject secondEvent = null;
	    JSONObject firstEvent = null;
	    int firstIndex = 0;
	    int secondIndex = 0;
	    // Double.MAX_VALUE marks a side with no pending event, so that side never wins the
	    // comparison.
	    double firstTime = 1.7976931348623157E+308D;
	    double secondTime = 1.7976931348623157E+308D;
	    for (;;)
	    {
	      if (((firstIndex >= firstLength) && (secondIndex >= secondLength)) || (limit <= 0)) {
	        break;
	      }
	      if (firstIndex < firstLength)
	      {
	        if (firstEvent == null)
	        {
	          int next = firstIndex + 1;
	          firstTime = 1.7976931348623157E+308D;
	          try
	          {
	            firstEvent = first.getJSONObject(firstIndex);
	            firstTime = firstEvent.getDouble("time");
	            // An element that is not an object or lacks a numeric "time" is skipped through
	            // the catch, while its index still advances.
	            firstIndex = next;
	          }
	          catch (JSONException e)
	          {
	            firstEvent = null;
	            firstIndex = next;
	          }
	        }
	      }
	      if (secondIndex < secondLength)
	      {
	        if (secondEvent == null)
	        {
	          int next = secondIndex + 1;
	          secondTime = 1.7976931348623157E+308D;
	          try
	          {
	            secondEvent = second.getJSONObject(secondIndex);
	            secondTime = secondEvent.getDouble("time");
	            secondIndex = next;
	          }
	          catch (JSONException e)
	          {
	            secondEvent = null;
	            secondIndex = next;
	          }
	        }
	      }
	      if ((firstEvent != null) || (secondEvent != null))
	      {
	        // Ties go to the first array; callers pass crash events first, so those win ties.
	        // Example with first times [1,3], second [2] and limit 3: output 1, 2, 3.
	        if ((firstEvent != null) && !(secondTime < firstTime))
	        {
	          merged.put(firstEvent);
	          firstEvent = null;
	          firstTime = 1.7976931348623157E+308D;
	        }
	        else
	        {
	          merged.put(secondEvent);
	          secondEvent = null;
	          secondTime = 1.7976931348623157E+308D;
	        }
	        limit--;
	      }
	    }
	    // Each pass emits one of the two pending events, so at most one remains after the loop; it
	    // is appended only if the limit allows.
	    if (limit > 0)
	    {
	      if (firstEvent != null) {
	        merged.put(firstEvent);
	      } else if (secondEvent != null) {
	        merged.put(secondEvent);
	      }
	    }
	    return merged;
	  }
	
	private JSONObject buildPayloadForSession(int limit)
	{
		Cursor c1 = null;
		Cursor c2 = null;
	    JSONObject payload = null;
	    JSONObject tokens = null;
	    JSONArray events = null;
	    try
	    {
	      try
	      {
	    	c1 = this.database.queryEventCount();
	        c2 = this.database.queryTokensWithEvents(limit);
	        // The same cursor feeds both tokens and events; readLegacyEvents rewinds it after
	        // tokensToJson has consumed it.
	        if (c2.getCount() > 0)
	        {
	          tokens = tokensToJson(c2);
	          events = readLegacyEvents(c2);
	        }
	        if (SettingsUtil.isCrashLoggingEnabled(context))
	        {
	          JSONArray crashJSONArray = CrashLogger.getEvents(context, limit);
	          if ((crashJSONArray != null) && (crashJSONArray.length() > 0)) {
	        	  // The crash list is fetched with the same limit and the merge caps the total at
	        	  // limit; if there are no database events, the crash array is returned unchanged.
	        	  events = mergeEvents(crashJSONArray, events, limit);
	          }
	        }
	        // Without any events the result is null, even if tokens were read.
	        if (events != null)
	        {
	          payload = new JSONObject();
	          if (tokens != null) {
	        	  payload.put("tokens", tokens);
	          }
	          payload.put("events", events);
	        }
	      }
	      catch (JSONException e)
	      {
	        // Any JSON failure, including malformed stored data, discards the whole payload.
	        payload = null;
	      }
	      return payload;
	    }
	    finally
	    {
	      if (c1 != null) {
	    	  c1.close();
	      }
	      if (c2 != null) {
	    	  c2.close();
	      }
	    }
	  }
	
	private JSONObject tokensToJson(Cursor cursor) throws JSONException
	{
	    JSONObject tokens = new JSONObject();
	    while (cursor.moveToNext()) {
	      // Column 0 is the key and column 1 the value.
	      tokens.put(cursor.getString(0), cursor.getString(1));
	    }
	    return tokens;
	  }
	
	private void removeById(String id)
	{
	    // Crash-log events are checked first; any other id is deleted from the database.
	    if (CrashLogger.hasEvent(id)) {
	       CrashLogger.removeEvent(id);
	    } else {
	           this.database.deleteEvent(id);
	    }
	  }
	
	private JSONArray readEvents(Cursor cursor)
	        throws JSONException
	{
		JSONArray events = new JSONArray();
		// Rewinds to before the first row so the loop starts at row zero whatever the cursor's
		// current position.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			JSONObject event = new JSONObject();
      		JSONObject data = null;
      		event.put("id", cursor.getString(EventColumns.ID.index));
      		event.put("token_id", cursor.getString(EventColumns.TOKEN_ID.index));
      		event.put("type", cursor.getString(EventColumns.TYPE.index));
      		double d = cursor.getDouble(EventColumns.TIME.index);
      		event.put("time", TimeUtils.format(d));
      		event.put("session_time", TimeUtils.format(cursor.getDouble(EventColumns.SESSION_TIME.index)));
      		event.put("session_id", cursor.getString(EventColumns.SESSION_ID.index));
      		// A null data string becomes an empty object; an unparsable one throws JSONException
      		// to the caller.
      		String dataString = cursor.getString(EventColumns.DATA.index);
      		if (dataString != null) {
      			data = new JSONObject((String) dataString);
      		} else
      			data = new JSONObject();
      		event.put("data", data);
      		event.put("attempt", cursor.getString(EventColumns.ATTEMPT.index));
      		events.put(event);
      	}
		return events;
	}
	
	private JSONArray readLegacyEvents(Cursor cursor)
	        throws JSONException
	{
		JSONArray events = new JSONArray();
		// Required because tokensToJson already moved this same cursor past its last row.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			JSONObject event = new JSONObject();
      		JSONObject data = null;
      		// Fixed positions of the token-with-events query: 0 token id, 2 id, 4 type, 5 time, 6
      		// session time, 7 session id, 8 data, 9 attempt.
      		event.put("id", cursor.getString(2));
    		event.put("token_id", cursor.getString(0));
    		event.put("type", cursor.getString(4));
    		double d = cursor.getDouble(5);
    		event.put("time", TimeUtils.format(d));
    		event.put("session_time", TimeUtils.format(cursor
    				.getDouble(6)));
    		event.put("session_id", cursor.getString(7));
    		String dataString = cursor.getString(8);
    		if (dataString != null) {
    			data = new JSONObject((String) dataString);
    		} else
    			data = new JSONObject();
    		event.put("data", data);
    		event.put("attempt", cursor.getString(9));
    		events.put(event);
      	}
		return events;
	}
	
	private JSONObject building_payload()
	{
		Cursor cursor1 = null;
		Cursor cursor2 = null;
		JSONObject payload = null;
		JSONObject tokens = null;
		JSONArray events = null;

		try {
			cursor1 = database.queryTokens();
			cursor2 = database.queryEvents();

			// Tokens and events are read only when both tables have rows.
			if ((cursor1.getCount() > 0) && (cursor2.getCount() > 0)) {
				tokens = tokensToJson(cursor1);
				events = readEvents(cursor2);
			}
			if (SettingsUtil.isCrashLoggingEnabled(context)) {
				JSONArray crash_events = CrashLogger.getEvents(context);
				if ((crash_events != null) && (crash_events.length() > 0)) {
					// The two-argument merge keeps every event.
					events = mergeEvents(crash_events, events);
				}
			}
			if (events != null) {
				payload = new JSONObject();
				if (tokens != null) {
					payload.put("tokens", tokens);
				}
				payload.put("events", events);
			}
		} catch (JSONException e) {
			payload = null;
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			if (cursor2 != null) {
				cursor2.close();
			}
		}
		return payload;
	}

	@Override
	public JSONObject getEventsPayload() {
		// A positive limit selects the capped path; zero or below reads all stored events.
		int limit = SettingsUtil.getEventLimit(context);
		if (limit > 0) {
			return buildPayloadForSession(limit);
		}
		return building_payload();
	}
	
	@Override
	public boolean handleResponse(JSONArray results)
	{
	    // Stays true unless some result carries a code in 1000–1999.
	    boolean sc = true;
	    boolean crash_enable = SettingsUtil.isCrashLoggingEnabled(context);
	    int length = results.length();
	    for (int j = 0; j < length; j++) {
	      try
	      {
	        JSONObject result = results.getJSONObject(j);
	        String id = result.getString("id");
	        int code = result.getInt("code");
	        // Codes 1 and 2000–2999 retry the event: the database is tried first, and CrashLogger
	        // only when the database returns false and crash logging is enabled. Codes 1000–1999
	        // delete the event, and other codes are ignored.
	        if (code == 1)
	        {
	          if ((!this.database.retryEvent(id)) && (crash_enable)) 
	        	  CrashLogger.retryEvent(id);
	        }
	        else if ((code >= 1000) && (code < 2000))
	        {
	        	removeById(id);
	        	sc = false;
	        }
	        else if ((code >= 2000) && (code < 3000))
	        {
	          if ((!this.database.retryEvent(id)) && (crash_enable)) 
	        	  CrashLogger.retryEvent(id);
	        }
	      }
	      catch (JSONException e) {}
	    }
	    return sc;
	}
	
	@Override
	public void clearEvents()
	{
		// Clears database events, database tokens and the crash log.
		this.database.clearEvents();
		this.database.clearTokens();
		CrashLogger.clearEvents(this.context);
	}
	
	@Override
	public void removeEvents(JSONArray results)
	{
	    int length = results.length();
	    for (int j = 0; j < length; j++) {
	      try
	      {
	        JSONObject result = results.getJSONObject(j);
	        removeById(result.getString("id"));
	      }
	      catch (JSONException e)
	      {
	      }
	    }
	  }

	@Override
	public boolean isOverEventLimit()
	{
	    boolean result = false;
	    int limit = SettingsUtil.getEventLimit(this.context);
	    // A limit below 1 means there is no cap.
	    if (limit < 1) {
	    	 return false;
	    }
	    
	    Cursor cursor = null;
	    try
	    {
	      int count = 0;
	      cursor = database.queryEventCount();
	      if (cursor.moveToFirst()) {
	        count = cursor.getInt(0);
	      }
	      // Crash events are counted whether or not crash logging is enabled.
	      count += CrashLogger.getEventCount(this.context);
	      // Strictly greater: with limit 100, 60 database plus 41 crash events gives 101 and
	      // returns true, while exactly 100 returns false.
	      result = count > limit ? true : false;
	    }
	    finally
	    {
	      if (cursor != null){
	    	  cursor.close();
	      }
	    }
	    return result;
	 }	
}
