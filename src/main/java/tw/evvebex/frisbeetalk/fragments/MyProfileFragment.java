/*
 * Runs the editable profile tab. It fills an ICProfileContainerView from the ProfileStore
 * singleton, copies edits back into the store, and sends them with ICSetProfileAPIHelper. It also
 * wires the settings menu rows either to activities or to a ProfileActionListener. Text edits go
 * through saveProfile, which checks the changed fields and then either refills the view from the
 * store or starts the save request; picker fields go out through onFieldEdit and come back through
 * setSelectedValue, which depends on editItem from the last onProfileFieldClicked. Large height
 * changes of the root layout, seen in onResize, lock or unlock the box and may reload it from the
 * store, and a successful save ends in onProfileSaved.
 */
package tw.evvebex.frisbeetalk.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.library.api.BaseApiHelper;
import com.app.library.common.ToastHelper;
import com.app.library.share.AppInfoHelper;
import com.app.library.views.layouts.LBObservableResizeRelativeLayout;
import com.isseiaoki.simplecropview.CropImageView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICBlockUserListActivity;
import tw.evvebex.frisbeetalk.activities.ICDeleteTalkListActivity;
import tw.evvebex.frisbeetalk.activities.ICPrivacyPolicyActivity;
import tw.evvebex.frisbeetalk.activities.ICRulesActivity;
import tw.evvebex.frisbeetalk.activities.base.BaseTalkActivity;
import tw.evvebex.frisbeetalk.fragments.base.BaseTabFragment;
import tw.evvebex.frisbeetalk.fragments.label.LabelProvider;
import tw.evvebex.frisbeetalk.modules.PrefsManager;
import tw.evvebex.frisbeetalk.modules.apis.ICGetContactBadgeAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetProfileAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.boot.BootPreferences;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.views.ICProfileContainerView;

/**
 * マイページ
 */
public class MyProfileFragment extends BaseTabFragment implements View.OnClickListener, LBObservableResizeRelativeLayout.OnResizeListener, LabelProvider,
        ICProfileContainerView.ProfileListener {
    /** プロフィール情報メイン欄 */
    protected ICProfileContainerView profileBox;
    protected ScrollView scrollView;
    protected LBObservableResizeRelativeLayout rootLayout;
    /**
     * Top edge of the window's visible frame in pixels, read again on every resume; onResize
     * ignores height changes that are not larger than this.
     */
    protected int visibleTop;
    /**
     * Sends the edited profile, and its callbacks come from createSetProfileCallbacks. onResize
     * also checks isOnGoing so that a reload from the store does not overwrite the view while a
     * save is running.
     */
    protected ICSetProfileAPIHelper setProfileAPIHelper;
    protected ICGetContactBadgeAPIHelper contactBadgeAPIHelper;
    /** イベントコールバックリスナー */
    protected ProfileActionListener listener;
    /**
     * Field whose picker was last opened. It is set by onProfileFieldClicked and read by
     * setSelectedValue, so a picked value always applies to the most recently clicked field.
     */
    protected ICProfileContainerView.ProfileField editItem = null;
    /**
     * When true, the next large grow seen in onResize skips its reload from the store once and
     * clears the flag; saveProfile clears it as well.
     */
    protected boolean skipNextUpdate = false;
    protected CropImageView cropImageView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Views are looked up on the host activity rather than on the fragment's own view, so they
     * must already be in the activity's hierarchy. The API helpers are built here because
     * onResume, which runs later, calls contactBadgeAPIHelper.doTask without a null check.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity context = getActivity();
        // 情報更新のAPIよびだし
        setProfileAPIHelper = (ICSetProfileAPIHelper) new ICSetProfileAPIHelper(context).setOnAPICallbacks(createSetProfileCallbacks());
        // おたより情報の取得
        contactBadgeAPIHelper = (ICGetContactBadgeAPIHelper) new ICGetContactBadgeAPIHelper(context).setOnAPICallbacks(createBadgeCallbacks());
        profileBox = (ICProfileContainerView) context.findViewById(R.id.profile_box);
        if (profileBox != null) {
            // Registers this fragment for the box's field clicks, edit icon clicks and name edits.
            profileBox.setEditMode(ICProfileContainerView.EditMode.EDIT)
            .setProfileListener(this);
        }
        scrollView = (ScrollView) context.findViewById(R.id.profile_scrollview);
        rootLayout = (LBObservableResizeRelativeLayout) context.findViewById(R.id.profile_root_layout);
        if (rootLayout != null) {
            // Without this listener onResize never runs, so the box is never locked or reloaded
            // when the layout height changes.
            rootLayout.setOnResizeListener(this);
        }
        setMenuClickListeners();
        refreshProfileView();
        showAppVersion();
        // 広告表示
        setChildFragment(R.id.rectangle_ad_container_layout, new RectangleAdFragment());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the badge data every time the tab resumes; its callbacks add nothing beyond the
        // base class's failure and finally handling.
        contactBadgeAPIHelper.doTask();
        // Refreshed on each resume so that onResize compares against the current window's top
        // offset.
        visibleTop = getVisibleTop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public MyProfileFragment setListener(final ProfileActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_profile;
    }

    @Override
    public void onResize(int width, int height, int oldWidth, int oldHeight) {
        // Only changes larger than the visible top offset count. Example: with visibleTop 60, a
        // change from 1000 to 1040 is ignored, while a change from 1000 to 1400 passes.
        if (Math.abs(height - oldHeight) > visibleTop) {
            // Growth of more than 300 pixels sets showHeader. For 1000 to 1400, 1300 < 1400 is
            // true, so the box unlocks. For 1400 to 1000 the result is false and the box locks. A
            // grow from 1000 to 1250 passes the first check but still gives false.
            final boolean showHeader = oldHeight + 300 < height;
            if (profileBox != null) {
                profileBox.setLocked(!showHeader);
            }
            if (listener != null) {
                if (showHeader) {
                    listener.onHeaderHidden();
                } else {
                    listener.onHeaderShown();
                }
            }

            // After a large grow the box is reloaded from the store, which replaces text not yet
            // copied by saveProfile. This is skipped while a save request runs, or once when
            // skipNextUpdate is set.
            if (showHeader && !setProfileAPIHelper.isOnGoing()) {
                if (skipNextUpdate) {
                    skipNextUpdate = false;
                } else {
                    if (profileBox != null) {
                        profileBox.setProfileInfo(ProfileStore.getInstance().toSnapshot());
                    }
                }
            }
        }
    }

    /**
     * Uses the decor view's visible display frame and returns its top edge, in pixels.
     */
    protected int getVisibleTop() {
        final Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    public void refreshProfileInfo() {
        if (profileBox != null) {
            profileBox.setProfileInfo(ProfileStore.getInstance().toSnapshot());
        }
    }

    /**
     * Compares each edit text with the store and copies only the changed values in, then does
     * nothing more if the store reports no changes. Before calling the API it checks name, title
     * and body in that order with the PrefsManager methods. The first true result shows the
     * ban-word toast, refills the view from the store's snapshot, persists the store and returns
     * without sending a request.
     */
    public void saveProfile() {
        // Clears any pending skip so that the next large grow in onResize reloads the box
        // normally.
        skipNextUpdate = false;
        if (profileBox != null) {
            boolean nameChanged = !profileBox.getUserNameAtEditText().equals(ProfileStore.getInstance().getUserName());
            boolean titleChanged = !profileBox.getTitleAtEditText().equals(ProfileStore.getInstance().getUserTitle());
            boolean introductionChanged = !profileBox.getSelfIntroductionAtEditText().equals(ProfileStore.getInstance().getUserIntroduction());
            final ProfileStore profileStore = ProfileStore.getInstance();
            if (nameChanged) {
                profileStore.setUserName(profileBox.getUserNameAtEditText());
            }
            if (titleChanged) {
                profileStore.setUserTitle(profileBox.getTitleAtEditText());
            }
            if (introductionChanged) {
                profileStore.setUserIntroduction(profileBox.getSelfIntroductionAtEditText());
            }
            if (profileStore.hasChanges()) {
                final String name = profileBox.getUserNameAtEditText();
                final String title = profileBox.getTitleAtEditText();
                final String body = profileBox.getSelfIntroductionAtEditText();
                // An empty name is rejected only once the profile has been completed; before that,
                // an empty name goes on to the checks below.
                if (profileStore.isProfileCompleted()) {
                    if (name.isEmpty()) {
                        showVoidUserNameMessage();
                        profileBox.setProfileInfo(ProfileStore.getInstance().toSnapshot());
                        ProfileStore.getInstance().persistAll();
                        return;
                    }
                }
                if (PrefsManager.getInstance().isNameValid(name)) {
                    showBanWordMessage();
                    profileBox.setProfileInfo(ProfileStore.getInstance().toSnapshot());
                    ProfileStore.getInstance().persistAll();
                    return;
                }
                if (PrefsManager.getInstance().isPasswordValid(title)) {
                    showBanWordMessage();
                    profileBox.setProfileInfo(ProfileStore.getInstance().toSnapshot());
                    ProfileStore.getInstance().persistAll();
                    return;
                }
                if (PrefsManager.getInstance().isEmailValid(body)) {
                    showBanWordMessage();
                    profileBox.setProfileInfo(ProfileStore.getInstance().toSnapshot());
                    ProfileStore.getInstance().persistAll();
                    return;
                }
                // Starts the request; onProfileSaved runs only from the success callback in
                // createSetProfileCallbacks.
                setProfileAPIHelper.doTask();
            }
        }
    }

    protected void showBanWordMessage() {
        new ToastHelper(getActivity()).setLayout(R.layout.layout_toast).showResource(R.string.profile_edit_result_include_ban_word);
    }

    protected void showVoidUserNameMessage() {
        new ToastHelper(getActivity()).setLayout(R.layout.layout_toast).showResource(R.string.profile_edit_result_void_user_name);
    }

    @Override
    public void onProfileFieldClicked(final ICProfileContainerView.ProfileField item) {
        // Stored before the switch, so even a field that has no picker replaces the previous
        // editItem.
        editItem = item;
        final ProfileStore profileStore = ProfileStore.getInstance();
        final int value;
        // Only SEX, AGE and AREA reach the listener; any other field returns here. The store's
        // current value for the field is passed as the selected value.
        switch (item) {
            default:
                return;
            case SEX:
                value = profileStore.getSex();
                break;
            case AGE:
                value = profileStore.getAge();
                break;
            case AREA:
                value = profileStore.getArea();
                break;
        }
        // listener is used without a null check here, so setListener must have been called before
        // a picker field is clicked.
        listener.onFieldEdit(item, value);
    }

    @Override
    public void onEditIconClicked() {
        if (listener != null) {
            listener.onEditRequested();
        }
    }

    @Override
    public void onUserNameEdited(final String name) {
        // The name is written to the store before saveProfile runs, so saveProfile's own name
        // comparison sees the store already holding it; whether a request follows depends on the
        // store's hasChanges.
        ProfileStore.getInstance().setUserName(name);
        // The keyboard is hidden and focus cleared before saving. The listener then gets
        // onHeaderHidden without a null check.
        hideKeyboard();
        if (profileBox != null) {
            profileBox.clearAllFocus();
        }
        saveProfile();
        listener.onHeaderHidden();
    }

    @Override
    public String getLabel() {
        return "ProfileTagContent";
    }

    protected void setMenuClickListeners() {
        final Activity context = getActivity();
        // Each of these ids must exist in the activity's layout, because the findViewById result
        // is used without a null check.
        final int[] ids = {
                R.id.profile_menu_block_list, R.id.profile_menu_delete_talk_list,
                R.id.profile_menu_share_apps, R.id.profile_menu_rules, R.id.profile_menu_privacy_policy, R.id.profile_menu_pass_code_lock,
                R.id.profile_menu_search_id, R.id.profile_menu_withdrawal, R.id.background_for_bluring, R.id.profile_menu_direct_review
        };
        for (int id : ids) {
            context.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        final FragmentActivity context = getActivity();
        // The rules, privacy, block-list and delete-list screens open directly. The remaining menu
        // ids go to the listener and do nothing when no listener is set.
        switch (v.getId()) {
            case R.id.profile_user_icon:
                break;
            case R.id.profile_menu_direct_review:
                onDirectReview();
                break;
            case R.id.profile_menu_rules:
                startActivity(new Intent(context, ICRulesActivity.class));
                break;
            case R.id.profile_menu_block_list:
                startActivity(new Intent(context, ICBlockUserListActivity.class));
                break;
            case R.id.profile_menu_delete_talk_list:
                startActivity(new Intent(context, ICDeleteTalkListActivity.class));
                break;
            case R.id.profile_menu_privacy_policy:
                startActivity(new Intent(context, ICPrivacyPolicyActivity.class));
                break;
            default:
                if (listener == null) {
                    break;
                }
                switch (v.getId()) {
                    case R.id.profile_menu_share_apps:
                        listener.onShareApps();
                        break;
                    case R.id.profile_menu_pass_code_lock:
                        listener.onPassCodeLock();
                        break;
                    case R.id.profile_menu_search_id:
                        // An incomplete profile gets onProfileIncomplete instead of the ID search.
                        if (ProfileStore.getInstance().isProfileIncomplete()) {
                            listener.onProfileIncomplete();
                        } else {
                            listener.onSearchId();
                        }
                        break;
                    case R.id.profile_menu_withdrawal:
                        listener.onWithdrawal();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    protected void hideKeyboard() {
        final Activity context = getActivity();
        final View focusView = context.getCurrentFocus();
        // Hiding the keyboard needs a window token, so nothing happens when no view has focus.
        // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
        if (focusView != null) {
            final InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Refills the box from a new store snapshot; setSelectedValue calls this so the picked value
     * is shown before saving.
     */
    public void refreshProfileView() {
        final ProfileStore.ProfileSnapshot item = ProfileStore.getInstance().toSnapshot();
        if (profileBox != null) {
            profileBox.setProfileInfo(item);
        }
    }

    /**
     * Applies a picker result to the field recorded by onProfileFieldClicked, refreshes the editor
     * from the store, then saves. Unsupported fields return with nothing changed.
     */
    public void setSelectedValue(final int value) {
        final ProfileStore profileStore = ProfileStore.getInstance();
        // Switching on a null enum throws, so this must follow an onProfileFieldClicked call.
        switch (editItem) {
            default:
                return;
            case SEX:
                profileStore.setSex(value);
                break;
            case AGE:
                profileStore.setAge(value);
                break;
            case AREA:
                profileStore.setArea(value);
                break;
        }
        // The view is refilled from the store before saveProfile reads the edit texts back and
        // compares them with the store.
        refreshProfileView();
        saveProfile();
    }

    protected void showAppVersion() {
        final Activity context = getActivity();
        final TextView nameView = (TextView) context.findViewById(R.id.profile_menu_app_version);
        if (nameView != null) {
            // Appends the version name to a fixed label prefix; nothing is shown if the view is
            // missing from the layout.
            nameView.setText("\u7248\u672c\uff1a" + AppInfoHelper.getInstance().getVersionName());
        }
    }

    /**
     * The host activity must be a BaseTalkActivity. onPreAPIRequest shows its default fragment,
     * and onAPIFinally calls onCoverClosed after the base class's own finally handling.
     */
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createSetProfileCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(getActivity()) {
            @Override
            public void onPreAPIRequest() {
                ((BaseTalkActivity) MyProfileFragment.this.getActivity()).showDefaultFragment();
            }

            @Override
            public void onAPISuccess(Object result) {
                // Success is the only path into onProfileSaved; failure keeps the base class's
                // handling.
                onProfileSaved();
            }

            @Override
            public void onAPIFailure(Object result) {
                super.onAPIFailure(result);
            }

            @Override
            public void onAPIFinally(Object result) {
                super.onAPIFinally(result);
                ((BaseTalkActivity) MyProfileFragment.this.getActivity()).onCoverClosed();
            }

            @Override
            public void onAPISkipped() {
            }
            @Override
            public String createErrorMessage(Object result) {
                return "\u30d7\u30ed\u30d5\u30a3\u30fc\u30eb\u4fdd\u5b58\u306b\u5931\u6557\u3057\u307e\u3057\u305f";
            }
        };
    }

    /**
     * Success is ignored here, so for the badge request this fragment adds nothing beyond the base
     * class's failure and finally handling.
     */
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createBadgeCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(getActivity()) {
            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public void onAPISuccess(Object result) {
            }

            @Override
            public void onAPIFailure(Object result) {
                super.onAPIFailure(result);
            }

            @Override
            public void onAPIFinally(Object result) {
                super.onAPIFinally(result);
            }

            @Override
            public void onAPISkipped() {
            }
            @Override
            public String createErrorMessage(Object result) {
                return "\u304a\u554f\u3044\u5408\u308f\u305b\u60c5\u5831\u306e\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f";
            }
        };
    }

    /**
     * Applies the store's draft and shows it. If the store then reports the profile ready, the
     * profile is marked completed.
     */
    protected void onProfileSaved() {
        final ProfileStore store = ProfileStore.getInstance();
        store.applyDraft();
        if (profileBox != null) {
            profileBox.setProfileInfo(store.toSnapshot());
        }
        if (store.isProfileReady()) {
            store.markProfileCompleted();
            // When BootPreferences.consumeFlag returns true for this key, the notice preference is
            // set to true; otherwise the preference is left as it was.
            if (BootPreferences.consumeFlag(getActivity(), "ShowNoticeAfterProfileCompleted")) {
                PreferenceHelper.getInstance().putBoolean("PreferenceKeyForShowNoticeMessage", true);
            }
        }
        // The listener is told only after the store and the view have been updated.
        if (listener != null) {
            listener.onProfileUpdated();
        }
    }
    /**
     * Host-side actions for the profile tab: menu rows, header changes from onResize, field
     * pickers, save results, review requests and the incomplete-profile case.
     */
    public interface ProfileActionListener {
        void onShareApps();
        void onPassCodeLock();
        void onSearchId();
        void onWithdrawal();
        void onEditRequested();
        void onHeaderShown();
        void onHeaderHidden();
        void onProfileUpdated();
        void onDirectReviewRequested();
        void onProfileIncomplete();
        void onFieldEdit(ICProfileContainerView.ProfileField item, int selected);
    }

    protected void onDirectReview() {
        if (listener != null) {
            listener.onDirectReviewRequested();
        }
    }


    /**
     * The scroll is posted to the view's queue, so it runs after any pending layout rather than
     * during this call.
     */
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }
}
