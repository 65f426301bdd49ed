package tw.evvebex.frisbeetalk.modules;

import android.content.Context;

import tw.evvebex.frisbeetalk.modules.database.BanWordsTable;

/**
 * Ban-word checks over the ban_words table. Each check returns true when the trimmed text holds
 * a ban word of its category.
 */
public class PrefsManager {

    private static PrefsManager instance = new PrefsManager();

    protected BanWordsTable banWords;

    public static PrefsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        banWords = new BanWordsTable(context);
    }

    /** A comment. */
    public boolean isPhoneValid(String text) {
        return banWords.isCommentBanned(text.trim());
    }

    /** A chat message. */
    public boolean isIdValid(String text) {
        return banWords.isChatBanned(text.trim());
    }

    /** A user name. */
    public boolean isNameValid(String text) {
        return banWords.isNameBanned(text.trim());
    }

    /** A profile title, checked against the self-introduction words. */
    public boolean isPasswordValid(String text) {
        return banWords.isSelfIntroductionBanned(text.trim());
    }

    /** A self-introduction. */
    public boolean isEmailValid(String text) {
        return banWords.isSelfIntroductionBanned(text.trim());
    }
}
