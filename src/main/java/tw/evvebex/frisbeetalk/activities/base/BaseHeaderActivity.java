package tw.evvebex.frisbeetalk.activities.base;

import android.os.Bundle;
import android.view.View;

import com.app.library.api.BaseApiHelper;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.ICHomeHeaderFragment;
import tw.evvebex.frisbeetalk.modules.apis.ICSetBlockAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetDeleteTalkRestoreAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;

/**
 * Base for screens with a header: it puts a back button on the left and provides block and
 * talk-restore API calls whose results go to overridable hooks.
 */
public abstract class BaseHeaderActivity extends BaseTalkActivity {

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The base setup runs first; only after it does this screen force the left header button
        // to BACK.
        super.onPostCreate(savedInstanceState);
        headerFragment.setLeftButton(ICHomeHeaderFragment.HeaderButton.BACK);
    }

    @Override
    public void onClickHeader(View view) {
        switch (view.getId()) {
            // Other header buttons are ignored here; subclasses override onClickHeader to handle
            // them.
            case R.id.header_back_button:
                closeScreen();
                break;
        }
    }

    /**
     * The back button closes the screen through this hook, so subclasses can override it and do
     * other work before or instead of finishing. This version always finishes and returns true.
     */
    protected boolean closeScreen() {
        finish();
        return true;
    }

    /**
     * Sends a block or unblock request for one user. On success the result is passed to
     * onBlockResult.
     */
    protected void setUserBlocked(long userId, boolean blockFlag) {
        new ICSetBlockAPIHelper(this)
                .setTargetUserId(userId)
                .setBlockFlag(blockFlag)
                .setOnAPICallbacks(createBlockCallbacks())
                .doTask();
    }

    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createBlockCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public void onAPISuccess(Object result) {
                // The cast assumes the block helper always delivers an ICSetBlockAPIResult on
                // success.
                BaseHeaderActivity.this.onBlockResult((ICSetBlockAPIHelper.ICSetBlockAPIResult) result);
            }

            @Override
            public void onAPISkipped() {
            }

            @Override
            public String createErrorMessage(Object result) {
                return "ブロック登録に失敗しました";
            }
        };
    }

    /**
     * Empty by default; subclasses override it to react to a successful block change.
     */
    protected void onBlockResult(ICSetBlockAPIHelper.ICSetBlockAPIResult result) {
    }

    /**
     * Restores a deleted talk with the given user. On success the result is passed to
     * onRestoreResult.
     */
    protected void restoreTalk(long userId, long talkId) {
        new ICSetDeleteTalkRestoreAPIHelper(this)
                .setTargetUserId(userId)
                .setTalkId(talkId)
                .setOnAPICallbacks(createRestoreCallbacks())
                .doTask();
    }

    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createRestoreCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public void onAPISuccess(Object result) {
                BaseHeaderActivity.this.onRestoreResult(
                        (ICSetDeleteTalkRestoreAPIHelper.ICSetDeleteTalkRestoreAPIResult) result);
            }

            @Override
            public void onAPISkipped() {
            }

            @Override
            public String createErrorMessage(Object result) {
                return "復元に失敗しました";
            }
        };
    }

    /**
     * Empty by default; subclasses override it to refresh their lists after a restore.
     */
    protected void onRestoreResult(ICSetDeleteTalkRestoreAPIHelper.ICSetDeleteTalkRestoreAPIResult result) {
    }

}
