/*
 * Checks user-entered text against the cached ban words, one category at a time, and lets SQLite
 * do the search. Each is...Banned method maps to a Category. matchesBanWord turns that Category
 * into the flag column to filter on, then runs one LIMIT 1 query on the readable database that
 * TimelineDatabase supplies.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.List;

import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;

public class BanWordsTable extends TimelineDatabase {
    public BanWordsTable(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "ban_words";
    }

    @Override
    public void save(List<?> contents) {

    }

    @Override
    public Cursor queryAll() {
        return null;
    }

    /**
     * Returns true when at least one ban word flagged for the category occurs inside the text. For
     * example, a stored word "abc" with for_chat = 1 makes the chat text "xabcx" match, because
     * "xabcx" is LIKE '%abc%'.
     */
    public boolean matchesBanWord(String trimmedString, Category category) {
        String categoryFieldName;

        // The column name comes from this fixed set, never from input, because it is spliced into
        // the SQL unquoted.
        switch (category) {
            case COMMENT:
                categoryFieldName = "for_comment";
                break;

            case CHAT:
                categoryFieldName = "for_chat";
                break;

            case SELF_INTRODUCTION:
                categoryFieldName = "for_self_introduction";
                break;

            case NAME:
                categoryFieldName = "for_name";
                break;

            // Any Category value not mapped above counts as allowed.
            default:
                return false;
        }

        // Matches when any ban word of the category occurs anywhere in the text
        String rosql = "SELECT * FROM `ban_words` WHERE " + categoryFieldName + " = 1 AND " + DatabaseUtils.sqlEscapeString(trimmedString) + " LIKE '%' || `word` || '%' LIMIT 1";

        Log.d("SQL", "BAN_WORD: " + rosql);

        Cursor cursor = readableDb.rawQuery(rosql, null);
        // On a fresh cursor, moveToNext is true only when the query returned a row, so one
        // matching word is enough.
        boolean contains = cursor.moveToNext();
        Log.d("SQL", "BAN_WORD? " + contains);
        cursor.close();

        return contains;
    }

    public boolean isCommentBanned(String trimmedString) {
        return matchesBanWord(trimmedString, Category.COMMENT);
    }

    public boolean isChatBanned(String trimmedString) {
        return matchesBanWord(trimmedString, Category.CHAT);
    }

    /**
     * Gives the same result as isSelfIntroductionBanned.
     */
    public boolean isIntroductionBanned(String trimmedString) {
        return isSelfIntroductionBanned(trimmedString);
    }

    public boolean isSelfIntroductionBanned(String trimmedString) {
        return matchesBanWord(trimmedString, Category.SELF_INTRODUCTION);
    }

    public boolean isNameBanned(String trimmedString) {
        return matchesBanWord(trimmedString, Category.NAME);
    }

    /**
     * Selects which flag column of ban_words a check reads.
     */
    public static enum Category {
        COMMENT, CHAT, SELF_INTRODUCTION, NAME;
    }
}
