/*
 * Stand-in for the app's backend server: the actions (one per `mode`) over data kept in memory.
 * The label lists, settings, ban words and notices come from system.json beside this class.
 */
package backend;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Every reply carries status, mode, the request's params and the calling user.
 */
public class Backend {

    protected static final int PAGE_SIZE = 20;
    protected static final ObjectMapper JSON = new ObjectMapper();

    protected final Map<String, Object> system;
    protected final Map<Long, User> users = new LinkedHashMap<>();
    protected final List<Comment> comments = new ArrayList<>();
    protected final List<Talk> talks = new ArrayList<>();
    protected final List<Message> messages = new ArrayList<>();
    protected final List<Record> deletedTalks = new ArrayList<>();
    protected final List<Record> blocks = new ArrayList<>();
    protected final List<Record> reports = new ArrayList<>();
    protected final List<Record> footprints = new ArrayList<>();
    protected final Map<String, String> memos = new HashMap<>();
    protected final Map<String, byte[]> images = new HashMap<>();
    protected final Random random = new Random();
    protected long lastId = 0;
    protected long lastTime = 0;
    protected String maintenanceMessage = null;

    public static class User {
        long id;
        String deviceId, tally, deviceToken, appVersion, userTokenId, name = "", title = "", selfIntroduction = "";
        String iconOriginalUrl, iconThumbnailUrl, iconName, created, modified, resignDate;
        int sexId, ageId, areaId, banFlg, reviewFlg, pushSexId, pushAgeId, pushAreaId;
    }

    public static class Comment {
        long id, userId, targetCommentId;
        String content, created;
        boolean replyChecked, replyRemoved;
    }

    public static class Talk {
        long id, userId, partnerId;
        String comment, commentDate, created;
    }

    public static class Message {
        long id, talkId, userId;
        String content, created;
        boolean read;
    }

    /** A row of deleted talks, blocks, reports or footprints: who, about whom, when. */
    public static class Record {
        long id, userId, targetId, talkId, commentId;
        String created, modified;
    }

    @SuppressWarnings("unchecked")
    public Backend() {
        try (InputStream in = Backend.class.getResourceAsStream("system.json")) {
            system = JSON.readValue(in, Map.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts the server into maintenance with this message, or back into service with null.
     */
    public synchronized void setMaintenance(String message) {
        maintenanceMessage = message;
    }

    public synchronized byte[] image(String name) {
        return images.get(name);
    }

    /**
     * The push token the user of this device sent at login, or null.
     */
    public synchronized String deviceToken(String deviceId) {
        for (User u : users.values()) {
            if (deviceId.equals(u.deviceId) && u.resignDate == null) {
                return u.deviceToken;
            }
        }
        return null;
    }

    public synchronized String handle(Map<String, String> params, byte[] image, String baseUrl) {
        String mode = params.getOrDefault("mode", "");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "ok");
        reply.put("mode", mode);
        reply.put("params", echo(params));
        User me = users.get(number(params, "user_id"));
        if (mode.equals("set_login")) {
            me = login(params);
        }
        if (me != null) {
            reply.put("user", user(me));
        }
        if (maintenanceMessage != null) {
            reply.put("status", "mente");
            reply.put("maintenance_message", maintenanceMessage);
        } else if (me == null && !mode.equals("get_system")) {
            reply.put("status", "error");
        } else if (!act(mode, params, me, image, baseUrl, reply)) {
            reply.put("status", "error");
        }
        try {
            return JSON.writeValueAsString(reply);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs one mode; false when the request is not valid.
     */
    protected boolean act(String mode, Map<String, String> p, User me, byte[] image, String baseUrl,
                          Map<String, Object> reply) {
        long target = number(p, "target_user_id");
        switch (mode) {
            case "set_login":
                return true;
            case "get_system":
                reply.put("system", getSystem(p.getOrDefault("settings_modified", "")));
                return true;
            case "get_push_info":
                me.pushSexId = (int) number(p, "sex_id");
                me.pushAgeId = (int) number(p, "age_id");
                me.pushAreaId = (int) number(p, "area_id");
                me.appVersion = p.getOrDefault("app_version", me.appVersion);
                return true;
            case "get_badges": {
                Map<String, Object> badges = new LinkedHashMap<>();
                badges.put("has_unread_talk_flg", unreadMessages(me, t -> true) > 0 ? 1 : 0);
                badges.put("has_unread_reply_flg", count(replies(me), c -> !c.replyChecked) > 0 ? 1 : 0);
                reply.put("badges", badges);
                return true;
            }
            case "get_contact_badge":
                reply.put("contact_badge", map("not_checkd_cnt", unreadMessages(me, t -> t.partnerId == 0)));
                return true;
            case "get_timeline_comments":
                reply.put("comments", timeline(me, p));
                return true;
            case "set_comment":
                return setComment(me, p);
            case "delete_comment":
                return comments.removeIf(c -> c.id == number(p, "comment_id") && c.userId == me.id);
            case "set_ban":
                return report(me, target, number(p, "comment_id"));
            case "set_block":
                blocks.removeIf(b -> b.userId == me.id && b.targetId == target);
                if ("1".equals(p.get("block_flg"))) {
                    if (!users.containsKey(target)) {
                        return false;
                    }
                    record(blocks, me.id, target);
                }
                return true;
            case "get_block":
                reply.put("blocks", listBlocks(me));
                return true;
            case "set_footprint":
                footprints.removeIf(f -> f.userId == target && f.targetId == me.id);
                if (users.containsKey(target) && target != me.id) {
                    record(footprints, target, me.id);
                }
                return users.containsKey(target);
            case "get_footprint":
                reply.put("footprints", listFootprints(me, p.get("time_before")));
                return true;
            case "delete_footprint":
                return footprints.removeIf(f -> f.userId == me.id && f.targetId == target);
            case "get_talk_list":
                reply.put("talk_users", talkList(me, p.get("created")));
                return true;
            case "get_talk_content":
                return talkContent(me, p, reply);
            case "set_talk_content":
                return setTalkContent(me, p, reply);
            case "delete_talk":
                return deleteTalk(me, number(p, "talk_id"));
            case "get_deleted_talks":
                reply.put("deleted_talks", listDeletedTalks(me, p.get("time_before")));
                return true;
            case "delete_deleted_talk":
                return deletedTalks.removeIf(d -> d.userId == me.id && d.targetId == target
                        && (number(p, "talk_id") == 0 || d.talkId == number(p, "talk_id")));
            case "get_reply":
                reply.put("replies", listReplies(me, p.get("time_before")));
                reply.put("not_checked_count", count(replies(me), c -> !c.replyChecked));
                return true;
            case "set_reply_check":
                replies(me).forEach(c -> c.replyChecked = true);
                return true;
            case "delete_reply":
                for (Comment c : replies(me)) {
                    if (c.id == number(p, "target_comment_id")) {
                        c.replyRemoved = true;
                        return true;
                    }
                }
                return false;
            case "get_information":
                reply.put("information", information(p));
                return true;
            case "get_user_image":
                reply.put("gallery_infos", gallery(me, p));
                reply.put("has_header_ad", 0);
                return true;
            case "get_id":
                for (User u : users.values()) {
                    if (u.userTokenId.equals(p.get("target_user_token_id")) && visible(me, u.id)) {
                        reply.put("target_user", user(u));
                    }
                }
                return true;
            case "set_memo":
                memos.put(me.id + ":" + target, p.getOrDefault("content", ""));
                return users.containsKey(target);
            case "set_profile":
                return setProfile(me, p, reply);
            case "put_image":
                if (image == null || image.length == 0) {
                    return false;
                }
                images.remove(me.iconName);
                me.iconName = "icon" + nextId() + ".png";
                images.put(me.iconName, image);
                me.iconOriginalUrl = me.iconThumbnailUrl = baseUrl + BackendServer.IMAGES_PATH + me.iconName;
                return touched(me, reply);
            case "delete_image":
                images.remove(me.iconName);
                me.iconName = me.iconOriginalUrl = me.iconThumbnailUrl = null;
                return touched(me, reply);
            case "set_resign":
                me.resignDate = now();
                return touched(me, reply);
            default:
                return false;
        }
    }

    /* -------------------- users -------------------- */

    protected User login(Map<String, String> p) {
        String deviceId = p.get("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            return null;
        }
        User user = null;
        for (User u : users.values()) {
            if (deviceId.equals(u.deviceId) && u.resignDate == null) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.id = nextId();
            user.deviceId = deviceId;
            user.userTokenId = newToken();
            user.created = now();
            users.put(user.id, user);
        }
        user.tally = p.get("device_tally");
        user.deviceToken = p.getOrDefault("device_token", user.deviceToken);
        user.appVersion = p.getOrDefault("app_version", user.appVersion);
        user.modified = now();
        return user;
    }

    /** A unique 8-digit public id without leading zeros. */
    protected String newToken() {
        while (true) {
            String token = String.valueOf(10000000 + random.nextInt(90000000));
            if (users.values().stream().noneMatch(u -> u.userTokenId.equals(token))) {
                return token;
            }
        }
    }

    protected boolean setProfile(User me, Map<String, String> p, Map<String, Object> reply) {
        int sex = (int) number(p, "sex_id");
        int age = (int) number(p, "age_id");
        int area = (int) number(p, "area_id");
        if (!isLabel("sexes", sex) || !isLabel("ages", age) || !isLabel("areas", area)) {
            return false;
        }
        me.name = p.getOrDefault("name", me.name);
        me.title = p.getOrDefault("title", me.title);
        me.selfIntroduction = p.getOrDefault("self_introduction", me.selfIntroduction);
        me.sexId = sex;
        me.ageId = age;
        me.areaId = area;
        return touched(me, reply);
    }

    /** Stamps the user as modified and puts the updated user into the reply. */
    protected boolean touched(User me, Map<String, Object> reply) {
        me.modified = now();
        reply.put("user", user(me));
        return true;
    }

    /** A label id of the system data, or a value at most 0 (not set). */
    @SuppressWarnings("unchecked")
    protected boolean isLabel(String kind, int id) {
        return id <= 0 || ((List<Map<String, Object>>) system.get(kind)).stream()
                .anyMatch(l -> ((Number) l.get("id")).intValue() == id);
    }

    protected boolean report(User me, long target, long commentId) {
        User reported = users.get(target);
        if (reported == null) {
            return false;
        }
        Record report = record(reports, me.id, target);
        report.commentId = commentId;
        // A report also blocks the reported user for the reporter.
        blocks.removeIf(b -> b.userId == me.id && b.targetId == target);
        record(blocks, me.id, target);
        // Reports from enough different users ban the reported user for a while.
        long reporters = reports.stream().filter(r -> r.targetId == target).map(r -> r.userId).distinct().count();
        if (reporters >= ((Number) system.get("reports_for_temporary_ban")).intValue() && reported.banFlg == 0) {
            reported.banFlg = 2;
        }
        return true;
    }

    /** Neither user has blocked the other, and the other has not resigned. */
    protected boolean visible(User me, long otherId) {
        User other = users.get(otherId);
        return other != null && other.resignDate == null && blocks.stream().noneMatch(
                b -> (b.userId == me.id && b.targetId == otherId) || (b.userId == otherId && b.targetId == me.id));
    }

    protected Map<String, Object> user(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (u == null) {
            m.put("id", 0);
            m.put("name", system.get("admin_name"));
            return m;
        }
        m.put("id", u.id);
        m.put("name", u.name);
        m.put("user_token_id", u.userTokenId);
        m.put("sex_id", u.sexId);
        m.put("age_id", u.ageId);
        m.put("area_id", u.areaId);
        m.put("self_introduction", u.selfIntroduction);
        m.put("title", u.title);
        m.put("icon_original_url", u.iconOriginalUrl);
        m.put("icon_thumbnail_url", u.iconThumbnailUrl);
        m.put("created", u.created);
        m.put("modified", u.modified);
        m.put("review_flg", u.reviewFlg);
        m.put("ban_flg", u.banFlg);
        m.put("resign_date", u.resignDate);
        m.put("last_app_version_flg", compareVersions(u.appVersion, (String) system.get("latest_app_version")) >= 0 ? 1 : 0);
        m.put("is_newcommer_flg", u.created.compareTo(format(new Date(System.currentTimeMillis()
                - ((Number) system.get("newcomer_days")).longValue() * 86400000L))) > 0 ? 1 : 0);
        return m;
    }

    protected static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    protected static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /* -------------------- system and notices -------------------- */

    protected List<Object> getSystem(String settingsModified) {
        List<Object> list = new ArrayList<>();
        String modified = (String) system.get("modified");
        if (settingsModified.isEmpty() || settingsModified.compareTo(modified) < 0) {
            Map<String, Object> info = new LinkedHashMap<>();
            for (String key : new String[]{"sexes", "ages", "areas", "grouped_areas", "settings", "ban_words"}) {
                info.put(key, system.get(key));
            }
            Map<String, Object> entry = map("modified", modified);
            entry.put("system_info", info);
            list.add(entry);
        }
        return list;
    }

    /** Notices in their time window, aimed at every value (0) or at the sender's. */
    @SuppressWarnings("unchecked")
    protected List<Object> information(Map<String, String> p) {
        String now = now();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> n : (List<Map<String, Object>>) system.get("information")) {
            boolean aimed = true;
            for (String key : new String[]{"sex_id", "age_id", "area_id"}) {
                int value = ((Number) n.get(key)).intValue();
                aimed &= value == 0 || value == number(p, key);
            }
            String cursor = p.get("created");
            if (aimed && now.compareTo((String) n.get("start_datetime")) >= 0
                    && now.compareTo((String) n.get("end_datetime")) < 0
                    && (cursor == null || ((String) n.get("created")).compareTo(cursor) < 0)) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparing(n -> (String) ((Map<String, Object>) n).get("created")).reversed());
        return list;
    }

    /* -------------------- comments and replies -------------------- */

    protected boolean setComment(User me, Map<String, String> p) {
        String content = p.getOrDefault("content", "").trim();
        long targetId = number(p, "target_comment_id");
        if (content.isEmpty() || (targetId != 0 && comment(targetId) == null)) {
            return false;
        }
        Comment c = new Comment();
        c.id = nextId();
        c.userId = me.id;
        c.targetCommentId = targetId;
        c.content = content;
        c.created = now();
        comments.add(c);
        return true;
    }

    protected Comment comment(long id) {
        return comments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    /** Replies by others to my comments, unless I removed them. */
    protected List<Comment> replies(User me) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            Comment target = comment(c.targetCommentId);
            if (target != null && target.userId == me.id && c.userId != me.id && !c.replyRemoved) {
                list.add(c);
            }
        }
        return list;
    }

    protected List<Object> timeline(User me, Map<String, String> p) {
        boolean repliesOnly = "replies".equals(p.get("kind"));
        List<Object> list = new ArrayList<>();
        for (Comment c : newestFirst(comments, p.get("time_before"), c -> c.created)) {
            User author = users.get(c.userId);
            if ((repliesOnly && c.targetCommentId == 0) || !visible(me, c.userId)
                    || !matches(author.sexId, p, "sex_id") || !matches(author.ageId, p, "age_id")
                    || !matches(author.areaId, p, "area_id")) {
                continue;
            }
            Map<String, Object> m = commentJson(me, c);
            Comment target = comment(c.targetCommentId);
            if (target != null) {
                m.put("target_comment_info", commentJson(me, target));
            }
            list.add(m);
            if (list.size() == PAGE_SIZE) {
                break;
            }
        }
        return list;
    }

    /** A search filter: 0 or absent is every value. */
    protected static boolean matches(int value, Map<String, String> p, String key) {
        return number(p, key) <= 0 || value == number(p, key);
    }

    protected Map<String, Object> commentJson(User me, Comment c) {
        Map<String, Object> m = map("id", c.id);
        m.put("user_id", c.userId);
        m.put("target_comment_id", c.targetCommentId);
        m.put("content", c.content);
        m.put("show_flg", 1);
        m.put("created", c.created);
        m.put("is_mine", c.userId == me.id);
        m.put("user_info", user(users.get(c.userId)));
        return m;
    }

    protected List<Object> listReplies(User me, String before) {
        List<Object> list = new ArrayList<>();
        for (Comment c : page(newestFirst(replies(me), before, c -> c.created))) {
            Map<String, Object> m = commentJson(me, c);
            m.put("target_comment_info", commentJson(me, comment(c.targetCommentId)));
            list.add(m);
        }
        return list;
    }

    /* -------------------- talks -------------------- */

    protected Talk talk(User me, long talkId, long target, boolean create) {
        for (Talk t : talks) {
            if (talkId != 0 ? t.id == talkId && (t.userId == me.id || t.partnerId == me.id)
                    : (t.userId == me.id && t.partnerId == target) || (t.userId == target && t.partnerId == me.id)) {
                return t;
            }
        }
        if (!create || talkId != 0 || (target != 0 && !visible(me, target))) {
            return null;
        }
        Talk t = new Talk();
        t.id = nextId();
        t.userId = me.id;
        t.partnerId = target;
        t.created = now();
        talks.add(t);
        return t;
    }

    protected static long partner(Talk t, User me) {
        return t.userId == me.id ? t.partnerId : t.userId;
    }

    protected long unreadMessages(User me, Predicate<Talk> which) {
        return messages.stream().filter(m -> !m.read && m.userId != me.id).filter(m -> {
            Talk t = talk(me, m.talkId, 0, false);
            return t != null && which.test(t) && !isDeleted(me, t.id);
        }).count();
    }

    protected boolean isDeleted(User me, long talkId) {
        return deletedTalks.stream().anyMatch(d -> d.userId == me.id && d.talkId == talkId);
    }

    protected boolean talkContent(User me, Map<String, String> p, Map<String, Object> reply) {
        long target = "1".equals(p.get("admin")) ? 0 : number(p, "target_user_id");
        // Reading does not start a talk: one not begun yet has talk_id 0 (its first message starts it).
        Talk t = talk(me, number(p, "talk_id"), target, false);
        if (t == null && number(p, "talk_id") != 0) {
            return false;
        }
        long partnerId = t == null ? target : partner(t, me);
        long cursor = number(p, "talk_content_id");
        List<Object> list = new ArrayList<>();
        List<Message> older = new ArrayList<>();
        for (Message m : messages) {
            if (t != null && m.talkId == t.id && (cursor == 0 || m.id < cursor)) {
                older.add(m);
            }
        }
        for (Message m : older.subList(Math.max(0, older.size() - PAGE_SIZE), older.size())) {
            if (m.userId != me.id) {
                m.read = true;
            }
            Map<String, Object> json = map("id", m.id);
            json.put("user_id", m.userId);
            json.put("talk_id", m.talkId);
            json.put("is_mine", m.userId == me.id);
            json.put("content", m.content);
            json.put("created", m.created);
            json.put("user_info", user(users.get(m.userId)));
            list.add(json);
        }
        reply.put("resultInfo", map("talk_id", t == null ? 0 : t.id));
        reply.put("memo", map("memo", memos.getOrDefault(me.id + ":" + partnerId, "")));
        reply.put("pair_user", user(users.get(partnerId)));
        reply.put("talks", list);
        return true;
    }

    protected boolean setTalkContent(User me, Map<String, String> p, Map<String, Object> reply) {
        String content = p.getOrDefault("content", "");
        Talk t = talk(me, number(p, "talk_id"), number(p, "target_user_id"), true);
        if (content.trim().isEmpty() || t == null || (partner(t, me) != 0 && !visible(me, partner(t, me)))) {
            return false;
        }
        if (t.comment == null && p.containsKey("comment")) {
            t.comment = p.get("comment");
            t.commentDate = p.get("comment_date");
        }
        Message m = new Message();
        m.id = nextId();
        m.talkId = t.id;
        m.userId = me.id;
        m.content = content;
        m.created = now();
        messages.add(m);
        reply.put("resultInfo", map("talk_id", t.id));
        return true;
    }

    protected List<Object> talkList(User me, String before) {
        List<Object[]> rows = new ArrayList<>();
        for (Talk t : talks) {
            Message last = null;
            for (Message m : messages) {
                if (m.talkId == t.id) {
                    last = m;
                }
            }
            long partnerId = partner(t, me);
            if (last != null && (t.userId == me.id || t.partnerId == me.id) && !isDeleted(me, t.id)
                    && partnerId != 0 && visible(me, partnerId)) {
                rows.add(new Object[]{t, last});
            }
        }
        List<Object> list = new ArrayList<>();
        for (Object[] row : page(newestFirst(rows, before, r -> ((Message) r[1]).created))) {
            Talk t = (Talk) row[0];
            Message last = (Message) row[1];
            long partnerId = partner(t, me);
            Map<String, Object> m = map("talk_id", t.id);
            m.put("user_id", partnerId);
            m.put("receiver_id", last.userId == me.id ? partnerId : me.id);
            m.put("content", last.content);
            m.put("is_reply", t.comment != null);
            m.put("not_checkd_cnt", messages.stream().filter(x -> x.talkId == t.id && !x.read && x.userId != me.id).count());
            m.put("created", last.created);
            m.put("user_info", user(users.get(partnerId)));
            list.add(m);
        }
        return list;
    }

    protected boolean deleteTalk(User me, long talkId) {
        Talk t = talk(me, talkId, 0, false);
        if (t == null || isDeleted(me, talkId)) {
            return false;
        }
        record(deletedTalks, me.id, partner(t, me)).talkId = talkId;
        return true;
    }

    protected List<Object> listDeletedTalks(User me, String before) {
        List<Object> list = new ArrayList<>();
        for (Record d : page(newestFirst(mine(deletedTalks, me), before, d -> d.modified))) {
            Map<String, Object> m = map("id", d.id);
            m.put("talk_id", d.talkId);
            m.put("user_id", d.targetId);
            m.put("user_info", user(users.get(d.targetId)));
            m.put("created", d.created);
            m.put("modified", d.modified);
            list.add(m);
        }
        return list;
    }

    /* -------------------- blocks, footprints, gallery -------------------- */

    protected List<Object> listBlocks(User me) {
        List<Object> list = new ArrayList<>();
        for (Record b : mine(blocks, me)) {
            Map<String, Object> m = map("id", b.id);
            m.put("user_id", b.userId);
            m.put("block_flg", 1);
            m.put("created", b.created);
            m.put("modified", b.modified);
            m.put("user_info", user(users.get(b.targetId)));
            list.add(m);
        }
        return list;
    }

    /** Visits to me: a footprint's userId is the visited user, its targetId the visitor. */
    protected List<Object> listFootprints(User me, String before) {
        List<Object> list = new ArrayList<>();
        List<Record> visits = new ArrayList<>();
        for (Record f : mine(footprints, me)) {
            if (visible(me, f.targetId)) {
                visits.add(f);
            }
        }
        for (Record f : page(newestFirst(visits, before, f -> f.created))) {
            Map<String, Object> m = map("id", f.id);
            m.put("user_id", f.userId);
            m.put("visit_user_id", f.targetId);
            m.put("user_info", user(users.get(f.targetId)));
            m.put("created", f.created);
            list.add(m);
        }
        return list;
    }

    protected List<Object> gallery(User me, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.iconThumbnailUrl != null && visible(me, u.id) && matches(u.sexId, p, "sex_id")
                    && matches(u.ageId, p, "age_id") && matches(u.areaId, p, "area_id")) {
                Map<String, Object> m = map("is_ad", false);
                m.put("is_header_ad", false);
                m.put("user_info", user(u));
                list.add(m);
            }
        }
        return list;
    }

    /* -------------------- helpers -------------------- */

    protected Record record(List<Record> table, long userId, long targetId) {
        Record r = new Record();
        r.id = nextId();
        r.userId = userId;
        r.targetId = targetId;
        r.created = r.modified = now();
        table.add(r);
        return r;
    }

    protected static List<Record> mine(List<Record> table, User me) {
        List<Record> list = new ArrayList<>();
        for (Record r : table) {
            if (r.userId == me.id) {
                list.add(r);
            }
        }
        return list;
    }

    /** The items strictly older than the cursor (when given), newest first. */
    protected static <T> List<T> newestFirst(List<T> items, String before, java.util.function.Function<T, String> time) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            if (before == null || before.isEmpty() || time.apply(item).compareTo(before) < 0) {
                list.add(item);
            }
        }
        list.sort(Comparator.comparing(time).reversed());
        return list;
    }

    protected static <T> List<T> page(List<T> items) {
        return items.subList(0, Math.min(PAGE_SIZE, items.size()));
    }

    protected static <T> long count(List<T> items, Predicate<T> which) {
        return items.stream().filter(which).count();
    }

    protected static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** The request's params, numbers as numbers. */
    protected static Map<String, Object> echo(Map<String, String> params) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            m.put(e.getKey(), e.getValue().matches("-?\\d{1,18}") ? (Object) Long.parseLong(e.getValue()) : e.getValue());
        }
        return m;
    }

    protected static long number(Map<String, String> p, String key) {
        try {
            return Long.parseLong(p.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected long nextId() {
        return ++lastId;
    }

    /**
     * The current time as the app's date string; each call at least a second after the last, so
     * that the string cursors of the lists never tie.
     */
    protected String now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1000);
        return format(new Date(lastTime));
    }

    protected static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
