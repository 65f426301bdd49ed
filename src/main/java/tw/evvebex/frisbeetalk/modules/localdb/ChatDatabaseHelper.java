/*
 * Defines the schema of the local SQLite database, whose tables the classes in the database
 * package read and write by name. There is one CREATE TABLE IF NOT EXISTS statement per table.
 * getCreateStatements hands these statements to BaseDatabaseHelper, and getDroppableTables hands
 * it the table names. Both lists name the same fourteen tables, so a table added to one belongs in
 * the other. Column names here must match the keys that the table classes put into ContentValues
 * and select in their queries.
 */
package tw.evvebex.frisbeetalk.modules.localdb;

import android.content.Context;

import com.app.library.database.BaseDatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Each statement uses String.format only to place the table name inside backticks, and
     * Locale.US makes the result the same on any device locale. Because of IF NOT EXISTS,
     * rerunning a statement leaves an existing table alone, so a changed column list here does not
     * alter a table already created.
     */
    protected static final String SQL_CREATE_SETTINGS = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`setting_key` TEXT,`setting_value` TEXT)",
        "settings"
    );
    /**
     * Only id is a primary key; labels are told apart by kind together with label_id.
     */
    protected static final String SQL_CREATE_LABELS = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`id` INTEGER PRIMARY KEY,`kind` INTEGER,`label_id` INTEGER, `label` TEXT )",
        "labels"
    );
    /**
     * sort is the column GroupedAreaLabelsTable.isEmpty orders by.
     */
    protected static final String SQL_CREATE_GROUPED_AREA_LABELS = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`id` INTEGER PRIMARY KEY,`label_id` INTEGER, `label` TEXT, `sort` INTEGER )",
        "grouped_area_labels"
    );
    /**
     * There is no id column: a row holds just the user fields that GalleryItemsTable.save writes.
     */
    protected static final String SQL_CREATE_GALLERY_ITEMS = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`user_id` INTEGER, `user_name` TEXT, `user_token_id` INTEGER, `user_sex_id` INTEGER, `user_age_id` INTEGER, `user_area_id` INTEGER, `user_title` TEXT, `user_self_introduction` TEXT, `user_ban_flg` INTEGER, `user_icon_original_url` TEXT, `user_icon_thumbnail_url` TEXT )",
        "gallery_items"
    );
    /**
     * There is no primary key, so nothing stops the same footprint id from being stored more than
     * once.
     */
    protected static final String SQL_CREATE_FOOTPRINTS = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`id` INTEGER,`visit_user_id` INTEGER, `created` TEXT, `user_id` INTEGER, `user_name` TEXT, `user_token_id` INTEGER, `user_sex_id` INTEGER, `user_age_id` INTEGER, `user_area_id` INTEGER, `user_title` TEXT, `user_self_introduction` TEXT, `user_ban_flg` INTEGER, `user_icon_original_url` TEXT, `user_icon_thumbnail_url` TEXT )",
        "footprints"
    );
    protected static final String SQL_CREATE_TALK_USERS = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`talk_id` INTEGER,`receiver_id` INTEGER, `content` TEXT, `created` TEXT, `not_checked_cnt` INTEGER, `is_reply` INTEGER, `user_id` INTEGER, `user_name` TEXT, `user_token_id` INTEGER, `user_sex_id` INTEGER, `user_age_id` INTEGER, `user_area_id` INTEGER, `user_title` TEXT, `user_self_introduction` TEXT, `user_ban_flg` INTEGER, `user_icon_original_url` TEXT, `user_icon_thumbnail_url` TEXT )",
        "talk_users"
    );
    /**
     * Holds two sets of user and content columns: the plain ones and the ones with a reply_
     * prefix.
     */
    protected static final String SQL_CREATE_REPLIES = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`id` INTEGER,`target_comment_id` INTEGER, `content` TEXT, `show_flg` INTEGER, `created` TEXT, `user_id` INTEGER, `user_name` TEXT, `user_token_id` INTEGER, `user_sex_id` INTEGER, `user_age_id` INTEGER, `user_area_id` INTEGER, `user_title` TEXT, `user_self_introduction` TEXT, `user_ban_flg` INTEGER, `user_icon_original_url` TEXT, `user_icon_thumbnail_url` TEXT , `reply_user_id` INTEGER, `reply_content` TEXT, `reply_show_flg` INTEGER, `reply_created` TEXT, `reply_user_name` TEXT, `reply_user_token_id` TEXT, `reply_user_sex_id` INTEGER, `reply_user_age_id` INTEGER, `reply_user_area_id` INTEGER, `reply_user_title` TEXT, `reply_user_self_introduction` TEXT, `reply_user_ban_flg` INTEGER, `reply_user_icon_original_url` TEXT, `reply_user_icon_thumbnail_url` TEXT )",
        "replies"
    );
    protected static final String SQL_CREATE_TALK_CONTENTS = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`id` INTEGER,`talk_id` INTEGER,`content` TEXT, `created` TEXT, `is_mine` INTEGER, `user_id` INTEGER, `user_name` TEXT, `user_token_id` INTEGER, `user_sex_id` INTEGER, `user_age_id` INTEGER, `user_area_id` INTEGER, `user_title` TEXT, `user_self_introduction` TEXT, `user_ban_flg` INTEGER, `user_icon_original_url` TEXT, `user_icon_thumbnail_url` TEXT )",
        "talk_contents"
    );
    protected static final String SQL_CREATE_INFORMATION = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`id` INTEGER,`show_flg` INTEGER, `content` TEXT, `link_url` TEXT, `link_label` TEXT, `start_datetime` TEXT, `end_datetime` TEXT, `created` TEXT )",
        "information"
    );
    /**
     * Columns match those that BlockUsersTable.save writes and queryAll selects.
     */
    protected static final String SQL_CREATE_BLOCK_USERS = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`id` INTEGER,`target_user_id` INTEGER, `block_flg` INTEGER, `created` TEXT, `modified` TEXT, `user_id` INTEGER, `user_name` TEXT, `user_token_id` INTEGER, `user_sex_id` INTEGER, `user_age_id` INTEGER, `user_area_id` INTEGER, `user_title` TEXT, `user_self_introduction` TEXT, `user_ban_flg` INTEGER, `user_icon_original_url` TEXT, `user_icon_thumbnail_url` TEXT )",
        "block_users"
    );
    /**
     * Each for_ column is a per-category flag that BanWordsTable compares with 1. A word that
     * applies to several categories has several flags set to 1.
     */
    protected static final String SQL_CREATE_BAN_WORDS = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`id` INTEGER PRIMARY KEY,`for_comment` INTEGER, `for_chat` INTEGER, `for_self_introduction` INTEGER, `for_name` INTEGER, `word` TEXT)",
        "ban_words"
    );
    /**
     * The table is named delete_talks, the name DeletedTalksTable.getTableName returns.
     */
    protected static final String SQL_CREATE_DELETE_TALKS = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`id` INTEGER,`talk_id` INTEGER,`created` TEXT, `modified` TEXT, `user_id` INTEGER, `user_name` TEXT, `user_token_id` INTEGER, `user_sex_id` INTEGER, `user_age_id` INTEGER, `user_area_id` INTEGER, `user_title` TEXT, `user_self_introduction` TEXT, `user_ban_flg` INTEGER, `user_icon_original_url` TEXT, `user_icon_thumbnail_url` TEXT )",
        "delete_talks"
    );

    /**
     * `order` must stay in backticks, because ORDER is an SQL keyword. timeline_replies below uses
     * the same column list.
     */
    protected static final String SQL_CREATE_TIMELINE_COMMENTS = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`id` INTEGER,`target_comment_id` INTEGER, `content` TEXT, `show_flg` INTEGER, `created` TEXT, `is_mine` INTEGER, `is_ad` INTEGER, `is_sdk` INTEGER, `is_header_ad` INTEGER, `ad_url` TEXT, `user_id` INTEGER, `user_name` TEXT, `user_token_id` INTEGER, `user_sex_id` INTEGER, `user_age_id` INTEGER, `user_area_id` INTEGER, `user_title` TEXT, `user_self_introduction` TEXT, `user_ban_flg` INTEGER, `user_icon_original_url` TEXT, `user_icon_thumbnail_url` TEXT , `reply_user_id` INTEGER, `reply_content` TEXT, `reply_show_flg` INTEGER, `reply_created` TEXT, `reply_user_name` TEXT, `reply_user_token_id` TEXT, `reply_user_sex_id` INTEGER, `reply_user_age_id` INTEGER, `reply_user_area_id` INTEGER, `reply_user_title` TEXT, `reply_user_self_introduction` TEXT, `reply_user_ban_flg` INTEGER, `reply_user_icon_original_url` TEXT, `reply_user_icon_thumbnail_url` TEXT, `order` INTEGER )",
        "timeline_comments"
    );
    protected static final String SQL_CREATE_TIMELINE_REPLIES = String.format(
        Locale.US,
        "CREATE TABLE IF NOT EXISTS `%s` (`id` INTEGER,`target_comment_id` INTEGER, `content` TEXT, `show_flg` INTEGER, `created` TEXT, `is_mine` INTEGER, `is_ad` INTEGER, `is_sdk` INTEGER, `is_header_ad` INTEGER, `ad_url` TEXT, `user_id` INTEGER, `user_name` TEXT, `user_token_id` INTEGER, `user_sex_id` INTEGER, `user_age_id` INTEGER, `user_area_id` INTEGER, `user_title` TEXT, `user_self_introduction` TEXT, `user_ban_flg` INTEGER, `user_icon_original_url` TEXT, `user_icon_thumbnail_url` TEXT , `reply_user_id` INTEGER, `reply_content` TEXT, `reply_show_flg` INTEGER, `reply_created` TEXT, `reply_user_name` TEXT, `reply_user_token_id` TEXT, `reply_user_sex_id` INTEGER, `reply_user_age_id` INTEGER, `reply_user_area_id` INTEGER, `reply_user_title` TEXT, `reply_user_self_introduction` TEXT, `reply_user_ban_flg` INTEGER, `reply_user_icon_original_url` TEXT, `reply_user_icon_thumbnail_url` TEXT, `order` INTEGER )",
        "timeline_replies"
    );

    protected static final List<String> NO_UPGRADE_TABLES = new ArrayList<String>() {
    };

    public ChatDatabaseHelper(Context context) {
        super(context, "chat_app_db", null, 1);
    }

    /**
     * Each call builds a fresh list through the instance initializer of an anonymous ArrayList
     * subclass, so a caller can change it without affecting later calls. No statement refers to
     * another table, so their order carries no dependency.
     */
    @Override
    protected List<String> getCreateStatements() {
        return new ArrayList<String>() {
            {
                add(SQL_CREATE_SETTINGS);
                add(SQL_CREATE_LABELS);
                add(SQL_CREATE_GROUPED_AREA_LABELS);
                add(SQL_CREATE_TIMELINE_COMMENTS);
                add(SQL_CREATE_TIMELINE_REPLIES);
                add(SQL_CREATE_GALLERY_ITEMS);
                add(SQL_CREATE_FOOTPRINTS);
                add(SQL_CREATE_TALK_USERS);
                add(SQL_CREATE_REPLIES);
                add(SQL_CREATE_TALK_CONTENTS);
                add(SQL_CREATE_BLOCK_USERS);
                add(SQL_CREATE_INFORMATION);
                add(SQL_CREATE_BAN_WORDS);
                add(SQL_CREATE_DELETE_TALKS);
            }
        };
    }

    /**
     * Ignores both version arguments and returns the same fourteen names for every
     * oldVersion/newVersion pair, so the list covers every table that getCreateStatements creates.
     */
    @Override
    protected List<String> getDroppableTables(int oldVersion, int newVersion) {
        List<String> tables = new ArrayList<>();

        tables.add("settings");
        tables.add("labels");
        tables.add("grouped_area_labels");
        tables.add("gallery_items");
        tables.add("footprints");
        tables.add("talk_users");
        tables.add("replies");
        tables.add("talk_contents");
        tables.add("information");
        tables.add("block_users");
        tables.add("ban_words");
        tables.add("delete_talks");
        tables.add("timeline_comments");
        tables.add("timeline_replies");

        return tables;
    }


}
