/*
 * Privacy policy screen that sets the header title and back button, then loads the policy page URL
 * from string resources into a WebView. The view has JavaScript on, a transparent background and
 * software rendering. The WebViewClient's page-finished hook is empty, and isLoginCompleted is set
 * to true after the load starts.
 */
package tw.evvebex.frisbeetalk.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.base.BaseHeaderActivity;
import tw.evvebex.frisbeetalk.fragments.ICHomeHeaderFragment;

/**
 * Activity for プライバシーポリシー
 */
public class ICPrivacyPolicyActivity extends BaseHeaderActivity {

	@Override
	protected void onPushOpened() {

	}

	@Override
	protected void onNewIntentReceived() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_privacy_policy);

	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// ヘッダーメニューのアクティブ化
		headerFragment.setTitle(ICHomeHeaderFragment.HeaderTitle.PRIVACY_POLICY).setActiveBackButton(ICHomeHeaderFragment.HeaderButton.BACK);

		// 外部の HP 呼び出し
		loadPolicyPage();

		// Set after the page load starts; this inherited flag is only written here, not read.
		isLoginCompleted = true;
	}

	protected void loadPolicyPage() {

		WebView webView = (WebView) findViewById(R.id.content_web_view);

		// JavaScript is enabled and a custom WebViewClient is set before loadUrl, so the page
		// opens inside this WebView with scripts running.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(createWebViewClient());
		webView.loadUrl(getResources().getString(R.string.privacy_policy_url));

		// 背景を透過し、ソフトウェア描画にする
		webView.setBackgroundColor(Color.TRANSPARENT);
		// Software rendering is set together with the transparent background.
		webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
	}

	protected WebViewClient createWebViewClient() {

		// The client's only override, onPageFinished, is empty.
		return new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

			}
		};
	}
}
