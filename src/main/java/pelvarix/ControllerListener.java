package pelvarix;

import com.pelvarix.ads.PelvarixAdRequest;

/**
 * Callbacks of a native ad controller to its ad.
 */
public interface ControllerListener {

    void onVponAdReceived();

    void onVponAdFailed(PelvarixAdRequest.PelvarixErrorCode errorCode);

    void onVponPresent();

    void onVponDismiss();

    void onVponLeaveApplication();

    void onPrepareExpandMode();

    void onControllerWebViewReady(int width, int height);

    void onLeaveExpandMode();
}
