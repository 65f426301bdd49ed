/*
 * Declares the operations an ad view controller exposes: handling a response, loading, showing and
 * destroying.
 */
package ironsource.com.facebook.ads.internal.adlayout;

import ironsource.com.facebook.ads.internal.protocol.AdResponse;

public abstract interface AdViewController {
	public void handleResponse(AdResponse response);

	public void loadAd();

	public void destroy();

	public abstract void show();
}
