/*
 * Runs one chat room: loads talks through a TalkContentProvider and sends text typed into the host
 * activity's edit box. talkType picks the load: CONTACT clears first, CONTACT and CHAT load by
 * talkId and target user, and INQUIRY loads admin talks. A CONTACT room without talks shows the
 * contact's comment as a synthetic first talk. It becomes CHAT once talks exist or a send
 * succeeds. Loads update talkId, memoText and resigned. Sends reload, may offer push settings,
 * register the talk with TalkQuota and notify the content listener.
 */
package tw.evvebex.frisbeetalk.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.library.fragment.dialog.BaseDialogFragment;
import com.app.library.api.BaseApiHelper;
import com.app.library.common.AppSettingsIntent;
import com.app.library.util.KeyboardHelper;
import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.base.ChatListBaseActivity;
import tw.evvebex.frisbeetalk.fragments.base.BaseListFragment;
import tw.evvebex.frisbeetalk.fragments.dialog.MessageDialog;
import tw.evvebex.frisbeetalk.modules.PrefsManager;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkContentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetTalkContentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.boot.BootPreferences;
import tw.evvebex.frisbeetalk.modules.provider.TalkContentProvider;
import tw.evvebex.frisbeetalk.modules.user.TalkQuota;

public class ICChatRoomListFragment extends BaseListFragment implements View.OnClickListener,
        TalkContentProvider.TalkContentListener {

    /**
     * Set through setTalkType; inside this class it only ever changes from CONTACT to CHAT.
     */
    protected ChatListBaseActivity.TalkType talkType;
    /**
     * Set from each load whose result has no status error; when true, the edit box is disabled.
     */
    protected boolean resigned;

    protected ChatCountListener countListener;
    protected ChatContentListener contentListener;

    /**
     * When null, CONTACT and CHAT loads are skipped and sendTalk sets no target user.
     */
    protected ContactInfo contactInfo = null;
    /**
     * 0 means no talk exists yet: sendTalk then attaches the contact's comment, and a successful
     * load or send replaces it with the server's id.
     */
    protected long talkId = 0L;
    protected ImageView sendButton = null;
    protected EditText editText = null;
    /**
     * Replaced by each successful load for a user who has not resigned, or by setMemo; read back
     * through getMemoText.
     */
    protected String memoText = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_chat_room;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Because the provider only exists from here on, onPushOpened and onNewIntentReceived
        // check it for null before loading.
        provider = new TalkContentProvider(getActivity()).setListener(this);
        // Both views are found in the host activity's view tree. If the activity layout lacks
        // either id, the following call throws NullPointerException.
        sendButton = (ImageView) getActivity().findViewById(R.id.chat_room_send_button);
        sendButton.setOnClickListener(this);
        // Sending starts disabled until the watcher sees at least one character.
        updateSendButton(false);
        editText = (EditText) getActivity().findViewById(R.id.chat_room_edit_text);
        editText.addTextChangedListener(createTextWatcher());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume loads the talks for the current type. Later resumes reload them and
        // then redeliver.
        if (firstResume) {
            loadInitialTalks();
        } else {
            loadInitialTalks();
            provider.deliver();
        }
    }

    /** A push opened the chat: loads the talks again. */
    public void onPushOpened() {
        if (provider != null) {
            loadInitialTalks();
        }
    }

    /** The chat was opened again with a new intent: loads the talks again. */
    public void onNewIntentReceived() {
        if (provider != null) {
            loadInitialTalks();
        }
    }

    public ICChatRoomListFragment setCountListener(ChatCountListener countListener) {
        this.countListener = countListener;
        return this;
    }

    public ICChatRoomListFragment setContentListener(ChatContentListener contentListener) {
        this.contentListener = contentListener;
        return this;
    }

    protected void loadInitialTalks() {
        // Nothing loads until setTalkType has been given a non-null type.
        if (talkType == null) {
            return;
        }
        TalkContentProvider provider = (TalkContentProvider) this.provider;
        switch (talkType) {
            case CONTACT:
                // No break: CONTACT clears the provider, then falls through to the CHAT load with
                // the same talk id and target.
                this.provider.clear();
            case CHAT:
                // Load the talks with the contact
                if (contactInfo != null) {
                    provider
                            .withTalkId(talkId)
                            .withTargetUserId(contactInfo.userId)
                            .load();
                }
                break;
            case INQUIRY:
                // Admin talks load without a talk id or target user.
                provider.withAdmin().load();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onChildClick(View view, LBBaseListView.Item item) {

    }

    @Override
    protected void resetContent() {
        super.resetContent();
        Activity activity = getActivity();
        // Reattaches the send listener after the base reset, again looking the button up in the
        // host activity.
        activity.findViewById(R.id.chat_room_send_button).setOnClickListener(this);
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Asks the provider for more talks when the list prepares.
     */
    @Override
    public void onPrepare() {
        ((TalkContentProvider) provider).requestMore();
    }

    @Override
    public void onRelease() {

    }

    @Override
    protected void onBindViews() {

    }

    @Override
    protected void onUnbindViews() {

    }

    @Override
    public void onClick(View view) {
        // Only the send button is handled here.
        if (view == sendButton) {
            sendTalk();
        }
    }

    protected TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables sending; e.g. a single space has length 1 and counts.
                boolean contentEntered = s.length() >= 1;
                updateSendButton(contentEntered);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    protected void updateSendButton(boolean contentEntered) {
        // The enabled flag and the icon change together, so the icon always matches whether a tap
        // will send.
        sendButton.setEnabled(contentEntered);
        sendButton.setImageResource(contentEntered
                ? R.drawable.etc_btn_send_on : R.drawable.etc_btn_send_off);
    }

    @Override
    public void onDataLoaded(Cursor cursor) {
        super.onDataLoaded(cursor);

        if (countListener != null) {
            // Example: 1 row reports false and 2 or more report true. An empty cursor reports
            // false, and with no countListener nothing is reported.
            boolean hasManyTalks = cursor.getCount() >= 2;
            countListener.onCountChanged(hasManyTalks);
        }
    }

    @Override
    public void onTalksLoaded(Cursor cursor, ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult result) {
        // Runs before the error check, so a CONTACT room with a null or failed result still gets
        // the synthetic comment talk.
        handleTalkContent(result);

        if (result != null && !result.isStatusError()) {
            // Record resigned state
            resigned = result.isResigned();
            // For a resigned user, talkId and memoText keep their old values and the list is not
            // scrolled.
            if (resigned) {
                editText.setEnabled(false);
                messageHelper.showMessage(R.string.dialog_notice_resigned_user);
            } else {
                // Keep talk ID
                this.talkId = result.getTalkId();

                // Set memo text
                memoText = result.getMemoText();

                // Scroll list
                int count = result.getTalks().size();
                // count is the number of talks in this result, not the cursor's row count.
                if (count > 0) {
                    // The offset is read before onDataLoaded swaps the data, e.g. 20 talks with a
                    // first child at top -12 px give setSelectionFromTop(20, -12).
                    View firstChild = listView.getChildAt(0);
                    int listOffset = firstChild == null ? 0 : firstChild.getTop();

                    // Update list state
                    onDataLoaded(cursor);
                    // Calling onDataLoaded here also fires the count listener again for this
                    // cursor.
                    listView.setSelectionFromTop(count, listOffset);

                    // Notify load completed
                    if (contentListener != null) {
                        // Only results with at least one talk notify the listener; empty results
                        // do not.
                        contentListener.onContentLoaded(result);
                    }
                }
            }
        }
    }

    protected void handleTalkContent(ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult result) {
        // Other talk types leave this method without any change.
        if (talkType == ChatListBaseActivity.TalkType.CONTACT) {
            // A null result, null talks or an empty list all count as no talks.
            boolean existingTalks = result != null && result.talks != null
                    && result.getTalks().size() != 0;
            if (existingTalks) {
                // Changed from contact to chat
                talkType = ChatListBaseActivity.TalkType.CHAT;
            } else {
                // Show the contact's comment as the first talk
                provider.clear();
                TalkContentProvider talkProvider = (TalkContentProvider) provider;
                // With no contactInfo, the cleared provider is delivered empty.
                if (contactInfo != null && contactInfo.hasContent()) {
                    ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult.ICTalk talk =
                            new ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult.ICTalk();
                    talk.user_id = contactInfo.userId;
                    // Uses talk id 0, the same value this class uses for "no talk yet".
                    talk.talk_id = 0L;
                    talk.content = contactInfo.content;
                    talk.created = contactInfo.created;
                    talk.user_info = new ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo();
                    talk.user_info.name = contactInfo.userName;
                    talk.user_info.sex_id = contactInfo.sexId;
                    talk.user_info.age_id = contactInfo.ageId;
                    talk.user_info.area_id = contactInfo.areaId;
                    talk.user_info.icon_thumbnail_url = contactInfo.iconThumbnailUrl;
                    talkProvider.addTalk(talk);
                }
                // Delivered even when no talk was added, so the list shows the cleared state.
                provider.deliver();
            }
        }
    }

    public ICChatRoomListFragment setMemo(String memoText) {
        this.memoText = memoText;
        return this;
    }

    protected void sendTalk() {
        boolean targetExists = contactInfo != null;
        String content = editText.getText().toString();
        // If isIdValid returns true for the typed text and a contact is set, the ban-word warning
        // is shown instead, and the text stays in the box.
        boolean hasDuplicated = PrefsManager.getInstance().isIdValid(content);
        if (targetExists && hasDuplicated) {
            showBanWordWarning();
        } else {
            // Clear edited content
            editText.setText("");
            // The text is cleared before the request, and nothing in this class puts it back if
            // the send fails.
            KeyboardHelper.hideKeyboard(getActivity());
            ICSetTalkContentAPIHelper helper = new ICSetTalkContentAPIHelper(getActivity())
                    .setContent(content)
                    .setTalkId(talkId);
            if (targetExists) {
                helper.setTargetUserId(contactInfo.userId);
                // The comment and its date go only with the first send, while talkId is still 0;
                // later sends carry just the content and talk id.
                if (talkId == 0L) {
                    boolean containsComment = contactInfo.hasContent();
                    if (containsComment) {
                        helper.setComment(contactInfo.content)
                                .setCommentDate(contactInfo.created);
                    }
                }
            }
            helper.setOnAPICallbacks(createSendCallbacks())
                    .doTask();
        }
    }

    protected void showBanWordWarning() {
        messageHelper.showMessage(R.string.profile_edit_result_include_ban_word);
    }

    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createSendCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(getActivity()) {
            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public void onAPISuccess(Object result) {
                ICChatRoomListFragment.this.onTalkSent((ICSetTalkContentAPIHelper.ICSetTalkContentAPIResult) result);
            }

            @Override
            public void onAPIFailure(Object result) {
                super.onAPIFailure(result);
            }

            @Override
            public void onAPISkipped() {
            }

            @Override
            public String createErrorMessage(Object result) {
                return "トークの送信に失敗しました";
            }
        };
    }

    protected void onTalkSent(ICSetTalkContentAPIHelper.ICSetTalkContentAPIResult result) {
        // A null result skips everything below: no reload, no dialog, no quota entry and no
        // listener call.
        if (result != null) {
            // API call completed
            talkId = result.getTalkId();
            ((TalkContentProvider) provider).withTalkId(talkId);
            // talkId and the provider's talk id are updated before provider.load(), so the reload
            // uses the new id.
            if (talkType == ChatListBaseActivity.TalkType.CONTACT) {
                // Changed from contact to chat
                talkType = ChatListBaseActivity.TalkType.CHAT;
            }

            provider.load();

            // Check push setting
            Activity activity = getActivity();
            // The activity is null once detached. The dialog appears only when consumeFlag returns
            // true for "PushPermissionCheck", and the cast needs a FragmentActivity host.
            if (activity != null &&
                    BootPreferences.consumeFlag(activity, "PushPermissionCheck")) {
                new MessageDialog((FragmentActivity) activity)
                        .setTextIds(R.string.dialog_confirm_enable_push_title,
                                R.string.dialog_confirm_enable_push_message)
                        .setCallback(new BaseDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(BaseDialogFragment.ButtonType buttonType) {
                                boolean positiveButton =
                                        buttonType == BaseDialogFragment.ButtonType.POSITIVE;
                                // Only the positive button opens the system settings; any other
                                // button does nothing here.
                                openPushSettings(positiveButton);
                            }
                        })
                        .showDialog();
            }

            // INQUIRY talks are never registered with TalkQuota.
            if (talkType != ChatListBaseActivity.TalkType.INQUIRY) {
                TalkQuota.getInstance().registerTalk(talkId);
            }

            if (contentListener != null) {
                // Called right after the dialog is shown, without waiting for the user's answer.
                contentListener.finishWithResult();
            }
        }
    }

    protected void openPushSettings(boolean open) {
        if (open) {
            startActivity(AppSettingsIntent.create(getActivity()));
        }
    }

    public ICChatRoomListFragment setTalkType(ChatListBaseActivity.TalkType talkType) {
        // The first non-null type wins: setTalkType(CHAT) then setTalkType(INQUIRY) leaves CHAT,
        // while a null argument leaves it unset.
        if (this.talkType == null) {
            this.talkType = talkType;
        }
        return this;
    }

    public ICChatRoomListFragment setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
        return this;
    }

    public ICChatRoomListFragment setTalkId(long talkId) {
        this.talkId = talkId;
        return this;
    }

    public String getMemoText() {
        return memoText;
    }

    /**
     * Holds the contact's data, used as the send target and for the synthetic first talk; string
     * fields default to "".
     */
    public static class ContactInfo {

        public long userId;
        public String userName = "";
        public int sexId;
        public int ageId;
        public int areaId;
        public String content = "";
        public String iconThumbnailUrl = "";
        public String created = "";

        /**
         * True for any non-null content, so the default "" counts as content and still produces a
         * synthetic talk.
         */
        public boolean hasContent() {
            return content != null;
        }

    }

    /**
     * hasManyTalks is true once the list holds two or more rows.
     */
    public interface ChatCountListener {
        public void onCountChanged(boolean hasManyTalks);
    }

    /**
     * finishWithResult follows each successful send, and onContentLoaded follows each load that
     * returns talks.
     */
    public interface ChatContentListener {
        void finishWithResult();

        void onContentLoaded(ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult result);
    }

}
