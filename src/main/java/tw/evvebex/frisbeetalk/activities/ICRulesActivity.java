/*
 * Shows the bundled rules page in a WebView and, while the "ShowRulesAtFirst" boot flag is set,
 * makes the user accept the rules before leaving. The page is a local HTML asset. Once it finishes
 * loading, a JavaScript call passes it the app name and theme colors. While the flag is set, back
 * goes home and closing opens an agree dialog. Accepting clears the flag and finishes; declining
 * only shows a toast.
 */
package tw.evvebex.frisbeetalk.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.library.fragment.dialog.BaseDialogFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.base.BaseHeaderActivity;
import tw.evvebex.frisbeetalk.fragments.ICHomeHeaderFragment;
import tw.evvebex.frisbeetalk.fragments.dialog.AgreeToRulesDialog;
import tw.evvebex.frisbeetalk.modules.boot.BootPreferences;

public class ICRulesActivity extends BaseHeaderActivity {

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        headerFragment.setTitle(ICHomeHeaderFragment.HeaderTitle.RULES);
        initWebView();
        isLoginCompleted = true;
    }

    @Override
    public void onBackPressed() {
        // While the flag is set, back goes to the home screen instead of popping this one.
        if (BootPreferences.getFlag(this, "ShowRulesAtFirst")) {
            goToHome();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_rules);
    }

    protected void initWebView() {
        WebView webView = (WebView) findViewById(R.id.rules_content_web_view);
        // JavaScript must be on, or the setup call injected in onPageFinished would not run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(createWebViewClient());
        webView.loadUrl("file:///android_asset/rules_tw.html");

        // A fully transparent ARGB value, so whatever lies behind the WebView shows through the
        // page.
        webView.setBackgroundColor(0x00000000);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onPushOpened() {}

    @Override
    protected void onNewIntentReceived() {}

    @Override
    protected boolean closeScreen() {
        // Returning true reports the close as handled, so the screen stays open until the dialog's
        // answer arrives.
        if (BootPreferences.getFlag(this, "ShowRulesAtFirst")) {
            new AgreeToRulesDialog(this)
                    .setButtonTexts("", getString(R.string.dialog_agree_to_app_rules_disagree))
                    .setTexts(getString(R.string.dialog_agree_to_app_rules_title), getString(R.string.dialog_agree_to_app_rules_message))
                    .setCallback(new BaseDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(BaseDialogFragment.ButtonType buttonType) {
                            if (buttonType == BaseDialogFragment.ButtonType.POSITIVE) {
                                onRulesAccepted();
                            }
                            else {
                                // Any button other than positive counts as a decline, so the flag
                                // stays set and the screen stays open.
                                onRulesDeclined();
                            }
                        }
                    })
                    .showDialog();

            return true;
        }

        return super.closeScreen();
    }

    protected void onRulesAccepted() {
        // The flag is cleared before finishing, so later back presses and closes take the normal
        // path.
        BootPreferences.resetFlag(this, "ShowRulesAtFirst");
        finish();
    }

    protected void onRulesDeclined() {
        toastPresenter.showResource(R.string.toast_disagree_to_app_rules_message);
    }

    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The setup call is sent only after the page has finished, when the page's own
                // script is in place to receive it.
                view.loadUrl(buildSetupScript());
            }

            protected String buildSetupScript() {
                Resources resources = ICRulesActivity.this.getResources();
                // The trailing void(0) keeps the javascript: URL from replacing the page with the
                // expression's result. Each resource string is placed inside single quotes in the
                // object literal.
                return String.format("javascript:setup({appName:'%s',backgroundColor:'%s',textColor:'%s'});void(0);",
                        resources.getString(R.string.app_name_for_text),
                        resources.getString(R.string.theme_background_color_string),
                        resources.getString(R.string.theme_base_text_color_string)
                );
            }

        };
    }

}
