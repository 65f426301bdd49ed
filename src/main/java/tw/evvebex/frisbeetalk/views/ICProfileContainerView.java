/*
 * Shows one user's profile as a compound view: a network-loaded icon, three editable text fields
 * (name, title, introduction), three tappable picker labels (sex, age, area) and a token label.
 * setProfileInfo fills each of these views from a ProfileStore snapshot. setEditMode switches the
 * text fields and the token between editable and read-only, and setLocked blocks picker taps. Taps
 * and the keyboard's done action go to the ProfileListener, except an icon tap outside edit mode,
 * which goes to the IconListener; when the needed listener is not set, the event is dropped.
 */
package tw.evvebex.frisbeetalk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.app.library.common.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;

/**
 * Display icon, sex, age, area, username, personal intro
 */
public class ICProfileContainerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept from initView so that setProfileInfo can read string resources.
     */
    protected Context context;

    protected ProfileListener profileListener = null;
    protected IconListener iconListener = null;

    protected NetworkImageView userIcon;

    protected EditText nameEdit;
    protected EditText titleEdit;
    protected EditText introEdit;

    protected TextView tokenView;

    protected TextView sexPicker;
    protected TextView agePicker;
    protected TextView areaPicker;

    /**
     * When true, taps on the three pickers are ignored; icon taps are not affected.
     */
    protected boolean locked = false;
    /**
     * Set only by setEditMode; decides which listener an icon tap reaches.
     */
    protected boolean editMode = false;

    public enum ProfileField {
        SEX, AGE, AREA
    }

    public enum EditMode {
        VIEW, EDIT
    }

    /**
     * The other two constructors chain into this one, so initView runs once for every instance.
     */
    public ICProfileContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ICProfileContainerView(Context context) {
        this(context, null);
    }

    public ICProfileContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so the root's layout params from the XML are
        // not applied and it gets this RelativeLayout's default params.
        View profile_container = inflater.inflate(R.layout.element_profile_view_layout, null);
        addView(profile_container);

        nameEdit = (EditText) profile_container.findViewById(R.id.profile_placeholder_name_edit);
        titleEdit = (EditText) profile_container.findViewById(R.id.profile_placeholder_title_edit);
        introEdit = (EditText) profile_container.findViewById(R.id.profile_placeholder_intro_edit);
        tokenView = (TextView) profile_container.findViewById(R.id.profile_user_token);

        // profile pickers
        sexPicker = (TextView) profile_container.findViewById(R.id.profile_deco_sex_picker);
        agePicker = (TextView) profile_container.findViewById(R.id.profile_deco_age_picker);
        areaPicker = (TextView) profile_container.findViewById(R.id.profile_deco_area_picker);

        // user icon
        userIcon = (NetworkImageView) profile_container.findViewById(R.id.profile_user_icon);
        userIcon.setDefaultImageResId(R.drawable.profile_icon_noimg);

        // Each of these views sends its taps to onClick; an id missing from the layout gives null,
        // which the loop skips.
        View[] clickableViews = {sexPicker, agePicker, areaPicker, userIcon};
        for ( View v : clickableViews ) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }

        // One listener instance serves all three fields and tells them apart by view id.
        TextView.OnEditorActionListener onEdit = createEditorActionListener();
        // only the name field reacts to the done action
        nameEdit.setOnEditorActionListener(onEdit);
        titleEdit.setOnEditorActionListener(onEdit);
        introEdit.setOnEditorActionListener(onEdit);
    }

    protected String getLogTag() {
        return "ProfileContainer";
    }

    public ICProfileContainerView setProfileListener(ProfileListener listener) {
        profileListener = listener;
        return this;
    }

    public ICProfileContainerView setIconListener(IconListener listener) {
        iconListener = listener;
        return this;
    }

    public void onClick(View v) {
        // Icon taps are split by mode: in edit mode the ProfileListener is asked to change the
        // icon, in view mode the IconListener is notified.
        if ( v == userIcon ) {
            if ( editMode ) {
                if ( profileListener != null ) {
                    profileListener.onEditIconClicked();
                }
            } else {
                if ( iconListener != null ) {
                    iconListener.onIconClicked();
                }
            }
        } else {
            if ( !locked && profileListener != null ) {
                // Each ternary keeps the earlier value when its view doesn't match, so field ends
                // as the matching picker, or null for any other clicked view.
                ProfileField field = null;
                field = v == sexPicker ? ProfileField.SEX : field;
                field = v == agePicker ? ProfileField.AGE : field;
                field = v == areaPicker ? ProfileField.AREA : field;
                profileListener.onProfileFieldClicked(field);
            }
        }
    }

    protected TextView.OnEditorActionListener createEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false without a listener lets the editor carry out its default
                // handling of the action.
                if ( profileListener == null ) {
                    return false;
                }
                int vId = v.getId();
                // Only IME_ACTION_DONE is handled; any other action, or done on the title or intro
                // field, reaches return false.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        if ( vId == R.id.profile_placeholder_name_edit ) {
                            // report the new name
                            String userName = v.getText().toString();
                            profileListener.onUserNameEdited(userName);

                            // Focus is dropped once the name is reported, and returning true marks
                            // the action as consumed so the default done handling doesn't run.
                            v.clearFocus();
                            return true;
                        }
                }
                return false;
            }
        };
    }

    /**
     * Drops focus from all three text fields at once; otherwise only the name field's done action
     * clears focus.
     */
    public void clearAllFocus() {
        nameEdit.clearFocus();
        titleEdit.clearFocus();
        introEdit.clearFocus();
    }

    public void setProfileInfo(ProfileStore.ProfileSnapshot profile) {

        // Each view maps to its new text; a HashMap is enough because every key is a different
        // view and the order of the setText calls doesn't matter.
        Map <TextView, String> placeholdersValues = new HashMap<TextView, String>();
        placeholdersValues.put(nameEdit, profile.userName);
        placeholdersValues.put(titleEdit, profile.userTitle);
        placeholdersValues.put(introEdit, profile.userIntroduction);
        // profile click fields
        placeholdersValues.put(sexPicker, profile.sexName);
        placeholdersValues.put(agePicker, profile.ageName);
        placeholdersValues.put(areaPicker, profile.areaName);
        // user token
        placeholdersValues.put( tokenView,  String.format(context.getString(R.string.token_id_placeholder_label), profile.userToken));

        for (Map.Entry<TextView, String> item : placeholdersValues.entrySet()) {
            item.getKey().setText(item.getValue());
        }

        Log.d(getLogTag(), "now here : icon = " + profile.thumbnailUrl);
        // show icon
        userIcon.setDefaultImageResId(ProfileStore.getDefaultIconRes(profile.sexId));
        ImageLoader imgLoader = VolleyManager.getNoCache();

        // Setting null first cancels any pending request and shows the default image, so the next
        // call loads again even when the URL has not changed.
        userIcon.setImageUrl(null, imgLoader);
        userIcon.setImageUrl(profile.thumbnailUrl, imgLoader);
    }

    public ICProfileContainerView setEditMode( EditMode mode ) {
        editMode = mode == EditMode.EDIT;

        Log.d(getLogTag(), "now here set edit name mode: "+editMode);

        // user token
        tokenView.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);

        setEditTextEnabled(nameEdit, editMode);
        setEditTextEnabled(titleEdit, editMode);
        setEditTextEnabled(introEdit, editMode);

        // Hints are cleared outside edit mode so that empty fields show nothing.
        if ( !editMode ) {
            nameEdit.setHint("");
            titleEdit.setHint("");
            introEdit.setHint("");
        }
        return this;
    }

    /**
     * Only touch and focus behaviour changes, not setEnabled, so the text keeps its normal look in
     * view mode.
     */
    protected void setEditTextEnabled(EditText view, boolean editMode) {
        view.setClickable(editMode);
        view.setCursorVisible(editMode);
        view.setFocusable(editMode);
        view.setFocusableInTouchMode(editMode);
    }

    public String getUserNameAtEditText() {
        return nameEdit.getText().toString();
    }

    public String getTitleAtEditText() {
        return titleEdit.getText().toString();
    }

    public String getSelfIntroductionAtEditText() {
        return introEdit.getText().toString();
    }

    /**
     * These focus checks let a caller tell which text field is being edited.
     */
    public boolean isNameFocused() {
        return nameEdit.isFocused();
    }

    public boolean isTitleFocused() {
        return titleEdit.isFocused();
    }

    public boolean isIntroFocused() {
        return introEdit.isFocused();
    }

    /**
     * Only picker taps in onClick read this flag; returns this for chaining.
     */
    public ICProfileContainerView setLocked( boolean lockMode ) {
        locked = lockMode;
        return this;
    }

    /**
     * Receives the name edit from the done action, picker taps, and icon taps made in edit mode.
     */
    public interface ProfileListener {
        public void onUserNameEdited(String username); // edit name event
        public void onProfileFieldClicked(ProfileField field);
        public void onEditIconClicked();
    }

    /**
     * Receives icon taps made outside edit mode.
     */
    public interface IconListener {
        public void onIconClicked();
    }
}
