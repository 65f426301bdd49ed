/*
 * Keeps process-wide Volley state: one RequestQueue and two ImageLoaders, one backed by a
 * memory-sized LRU bitmap cache and one whose cache never returns a hit. init stores the context
 * and creates the queue before the loaders, and that order matters because both loaders are built
 * from the static requestQueue field, which stays null until getRequestQueue has run. Each loader
 * is created once and then handed out by its getter, which returns null before init.
 */
package com.app.library.common;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
	
	protected static VolleyManager instance = new VolleyManager();
	
	protected static RequestQueue requestQueue;
	/**
	 * Guards lazy creation of requestQueue so concurrent first calls build only one queue.
	 */
	protected static final Object lock = new Object();
	
	protected static ImageLoader bitmapCache;
	protected static ImageLoader noCache;
	
	protected Context context = null;

	private VolleyManager() {
	}
	
	public static VolleyManager getInstance() {
		return instance;
	}
	
	public void init(Context context) {
		this.context = context;
		
		getRequestQueue(context);
		createBitmapCache(context);
		createNoCache(context);
	}
	
	public static RequestQueue getRequestQueue(Context context) {
		synchronized (lock) {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}
			return requestQueue;
		}
	}
	
	/**
	 * Returns an eighth of the app's memory class in kilobytes, the unit used by {@link BitmapLruCache#sizeOf}.
	 */
	protected static int getCacheSize(Context context) {
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = activityManager.getMemoryClass();
		// Example: a memory class of 64 MB gives 64 * 1024 / 8 = 8192 KB as the cache's maximum
		// size.
		int cacheSize = memoryClass * 1024 / 8;
		return cacheSize;
	}
	
	public static ImageLoader createBitmapCache(Context context) {
		// Created once; later calls ignore their context and return the same loader.
		if (bitmapCache == null) {
			int cacheSize = getCacheSize(context);
			BitmapLruCache imageCache = new BitmapLruCache(cacheSize);
			bitmapCache = new ImageLoader(requestQueue, imageCache);
		}
		return bitmapCache;
	}
	
	public static ImageLoader createNoCache(Context context) {
		if (noCache == null) {
			int cacheSize = getCacheSize(context);
			// getBitmap always misses, so ImageLoader fetches every image over the network, and
			// putBitmap removes instead of storing, so this LRU cache stays empty.
			BitmapLruCache imageCache = new BitmapLruCache(cacheSize) {
				@Override
				public Bitmap getBitmap(String url) {
					return null;
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					remove(url);
				}
			};
			noCache = new ImageLoader(requestQueue, imageCache);
		}
		return noCache;
	}
	
	public static ImageLoader getBitmapCache() {
		return bitmapCache;
	}
	
	public static ImageLoader getNoCache() {
		return noCache;
	}

	
	/**
	 * Custom Volley LRU cache which utilizes {@code LruCache} for app Bitmaps.
	 * <p>
	 * Extend this class for custom Bitmap processing functionality.
	 * 
	 */
	public static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
		
		public BitmapLruCache(int maxSize) {
			super(maxSize);
		}
		
		/**
		 * Returns the size of the entry for {@code key} and {@code value} in kilobytes.
		 * Override for custom size behaviour.
		 */
	    @Override
	    protected int sizeOf(String key, Bitmap bitmap) {
	    	return getBitmapSize(key, bitmap);
	    }
		
		protected int getBitmapSize(String key, Bitmap bitmap) {
			// Approximates the bitmap's memory as row bytes times height; for example, a 100x100
			// ARGB_8888 bitmap is 400 * 100 = 40000 bytes, which integer division turns into 39
			// KB, and anything under 1024 bytes counts as 0.
			int byteCount = bitmap.getRowBytes() * bitmap.getHeight();
			
			return byteCount / 1024;
	    }
		
		@Override
		public Bitmap getBitmap(String key) {
			return get(key);
		}
		
		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			put(key, bitmap);
		}
		
		@Override
	    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
	    	recycleRemoved(evicted, key, oldValue, newValue);
	    }
	    
	    protected void recycleRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
	    	// Returns early for bitmaps that are already recycled. Only size evictions recycle, so
	    	// entries dropped through remove or replaced through put are left to whoever still
	    	// holds them.
	    	if (oldValue.isRecycled()) {
	    		return;
	    	}
	    	if (evicted) {
	    		oldValue.recycle();
	    	}
	    }
	}
}
