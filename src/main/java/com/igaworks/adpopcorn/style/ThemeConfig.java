/*
 * Keeps one shared map of offerwall and dialog theme settings, keyed by string names, where colors
 * are int values and a few entries are text, sizes, flags or resource IDs. getInstance creates the
 * shared object with defaults; merge lets a caller overwrite or add entries, and reset puts the
 * defaults back. getColor and getColorHex replace the value -100 on a fixed list of reward-view
 * and dialog keys with OFFERWALL_THEME_COLOR, so one theme color change recolors those parts too.
 * Each method catches its own exceptions and falls back to 0, false or an empty string.
 */
package com.igaworks.adpopcorn.style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ThemeConfig {
	private static ThemeConfig instance = null;
	/**
	 * Creates the shared instance on the first call; the public constructor still builds separate
	 * objects whose maps are independent of this one.
	 */
	public static ThemeConfig getInstance(){
		if(instance == null)
			instance = new ThemeConfig();
		return instance;
	}
    
    // variables
    private HashMap values;
    
    // constructor
    public ThemeConfig() {
        try {

        	values = new HashMap();
            if(values==null) values = new HashMap();
            values.clear();
            // Fills the new map so every default key exists before any getter or merge runs.
            putDefaults();
		
		} catch (Exception e) {	}
    }
    
    // put default values for theme config
    private void putDefaults()
    {
        // for OfferWall
        values.put("OFFERWALL_THEME_COLOR", -14829569);
        // Text entries start empty; getColorHex returns them unchanged, without a leading "#".
        values.put("OFFERWALL_TITLE_TEXT", "");
        values.put("OFFERWALL_TITLE_LOGO_RESOURCE_ID", -100);
        values.put("TOP_BAR_TEXT_COLOR", -1);
        values.put("TOP_BAR_TEXT_SIZE_DP", 22);
        values.put("TOP_BAR_TEXT_BOLD", false);
        values.put("TOP_BAR_BG_COLOR", -13682114);
        values.put("TOP_BAR_HEIGHT", 48);
        values.put("TOP_BAR_CLOSE_BTN_RESOURCE_ID", -100);
        values.put("TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH", 28);
        values.put("TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT", 28);
        values.put("TOP_BAR_SHADOW", false);
        values.put("BOTTOM_BAR_BG_COLOR", -13682114);
        values.put("BOTTOM_BAR_HEIGHT", 30);
        values.put("BOTTOM_BAR_TEXT_COLOR", -1);
        values.put("BOTTOM_BAR_ICON_COLOR", -1);
        // Only keys named in the lists in getColor and getColorHex treat -100 as "use
        // OFFERWALL_THEME_COLOR"; other keys set to -100, such as the resource IDs above, are
        // returned as -100.
        values.put("REWARD_VIEW_LINE_COLOR", -100);
        values.put("REWARD_VIEW_TEXT_COLOR", -100);
        values.put("REWARD_VIEW_CHECKED_TEXT_COLOR", -1);
        values.put("INSTALL_TYPE_BADGE_COLOR", -107943);
        values.put("INSTALL_TYPE_BADGE_TEXT_COLOR", -1);
        values.put("EXECUTE_TYPE_BADGE_COLOR", -12874770);
        values.put("EXECUTE_TYPE_BADGE_TEXT_COLOR", -1);
        values.put("OTHER_TYPE_BADGE_COLOR", -26306);
        values.put("OTHER_TYPE_BADGE_TEXT_COLOR", -1);
        values.put("COMING_SOON_BADGE_LINE_COLOR", -65536);
        values.put("COMING_SOON_BADGE_TEXT_COLOR", -65536);

        // for CampaignDialog
        values.put("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR", -920587);
        values.put("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR", -1);
        values.put("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR", -11972521);
        values.put("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR", -100);
        values.put("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR", -1);
        values.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR", -100);
        values.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR", 16777215);
        values.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR", -100);
        values.put("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR", -100);
        values.put("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR", -100);

        // for CommonDialog
        values.put("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR", -100);
        values.put("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR", -1);
        values.put("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR", -100);
        values.put("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR", 16777215);
        values.put("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR", -100);
        values.put("TERMS_OF_USE_OFFERWALL", "");
    }
    
    // getters
    public int getColor(String key)
    {
		int color = 0;
        try {

        	// A key that is not in the map gives 0.
        	if(values.containsKey(key))
        	{
        		// FOR REWARD VIEW COLOR
        		if(key.equals("REWARD_VIEW_LINE_COLOR") || key.equals("REWARD_VIEW_TEXT_COLOR") 
        				// For CampaignDialog
        				|| key.equals("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR")
            			|| key.equals("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR") || key.equals("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR")
            			|| key.equals("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR") || key.equals("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR")
            			// For CommonDialog
            			|| key.equals("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR")
            			|| key.equals("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR") || key.equals("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR"))
        		{
        			// -100 falls back to the offerwall theme color
        			color = (Integer)values.get(key);
        			// Example: with defaults, REWARD_VIEW_LINE_COLOR holds -100, so the result is
        			// OFFERWALL_THEME_COLOR, -14829569.
        			if(color == -100) color = (Integer)values.get("OFFERWALL_THEME_COLOR");
        			else color = (Integer)values.get(key);
        		}
        		else
        		{
        			// A value that is not an Integer, such as the Boolean under TOP_BAR_TEXT_BOLD,
        			// throws ClassCastException; it is caught and 0 is returned.
        			color = (Integer)values.get(key);								        			
        		}
                }
                else
                color = 0;

		} catch (Exception e) {	}
		return color;
    }
    
    // merge given ThemeConfig setting with this ThemeConfig instance
    public void merge(HashMap map)
    {
        try {
        	// Entries are stored as given, with no type check, so a wrong type under a color key
        	// later makes getColor return 0. A non-String key stops the loop at that entry, and
        	// entries already copied stay in place.
        	Set set = map.entrySet(); 
        	ArrayList list = new ArrayList(set); 
        	Iterator i = list.iterator(); 

        	while(i.hasNext()) 
        	{ 
        		Map.Entry entry = (Map.Entry)i.next(); 
        		values.put((String)entry.getKey(), entry.getValue());
        	} 
      

		} catch (Exception e) {	}
    }
    
    // reset to default
    public void reset()
    {
        try {

        	// Clearing before putDefaults also removes keys that merge added and that have no
        	// default.
        	if(values==null) values = new HashMap();
            values.clear();
            putDefaults();

		} catch (Exception e) {	}
    }
    
    public boolean getBoolean(String key)
    {
        try {

        	if(values.containsKey(key))
        	{
        		// A missing key gives false; a null or non-Boolean value throws, is caught, and
        		// also gives false.
        		return (Boolean)values.get(key);
        	}

		} catch (Exception e) {	}
		return false;
    }

    public String getColorHex(String key)
    {
        try {

        	if(values.containsKey(key))
        	{
        		if(key.equals("OFFERWALL_TITLE_TEXT") || key.equals("TERMS_OF_USE_OFFERWALL"))
        			return (String)values.get(key);
        		else {
        			// For OfferWall
        			if(key.equals("REWARD_VIEW_LINE_COLOR") || key.equals("REWARD_VIEW_TEXT_COLOR") 
            				// For CampaignDialog
            				|| key.equals("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR")
                			|| key.equals("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR") || key.equals("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR")
                			|| key.equals("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR") || key.equals("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR")
                			// For CommonDialog
                			|| key.equals("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR")
                			|| key.equals("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR") || key.equals("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR"))
            		{
            			// A non-Integer or null value here throws, and the catch below makes the
            			// result "".
            			if((Integer)values.get(key) == -100){
            				return "#" + Integer.toHexString(getColor("OFFERWALL_THEME_COLOR"));		                				
            			}
            			else return "#" + Integer.toHexString(getColor(key));								                
            		}
        			else return "#" + Integer.toHexString(getColor(key));
        			}
        		}

		} catch (Exception e) {
			// Unlike the other methods, this one prints the stack trace before falling through.
			e.printStackTrace();
		}
        
		// Reached for a missing key or after any exception.
		return "";
    }
    
}
