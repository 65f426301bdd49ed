/*
 * Collects device and app facts into static fields and drives ad loading. Callers start the
 * service with an action string, and onStartCommand routes each action through handleAction.
 * "device-init" runs initSession, which fills the device fields and sets the engine, then starts
 * InitTask. InitTask looks up a device id off the main thread and then configures the AdManager.
 * "init-ad" runs buildAdController on an executor thread and reads the engine that device-init
 * set, so device-init must come first. Static concurrent maps hold controllers by id and the init
 * and started flags, and events go out through LocalBroadcastManager to receivers added by
 * registerEventReceiver.
 */
package com.pelmevex.android.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelmevex.android.AdvertisingIdFetcher;
import com.pelmevex.android.AdvertisingIdHelper;
import com.pelmevex.android.creative.AdController;
import com.pelmevex.android.creative.AdRequest;
import com.pelmevex.android.creative.ControllerFactory;
import com.pelmevex.android.creative.DoneCallback;
import com.pelmevex.android.creative.LoadContext;
import com.pelmevex.android.creative.MediationWorkflow;
import com.pelmevex.android.creative.TemplateWorkflow;
import com.pelmevex.android.creative.WorkflowRegistry;
import com.pelmevex.android.service.bridge.JsBridge;
import com.pelmevex.android.service.engine.ads.AdEngine;
import com.pelmevex.android.service.engine.ads.AdManager;
import com.pelmevex.android.service.engine.ads.AdProvider;
import com.pelmevex.android.service.engine.ads.AdProvider2;
import com.pelmevex.android.service.engine.ads.EngineSession;
import com.pelmevex.android.service.engine.util.JsonUtils;
import com.pelmevex.android.service.model.AdSettings;
import com.pelmevex.android.service.model.AdTypes;
import com.pelmevex.android.service.model.MediationResponse;
import com.pelmevex.android.service.geo.GeoHeaderParser;
import com.pelmevex.android.service.core.AdProviderFactory;
import com.pelmevex.android.service.core.HttpUtil;
import com.pelmevex.android.service.core.Logger;
import com.pelmevex.android.state.AdStateHolder;
import com.pelmevex.android.metrics.EventTracker;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONObject;

/**
 * Android service that gathers device info and drives ad loading.
 */
public class PelmeVexService extends Service  {

	/** used to control when version info is logged to device */
	private static boolean startupLogged = false ;
	/** the ad engine */
	private volatile AdEngine engine ;
	/** the ad manager obtained from the engine */
	private volatile AdManager adLoader ;
	
	/** targeting keywords */
	private static Map<String,String> targeting = null ;
	/** feature flags */
	private static Map<String,String> features = null ;
	/**
	 * Filled by initUserAgent from the device WebView settings; null until initSession has run.
	 */
	private static String userAgent ;
	/**
	 * Stored by initSession and read later by InitTask when it builds the ad loader URL.
	 */
	private static String serverUrl ;
	/**
	 * When true, setDeviceId, setLatitude and setLongitude store zeroed values instead of real
	 * ones.
	 */
	private static boolean testMode = false ;
	
	/** the most recently created instance */
	public static PelmeVexService instance ;
	/**
	 * Set only through setAppContext, never by the service itself; isTablet, getOrientation and
	 * the mediation POST dereference it, so it must be set before they run.
	 */
	private static Context appContext ;
	
	public static Context getAppContext(){ return appContext;}
	public static void setAppContext(Context appContext) {
		PelmeVexService.appContext = appContext;
	}

	/** controllers buffered by zone. synchronize on the map as guard */
	private static ConcurrentHashMap<String,AdController> zoneControllers = new ConcurrentHashMap<String,AdController>() ;
	
	/**
	 * Keyed by controller id and filled by addController; getStoppedControllers scans it for
	 * stopped or finished controllers.
	 */
	private static ConcurrentHashMap<String,AdController> activeControllers = new ConcurrentHashMap<String,AdController>() ;
	
	/**
	 * Used as a set: the presence of the "init" key alone means initialized, and getInitStatus
	 * reports it.
	 */
	private static ConcurrentHashMap<String,Boolean> initFlags = new ConcurrentHashMap<String,Boolean>() ;
	/**
	 * Used as a set like initFlags: startEngine puts the "started" key, and clearStartedFlag
	 * removes it.
	 */
	private static ConcurrentHashMap<String,Boolean> startFlags = new ConcurrentHashMap<String,Boolean>() ;
	
	/**
	 * Runs init-ad requests so their network calls stay off the thread that delivers
	 * onStartCommand, which for a Service is the main thread; a cached pool lets several requests
	 * run at once.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * One shared generator for every session id part; the constructor draws two longs from it.
	 */
	private static final SecureRandom sessionRandom = new SecureRandom();
	
	/**
	 * Each construction overwrites the static instance, replaces the shared socialVars map and
	 * makes a new session id, so these statics always describe the latest service object.
	 */
	public PelmeVexService() {
		instance = this ;

		socialVars = new HashMap<String,String>() ;

		// Each part has at least eight hex digits and sixteen when the long is negative, so two
		// negative draws give 32 characters.
		String rawid = generateSessionPart() + generateSessionPart();
		StringBuilder sb = new StringBuilder();
		// The raw hex is cut into groups of 8, 4, 4 and 4, and the remainder follows the last
		// dash; 32 characters therefore come out as 8-4-4-4-12, the UUID layout.
		sb.append(rawid.substring(0,8));
		sb.append('-');
		sb.append(rawid.substring(8,12));
		sb.append('-');
		sb.append(rawid.substring(12,16));
		sb.append('-');
		sb.append(rawid.substring(16,20));
		sb.append('-');
		sb.append(rawid.substring(20));
		PelmeVexService.sessionId = sb.toString() ;
		Logger.logService("generated session id: " +rawid+ " mapped to: " + sessionId) ;
	}

	/** generate only part of the session id */
	private String generateSessionPart() {
		// Any 64-bit value may come out, negative ones included.
		long value = sessionRandom.nextLong();
		// %08X pads to at least eight uppercase hex digits; 255 gives "000000FF", and a negative
		// long prints its 16-digit two's-complement form.
		String rc = String.format("%08X", value);
		Logger.logService("partial session id created: " + rc );
		return rc ;
	}

	/**
	 * Handed to clients that bind in the same process; LocalBinder returns this service object
	 * directly.
	 */
	private final IBinder binder = new LocalBinder() ;

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder ;
	}
	
	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only code in this package can get the service from the binder.
		 */
		PelmeVexService getService() {
			return PelmeVexService.this ;
		}
	}
	//------------- device info --------------------------------------------
	/** 
	 * the device id used to for tracking 
	 */
	private static String deviceId ;
	/**
	 * Null until InitTask has stored an id; in test mode it holds the all-zero id.
	 */
	public static String getUdid() {
		return deviceId ;
	}
	private static int idSource ; // 1=helper, 2=fetcher, 3=android id
	/**
	 * Copied from the advertising id info; forced to false whenever the Android ID fallback
	 * supplies the id.
	 */
	private static boolean trackingLimited ;
	public static boolean isTrackingLimited() {
		return trackingLimited ;
	}

	private static String appId ;
	public static String getAppId() {
		// Null is turned into an empty string so callers can concatenate without checks.
		return (PelmeVexService.appId == null) ? "" : PelmeVexService.appId ;
	}
	/** unique session id */
	private static String sessionId ;
	/** return the current session id */
	public static String getSessionId() {
		return (PelmeVexService.sessionId == null) ? "" : PelmeVexService.sessionId ;
	}

	/**
	 * Set by initSession from the telephony operator name; an empty name is replaced by
	 * "no-carrier".
	 */
	private static String carrierName ;
	public static String getCarrierName() {
		return carrierName ;
	}
	private static String connectionType ;
	public static String getConnectionType() {
		return connectionType ;
	}
	/**
	 * Height first, then width, for example "1920x1080" for a portrait phone; see initScreenSize.
	 */
	private static String screenSize ;
	public static String getScreenSize() {
		return screenSize ;
	}
	private static int screenWidth ;
	private static int screenHeight ;

	private static String packageName ;
	private static String appLabel ;


	private static String versionName ;

	public static String getAppPackage() {

		return packageName ;
	}
	public static String getUserAgent() {
		return userAgent;
	}
	private static String apiKey ;
	public static String getApiKey() {
		return apiKey;
	}
	public static void setApiKey(String apiKey) {
		PelmeVexService.apiKey = apiKey;
	}
	/** settings gleaned from headers returned by API */
	private static GeoHeaderParser settings ;
	public static void setSettings(GeoHeaderParser settings2) {
		PelmeVexService.settings = settings2 ;
	}
	public static GeoHeaderParser getSettings() {
		return PelmeVexService.settings ;
	}
	
	/**
	 * read the default user agent of the device web view
	 */
	@SuppressLint("NewApi")
	public void initUserAgent() {
				
		// From API 17 the default agent is read statically; older releases need a throwaway
		// WebView, which is destroyed right after reading. This runs from onStartCommand, on the
		// main thread.
		if(Build.VERSION.SDK_INT >= 17) {
			userAgent = WebSettings.getDefaultUserAgent(getApplicationContext()) ;
		}else {
			WebView w = new WebView(getApplicationContext()) ;
			userAgent = w.getSettings().getUserAgentString() ;
			w.destroy(); 
		}
	}
	
	public void initAppInfo() {

		PelmeVexService.packageName = getApplicationContext().getPackageName();
			try {
				//get by name
				PelmeVexService.appLabel = getApplicationContext().getResources().getString(getApplicationContext().getApplicationInfo().labelRes) ;
				Logger.logService("@string " + PelmeVexService.appLabel) ;
			} catch(Exception e) {
				try {
					PelmeVexService.appLabel = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(getPackageName(), 0)).toString() ;
					Logger.logService("Raw string" + PelmeVexService.appLabel) ;
				}catch(Exception e2){
					//fall back to a fixed label
					PelmeVexService.appLabel = "No_Display_Name" ;
					Logger.logService("label not found");
				}
			}
		try {
			// Flag 0 requests no extra package data; only versionName is read.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			PelmeVexService.versionName = pInfo.versionName ;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logDebug("pelmevex", "could not find application version for package name " + getPackageName(),e);
			PelmeVexService.versionName = "0.0.0.0" ;
		}
	}
	
	public static String getVersionName() {
		return PelmeVexService.versionName ;
	}
	public static String getAppLabel() {
		return PelmeVexService.appLabel ;
	}
	/**
	 * Masks screenLayout down to its size bits and counts LARGE and XLARGE as tablet; needs
	 * appContext to be set.
	 */
	public static boolean isTablet() {
		Context context = getAppContext() ;
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}
	public static String getDeviceType(){
	    return (isTablet()) ? "AndroidTablet" : "AndroidPhone" ;
	}

	/**
	 * Uses the deprecated Display width and height getters, which give the current orientation's
	 * pixel size.
	 */
	public void initScreenSize() {

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		PelmeVexService.screenWidth = display.getWidth();  // deprecated
		PelmeVexService.screenHeight = display.getHeight();  // deprecated
		// Width 1080 and height 1920 give "1920x1080"; after rotation the same screen gives
		// "1080x1920".
		screenSize = screenHeight + "x" + screenWidth;
	}
	/**
	 * No active network gives "None", Wi-Fi gives "WiFi", and any other active type, mobile or
	 * otherwise, gives "Carrier".
	 */
	public void initConnectionType() {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cm =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			connectionType = "None" ;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			connectionType = "WiFi" ;
		} else {
			connectionType = "Carrier" ;
		}
	}

	/**
	 * Read by initFeatures to add "geo", so initLocation must run before initFeatures, as
	 * initSession orders them.
	 */
	private static boolean locationAvailable ;
	private static double longitude ;
	private static double latitude ;
	/**
	 * Either location permission is enough. A null last-known location or any other exception ends
	 * in the catch, which zeroes both coordinates and marks location unavailable.
	 */
	public void initLocation() {
		try {
			PackageManager pm = getPackageManager() ;
			if(pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,getPackageName())== PackageManager.PERMISSION_GRANTED ||
					pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,getPackageName())== PackageManager.PERMISSION_GRANTED  ){
				LocationManager locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
				// Only the network provider's cached fix is read; no new fix is requested.
				Location location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				setLongitude(location.getLongitude()) ;
				setLatitude(location.getLatitude()) ;
				locationAvailable = true ;
			} else {
				setLongitude(0) ;
				setLatitude(0) ;
				locationAvailable = false ;
			}

		}catch(Exception e){
			setLongitude(0) ;
			setLatitude(0) ;
			locationAvailable = false ;
		}
	}
	public static double getLongitude() {
		return longitude ;
	}

	public static double getLatitude() {
		return latitude ;
	}
	private static boolean cameraAvailable ;
	private static boolean vibrateAvailable ;
	private static boolean calendarAvailable ;
	
	
	/**
	 * Builds the "feat" value from four capability checks in a fixed order: geo, cal, cam, vib.
	 * Location and camera give "geo,cam". With no capability at all, features stays null and no
	 * map is created.
	 */
	public void initFeatures(){
		PackageManager pm = getPackageManager() ;
		PelmeVexService.vibrateAvailable = pm.checkPermission(Manifest.permission.VIBRATE, getPackageName()) == PackageManager.PERMISSION_GRANTED ;
		PelmeVexService.calendarAvailable = pm.checkPermission(Manifest.permission.WRITE_CALENDAR, getPackageName()) == PackageManager.PERMISSION_GRANTED ;
		// The camera counts as present when some activity can handle an image capture intent; no
		// camera permission is checked.
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			PelmeVexService.cameraAvailable = true ;
		}else {
			PelmeVexService.cameraAvailable = false ; 
		}
		List<String> list = new ArrayList<String>() ;
		if(locationAvailable) {
			list.add("geo") ;
		}
		if(calendarAvailable) {
			list.add("cal") ;
		} 
		if(cameraAvailable) {
			list.add("cam") ;
		}
		if(vibrateAvailable) {
			list.add("vib") ;
		}
		
		if(list.size() == 0) {
			features = null ;
		}else {
			
			features = new HashMap<String,String>() ;
			if(list.size() == 1) {
				features.put("feat", list.get(0)) ;
			}else {
				// Every item except the last gets a trailing comma, so the list never ends with a
				// separator.
				StringBuffer sb = new StringBuffer() ;
				for(int i = 0 ; i < list.size() - 1; i++ ){
					sb.append(list.get(i)).append(",") ;
				}
				sb.append(list.get(list.size()-1)) ;
				features.put("feat", sb.toString()) ;
			}
		}
	}
	public static boolean isVibrateAvailable() {
		return vibrateAvailable;
	}

	public static boolean isCalendarAvailable() {
		return calendarAvailable;
	}
	/**
	 * Dereferences the settings set through setSettings, so it needs those settings first.
	 */
	public static String getSettingsId() {
		return getSettings().clientIp ;
	}
	public static boolean isCameraAvailable() {
		return cameraAvailable;
	}

	/** first non-loopback address; an IPv4 address is returned as soon as one is found */
	public static String getLocalIpAddress() {
	    // Walks every interface and returns the first non-loopback IPv4 address at once. Each
	    // non-loopback IPv6 address overwrites add, so if no IPv4 address turns up, the last IPv6
	    // address seen is returned. With none at all, or after an exception, the result is "".
	    String add = "";
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) {
	                    // Uppercased before the IPv4 test; an IPv6 address such as "fe80::1%wlan0"
	                    // becomes "FE80::1%WLAN0".
	                    String ipaddress = inetAddress.getHostAddress().toUpperCase();
	                    boolean isIPv4 = InetAddressUtils.isIPv4Address(ipaddress); 
	                    if (isIPv4) 
	                        return ipaddress;
	                    
	                    // "FE80::1%WLAN0" becomes "FE80::1".
	                    int delim = ipaddress.indexOf('%'); // drop ip6 scope suffix
	                    if (delim >= 0) {
	                        ipaddress = ipaddress.substring(0, delim);
	                    } 
	                    add = ipaddress;
	                }
	            }
	        }
	    } catch (Exception ex) {
	        Logger.logTrackerError("unable to read ip address",ex);
	    }
	    return add;
	}

	/**
	 * @return a map for server device tracking
	 */
	public static Map<String, String> getDeviceInfo() {
		// Carrier, connection type and device id are null until initSession and InitTask have run;
		// the sdk value is fixed to the same "1.8.2" the startup log prints.
		Map<String, String> rc = new HashMap<String, String>();
		
		rc.put("carrier", getCarrierName());
		rc.put("device", Build.MODEL);
		rc.put("os", "android" + Build.VERSION.RELEASE);
		rc.put("connect", getConnectionType());
		rc.put("manu", Build.MANUFACTURER);
		rc.put("lang", Locale.getDefault().getLanguage());
		rc.put("sdk", "1.8.2");
		rc.put("deviceid", getUdid()) ;

		return rc;
	}
	
	/** 
	 * find the ad controller associated with a given zone
	 */
	public static AdController getController(String zone) {
		// The key is whatever id registerController stored, which is the controller's own id.
		synchronized(zoneControllers) {
			return zoneControllers.get(zone) ;
		} 
	}
	/**
	 * returns an empty list if the instance is not yet initialized.
	 * @return this instance's initialization status
	 */
	public static ArrayList<Boolean> getInitStatus() {
		// An empty list means not initialized and a single true means initialized; the list form
		// lets a caller test isEmpty.
		ArrayList<Boolean> rc = new ArrayList<Boolean>() ;
		synchronized(initFlags) {
			if(!initFlags.isEmpty()) {
				rc.add(true) ;
			}
			return rc ;
		}
	}
	/** register the initialization of controller*/
	public static void setInitFlag() {
		synchronized(initFlags) {
			initFlags.put("init",true) ;
		}
	}
	/** register the started state of controller*/
	public static void setStartedFlag() {
		synchronized(startFlags) {
			startFlags.put("started",true) ;
		}
	}
	/** de-register the started state of controller*/
	public static void clearStartedFlag() {
		synchronized(startFlags) {
			if(!startFlags.isEmpty() && startFlags.containsKey("started")) {
				startFlags.remove("started");
			}
		}
	}
	/** de-register the initialization of controller */
	public static void clearInitFlag() {
		synchronized(initFlags) {
			if(!initFlags.isEmpty() && initFlags.containsKey("init")) {
				initFlags.remove("init");
			}
		}
	}
	/**
	 * returns an empty list if the instance is not yet started.
	 * @return this instance's started status
	 */
	public static ArrayList<Boolean> getStartedStatus() {
		ArrayList<Boolean> rc = new ArrayList<Boolean>() ;
		synchronized(startFlags) {
			if(!startFlags.isEmpty()) {
				rc.add(true) ;
			}
			return rc ;
		}
	}
	/** returns the buffered controllers that are closed */
	public static ArrayList<AdController> getClosedControllers(){
		// Returns a snapshot list taken under the map lock, so callers can act on it after the
		// lock is released; null entries are skipped.
		Logger.logService("getClosedControllers");
		ArrayList<AdController> rc = new ArrayList<AdController>() ;
		synchronized(zoneControllers) {
			for(AdController controller : zoneControllers.values()) {
				if(controller != null && controller.isClosed() ) {
					rc.add(controller) ;
				}
			}
		}
		return rc ;
	}

	/** register an active controller */
	public static void addController(AdController controller) {
		// A second controller with the same id replaces the first.
		synchronized(activeControllers){
			activeControllers.put(controller.getId(), controller) ;
		}
	}
	
	/** remove an active controller from the existing list */
	public static void removeController(AdController controller) {
		synchronized(activeControllers){
			if(activeControllers.containsKey(controller.getId()) ){
				activeControllers.remove(controller.getId()) ;
			}
		}
	}
	/** 
	 * @return a collection of all active controllers that are stopped or finished
	 */
	public static ArrayList<AdController> getStoppedControllers(){
		Logger.logService("getClosedControllers");
		// Collects active controllers that report either stopped or finished; null values are
		// skipped.
		ArrayList<AdController> rc = new ArrayList<AdController>() ;
		synchronized(activeControllers) {
			for(AdController controller : activeControllers.values()) {
				if(controller != null && (controller.isStopped() || controller.isFinished() )) {
					rc.add(controller) ;
				}
			}
		}
		return rc ;
	}
	/** 
	 * remove controllers from zone map that are closed 
	 */
	public static void purgeClosedControllers() {
		// Removes null entries and closed controllers from the zone map.
		Logger.logService("purgeClosedControllers");
		synchronized(zoneControllers) {
			// The keys are copied first so that removing entries doesn't disturb the loop over
			// them.
			ArrayList<String> keyz = new ArrayList<String>(zoneControllers.keySet()) ;
			for(String key : keyz) {
				AdController controller = zoneControllers.get(key) ;
				if(controller == null) {
					zoneControllers.remove(key) ;
					continue ;
				}
				if(controller.isClosed()) {

					zoneControllers.remove(key) ;
				}
			}
		}
	}
	/** remove a specific controllers from buffer queue */
	public static void removeControllerByZone(String zone) {
		Logger.logService("removeByZone " + zone);
		synchronized(zoneControllers) {
			zoneControllers.remove(zone);
		}
	}
	/**
	 * Each buffered controller is closed and then released before the map is emptied; stopEngine
	 * calls this from its own thread.
	 */
	public static void removeAllControllers() { // reset everything...
		Logger.logService("removeAll");
		synchronized(zoneControllers) {
			for(AdController controller : zoneControllers.values()) {
				controller.close() ;
				controller.release() ;
			}
			zoneControllers.clear();
		}
	}



	/**
		 * Register a broadcast receiver listening for the ad events.
		 * @param context
		 * @param receiver
		 * 
		 * @see #unregisterEventReceiver(Context, BroadcastReceiver)
		 */
		public static final void registerEventReceiver(Context context, BroadcastReceiver receiver) {
			// Covers the service's event names; only local broadcasts in this process reach the
			// receiver. This file itself sends "engine-started", "engine-stopped" and "error".
			IntentFilter filter = new IntentFilter();
	
			filter.addAction("device-initialized") ;
			filter.addAction("engine-started") ;
			filter.addAction("engine-stopped") ;
			filter.addAction("ad-initialized") ;
			filter.addAction("ad-did-load") ;
			filter.addAction("ad-did-fail") ;
			filter.addAction("ad-ready") ;
			filter.addAction("ad-enter-background") ;
			filter.addAction("ad-enter-foreground") ;
			
			filter.addAction("app-paused") ;
			filter.addAction("app-resumed") ;
		
			filter.addAction("error") ;
			
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
		}
		
		/**
		 * Unregister a broadcast receiver listening for the ad events.
		 * @param context
		 * @param receiver
		 * 
		 * @see #registerEventReceiver(Context, BroadcastReceiver)
		 */
		public static final void unregisterEventReceiver(Context context, BroadcastReceiver receiver) {
	
			// Pair this with registerEventReceiver using the same receiver object.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}

		
	/**
	 * The startup banner is guarded by a static flag, so it prints once per process, not once per
	 * command.
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		Logger.logService("onStartCommend: " + intent) ;
		if(!PelmeVexService.startupLogged) {
			Logger.logService("PelmeVex - Starting Version : "+"1.8.2"+" , Release : " +"002");
			PelmeVexService.startupLogged = true ;
		}
		// Exceptions from any action are logged and swallowed, so one bad intent doesn't crash the
		// service.
		if(intent != null) {
			try {
				handleAction(intent.getAction(), intent.getExtras());
			} catch(Exception ex){
				Logger.logServiceError("handleAction failed",ex);
				ex.printStackTrace();
			}

		} else { // restarted without an intent: go through engine start
			try {
				handleAction("engine-start", null);
			}catch(Exception ex) {
				Logger.logServiceError("handleAction (re)start failed",ex);
				ex.printStackTrace();
			}
		}
		return START_NOT_STICKY ; // service will not be restarted
	}
	

	
	/**
	 * A null context does nothing; the intent names this service class explicitly.
	 */
	public static final void startWithAction(Context context, String action) {
		if (context != null) {
			Intent intent = new Intent(context, PelmeVexService.class);
			intent.setAction(action);
			context.startService(intent);
		}
	}
	
	/**
	 * The extras become the bundle that handleAction reads; device-init needs "server-url" and
	 * "app-id" in them.
	 */
	public static final void startWithActionAndExtras(Context context, String action, Bundle extras) {
		if (context != null) {
			Intent intent = new Intent(context, PelmeVexService.class);
			intent.setAction(action);
			intent.putExtras(extras);
			context.startService(intent);
		}
	}

	
	private static final String ACTION_DEVICE_INIT = "device-init";
	private static final String ACTION_ENGINE_START = "engine-start";
	private static final String ACTION_ENGINE_STOP = "engine-stop";
	private static final String ACTION_SET_SOCIAL_VARS = "set-social-vars";
	private static final String ACTION_INIT_AD = "init-ad";
	
	/**
	 * Volatile because the constructor replaces the map while other threads may read it;
	 * setSocialVars clears it and refills it in place.
	 */
	private static volatile HashMap<String, String> socialVars;

	/**
	 * The action is compared with equals, so a null action throws; onStartCommand catches and logs
	 * that. Unknown actions fall through and do nothing.
	 */
	private void handleAction(String action, final Bundle extras) {
		Logger.logService("handleAction:" + action) ;
		 if(action.equals(ACTION_DEVICE_INIT)) {
			Logger.logService("ACTION_DEVICE_INIT");
			// "loggy" defaults to false. The three consumed keys are removed from the bundle
			// afterwards.
			initSession( extras.getString("server-url"),  extras.getString("app-id"), extras.getBoolean("loggy",false));
			extras.remove("server-url") ;
			extras.remove("app-id") ;
			extras.remove("loggy");
		}  else if(action.equals(ACTION_ENGINE_START)){
			Logger.logService("ACTION_ENGINE_START");
			startEngine();
		} else if(action.equals(ACTION_ENGINE_STOP)){
			stopEngine() ;
		} else if(action.equals(ACTION_SET_SOCIAL_VARS)){
			setSocialVars(extras) ;
		} else if(action.equals(ACTION_INIT_AD)) { //  execute in thread
			// Extras is captured final for the worker thread; the controller that
			// buildAdController returns isn't used here.
			executor.execute(new Runnable() {  public void run(){ buildAdController(extras); }  }) ;

		} else if("app-paused".equals(action)) {
			// "app-paused" and "app-resumed" only send a tracking event and change no state.
			EventTracker.getInstance().track("OnPause", "", null);
		} else if("app-resumed".equals(action)) {
			EventTracker.getInstance().track("OnResume", "", null);
		}
	} 
	
	/** dispatch an action bundle with error message and code */
	public void reportError(int errorCode, String errorMessage) {
		// Listeners get the message under "error-message" and the code under "error-code".
		Bundle bundle = new Bundle();
		bundle.putString("error-message", errorMessage);
		bundle.putInt("error-code", errorCode);
		broadcastEvent("error", bundle);
	}
	
	/** broadcast an event locally with the given bundle as extras */
	public void broadcastEvent(String event, Bundle bundle) {
		
		// The event name becomes the intent action, so receivers see it only if their filter lists
		// that name.
		LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(this) ;
		
		Intent intent = new Intent(event) ;
		intent.putExtras(bundle) ;
		mgr.sendBroadcast(intent) ;
	}
	

	/** 
	 * store the session settings, gather device info and start the device id lookup
	 */

	private void initSession(String serverUrl, String appId, boolean loggy) {
		// With loggy set the logger is flushed; otherwise it is reset.
		if (loggy) {
			Logger.flush();
		} else {
			Logger.reset();
		}

		// Without a mounted SD card, the method stops the engine, reports error code 10 and
		// returns before any field is set, so InitTask never runs.
		if(!JsonUtils.isSdCardMounted()) {
			stopEngine() ;
			reportError(10, "SD card is not mounted");
			return ;
		}

		
		PelmeVexService.appId = appId ;
		PelmeVexService.serverUrl = serverUrl ;
		
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		PelmeVexService.carrierName = telephonyManager.getNetworkOperatorName() ;
		// getNetworkOperatorName gives an empty string when there is no operator, and that is
		// mapped to "no-carrier".
		if (PelmeVexService.carrierName.equals("")) {
			PelmeVexService.carrierName = "no-carrier";
		}
		// Location must be read before features, because initFeatures reads locationAvailable.
		initConnectionType();
		initScreenSize();
		initAppInfo() ;
		initLocation() ;
		initFeatures() ;
		initUserAgent() ;
		
		// The engine has to be set here, before init-ad requests and before configureAdLoader
		// reads it.
		engine = AdProviderFactory.getInstance(PelmeVexService.instance) ;
		

			// The device id lookup may block, so it runs on the AsyncTask's worker thread and
			// configures the loader afterwards on the main thread.
			new InitTask().execute();
	}
	public static AdManager getAdLoader() {
		// Null when no instance exists, before configureAdLoader has run, or after onDestroy.
		return instance == null ? null : instance.adLoader  ;
	}
	public static PelmeVexService getInstance() {
		return instance ;
	}
	/** the settings the ad manifest gave the engine */
	public AdSettings getConfig() {
		// Goes through the factory instead of the engine field, so it doesn't depend on
		// initSession having set the engine.
		return AdProviderFactory.getInstance(this).getSession().getSettings() ;
	}
	/**
	 * Appends a slash only when the URL is non-empty and lacks one, then appends the app id.
	 * "srv/v1" with id "abc" becomes "srv/v1/abc"; an empty URL leaves just "abc".
	 */
	private void configureAdLoader( String url, String id) {
		
		
		if(url.length() > 0 && url.substring(url.length()-1).equals("/") == false  ) {
			url += "/" ;
		}
		// With no engine or no ad manager the method returns quietly and adLoader keeps its old
		// value.
		if(engine != null) {
			adLoader = engine.getAdManager() ;
			if(adLoader != null) {
				// The settings, source manager, URL and app id are all set before start.
				adLoader.setEngine(engine.getSession().getSettings()) ;
				adLoader.setSourceManager(engine.getSourceManager()) ;
				adLoader.setUrl(url + id) ;
				adLoader.setAppId(id) ;
				adLoader.start();
			}
		}
	}
	   
	/**
	 * The device id is resolved off the main thread; the loader is set up afterwards in
	 * onPostExecute.
	 */
	private class InitTask  extends AsyncTask<java.lang.Void,java.lang.Void,java.lang.Void> {
        /**  run on main ui thread */
        protected void onPreExecute(){
        	super.onPreExecute();
        }
		/**  run on worker thread */
        protected Void doInBackground(Void...voids){
        	
        	// The helper is preferred when available (source 1). Otherwise the fetcher gets up to
        	// three tries (source 2), then the Android ID (source 3); any exception also ends at
        	// the Android ID.
        	try {
        		AdvertisingIdHelper helper = new AdvertisingIdHelper() ;
        		if(!helper.isAvailable(PelmeVexService.this.getApplicationContext())){
        			boolean success = false ;
        			for(int i = 0 ; i < 3 ;  i++ ){
        				AdvertisingIdFetcher.AdvertisingIdInfo info = AdvertisingIdFetcher.fetch(PelmeVexService.this.getApplicationContext());
        				PelmeVexService.setDeviceId(info.getId()) ;
        				PelmeVexService.trackingLimited = info.isLimited();
        				// A null id or the literal string "null" counts as a failed try and
        				// triggers the next attempt.
        				if(PelmeVexService.getUdid() == null || PelmeVexService.getUdid().equals("null") ) {
        					continue ;
        				}
        				success = true ;
        				PelmeVexService.idSource = 2 ;
        				break ;
        			}
        			// After three failed tries, the Android ID is used with tracking marked not
        			// limited.
        			if(!success) {
        				PelmeVexService.setDeviceId(Settings.Secure.getString(PelmeVexService.this.getContentResolver(),
             		            Settings.Secure.ANDROID_ID));
             			PelmeVexService.trackingLimited = false ;
             			PelmeVexService.idSource = 3 ;
        			}
        		}else{
        			PelmeVexService.setDeviceId(helper.getId()) ;
        			PelmeVexService.trackingLimited = helper.isLimited() ;
        			PelmeVexService.idSource = 1 ;
        		}
             } catch(Exception e){
            	 // Any exception from the helper or the fetcher ends here.
            	 PelmeVexService.setDeviceId(Settings.Secure.getString(PelmeVexService.this.getContentResolver(),
         		            Settings.Secure.ANDROID_ID));
            	 PelmeVexService.trackingLimited = false ;
            	 PelmeVexService.idSource = 3 ;
             } 
        	return null ;
        }
        /**  run on main ui thread */
        protected void onPostExecute(Void result){
        	// Runs on the main thread, after the device id has been stored.
        	initSessionManifest(result) ;
        }
        /**  run on main ui thread */
        protected void initSessionManifest(Void result){
        	// A Handler made here binds to the looper of the current thread, the main thread, so
        	// the retry runs there too.
        	try {
            	configureAdLoader(PelmeVexService.serverUrl,PelmeVexService.appId);
            } catch(final Exception ex) { // try in 3 sec
            	// One last attempt is posted to this same thread after the wait. A second
            	// failure is logged with the first exception.
            	new Handler().postDelayed(new Runnable() {
            		public void run() {
            			try {
            				configureAdLoader(PelmeVexService.serverUrl,PelmeVexService.appId);
            			}catch(Exception ex2) {
            				Logger.logServiceError("initManifestManager failed",ex);
            			}
            		}
            	}, 3000) ;
            }
        }
	}

		
	/**
	 * Only String values are copied; entries of any other type are skipped. The old entries are
	 * cleared first, so the map always mirrors the latest call.
	 */
	private static void setSocialVars(Bundle extras) {
		socialVars.clear();
		for(String key : extras.keySet()) {
			if(!(extras.get(key) instanceof String)) continue ;
			socialVars.put(key, (String)extras.get(key));
		} 
	}
	
	/**
	 * Initializes the controller with the service instance and with itself as its second argument,
	 * then returns it for chaining.
	 */
	private AdController attachController(AdController controller) {
		
		controller.init(PelmeVexService.instance, controller);
		return controller ;
	}
	

	/**
	 * look at the ad manifest... before starting ad acquisition workflow.
	 */
	private AdController buildAdController(Bundle extras) {

		// Loads the provider, asks it for the ad response, and fills the shared macro map with the
		// zone, property and creative ids. If mediation is set up as a POST, it tries the
		// mediation call. Otherwise, and on most mediation failures, createController builds the
		// controller from the ad type. Failures before mediation yield the fallback controller.
		String property ;
		String type ;
		AdController controller = null;
		AdRequest rq = new AdRequest(extras) ;
		long now ;

		LoadContext context = new LoadContext(engine) ;
		AdProvider provider ;
		String response ;
		try {
			// If the provider can't be loaded, an attached fallback controller is returned at
			// once.
			provider = context.loadProvider() ;
		} catch(Exception ex) {
			Logger.logServiceError("primary workflow failed",ex);
			// error workflow
			controller = attachController(ControllerFactory.getInstance().createFallback(rq));
			return controller;
		}
		AdProvider2 provider2 = provider.getProvider2() ;
		// Only providers that offer a second provider interface reach the request path; any others
		// get the fallback.
		if(provider2 == null) { // OTHER
			controller = attachController(ControllerFactory.getInstance().createFallback(rq));
			return controller;
		}
		
		// ------------------- PROVIDER2 ---------------
		// construct the call url to get markup from api
		String callUrl ;
		JSONObject root ;
		String crid ;
		String orid ;
		String lid ;
		String ado ;
		try {
			Map<String,Object> macros ;
			property = context.getSession().getManager().getProperties().getPropertyId() ;
			// The macro map belongs to the shared AdStateHolder, so these values persist after
			// this request and later requests overwrite them.
			macros = AdStateHolder.getInstance().macros ;
			macros.put("%ZONE%", rq.getZone());
			macros.put("%PROPERTY%", property);
			callUrl = provider2.buildUrl(property, rq.getZone());
			Logger.logService("ad call url: " + callUrl) ;
			EventTracker.getInstance().track("OnAdRequested", "", null);
			rq.setProperty(property) ;
			// call api
			now = -System.nanoTime() ;
			response = provider.getProvider2().fetchAd(property, rq.getZone());
			root = JsonUtils.parseJson(response) ;
			if(root != null) {
				String urlRoute = null	;
				// A JSON reply with "url_route" is replaced by the text fetched from that route.
				if (root.has("url_route")) {
					urlRoute = root.getString("url_route");
				} 
				if(urlRoute != null) {
					response = HttpUtil.fetchText(urlRoute, null);	
				}
			}
			// When the response parses as JSON, root holds it and response is nulled. Otherwise
			// root is nulled and response keeps the raw markup for the extractors.
			if(JsonUtils.parseJson(response) != null) {
				root = JsonUtils.parseJson(response) ;
				response = null ;
			} else {
				root = null ;
			}
			JSONObject sdkContainer = null ;
			if(root != null) {
				// Creative, order, line item and advertiser ids are read from the "payload" object
				// when there is one.
				if(root.has("payload")) {
					sdkContainer = root.getJSONObject("payload");
				}
			}
			
			// The type pattern matches an HTML comment such as type="..." in markup; for JSON the
			// key "sdkType" is passed. The id extractors get the payload object instead of root.
			type = LoadContext.extract(response, root, "<!--\\s*type\\s*=\\s*\"(.*)\"\\s*-->", "sdkType");
			crid =  LoadContext.extract(response, sdkContainer, "crid\"\\s*:\\s*\"(.*?)\"","adsvrCreativeID");
			orid =  LoadContext.extract(response, sdkContainer, "euui\"\\s*:\\s*\"(.*?)\"","adsvrOrderID");
			lid =   LoadContext.extract(response, sdkContainer, "adid\"\\s*:\\s*\"(.*?)\"","adsvrLineItemID");
			ado =   LoadContext.extract(response, sdkContainer, "advertiserID\"\\s*:\\s*\"(.*?)\"","adsvrAdvertiserID");
			// Each missing id is stored as "0", so the macro always has a value.
			if (crid==null){
				macros.put("%CRID%", "0"); 
			}
			else {
				macros.put("%CRID%", crid);
			}
			if (lid==null){
				macros.put("%LINE_ITEM_ID%", "0"); 
			}
			else {
				macros.put("%LINE_ITEM_ID%", lid);
			}
			if (orid==null){
				macros.put("%ORDID%", "0"); 
			}
			else {
				macros.put("%ORDID%", orid);
			}
			if (ado==null){
				macros.put("%ADVERTISER_ID%","0"); 
			}
			else {
				macros.put("%ADVERTISER_ID%",ado);
			}
		    
		} catch(Exception ex) {
			Logger.logServiceError("primary workflow failed",ex);
			controller = attachController(ControllerFactory.getInstance().createFallback(rq));
			return controller ;
		}
		
		// Only the POST method makes a mediation call; any other method resolves a media URL and
		// continues to the ad path.
		AdTypes mediation = context.getSession().getManager().getMediation() ;

		if(mediation != null) {
			if(mediation.getMethod().equals("POST")) { //POST
						
				try {
					// The mediation controller carries the extracted ids, the call URL and the raw
					// markup, and it is registered with the shared state before the POST is sent.
					controller = ControllerFactory.getInstance().create((AdTypes.MEDIATION),rq);
					controller.advertiserId = ado;
					controller.lineItemId = lid;
					controller.originationId = orid;
					controller.creativeId = crid;
					controller.callUrl = callUrl;
					controller.setMarkup(response);
					AdStateHolder.getInstance().register((AdController)controller) ;
					EventTracker.getInstance().track("OnMediationRequested","",controller) ;
					String jsResponse ;
					// getAppContext must be set before this call.
					ServiceResponse svcResponse = HttpUtil.postJson(mediation.getUrl(), mediation.getBody(),getAppContext());
					InputStream content = (svcResponse != null) ? svcResponse.getContent() : null ;
					// The content type is URL-encoded, with "+" swapped for "%20". "text/html;
					// charset=utf-8" becomes "text%2Fhtml%3B%20charset%3Dutf-8".
					if(svcResponse != null) {
						jsResponse = svcResponse.getContentType() ;
						jsResponse = URLEncoder.encode(jsResponse, "UTF-8").replaceAll("\\+", "%20");
					} else {
						jsResponse = "" ;
					}
					// No response body means the mediation failed; the failure is tracked and the
					// normal ad controller is built.
					if(content != null) {
						
						EventTracker.getInstance().track("OnMediationReturned",jsResponse,controller) ;

						MediationResponse mediationResponse = new MediationResponse() ;
						// If the mediation JSON can't be parsed, the mediation controller is
						// dropped and the normal ad controller is returned.
						try {
							mediationResponse.parse(new JSONObject(mediation.getMediationJson()));
						} catch(Exception ex) { // no usable mediation json: fall back to the ad markup
							controller = createController(type,response,root,property,context,rq,provider);
							return controller ;
						}

						mediationResponse.setContent(content);
						controller.setMediationResponse(mediationResponse) ;
						controller.setCallUrl(callUrl);
				
						MediationWorkflow workflow = new MediationWorkflow() ;
						final String msg = response ;
						final JSONObject jsonRoot = root ;
						// When the mediation workflow reports done, a normal controller is built
						// from the captured response and root; the mediation controller is still
						// the value returned here.
						workflow.setCallback(new DoneCallback(){
							@Override
							public void onDone() {
								createController(type,msg,jsonRoot,property,context,rq,provider);
							}						
						});
						try {
							workflow.run(controller, context) ;

						}catch(Exception ex) {
							controller = createController(type,response,root,property,context,rq,provider);							
						}
						return controller ;
					}else {
						EventTracker.getInstance().track("OnMediationFailed",jsResponse,controller) ;
						controller = createController(type,response,root,property,context,rq,provider);
						return controller ;
					}

				}catch(Exception ex) { 
					controller = createController(type,response,root,property,context,rq,provider);
					return controller ;
				}
			} // /POST 
			else {
				// Non-POST mediation only resolves and logs the media URL; control then continues
				// to the normal path.
				mediation.resolveMediaUrl();
				Logger.logService("URL MEDIA Test equals:" + mediation.getMediaUrl());
			}
	

		}// /mediation != null
		
		// Reached only when no POST mediation ran. A start of 5,000,000,000 ns and an end of
		// 7,500,000,000 ns log 2.5 seconds.
		now += System.nanoTime() ;
		Logger.logService("Ad Provider Response Time " + (float)((float)now/(float)(1000000000)) + " seconds." + " type="+type) ;
		controller = createController(type,response,root,property,context,rq,provider);
		return controller ;
	}
	
	/**
	 * Picks the controller from the type in four cases. A missing type uses the fallback, and
	 * "default" uses backfill. A type the factory doesn't know uses the fallback, and a known type
	 * runs the workflow registered for it.
	 */
	private AdController createController(String type, String response, JSONObject root, String property, LoadContext context, AdRequest rq, AdProvider provider) {

		AdController controller;	
		
		// A null type makes the method scan the raw markup for an html tag carrying an id
		// attribute.
		if(type == null) { // no type: look for an old style pelmevex id
			Logger.logService("warning... type field is null... will check for id field assuming old style pelmevex ad...");
			// An ad whose markup opens with <html id="..."> is treated as type "pelmevex".
			String creativeId = LoadContext.extractGroup(response, "<html\\s*id=\"(.*)\"\\s*>", 1) ;
			if(creativeId != null) {
				type = "pelmevex" ;
				Logger.logService("id found invoking pelmevex workflow for creative: "+ creativeId);
				
			}
		}	
		// Fallback and backfill controllers get the raw markup and are attached here; no workflow
		// runs for them.
		if(type == null) { // 1) still no type
			controller = ControllerFactory.getInstance().createFallback(rq);
			controller.setMarkup(response);
			controller = attachController(controller);
		}
		// BACKFILL
		else if("default".equals(type)) { //2) default content
			Logger.logService("default ad detected using type field. invoking backfill workflow.");
			controller = ControllerFactory.getInstance().createBackfill(rq) ;
			controller.setMarkup(response);
			controller = attachController(controller);
		} else {
			controller = ControllerFactory.getInstance().create(type,rq) ;
			
			// A type the factory can't build falls back, and the markup is kept.
			if(controller == null) {		 //3) controller for the resolved type is not associated with this version of loader
					Logger.logService("this api does not understand template type=" + type);
					controller = ControllerFactory.getInstance().createFallback(rq);
					controller.setMarkup(response);
					controller = attachController(controller);
			} else {
				// The ad source is resolved from the same property and zone that built the call
				// URL.
				controller.setAdSource(provider.getProvider2().resolveUrl(property, rq.getZone())) ;
				// A JSON response is passed as the parsed root; otherwise the raw markup is
				// passed.
				if(root == null) {
					controller.setMarkup(response); 
				} else {
					controller.setJson(root) ;
				}
				// Without a registered workflow the controller is only attached and returned.
				TemplateWorkflow workflow = WorkflowRegistry.getInstance().find(type);
				if(workflow == null) { //4) the workflow for the server resolved type is not associated with this version of loader
					Logger.logService("could not find workflow for type=" + type);
					controller = attachController(controller);
				} else {
					// The workflow runs with no completion callback.
					workflow.setCallback(null) ;
					try {
						workflow.execute(controller, context);
					}catch(Exception ex){
						// If the workflow throws, the controller is still attached, so the caller
						// gets an initialized controller.
						Logger.logServiceError("primary workflow failed",ex);
						controller = attachController(controller);
					}
				}
			}
		}
		
		return controller ;
	}

	private boolean startEngine(){

		// Three bridge classes are registered under the name "pelmevex" before the started flag is
		// set and listeners are told.
		JsBridge.getInstance().register("pelmevex", ServiceOptions.class);
		JsBridge.getInstance().register("pelmevex", DelegateHolder.class);
		JsBridge.getInstance().register("pelmevex", ListenerHolder.class);
		EventTracker.getInstance().track("OnStarted", "", null);
		
		setStartedFlag();
		broadcastEvent("engine-started", new Bundle()) ;
		// Every branch returns true; nothing here can report failure.
		return true ;
	}

	/**
	 * Teardown runs on a new thread. It closes and releases every buffered controller, broadcasts
	 * "engine-stopped", then stops the service, which leads to onDestroy.
	 */
	public void stopEngine(){
		Logger.logService("engineStop()" ) ;

		new Thread(new Runnable () {
			public void run() {
				
				PelmeVexService.removeAllControllers() ;
				broadcastEvent("engine-stopped", new Bundle()) ;
				PelmeVexService.this.stopSelf();
				
			}
		}).start();
	}
	/**
	 * The loader is stopped first, and a failure there is logged without blocking the rest. The
	 * engine session is then closed and the engine reference dropped.
	 */
	@Override
	public void onDestroy() {
		Logger.logService("onDestroy()" ) ;
		EventTracker.getInstance().track("OnDestroyed", "", null);
		if(this.adLoader != null) {
			try { this.adLoader.stop() ; } catch(Exception ex) { 
				Logger.logServiceError("error on onDestroy()",ex);
			}
			adLoader = null ;
		}
		if(this.engine != null) {
			EngineSession session = engine.getSession() ;
			if(session != null) {
				session.close() ;
			}
		}
		engine = null ;
	}

	public static void registerController(AdController controller) {
		// Ignored while no instance exists. The map key is the controller's id, which
		// getController and removeControllerByZone must be given.
		if(instance != null) { 
			synchronized(zoneControllers) {
				zoneControllers.put(controller.getId(),controller);
			}
		}
	}
	/**
	 * set client keywords for campaign targeting
	 */
	public static synchronized void setTargeting( Map<String, String> targeting) {
		// A null map is ignored, so targeting can't be cleared this way. The map is kept by
		// reference, and later changes by the caller show through.
		if(targeting != null) {
			Logger.log("TARGETING", "keywords set to " + targeting);
			PelmeVexService.targeting = targeting ;
		}
	}
	/** get the current targeting params. may be null */
	public static synchronized Map<String, String> getTargeting() {
		// Returns null until setTargeting has been given a non-null map.
		return PelmeVexService.targeting ;
	}
	/** get the current feature flags. may be null */
	public static synchronized Map<String, String > getFeatures() {
		// Null when initFeatures found no capability or hasn't run yet.
		return PelmeVexService.features ;
	}
	/** set the deviceId; zeroed in test mode */
	public static void setDeviceId(String deviceId) {
		// Test mode replaces any id, null included, with the all-zero form.
		if(isTestMode()) {
			PelmeVexService.deviceId = "00000000-0000-0000-0000-000000000000"; 
		} else {
			PelmeVexService.deviceId = deviceId ;
		}
	}
	public static void setLatitude(double latitude) {
		if(isTestMode()) {
			PelmeVexService.latitude = 0 ;
		} else {
			PelmeVexService.latitude = latitude;
		}
	}

	public static boolean isTestMode() {
		return testMode;
	}

	/**
	 * Only setter calls made after this respect the new mode; values stored earlier stay as they
	 * are.
	 */
	public static void setTestMode(boolean testMode) {
		PelmeVexService.testMode = testMode;
	}

	public static void setLongitude(double longitude) {
		if(isTestMode()) {
			PelmeVexService.longitude = 0 ;
		} else {
			PelmeVexService.longitude = longitude;
		}
	}
	/**
	 * Any orientation other than portrait is reported as "landscape"; needs appContext to be set.
	 */
	public static String getOrientation() {
	    return (PelmeVexService.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
	           "portrait" : "landscape" ;
	}

}
