// Part of the stand-in for the app's backend server, which is not in this repository: the data in
// memory (seeded from the data file), every API operation, the served pages and images, and the IM
// side (each group's conversation and the system messages) spoken to the in-process IM hub.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.ToLongFunction;

import backend.Req.Fail;
import backend.Req.Upload;

final class Store {

    /** The IM client id that system messages come from. */
    static final String SYS = "0";
    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    private static final String[] PALETTE = {"e57373", "64b5f6", "81c784", "ffb74d", "ba68c8", "4db6ac"};

    static final class User {
        long id;
        String mobile;
        String password;
        String nickName;
        int gender;
        String avatar;
        String sign;
        long birth;
        JSONObject province;
        JSONObject city;
        String job;
        String backgroundImage;
        String thirdId;
        String thirdType;
        String thirdToken;
        int mentionCount;
        int authState;
        final Set<Long> friends = new LinkedHashSet<>();
        int friendsVersion = 1;
        /** Friend requests to this user by requester id, oldest first. */
        final Map<Long, FriendRequest> requests = new LinkedHashMap<>();
        final List<Invite> invites = new ArrayList<>();
    }

    static final class FriendRequest {
        final long from;
        boolean handled;

        FriendRequest(long from) {
            this.from = from;
        }
    }

    static final class Invite {
        long id;
        long from;
        long groupId;
        long createTime;
    }

    static final class Star {
        long id;
        String name;
        String avatar;
        String banner;
    }

    static final class Article {
        long id;
        long starId;
        String title;
        String thumbnail;
        String source;
        String text;
        int clickCount;
        long createTime;
    }

    static final class Group {
        long id;
        long starId;
        String title;
        String description;
        String avatar;
        long createTime;
        int score;
        int msgCount;
        int limitCount;
        long owner;
        final Set<Long> admins = new LinkedHashSet<>();
        /** Everyone in the group, the owner and admins included, in joining order. */
        final Set<Long> members = new LinkedHashSet<>();
        String convId;
        JSONObject sticky;
    }

    static final class GroupFile {
        long id;
        long groupId;
        long owner;
        String name;
        byte[] data;
        long createTime;
    }

    static final class Post {
        long id;
        long owner;
        long groupId;
        String title;
        JSONArray contents;
        int clickCount;
        long createTime;
    }

    static final class Collect {
        long id;
        long owner;
        long groupId;
        String content;
        String msgId;
        long createTime;
    }

    private static final class Code {
        final String code;
        final long time;
        boolean used;

        Code(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    private static final class Session {
        final long uid;
        long expires;

        Session(long uid, long expires) {
            this.uid = uid;
            this.expires = expires;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final TreeMap<Long, User> users = new TreeMap<>();
    private final TreeMap<Long, Star> stars = new TreeMap<>();
    private final TreeMap<Long, Article> articles = new TreeMap<>();
    private final TreeMap<Long, Group> groups = new TreeMap<>();
    private final TreeMap<Long, GroupFile> files = new TreeMap<>();
    private final TreeMap<Long, Post> posts = new TreeMap<>();
    private final TreeMap<Long, Collect> collects = new TreeMap<>();
    private final Map<Long, Upload> images = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();
    private final Map<Long, String> sysConversations = new HashMap<>();
    private final Map<String, JSONArray> regions = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private long seq;
    /** The server's address, for the URLs in the IM conversations' attributes. */
    private String base;
    volatile long accessTokenLifetime = 2 * 60 * 60 * 1000L;

    Store(String seedPath) {
        File file = new File(seedPath);
        try {
            load(JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read the seed file " + file.getAbsolutePath(), e);
        }
    }

    /** Takes the server's address ("http://host:port/") and makes each group's IM conversation. */
    synchronized void start(String base) {
        this.base = base;
        for (Group g : groups.values()) {
            conversation(g);
        }
    }

    // ---- seed ----

    private void load(JSONObject seed) {
        for (Object o : array(seed, "users")) {
            JSONObject j = (JSONObject) o;
            User u = new User();
            u.id = id(j.getLongValue("id"));
            u.mobile = j.getString("mobile");
            u.password = j.getString("password");
            u.nickName = j.getString("nickName");
            u.gender = j.getIntValue("gender");
            u.avatar = image(j.getString("avatar"));
            u.sign = j.getString("sign");
            u.birth = j.getLongValue("birth");
            u.province = j.getJSONObject("province");
            u.city = j.getJSONObject("city");
            u.job = j.getString("job");
            u.backgroundImage = image(j.getString("backgroundImage"));
            u.thirdId = j.getString("thirdId");
            u.thirdType = j.getString("thirdType");
            u.mentionCount = j.getIntValue("mentionCount");
            u.authState = j.getIntValue("authState");
            users.put(u.id, u);
        }
        for (Object o : array(seed, "friendships")) {
            JSONArray pair = (JSONArray) o;
            befriend(users.get(pair.getLong(0)), users.get(pair.getLong(1)));
        }
        for (User u : users.values()) {
            u.friendsVersion = 1;
        }
        for (Object o : array(seed, "stars")) {
            JSONObject j = (JSONObject) o;
            Star s = new Star();
            s.id = id(j.getLongValue("id"));
            s.name = j.getString("name");
            s.avatar = image(j.getString("avatar"));
            s.banner = image(j.getString("bannerimage"));
            stars.put(s.id, s);
            for (Object ao : array(j, "articles")) {
                JSONObject aj = (JSONObject) ao;
                Article a = new Article();
                a.id = id(aj.getLongValue("id"));
                a.starId = s.id;
                a.title = aj.getString("title");
                a.thumbnail = image(aj.getString("thumbnail"));
                a.source = aj.getString("source");
                a.text = aj.getString("text");
                a.clickCount = aj.getIntValue("clickCount");
                a.createTime = aj.getLongValue("createTime");
                articles.put(a.id, a);
            }
            for (Object go : array(j, "groups")) {
                loadGroup((JSONObject) go, s.id);
            }
        }
    }

    private void loadGroup(JSONObject j, long starId) {
        Group g = new Group();
        g.id = id(j.getLongValue("id"));
        g.starId = starId;
        g.title = j.getString("title");
        g.description = j.getString("description");
        g.avatar = image(j.getString("avatar"));
        g.createTime = j.getLongValue("createTime");
        g.score = j.getIntValue("score");
        g.msgCount = j.getIntValue("msgCount");
        g.limitCount = j.getIntValue("limitCount");
        g.owner = j.getLongValue("owner");
        g.members.add(g.owner);
        for (Object id : array(j, "admins")) {
            g.admins.add(((Number) id).longValue());
        }
        g.members.addAll(g.admins);
        for (Object id : array(j, "members")) {
            g.members.add(((Number) id).longValue());
        }
        groups.put(g.id, g);
        for (Object fo : array(j, "files")) {
            JSONObject fj = (JSONObject) fo;
            GroupFile f = new GroupFile();
            f.id = fj.containsKey("id") ? id(fj.getLongValue("id")) : ++seq;
            f.groupId = g.id;
            f.owner = fj.getLongValue("owner");
            f.name = fj.getString("name");
            f.data = fj.getString("content").getBytes(StandardCharsets.UTF_8);
            f.createTime = fj.getLongValue("createTime");
            files.put(f.id, f);
        }
    }

    private static JSONArray array(JSONObject j, String key) {
        JSONArray a = j.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** A seeded id; new ids are made after the largest one. */
    private long id(long id) {
        seq = Math.max(seq, id);
        return id;
    }

    /** "#rrggbb" names a generated image of that colour; anything else is a path or URL. */
    private static String image(String value) {
        if (value != null && value.startsWith("#")) {
            return "img/c/" + value.substring(1).toLowerCase() + ".png";
        }
        return value;
    }

    // ---- tokens and codes ----

    synchronized Long session(String accessToken) {
        Session s = accessTokens.get(accessToken);
        return s == null || s.expires <= System.currentTimeMillis() ? null : s.uid;
    }

    synchronized void expire(long uid) {
        for (Session s : accessTokens.values()) {
            if (s.uid == uid) {
                s.expires = 0;
            }
        }
    }

    synchronized String lastCode(String mobile) {
        Code c = codes.get(mobile);
        return c == null ? null : c.code;
    }

    private String token() {
        return new BigInteger(130, random).toString(32);
    }

    private String newAccessToken(long uid) {
        String token = token();
        accessTokens.put(token, new Session(uid, System.currentTimeMillis() + accessTokenLifetime));
        return token;
    }

    private JSONObject entity(User u, Req r) {
        r.uid = u.id;
        String refresh = token();
        refreshTokens.put(refresh, u.id);
        JSONObject j = new JSONObject(true);
        j.put("user", mine(u, r));
        j.put("accessToken", newAccessToken(u.id));
        j.put("refreshToken", refresh);
        return j;
    }

    private static String mobile(Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(400, "手机号格式不正确");
        }
        return mobile;
    }

    private void checkCode(String mobile, String code) {
        Code c = codes.get(mobile);
        if (c == null || c.used || !c.code.equals(code)
                || System.currentTimeMillis() - c.time > CODE_LIFETIME) {
            throw new Fail(400, "验证码错误");
        }
        c.used = true;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private User user(long id) {
        User u = users.get(id);
        if (u == null) {
            throw new Fail(404, "用户不存在");
        }
        return u;
    }

    private User newUser(String nickName, String avatar) {
        User u = new User();
        u.id = ++seq;
        u.nickName = nickName == null || nickName.trim().isEmpty() ? "粉丝" + u.id : nickName.trim();
        u.avatar = avatar == null || avatar.isEmpty()
                ? "img/c/" + PALETTE[(int) (u.id % PALETTE.length)] + ".png" : avatar;
        users.put(u.id, u);
        return u;
    }

    // ---- accounts ----

    synchronized Object sendCode(Req r) {
        String mobile = mobile(r);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new Code(code, System.currentTimeMillis()));
        System.out.println("[FansServer] SMS code for " + mobile + ": " + code);
        return "验证码已发送";
    }

    synchronized Object regist(Req r) {
        String mobile = mobile(r);
        String password = r.need("password", "请输入密码");
        String code = r.need("code", "请输入验证码");
        if (byMobile(mobile) != null) {
            throw new Fail(400, "手机号已注册");
        }
        checkCode(mobile, code);
        User u = newUser("粉丝" + mobile.substring(7), null);
        u.mobile = mobile;
        u.password = password;
        return entity(u, r);
    }

    synchronized Object login(Req r) {
        String mobile = mobile(r);
        String password = r.need("password", "请输入密码");
        User u = byMobile(mobile);
        if (u == null) {
            throw new Fail(400, "该手机号未注册");
        }
        if (u.password == null || !u.password.equalsIgnoreCase(password)) {
            throw new Fail(400, "密码错误");
        }
        return entity(u, r);
    }

    synchronized Object thirdLogin(Req r) {
        String thirdId = r.need("thirdId", "第三方账号信息缺失");
        String thirdType = r.need("thirdType", "第三方账号信息缺失");
        User found = null;
        for (User u : users.values()) {
            if (thirdId.equals(u.thirdId) && thirdType.equals(u.thirdType)) {
                found = u;
            }
        }
        if (found == null) {
            found = newUser(r.str("nickName"), r.str("avatar"));
            found.thirdId = thirdId;
            found.thirdType = thirdType;
            Long gender = r.optNum("gender");
            found.gender = gender == null ? 0 : gender.intValue();
        }
        found.thirdToken = r.str("thirdToken");
        return entity(found, r);
    }

    synchronized Object resetPassword(Req r) {
        String mobile = mobile(r);
        String password = r.need("password", "请输入密码");
        String code = r.need("code", "请输入验证码");
        User u = byMobile(mobile);
        if (u == null) {
            throw new Fail(400, "该手机号未注册");
        }
        checkCode(mobile, code);
        u.password = password;
        return "密码已重置";
    }

    synchronized Object bindPhone(Req r) {
        User me = user(r.me());
        String mobile = mobile(r);
        String password = r.need("password", "请输入密码");
        String code = r.need("code", "请输入验证码");
        User other = byMobile(mobile);
        if (other != null && other != me) {
            throw new Fail(400, "手机号已注册");
        }
        checkCode(mobile, code);
        me.mobile = mobile;
        me.password = password;
        return "绑定成功";
    }

    synchronized Object refreshToken(Req r) {
        String refresh = r.str("refreshToken");
        Long uid = refresh == null ? null : refreshTokens.get(refresh);
        Session old = r.str("accessToken") == null ? null : accessTokens.get(r.str("accessToken"));
        if (uid == null || !users.containsKey(uid) || (old != null && old.uid != uid)) {
            throw new Fail(400, "身份认证已失效，请重新登录");
        }
        // The refresh token is kept, so two refreshes that race with it both succeed.
        JSONObject j = new JSONObject(true);
        j.put("accessToken", newAccessToken(uid));
        j.put("refreshToken", refresh);
        return j;
    }

    // ---- users ----

    private JSONObject pub(User u, Req r) {
        JSONObject j = new JSONObject(true);
        j.put("id", u.id);
        j.put("nickName", u.nickName);
        j.put("gender", u.gender);
        j.put("avatar", r.url(u.avatar));
        j.put("sign", u.sign);
        j.put("birth", u.birth);
        j.put("province", u.province);
        j.put("city", u.city);
        j.put("job", u.job);
        j.put("backgroundImage", r.url(u.backgroundImage));
        j.put("authState", u.authState);
        j.put("type", 0);
        if (r.uid != null) {
            j.put("isFriend", u.friends.contains(r.uid));
        }
        return j;
    }

    private JSONObject mine(User u, Req r) {
        JSONObject j = pub(u, r);
        j.put("bindMobile", u.mobile);
        j.put("thirdId", u.thirdId);
        j.put("thirdType", u.thirdType);
        j.put("pushState", true);
        int favorites = 0;
        for (Collect c : collects.values()) {
            favorites += c.owner == u.id ? 1 : 0;
        }
        int activities = 0;
        for (Group g : groups.values()) {
            activities += g.members.contains(u.id) ? 1 : 0;
        }
        int postCount = 0;
        for (Post p : posts.values()) {
            postCount += p.owner == u.id ? 1 : 0;
        }
        int fileCount = 0;
        for (GroupFile f : files.values()) {
            fileCount += f.owner == u.id ? 1 : 0;
        }
        j.put("favoriteCount", favorites);
        j.put("activityCount", activities);
        j.put("postCount", postCount);
        j.put("mentionCount", u.mentionCount);
        j.put("fileCount", fileCount);
        return j;
    }

    synchronized Object mineInfo(Req r) {
        return mine(user(r.me()), r);
    }

    synchronized Object updateProfile(Req r) {
        User me = user(r.me());
        String nickName = r.str("nickName");
        if (nickName != null) {
            if (nickName.trim().isEmpty()) {
                throw new Fail(400, "昵称不能为空");
            }
            me.nickName = nickName.trim();
        }
        Long gender = r.optNum("gender");
        if (gender != null) {
            if (gender < 0 || gender > 2) {
                throw new Fail(400, "性别参数错误");
            }
            me.gender = gender.intValue();
        }
        if (r.str("job") != null) {
            me.job = r.str("job").trim();
        }
        if (r.str("sign") != null) {
            me.sign = r.str("sign").trim();
        }
        Long birth = r.optNum("birth");
        if (birth != null) {
            me.birth = birth;
        }
        Long province = r.optNum("province");
        if (province != null) {
            me.province = region(province, "t_province.json");
        }
        Long city = r.optNum("city");
        if (city != null) {
            me.city = region(city, "t_city.json");
        }
        Upload avatar = r.files.get("avatar");
        if (avatar != null) {
            me.avatar = saveImage(avatar);
        }
        return mine(me, r);
    }

    synchronized Object updateBackground(Req r) {
        User me = user(r.me());
        Upload image = r.files.get("image");
        if (image == null) {
            throw new Fail(400, "请选择图片");
        }
        me.backgroundImage = saveImage(image);
        return mine(me, r);
    }

    /** {id, upid, name}, the name from the app's region table when it can be read, else "". */
    private JSONObject region(long id, String table) {
        JSONArray list = regions.get(table);
        if (list == null) {
            list = new JSONArray();
            File file = new File("src/main/assets/" + table);
            if (file.isFile()) {
                try {
                    list = JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (IOException | JSONException e) {
                    list = new JSONArray();
                }
            }
            regions.put(table, list);
        }
        JSONObject j = new JSONObject(true);
        j.put("id", id);
        j.put("upid", 0L);
        j.put("name", "");
        for (Object o : list) {
            JSONObject row = (JSONObject) o;
            if (row.getLongValue("id") == id) {
                j.put("upid", row.getLongValue("upid"));
                j.put("name", row.getString("name"));
            }
        }
        return j;
    }

    synchronized Object userInfo(Req r) {
        User u = user(r.num("uid"));
        return r.uid != null && r.uid == u.id ? mine(u, r) : pub(u, r);
    }

    synchronized Object searchUser(Req r) {
        long me = r.me();
        String key = r.str("key") == null ? "" : r.str("key").trim();
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            if (!key.isEmpty() && u.id != me && (u.nickName.contains(key) || key.equals(u.mobile))) {
                found.add(u);
            }
        }
        Long startId = r.optNum("startId");
        List<Object> result = new ArrayList<>();
        for (User u : page(found, u -> u.id, startId != null && startId < 0 ? null : startId, r.count(), false)) {
            result.add(pub(u, r));
        }
        return result;
    }

    // ---- friends ----

    private void befriend(User a, User b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
        a.friendsVersion++;
        b.friendsVersion++;
        FriendRequest ab = b.requests.get(a.id);
        FriendRequest ba = a.requests.get(b.id);
        if (ab != null) {
            ab.handled = true;
        }
        if (ba != null) {
            ba.handled = true;
        }
    }

    /** A NewFriendBean of the user; its id is the user's id too, as the app reads either. */
    private JSONObject newFriend(User u, boolean handled, Req r) {
        JSONObject j = new JSONObject(true);
        j.put("id", u.id);
        j.put("friendId", u.id);
        j.put("nickName", u.nickName);
        j.put("avatar", r.url(u.avatar));
        j.put("handled", handled);
        return j;
    }

    synchronized Object requestFriend(Req r) {
        User me = user(r.me());
        User target = user(r.num("uid"));
        if (target == me) {
            throw new Fail(400, "不能添加自己为好友");
        }
        if (me.friends.contains(target.id)) {
            throw new Fail(400, "你们已经是好友了");
        }
        FriendRequest request = target.requests.remove(me.id);
        if (request == null) {
            request = new FriendRequest(me.id);
        }
        request.handled = false;
        target.requests.put(me.id, request);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("type", 1);
        attrs.put("request", JSON.toJSONString(newFriend(me, false, r)));
        sendSystem(target.id, me.nickName + " 请求添加你为好友", attrs);
        return "好友请求已发送";
    }

    synchronized Object friendRequests(Req r) {
        User me = user(r.me());
        List<Object> result = new ArrayList<>();
        for (FriendRequest request : me.requests.values()) {
            User from = users.get(request.from);
            if (from != null) {
                result.add(0, newFriend(from, request.handled, r));
            }
        }
        return result;
    }

    synchronized Object acceptFriend(Req r) {
        User me = user(r.me());
        long friendId = r.num("friendId");
        FriendRequest request = me.requests.get(friendId);
        if (request == null) {
            throw new Fail(400, "好友请求不存在");
        }
        User requester = user(friendId);
        if (!me.friends.contains(requester.id)) {
            befriend(me, requester);
        }
        request.handled = true;
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("type", 2);
        attrs.put("sender", JSON.toJSONString(newFriend(me, true, r)));
        sendSystem(requester.id, me.nickName + " 已同意你的好友请求", attrs);
        return "已添加好友";
    }

    synchronized Object ignoreFriend(Req r) {
        User me = user(r.me());
        FriendRequest request = me.requests.get(r.num("id"));
        if (request == null) {
            throw new Fail(400, "好友请求不存在");
        }
        request.handled = true;
        return "已忽略";
    }

    synchronized Object deleteFriend(Req r) {
        User me = user(r.me());
        User other = user(r.num("uid"));
        if (!me.friends.remove(other.id)) {
            throw new Fail(400, "对方不是你的好友");
        }
        other.friends.remove(me.id);
        me.friendsVersion++;
        other.friendsVersion++;
        return "已删除好友";
    }

    synchronized Object friendList(Req r) {
        User me = user(r.me());
        JSONArray contacts = new JSONArray();
        for (Long id : me.friends) {
            contacts.add(pub(users.get(id), r));
        }
        JSONObject j = new JSONObject(true);
        j.put("version", me.friendsVersion);
        j.put("contacts", contacts);
        return j;
    }

    // ---- stars and groups ----

    private JSONObject article(Article a, Req r) {
        JSONObject j = new JSONObject(true);
        j.put("id", a.id);
        j.put("url", r.url("articles/" + a.id));
        j.put("thumbnail", r.url(a.thumbnail));
        j.put("title", a.title);
        j.put("clickCount", a.clickCount);
        j.put("createTime", a.createTime);
        j.put("source", a.source);
        return j;
    }

    /** The star's articles, newest first. */
    private List<Article> articlesOf(long starId) {
        List<Article> result = new ArrayList<>();
        for (Article a : articles.values()) {
            if (a.starId == starId) {
                result.add(0, a);
            }
        }
        return result;
    }

    private Group group(long id) {
        Group g = groups.get(id);
        if (g == null) {
            throw new Fail(404, "群组不存在");
        }
        return g;
    }

    private JSONObject member(User u, int type, Req r) {
        JSONObject j = pub(u, r);
        j.put("type", type);
        return j;
    }

    private int typeIn(Group g, long uid) {
        return g.owner == uid ? 1 : g.admins.contains(uid) ? 2 : 0;
    }

    private JSONObject group(Group g, Req r) {
        JSONObject j = new JSONObject(true);
        j.put("id", g.id);
        j.put("title", g.title);
        j.put("description", g.description);
        j.put("avatar", r.url(g.avatar));
        j.put("convId", conversation(g));
        j.put("createTime", g.createTime);
        j.put("score", g.score);
        j.put("msgCount", g.msgCount);
        j.put("totalCount", g.members.size());
        j.put("limitCount", g.limitCount);
        JSONArray members = new JSONArray();
        for (Long id : g.members) {
            members.add(member(users.get(id), typeIn(g, id), r));
        }
        JSONArray admins = new JSONArray();
        admins.add(member(users.get(g.owner), 1, r));
        for (Long id : g.admins) {
            admins.add(member(users.get(id), 2, r));
        }
        j.put("members", members);
        j.put("admins", admins);
        j.put("member", r.uid != null && g.members.contains(r.uid));
        return j;
    }

    synchronized Object starList(Req r) {
        List<Object> result = new ArrayList<>();
        for (Star s : stars.values()) {
            JSONObject star = new JSONObject(true);
            star.put("id", s.id);
            star.put("avatar", r.url(s.avatar));
            star.put("name", s.name);
            star.put("bannerimage", r.url(s.banner));
            JSONArray list = new JSONArray();
            for (Article a : page(articlesOf(s.id), a -> a.id, null, 10, true)) {
                list.add(article(a, r));
            }
            JSONArray groupList = new JSONArray();
            for (Group g : groups.values()) {
                if (g.starId == s.id) {
                    groupList.add(group(g, r));
                }
            }
            JSONObject j = new JSONObject(true);
            j.put("star", star);
            j.put("articles", list);
            j.put("groups", groupList);
            result.add(j);
        }
        return result;
    }

    synchronized Object starGroups(Req r) {
        long starId = r.num("starId");
        if (!stars.containsKey(starId)) {
            throw new Fail(404, "明星不存在");
        }
        List<Group> ofStar = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.starId == starId) {
                ofStar.add(g);
            }
        }
        List<Object> result = new ArrayList<>();
        for (Group g : page(ofStar, g -> g.id, r.optNum("startId"), r.count(), false)) {
            result.add(group(g, r));
        }
        return result;
    }

    synchronized Object groupArticles(Req r) {
        Group g = group(r.num("groupId"));
        List<Object> result = new ArrayList<>();
        for (Article a : page(articlesOf(g.starId), a -> a.id, r.optNum("startId"), r.count(), true)) {
            result.add(article(a, r));
        }
        return result;
    }

    synchronized Object groupDetail(Req r) {
        return group(group(r.num("groupId")), r);
    }

    synchronized Object groupMembers(Req r) {
        Group g = group(r.num("groupId"));
        List<Object> result = new ArrayList<>();
        for (Long id : g.members) {
            if (typeIn(g, id) == 0) {
                result.add(member(users.get(id), 0, r));
            }
        }
        return result;
    }

    synchronized Object joinGroup(Req r) {
        long me = r.me();
        Group g = group(r.num("groupId"));
        if (!g.members.contains(me)) {
            if (g.members.size() >= g.limitCount) {
                throw new Fail(400, "群成员已满");
            }
            g.members.add(me);
            AVIMHub.setMember(conversation(g), String.valueOf(me), true);
            // The chat's notice row (the app's MsgChatNotification, type 4) tells the members.
            AVIMMessage notice = new AVIMMessage();
            notice.setContent(new JSONObject().fluentPut("_lctype", 4).fluentPut("_lctext", users.get(me).nickName + " 加入了群聊").toJSONString());
            AVIMHub.send(SYS, conversation(g), notice);
        }
        return group(g, r);
    }

    synchronized Object quitGroup(Req r) {
        long me = r.me();
        Group g = group(r.num("groupId"));
        if (!g.members.contains(me)) {
            throw new Fail(400, "你不在该群中");
        }
        if (g.owner == me) {
            throw new Fail(400, "群主不能退出群组");
        }
        g.members.remove(me);
        g.admins.remove(me);
        AVIMHub.setMember(conversation(g), String.valueOf(me), false);
        return group(g, r);
    }

    synchronized Object reportGroup(Req r) {
        long me = r.me();
        Group g = group(r.num("groupId"));
        String reason = r.need("reason", "请填写举报原因");
        JSONObject report = new JSONObject(true);
        report.put("groupId", g.id);
        report.put("uid", me);
        report.put("reason", reason);
        report.put("createTime", System.currentTimeMillis());
        reports.add(report);
        return "举报已提交";
    }

    private JSONObject invite(Invite invite, Req r) {
        User from = users.get(invite.from);
        Group g = groups.get(invite.groupId);
        JSONObject j = new JSONObject(true);
        j.put("id", invite.id);
        j.put("userId", from.id);
        j.put("nickName", from.nickName);
        j.put("avatar", r.url(from.avatar));
        j.put("groupId", g.id);
        j.put("title", g.title);
        j.put("createTime", invite.createTime);
        j.put("convId", conversation(g));
        return j;
    }

    synchronized Object inviteToGroup(Req r) {
        User me = user(r.me());
        Group g = group(r.num("groupId"));
        if (!g.members.contains(me.id)) {
            throw new Fail(403, "你不在该群中");
        }
        List<User> invitees = new ArrayList<>();
        for (String part : r.need("uids", "请选择要邀请的好友").split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            User u;
            try {
                u = users.get(Long.parseLong(part.trim()));
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数错误：uids");
            }
            if (u != null && !g.members.contains(u.id) && !invitees.contains(u)) {
                invitees.add(u);
            }
        }
        if (invitees.isEmpty()) {
            throw new Fail(400, "邀请的用户已在群中或不存在");
        }
        for (User u : invitees) {
            Invite invite = new Invite();
            invite.id = ++seq;
            invite.from = me.id;
            invite.groupId = g.id;
            invite.createTime = System.currentTimeMillis();
            u.invites.add(invite);
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("type", 3);
            attrs.put("request", JSON.toJSONString(invite(invite, r)));
            sendSystem(u.id, me.nickName + " 邀请你加入 " + g.title, attrs);
        }
        return "邀请已发送";
    }

    synchronized Object myGroups(Req r) {
        long me = r.me();
        JSONArray list = new JSONArray();
        for (Group g : groups.values()) {
            if (g.members.contains(me)) {
                list.add(group(g, r));
            }
        }
        JSONObject j = new JSONObject(true);
        j.put("version", "1");
        j.put("groups", list);
        return j;
    }

    synchronized Object groupInvites(Req r) {
        User me = user(r.me());
        List<Object> result = new ArrayList<>();
        for (Invite invite : me.invites) {
            if (!groups.get(invite.groupId).members.contains(me.id)) {
                result.add(0, invite(invite, r));
            }
        }
        return result;
    }

    // ---- sticky and collected messages ----

    synchronized Object stick(Req r) {
        long me = r.me();
        Group g = group(r.num("groupId"));
        if (typeIn(g, me) == 0) {
            throw new Fail(403, "只有群主或管理员可以置顶消息");
        }
        JSONObject sticky = new JSONObject(true);
        sticky.put("groupId", g.id);
        sticky.put("stickTime", System.currentTimeMillis());
        sticky.put("content", r.need("content", "消息内容为空"));
        sticky.put("msgId", r.str("msgId"));
        g.sticky = sticky;
        return "置顶成功";
    }

    synchronized Object sticky(Req r) {
        r.me();
        Group g = groups.get(r.num("groupId"));
        return g == null || g.sticky == null ? null : new JSONObject(g.sticky);
    }

    synchronized Object collect(Req r) {
        long me = r.me();
        String content = r.need("content", "消息内容为空");
        String msgId = r.str("msgId");
        Collect found = null;
        for (Collect c : collects.values()) {
            if (c.owner == me && msgId != null && msgId.equals(c.msgId)) {
                found = c;
            }
        }
        if (found == null) {
            found = new Collect();
            found.id = ++seq;
            found.owner = me;
            found.msgId = msgId;
            collects.put(found.id, found);
        }
        found.groupId = r.num("groupId");
        found.content = content;
        found.createTime = System.currentTimeMillis();
        return "收藏成功";
    }

    synchronized Object uncollect(Req r) {
        long me = r.me();
        Collect c = collects.get(r.num("id"));
        if (c == null || c.owner != me) {
            throw new Fail(400, "收藏不存在");
        }
        collects.remove(c.id);
        return "已取消收藏";
    }

    synchronized Object collected(Req r) {
        long me = r.me();
        List<Collect> mine = new ArrayList<>();
        for (Collect c : collects.values()) {
            if (c.owner == me) {
                mine.add(0, c);
            }
        }
        return collectsJson(page(mine, c -> c.id, r.optNum("startId"), r.count(), true));
    }

    /** The user's collected messages whose text holds the key, newest first, from skip on. */
    synchronized Object searchCollected(Req r) {
        long me = r.me();
        String key = r.need("key", "请输入关键字");
        List<Collect> found = new ArrayList<>();
        for (Collect c : collects.values()) {
            JSONObject content = JSON.parseObject(c.content);
            String text = content == null ? null : content.getString("_lctext");
            if (c.owner == me && text != null && text.contains(key)) {
                found.add(0, c);
            }
        }
        Long skip = r.optNum("skip");
        int from = (int) Math.min(found.size(), skip == null ? 0 : Math.max(0, skip));
        return collectsJson(found.subList(from, Math.min(found.size(), from + r.count())));
    }

    private List<Object> collectsJson(List<Collect> collects) {
        List<Object> result = new ArrayList<>();
        for (Collect c : collects) {
            JSONObject j = new JSONObject(true);
            j.put("id", c.id);
            j.put("content", c.content);
            j.put("createTime", c.createTime);
            j.put("msgId", c.msgId);
            j.put("groupId", c.groupId);
            result.add(j);
        }
        return result;
    }

    // ---- group files ----

    synchronized Object groupFiles(Req r) {
        return files(r, false);
    }

    synchronized Object mineFiles(Req r) {
        return files(r, true);
    }

    private List<Object> files(Req r, boolean mineOnly) {
        long me = r.me();
        Group g = group(r.num("groupId"));
        if (!g.members.contains(me)) {
            throw new Fail(403, "你不在该群中");
        }
        List<GroupFile> list = new ArrayList<>();
        for (GroupFile f : files.values()) {
            if (f.groupId == g.id && (!mineOnly || f.owner == me)) {
                list.add(0, f);
            }
        }
        List<Object> result = new ArrayList<>();
        for (GroupFile f : page(list, f -> f.id, r.optNum("startId"), r.count(), true)) {
            JSONObject j = new JSONObject(true);
            j.put("id", f.id);
            j.put("name", f.name);
            try {
                j.put("url", r.url("files/" + f.id + "/" + URLEncoder.encode(f.name, "UTF-8").replace("+", "%20")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            j.put("size", (long) f.data.length);
            j.put("createTime", f.createTime);
            result.add(j);
        }
        return result;
    }

    // ---- images, posts, feedback ----

    private String saveImage(Upload upload) {
        if (upload.data.length == 0) {
            throw new Fail(400, "图片为空");
        }
        long id = ++seq;
        images.put(id, upload);
        int dot = upload.filename.lastIndexOf('.');
        String ext = dot < 0 ? "jpg" : upload.filename.substring(dot + 1).replaceAll("[^A-Za-z0-9]", "");
        return "img/u/" + id + "." + (ext.isEmpty() ? "jpg" : ext);
    }

    synchronized Object uploadImage(Req r) {
        r.me();
        Upload image = r.files.get("image");
        if (image == null) {
            throw new Fail(400, "请选择图片");
        }
        return r.url(saveImage(image));
    }

    private JSONObject post(Post p, Req r) {
        String description = null;
        String thumbnail = null;
        for (Object o : p.contents) {
            JSONObject c = (JSONObject) o;
            if (description == null && c.getString("p") != null && !c.getString("p").trim().isEmpty()) {
                description = c.getString("p").trim();
            }
            if (thumbnail == null && c.getString("img") != null && !c.getString("img").isEmpty()) {
                thumbnail = c.getString("img");
            }
        }
        JSONObject j = new JSONObject(true);
        j.put("id", p.id);
        j.put("url", r.url("posts/" + p.id));
        j.put("thumbnail", r.url(thumbnail));
        j.put("title", p.title);
        j.put("clickCount", p.clickCount);
        j.put("createTime", p.createTime);
        j.put("description", description == null ? "" : description);
        return j;
    }

    synchronized Object previewPost(Req r) {
        long me = r.me();
        JSONObject body;
        try {
            body = JSON.parseObject(r.need("post", "帖子内容为空"));
        } catch (JSONException e) {
            throw new Fail(400, "帖子格式错误");
        }
        String title = body == null ? null : body.getString("title");
        if (title == null || title.trim().isEmpty()) {
            throw new Fail(400, "请输入标题");
        }
        JSONArray contents = new JSONArray();
        for (Object o : array(body, "contents")) {
            if (o instanceof JSONObject) {
                contents.add(o);
            }
        }
        Group g = group(r.num("groupId"));
        if (!g.members.contains(me)) {
            throw new Fail(403, "你不在该群中");
        }
        Long postId = r.optNum("postId");
        Post p;
        if (postId != null && postId > 0) {
            p = posts.get(postId);
            if (p == null || p.owner != me) {
                throw new Fail(400, "帖子不存在");
            }
        } else {
            p = new Post();
            p.id = ++seq;
            p.owner = me;
            p.createTime = System.currentTimeMillis();
            posts.put(p.id, p);
        }
        p.groupId = g.id;
        p.title = title.trim();
        p.contents = contents;
        return post(p, r);
    }

    synchronized Object myPosts(Req r) {
        long me = r.me();
        List<Post> mine = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.owner == me) {
                mine.add(0, p);
            }
        }
        List<Object> result = new ArrayList<>();
        for (Post p : page(mine, p -> p.id, r.optNum("startId"), r.count(), true)) {
            result.add(post(p, r));
        }
        return result;
    }

    synchronized Object feedback(Req r) {
        long me = r.me();
        JSONObject j = new JSONObject(true);
        j.put("uid", me);
        j.put("text", r.need("text", "请输入反馈内容"));
        j.put("createTime", System.currentTimeMillis());
        feedback.add(j);
        return "感谢你的反馈";
    }

    // ---- paging ----

    /**
     * Up to count items of the ordered list that come after startId: with larger ids when the list
     * is ascending, smaller ones when it is descending; from the start when startId is null.
     */
    private static <T> List<T> page(List<T> ordered, ToLongFunction<T> id, Long startId, int count,
                                    boolean descending) {
        List<T> result = new ArrayList<>();
        for (T item : ordered) {
            long itemId = id.applyAsLong(item);
            if (startId == null || (descending ? itemId < startId : itemId > startId)) {
                if (result.size() >= count) {
                    break;
                }
                result.add(item);
            }
        }
        return result;
    }

    // ---- pages, images and files ----

    /** The body served at a GET path that is not an API method, or null. */
    synchronized Pages.Content content(Req r) {
        String[] parts = r.path.split("/");
        String kind = parts[0];
        if (parts.length == 2 && "page".equals(kind)) {
            return page(parts[1]);
        }
        if (parts.length == 3 && "img".equals(kind) && "c".equals(parts[1]) && parts[2].endsWith(".png")) {
            byte[] png = Pages.png(parts[2].substring(0, parts[2].length() - 4));
            return png == null ? null : new Pages.Content(200, "image/png", png);
        }
        if (parts.length == 3 && "img".equals(kind) && "u".equals(parts[1])) {
            Upload image = images.get(number(parts[2]));
            return image == null ? null
                    : new Pages.Content(200, image.type == null ? "image/jpeg" : image.type, image.data);
        }
        if (parts.length == 3 && "files".equals(kind)) {
            GroupFile f = files.get(number(parts[1]));
            String type = f != null && f.name.endsWith(".txt") ? "text/plain;charset=utf-8" : "application/octet-stream";
            return f == null ? null : new Pages.Content(200, type, f.data);
        }
        if (parts.length == 2 && "articles".equals(kind)) {
            Article a = articles.get(number(parts[1]));
            if (a == null) {
                return null;
            }
            a.clickCount++;
            return Pages.html(a.title, "<p><small>" + Pages.esc(a.source) + "</small></p>\n"
                    + (a.thumbnail == null ? "" : Pages.img(r.url(a.thumbnail))) + Pages.paragraphs(a.text));
        }
        if (parts.length == 2 && "posts".equals(kind)) {
            Post p = posts.get(number(parts[1]));
            if (p == null) {
                return null;
            }
            p.clickCount++;
            User owner = users.get(p.owner);
            StringBuilder body = new StringBuilder();
            body.append("<p><small>").append(Pages.esc(owner == null ? "" : owner.nickName)).append("</small></p>\n");
            for (Object o : p.contents) {
                JSONObject c = (JSONObject) o;
                body.append(Pages.paragraphs(c.getString("p")));
                if (c.getString("img") != null && !c.getString("img").isEmpty()) {
                    body.append(Pages.img(r.url(c.getString("img"))));
                }
            }
            return Pages.html(p.title, body.toString());
        }
        return null;
    }

    /** The number before the first dot of a path segment ("12.png" gives 12), or -1. */
    private static long number(String s) {
        int dot = s.indexOf('.');
        try {
            return Long.parseLong(dot < 0 ? s : s.substring(0, dot));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Pages.Content page(String name) {
        switch (name) {
            case "service":
                return Pages.html("用户服务协议", Pages.paragraphs(
                        "欢迎使用粉丝圈。注册或使用本应用即表示你同意本协议。\n"
                                + "请文明发言，尊重他人，不发布违法、侵权或骚扰内容。\n"
                                + "你发布的内容由你负责；违反协议的账号可能被限制使用。"));
            case "privacy":
                return Pages.html("隐私政策", Pages.paragraphs(
                        "我们只收集提供服务所需的信息：手机号、昵称、头像和你主动填写的资料。\n"
                                + "密码以摘要形式保存，我们不会向第三方出售你的个人信息。\n"
                                + "你可以随时在个人资料中修改或删除这些信息。"));
            case "contact":
                return Pages.html("联系我们", Pages.paragraphs(
                        "意见与建议：请在“设置 - 意见反馈”中留言。\n"
                                + "客服邮箱：support@fanscircle.example"));
            default:
                return null;
        }
    }

    // ---- the IM side ----

    /** The group's IM conversation id; the conversation is made (again) when the hub lacks it. */
    private String conversation(Group g) {
        if (g.convId == null || AVIMHub.getMembers(g.convId) == null) {
            List<String> members = new ArrayList<>();
            members.add("-1");
            for (Long id : g.members) {
                members.add(String.valueOf(id));
            }
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("groupId", String.valueOf(g.id));
            attrs.put("type", 1);
            JSONObject group = new JSONObject(true);
            group.put("id", g.id);
            group.put("title", g.title);
            group.put("avatar", Req.url(base, g.avatar));
            attrs.put("group", group);
            g.convId = AVIMHub.createGroupConversation(members, g.title, attrs);
        }
        return g.convId;
    }

    /** Sends a system message (attrs carry its "type") into the user's conversation with SYS. */
    private void sendSystem(long uid, String text, Map<String, Object> attrs) {
        String convId = sysConversations.get(uid);
        if (convId == null || AVIMHub.getMembers(convId) == null) {
            Map<String, Object> convAttrs = new HashMap<>();
            convAttrs.put("type", 0);
            convId = AVIMHub.createGroupConversation(Arrays.asList(SYS, String.valueOf(uid)), "系统消息", convAttrs);
            sysConversations.put(uid, convId);
        }
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        message.setAttrs(attrs);
        AVIMHub.send(SYS, convId, message);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
