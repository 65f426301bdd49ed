/*
 * Wraps nend interstitial ads in one shared object: attach stores the context and registers this
 * instance as the library's global listener, loadAd requests an ad using that context and values
 * read from AppConfig, and the library's completion and click events are logged and passed on to
 * one optional Callback. attach must run before loadAd, because loadAd hands the stored context
 * straight to the library. Events that arrive while no Callback is set are only logged.
 */
package tw.evvebex.frisbeetalk.modules.storage;

import android.content.Context;
import android.util.Log;

import net.nend.android.NendAdInterstitial;
import net.nend.android.NendAdInterstitial.NendAdInterstitialClickType;
import net.nend.android.NendAdInterstitial.NendAdInterstitialStatusCode;
import net.nend.android.NendAdInterstitial.OnClickListener;
import net.nend.android.NendAdInterstitial.OnCompletionListener;

import tw.evvebex.frisbeetalk.modules.AppConfig;

public class NendAdHelper implements
	OnClickListener,
	OnCompletionListener {

	/**
	 * Created eagerly when the class loads; every caller of getInstance shares this one object,
	 * its context and its listener.
	 */
	protected static NendAdHelper instance = new NendAdHelper();

	public interface Callback {
		void onSuccess();
		void onFailure(NendAdInterstitialStatusCode code);
		void onClose();
	}

	protected Context context;

	protected Callback listener = null;

	private NendAdHelper(){}

	public static NendAdHelper getInstance() {
		return instance;
	}

	/**
	 * Registers this instance as NendAdInterstitial's static listener, so a later attach call only
	 * replaces the context on the same listener.
	 */
	public NendAdHelper attach(Context _context) {
		context = _context;
		NendAdInterstitial.setListener(this);
		return this;
	}

	/**
	 * Only one Callback is held; setting another replaces it, and null stops forwarding.
	 */
	public NendAdHelper setListener(Callback _listener) {
	    listener = _listener;
		return this;
	}

	@Override
	public void onCompletion(NendAdInterstitialStatusCode status) {

	    Log.d("LBNendADHelper",
		    "now ---------------------------- nend !!!!!!!!!!!! onCompletion: " + status
	    );
	    if (listener == null) {
		    Log.d("LBNendADHelper",
			"now ---------------------------- nend !!!!!!!!!!!! no Listener"
		    );
	    }

		// SUCCESS goes to onSuccess; any other status code is passed to onFailure unchanged.
		switch (status) {
        case SUCCESS:
            if (listener != null) {
            	listener.onSuccess();
            }
            break;
        default:
            if (listener != null) {
        	    listener.onFailure(status);
            }
            break;
        }
	}

	@Override
	public void onClick(NendAdInterstitialClickType type) {
	    switch (type) {
        case CLOSE:
        	Log.d("LBNendADHelper",
        		"now ---------------------------- nend !!!!!!!!!!!! ×ボタンまたは範囲外タップ");
            break;
        case DOWNLOAD:
            Log.d("LBNendADHelper",
            	"now ---------------------------- nend !!!!!!!!!!!! ダウンロードボタン");
            break;
        }
	    // onClose fires for CLOSE, DOWNLOAD and any other click type, because it sits outside the
	    // switch.
	    if (listener != null) {
	    	listener.onClose();
	    }
	}

	public void loadAd() {
    	Log.d("LBNendADHelper",
        	"now ---------------------------- nend !!!!!!!!!!!! ロード中 .....");

		NendAdInterstitial.loadAd(context, getApiKey(), getSpotId());
	}

    /**
     * The API key and the spot id are both read from AppConfig.FeatureFlags.SigningCredentials on
     * every load.
     */
    public String getApiKey(){
        return AppConfig.FeatureFlags.SigningCredentials.getSecret();
    }

    public int getSpotId(){
        return AppConfig.FeatureFlags.SigningCredentials.getBuildNumber();
    }
}
