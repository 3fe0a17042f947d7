/*
 * Serves the app's HTTP calls and websocket from memory. handle merges query and form parameters,
 * then, under mLock, serves audio clips, OSS objects and gift files by path, upgrades /ws to a
 * Socket, and passes any other path with a known token to route, whose handlers read and change
 * the seeded maps and lists. Handlers tell accounts about changes through push, which sends a JSON
 * frame to each open socket of the receiver or queues it in mPending until Socket.onOpen flushes
 * it. Due chats and mic lines are kept in DueChat and Line objects whose expiry is checked against
 * the clock when they are read; no timer runs. The constructor is private, so tests go through
 * start, which seeds the store before the dispatcher is set, then drive it with Peer calls and the
 * public helpers and read back what the app sent.
 */
package com.wmlives.heihei.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's backend (test scope): an HTTP API on 127.0.0.1 with one route per URL key
 * (MAIN_HOST + key) and a websocket at /ws?token=... that pushes frames to the account's apps.
 * The store is seeded from seed.json (src/test/resources, this package) and changed only by requests.
 * Replies are JSON objects with errCode (0 = ok), msg and the fields callers read.
 */
public class StandInServer {
    // Seconds a line request waits for an answer
    private static final int LINE_WAIT = 30;
    // Seconds a due-chat request waits for an answer; heartbeat period of a running chat (s);
    // a side silent for three periods has gone
    private static final int DUE_WAIT = 30;
    private static final int DUE_BEAT = 5;
    // Topics and subjects: page sizes, the path subjects' audio is served under
    private static final int TOPIC_PAGE = 10;
    private static final int SUBJECT_PAGE = 5;
    private static final int REPLY_PAGE = 10;
    private static final String AUDIO_PATH = "audio/";
    private static final String GIFT_RES_PATH = "giftres/";

    private final MockWebServer mServer = new MockWebServer();
    private final OkHttpClient mClient = new OkHttpClient();
    private final Object mLock = new Object();

    // Store
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> mTokens = new HashMap<String, String>();      // token -> uid
    private final Set<String> mFollows = new HashSet<String>();                   // "from>to"
    private final Set<String> mBlocks = new HashSet<String>();                    // "from>to"
    private final List<JsonObject> mTopics = new ArrayList<JsonObject>();
    private final List<JsonObject> mSubjects = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> mLives = new LinkedHashMap<String, JsonObject>();
    private final List<JsonObject> mGifts = new ArrayList<JsonObject>();
    private final List<JsonObject> mMessages = new ArrayList<JsonObject>();
    private final List<JsonObject> mLogs = new ArrayList<JsonObject>();
    private final List<JsonObject> mReports = new ArrayList<JsonObject>();
    private final Map<String, Integer> mImTopicTurns = new HashMap<String, Integer>(); // pair -> turns
    private final Map<String, Line> mLines = new HashMap<String, Line>();           // liveId -> line
    private final Map<String, Set<String>> mLikes = new HashMap<String, Set<String>>(); // subjectId -> uids
    private final Map<String, byte[]> mAudio = new HashMap<String, byte[]>();       // subjectId -> MP3
    private final Map<Long, DueChat> mDueChats = new HashMap<Long, DueChat>();      // chatId -> chat
    private final Map<Integer, Integer> mGiftResVersions = new HashMap<Integer, Integer>(); // giftId -> version
    private final Map<String, Map<Integer, Integer>> mGiftResHanded = new HashMap<String, Map<Integer, Integer>>(); // uid -> giftId -> version
    private final Map<String, String> mOssSigns = new HashMap<String, String>();    // object path -> sign
    private final Map<String, String> mOssOwners = new HashMap<String, String>();   // object path -> uid
    private final Map<String, byte[]> mOssObjects = new HashMap<String, byte[]>();  // object path -> bytes
    private final Map<String, byte[]> mGiftZips = new HashMap<String, byte[]>();    // "id_version" -> zip
    private final List<JsonObject> mGiftNotices = new ArrayList<JsonObject>();
    private final List<String> mGiftZipsServed = new ArrayList<String>();          // "id_version", in order
    private long mNextMsgId = 1;
    private long mNextChatId = 9001;

    // Message channel: open sockets and frames waiting for a socket, by uid. The app's
    // join_room/leave_room frames are not needed yet and are ignored.
    private final Map<String, List<WebSocket>> mSockets = new HashMap<String, List<WebSocket>>();
    private final Map<String, List<String>> mPending = new HashMap<String, List<String>>();

    /** A mic line in a live: the anchor and one audience member. */
    private static class Line {
        String liveId;
        String anchorId;
        String userId;
        String askedBy;
        long expireAt;   // ms, while unanswered
        boolean accepted;
        int status;      // 0 waiting, 1 linked
        Set<String> joined = new HashSet<String>();

        String other(String uid) {
            return uid.equals(anchorId) ? userId : anchorId;
        }

        boolean has(String uid) {
            return uid.equals(anchorId) || uid.equals(userId);
        }

        boolean open() {
            return accepted || System.currentTimeMillis() < expireAt;
        }
    }

    /** A due (private voice) chat: asked, then accepted into a room, connected, ended. */
    private static class DueChat {
        long chatId;
        String callerId;
        String calleeId;
        long expireAt;   // ms, while unanswered
        int status;      // 0 asked, 4 accepted (in the room), 1 connected, 2 hung up, 3 timed out, -1 cancelled
        long connectedAt; // ms, once connected
        Map<String, Long> beats = new HashMap<String, Long>();

        String other(String uid) {
            return uid.equals(callerId) ? calleeId : callerId;
        }

        boolean has(String uid) {
            return uid.equals(callerId) || uid.equals(calleeId);
        }

        boolean running() {
            return status == 4 || status == 1 || (status == 0 && System.currentTimeMillis() < expireAt);
        }
    }

    /** A seeded account: uid, token and the user JSON as UserMgr keeps it ("uid", "token", "user"). */
    public static class Account {
        public final String uid;
        public final String token;
        public final String userJson;

        Account(String uid, String token, String userJson) {
            this.uid = uid;
            this.token = token;
            this.userJson = userJson;
        }
    }

    /** Calls the API with one account's token, as that account's phone would. */
    public class Peer {
        private final Account mAccount;

        Peer(Account account) {
            mAccount = account;
        }

        /** Sends a text IM to toUid through chatsendImMessage; returns the reply. */
        public JsonObject sendIm(String toUid, String text) throws IOException {
            JsonObject content = new JsonObject();
            content.addProperty("text", text);
            content.addProperty("length", text.length());
            return post("chatsendImMessage", "toUserId", toUid, "msgType", "text",
                    "localMsgId", "peer" + System.nanoTime(), "content", content.toString());
        }

        /** Posts any API key with this account's token and the given name/value pairs. */
        public JsonObject post(String key, String... nameValues) throws IOException {
            FormBody.Builder body = new FormBody.Builder().add("token", mAccount.token);
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                body.add(nameValues[i], nameValues[i + 1]);
            }
            Request request = new Request.Builder().url(url() + key).post(body.build()).build();
            try (Response response = mClient.newCall(request).execute()) {
                return JsonParser.parseString(response.body().string()).getAsJsonObject();
            }
        }
    }

    private StandInServer() {
    }

    /** Starts a server on a free port of 127.0.0.1 with a fresh store. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.seed();
        server.mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return server.handle(request);
            }
        });
        server.mServer.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    public void shutdown() throws IOException {
        mServer.shutdown();
    }

    /** API base URL, ending with "/" (BasePresent.MAIN_HOST). */
    public String url() {
        return "http://127.0.0.1:" + mServer.getPort() + "/";
    }

    /**
     * OSS address (OssTokenAndUploadUtils.OSS_ENDPOINT), a bound domain: objects at /<path>. (For
     * an IP address the OSS SDK wants a Host header set.)
     */
    public String ossUrl() {
        return "http://localhost:" + mServer.getPort();
    }

    /** Websocket address (HostApplication.strWebsocketUrl); the app adds ?token=. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + mServer.getPort() + "/ws";
    }

    public Account account(String uid) {
        synchronized (mLock) {
            for (Map.Entry<String, String> e : mTokens.entrySet()) {
                if (e.getValue().equals(uid)) {
                    return new Account(uid, e.getKey(), mUsers.get(uid).toString());
                }
            }
        }
        throw new IllegalArgumentException("no account " + uid);
    }

    public Peer as(String uid) {
        return new Peer(account(uid));
    }

    /** Pushes a server tip (type toast, image or alert) to toUid's apps. */
    public void pushTip(String toUid, String type, String title, String desc, String jump) {
        JsonObject frame = frame("tip");
        frame.addProperty("type", type);
        frame.addProperty("title", title);
        frame.addProperty("desc", desc);
        frame.addProperty("jump", jump);
        synchronized (mLock) {
            push(toUid, frame);
        }
    }

    /** Copies of the stored IM messages, oldest first. */
    public List<JsonObject> messages() {
        return copies(mMessages);
    }

    /** Copies of the reports ({uid, userId, type, time}), oldest first. */
    public List<JsonObject> reports() {
        return copies(mReports);
    }

    /** Copies of the uploaded logs ({uid, time, log}), oldest first. */
    public List<JsonObject> logs() {
        return copies(mLogs);
    }

    private List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        synchronized (mLock) {
            for (JsonObject o : list) {
                out.add(o.deepCopy());
            }
        }
        return out;
    }

    // ---- store ----

    private void seed() throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(
                StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject user = e.getAsJsonObject().getAsJsonObject("user");
            String uid = user.get("id").getAsString();
            mUsers.put(uid, user);
            mTokens.put(e.getAsJsonObject().get("token").getAsString(), uid);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            mFollows.add(e.getAsJsonArray().get(0).getAsString() + ">" + e.getAsJsonArray().get(1).getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            mTopics.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            mSubjects.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("lives")) {
            mLives.put(e.getAsJsonObject().get("liveId").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            mGifts.add(e.getAsJsonObject());
        }
    }

    /** The user as the viewer sees it: stored fields plus isFollowed and relation counts. */
    private JsonObject userFor(String uid, String viewer) {
        JsonObject u = mUsers.get(uid).deepCopy();
        int fans = 0;
        int following = 0;
        for (String f : mFollows) {
            if (f.endsWith(">" + uid)) {
                fans++;
            }
            if (f.startsWith(uid + ">")) {
                following++;
            }
        }
        JsonObject relation = new JsonObject();
        relation.addProperty("fansCount", fans);
        relation.addProperty("followCount", following);
        relation.addProperty("isBlocked", mBlocks.contains(viewer + ">" + uid));
        relation.addProperty("beBlocked", mBlocks.contains(uid + ">" + viewer));
        u.add("relation", relation);
        u.addProperty("isFollowed", mFollows.contains(viewer + ">" + uid));
        u.add("userStatus", dueStatus(uid));
        return u;
    }

    /** Whether uid can be asked for a due chat: type 6 (chatting) in a running one, else 0 with its link. */
    private JsonObject dueStatus(String uid) {
        JsonObject status = new JsonObject();
        DueChat chat = dueChatOf(uid);
        status.addProperty("type", chat != null ? 6 : 0);
        status.addProperty("expireTime", 0);
        status.addProperty("jump", chat != null ? "" : "app://duechat?id=" + uid);
        status.addProperty("chatId", chat != null ? chat.chatId : 0);
        return status;
    }

    private DueChat dueChatOf(String uid) {
        for (DueChat chat : mDueChats.values()) {
            if (chat.has(uid) && chat.running()) {
                return chat;
            }
        }
        return null;
    }

    /** The other party of an IM as the viewer's app stores it (IMUserBean: id, heiNum, level as text). */
    private JsonObject imUser(String uid, String viewer) {
        JsonObject u = userFor(uid, viewer);
        JsonObject out = new JsonObject();
        out.addProperty("id", uid);
        out.add("displayName", u.get("displayName"));
        out.addProperty("heiNum", u.get("heiNum").getAsString());
        out.add("coverUrl", u.get("coverUrl"));
        out.addProperty("level", u.get("level").getAsString());
        out.add("gender", u.get("gender"));
        out.add("honours", u.get("honours"));
        out.add("account", u.get("account"));
        out.add("isFollowed", u.get("isFollowed"));
        out.add("birthDay", u.get("birthDay"));
        return out;
    }

    private JsonObject liveJson(String liveId, String viewer) {
        JsonObject live = new JsonObject();
        live.addProperty("liveId", liveId);
        JsonObject stored = mLives.get(liveId);
        if (stored != null) {
            live.add("creator", userFor(stored.get("creatorId").getAsString(), viewer));
            live.add("chatId", stored.get("chatId"));
        }
        return live;
    }

    // ---- HTTP ----

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String key = url.encodedPath().substring(1);
        Map<String, String> p = new HashMap<String, String>();
        for (String name : url.queryParameterNames()) {
            p.put(name, url.queryParameter(name));
        }
        byte[] raw = request.getBody().readByteArray();
        String body = new String(raw, StandardCharsets.UTF_8);
        if ("POST".equals(request.getMethod()) && !body.isEmpty()) {
            HttpUrl form = HttpUrl.get("http://form/?" + body);
            for (String name : form.queryParameterNames()) {
                p.put(name, form.queryParameter(name));
            }
        }
        synchronized (mLock) {
            if (key.startsWith(AUDIO_PATH)) {
                return audio(key.substring(AUDIO_PATH.length()));
            }
            // OSS at ossUrl(): /<object path>, put with the sign the token gave, or read
            if (mOssSigns.containsKey(key)) {
                return ossObject(request, key, raw);
            }
            if (key.startsWith(GIFT_RES_PATH)) {
                return giftFile(key.substring(GIFT_RES_PATH.length()), request.getHeader("Range"));
            }
            String uid = mTokens.get(p.get("token"));
            if ("ws".equals(key)) {
                return new MockResponse().withWebSocketUpgrade(new Socket(uid));
            }
            JsonObject reply;
            if (uid == null) {
                reply = error(401, "invalid token");
            } else {
                reply = route(key, uid, p);
            }
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(reply.toString());
        }
    }

    private JsonObject route(String key, String uid, Map<String, String> p) {
        switch (key) {
            case "sysuploadLog":
                return uploadLog(uid, p);
            case "chatsendImMessage":
                return sendImMessage(uid, p);
            case "chatchangeImTopic":
                return changeImTopic(uid, p);
            case "useruserInfo":
                return userInfo(uid, p);
            case "chatdueChat":
                return dueChat(uid, p);
            case "chatacceptChat":
                return acceptChat(uid, p);
            case "chatstopDueChat":
                return stopDueChat(uid, p);
            case "chatheartBeat":
                return chatHeartBeat(uid, p);
            case "chatchatStatus":
                return chatStatus(uid, p);
            case "chatstopChat":
                return stopChat(uid, p);
            case "conferenceaudienceCallRequest":
            case "conferenceanchorCallRequest":
                return callRequest(uid, p, key.equals("conferenceanchorCallRequest"));
            case "conferenceacceptConference":
                return acceptConference(uid, p);
            case "conferencerefuseConference":
                return refuseConference(uid, p);
            case "conferencejoinConference":
                return joinConference(uid, p);
            case "conferenceconferenceSuccess":
                return conferenceSuccess(uid, p);
            case "conferencequitConference":
                return quitConference(uid, p);
            case "livehomeRecommendList":
                return homeLives(uid, false);
            case "livehomeFollowList":
                return homeLives(uid, true);
            case "usersearchUser":
                return searchUser(uid, p);
            case "topictopicList":
                return topicList(uid, p);
            case "topictopicDetail":
                return topicDetail(uid, p);
            case "userdueTopicList":
                return dueTopicList(uid, p);
            case "topicsubjectDetail":
                return subjectDetail(uid, p);
            case "topiclistenSubject":
                return listenSubject(p);
            case "topiclikeSubject":
                return likeSubject(uid, p);
            case "userdeleteSubject":
                return deleteSubject(uid, p);
            case "liveinviteUsersList":
                return inviteUsersList(uid, p);
            case "liveinviteUser":
                return inviteUser(uid, p);
            case "livelockLiveSet":
                return lockLiveSet(uid, p);
            case "useruserHome":
                return userHome(uid, p);
            case "topiclistSubjectByUser":
                return subjectsByUser(uid, p);
            case "liveliveList":
                return liveList(uid, p);
            case "livedeleteLive":
                return deleteLive(uid, p);
            case "userfollowUser":
                return follow(uid, p, true);
            case "userunfollowUser":
                return follow(uid, p, false);
            case "userblockUser":
                return block(uid, p, true);
            case "userunblockUser":
                return block(uid, p, false);
            case "userreportUser":
                return report(uid, p);
            case "userfollowList":
                return userList(uid, p, true);
            case "userfansList":
                return userList(uid, p, false);
            case "userupdateUser":
                return updateUser(uid, p);
            case "sysossToken":
                return ossToken(uid, p);
            case "topiccreateSubject":
                return createSubject(uid, p, false);
            case "topicreplySubject":
                return createSubject(uid, p, true);
            case "topicupdateSubject":
                return updateSubject(uid, p);
            case "giftgiftList":
                return giftList(uid);
            case "topicbuyGift":
                return buyGift(uid, p);
            case "topicbuyGiftNotify":
                return buyGiftNotify(uid, p);
            case "giftresourceList":
                return giftResourceList(uid, p);
            default:
                return error(404, "unknown key " + key);
        }
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", 0);
        o.addProperty("msg", "ok");
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("msg", msg);
        return o;
    }

    // sysuploadLog: token, log (LogInfo JSON or a list of them); kept with the sender and time
    private JsonObject uploadLog(String uid, Map<String, String> p) {
        JsonElement log;
        try {
            log = JsonParser.parseString(p.get("log"));
        } catch (RuntimeException e) {
            return error(400, "log is no JSON");
        }
        if (log == null || log.isJsonNull()) {
            return error(400, "log is no JSON");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", uid);
        entry.addProperty("time", System.currentTimeMillis());
        entry.add("log", log);
        mLogs.add(entry);
        return ok();
    }

    // chatsendImMessage: token, toUserId, msgType, localMsgId, content (RequestIMBean JSON)
    private JsonObject sendImMessage(String uid, Map<String, String> p) {
        String to = p.get("toUserId");
        String type = p.get("msgType");
        if (!mUsers.containsKey(to) || to.equals(uid)) {
            return error(404, "no such user");
        }
        if (mBlocks.contains(to + ">" + uid)) {
            return error(403, "you are blocked by this user");
        }
        JsonObject in;
        try {
            in = JsonParser.parseString(p.get("content")).getAsJsonObject();
        } catch (RuntimeException e) {
            return error(400, "content is no JSON object");
        }
        String text = in.has("text") ? in.get("text").getAsString() : "";
        JsonObject content = new JsonObject();
        if ("text".equals(type)) {
            content.addProperty("text", text);
        } else if ("audio".equals(type)) {
            // A clip uploaded to OSS (FilePath) is served from there, else text is its address
            String path = in.has("FilePath") ? in.get("FilePath").getAsString() : "";
            if (!path.isEmpty() && (mOssObjects.get(path) == null || !uid.equals(mOssOwners.get(path)))) {
                return error(400, "no uploaded clip at FilePath");
            }
            content.addProperty("audio", path.isEmpty() ? text : url() + "imaudio/" + path);
            content.addProperty("length", in.has("length") ? in.get("length").getAsString() : "0");
        } else if ("image".equals(type)) {
            content.addProperty("img", text);
        } else if ("video".equals(type)) {
            content.addProperty("video", text);
        } else if ("gift".equals(type)) {
            // One gift of the sheet's combo: the sender pays its price, the receiver earns it
            JsonObject g = in.has("id") ? gift(in.get("id").getAsString()) : null;
            if (g == null) {
                return error(404, "no such gift");
            }
            int price = g.get("price").getAsInt();
            if (gold(uid) < price) {
                return error(402, "余额不足");
            }
            mUsers.get(uid).getAsJsonObject("account").addProperty("goldCount", gold(uid) - price);
            JsonObject account = mUsers.get(to).getAsJsonObject("account");
            account.addProperty("allEarnPoint", account.get("allEarnPoint").getAsInt() + price);
            JsonObject sent = giftList(uid).getAsJsonArray("gifts").get(mGifts.indexOf(g)).getAsJsonObject();
            content.add("gift", sent);
            content.addProperty("amount", in.has("amount") ? in.get("amount").getAsInt() : 1);
            pushGift(uid, to, sent, content.get("amount").getAsInt());
        } else {
            return error(400, "unknown msgType " + type);
        }
        JsonObject msg = addMessage(uid, to, type, content, jump("", ""),
                p.containsKey("localMsgId") ? p.get("localMsgId") : "");
        JsonObject reply = ok();
        reply.add("msgId", msg.get("msgId"));
        return reply;
    }

    // The receiver's apps show a gift sent to them ("gift": the gift, the amount, both users)
    private void pushGift(String from, String to, JsonObject gift, int amount) {
        JsonObject frame = frame("gift");
        frame.addProperty("msgType", "gift");
        frame.add("gift", gift);
        frame.addProperty("giftId", gift.get("id").getAsInt());
        frame.addProperty("fromUserId", Integer.parseInt(from));
        frame.addProperty("toUserId", Integer.parseInt(to));
        frame.addProperty("amount", amount);
        JsonArray users = new JsonArray();
        users.add(userFor(from, to));
        users.add(userFor(to, to));
        frame.add("users", users);
        push(to, frame);
    }

    // chatchangeImTopic: token, userId; the next topic for this pair goes into their chat as "systopic"
    private JsonObject changeImTopic(String uid, Map<String, String> p) {
        String other = p.get("userId");
        if (!mUsers.containsKey(other) || other.equals(uid) || mTopics.isEmpty()) {
            return error(404, "no such user");
        }
        String pair = uid.compareTo(other) < 0 ? uid + ">" + other : other + ">" + uid;
        Integer turn = mImTopicTurns.get(pair);
        turn = turn == null ? 0 : turn + 1;
        mImTopicTurns.put(pair, turn);
        JsonObject topic = mTopics.get(turn % mTopics.size());
        JsonObject content = new JsonObject();
        content.addProperty("text", topic.get("content").getAsString());
        addMessage(uid, other, "systopic", content,
                jump(topic.get("name").getAsString(), "app://topic?id=" + topic.get("id").getAsString()), "");
        return ok();
    }

    // Stores an IM message and pushes it to both parties (the sender's copy confirms the send)
    private JsonObject addMessage(String from, String to, String type, JsonObject content, JsonObject jump,
                                  String localMsgId) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msgId", "m" + mNextMsgId++);
        msg.addProperty("fromUserId", from);
        msg.addProperty("toUserId", to);
        msg.addProperty("msgType", type);
        msg.add("content", content);
        msg.add("jump", jump);
        msg.addProperty("createTime", System.currentTimeMillis() / 1000);
        msg.addProperty("tips", "");
        msg.addProperty("state", 0);
        mMessages.add(msg);
        pushIm(to, from, msg, "");
        pushIm(from, to, msg, localMsgId);
        return msg;
    }

    private static JsonObject jump(String text, String link) {
        JsonObject jump = new JsonObject();
        jump.addProperty("text", text);
        jump.addProperty("link", link);
        return jump;
    }

    private void pushIm(String receiver, String other, JsonObject msg, String localMsgId) {
        JsonObject frame = frame("im_message_add");
        frame.add("msgType", msg.get("msgType"));
        JsonObject m = msg.deepCopy();
        m.addProperty("localMsgId", localMsgId);
        frame.add("msg", m);
        frame.add("users", imUser(other, receiver));
        push(receiver, frame);
    }

    // useruserInfo: token, userId, liveId; {user} with the line status in that live
    private JsonObject userInfo(String uid, Map<String, String> p) {
        String userId = p.get("userId");
        if (!mUsers.containsKey(userId)) {
            return error(404, "no such user");
        }
        JsonObject user = userFor(userId, uid);
        Line line = mLines.get(p.get("liveId"));
        if (line != null && line.open() && line.has(userId) && line.has(uid) && !uid.equals(userId)) {
            // 4: they asked me and wait for my answer; 3: a line of mine with them (cancel)
            JsonObject status = new JsonObject();
            boolean asksMe = !line.accepted && line.askedBy.equals(userId);
            status.addProperty("type", asksMe ? 4 : 3);
            status.addProperty("expireTime", line.accepted ? -1 : secondsLeft(line));
            status.addProperty("jump", "");
            status.addProperty("chatId", 0);
            user.add("userStatus", status);
        }
        JsonObject reply = ok();
        reply.add("user", user);
        return reply;
    }

    // ---- due chat ----

    private DueChat dueChat(Map<String, String> p, String uid) {
        try {
            DueChat chat = mDueChats.get(Long.parseLong(p.get("chatId")));
            return chat != null && chat.has(uid) ? chat : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject chatFrame(String action, DueChat chat) {
        JsonObject frame = frame(action);
        frame.addProperty("chatId", chat.chatId);
        return frame;
    }

    // chatdueChat: token, userId; {chatId, expireTime}; the callee gets "due-chat" with the caller
    private JsonObject dueChat(String uid, Map<String, String> p) {
        String to = p.get("userId");
        if (!mUsers.containsKey(to) || to.equals(uid)) {
            return error(404, "no such user");
        }
        if (mBlocks.contains(to + ">" + uid)) {
            return error(403, "you are blocked by this user");
        }
        if (dueChatOf(uid) != null || dueChatOf(to) != null) {
            return error(409, "already in a due chat");
        }
        DueChat chat = new DueChat();
        chat.chatId = mNextChatId++;
        chat.callerId = uid;
        chat.calleeId = to;
        chat.expireAt = System.currentTimeMillis() + DUE_WAIT * 1000L;
        mDueChats.put(chat.chatId, chat);
        JsonObject frame = chatFrame("due-chat", chat);
        frame.addProperty("fromUserId", uid);
        frame.addProperty("toUserId", to);
        frame.addProperty("expireTime", DUE_WAIT);
        frame.add("user", userFor(uid, to));
        push(to, frame);
        JsonObject reply = ok();
        reply.addProperty("chatId", chat.chatId);
        reply.addProperty("expireTime", DUE_WAIT);
        return reply;
    }

    // chatacceptChat: token, chatId, userId (the caller), type, liveId; both get "join_room"
    // with the room and the other party
    private JsonObject acceptChat(String uid, Map<String, String> p) {
        DueChat chat = dueChat(p, uid);
        if (chat == null || !uid.equals(chat.calleeId) || !chat.callerId.equals(p.get("userId"))) {
            return error(404, "no such due chat");
        }
        if (chat.status != 0 || !chat.running()) {
            return error(410, "the due chat has ended");
        }
        chat.status = 4;
        for (String side : new String[]{chat.callerId, chat.calleeId}) {
            JsonObject frame = chatFrame("join_room", chat);
            frame.addProperty("roomName", "due-" + chat.chatId);
            frame.addProperty("roomToken", "room-token-" + chat.chatId + "-" + side);
            frame.add("user", userFor(chat.other(side), side));
            push(side, frame);
        }
        return ok();
    }

    // chatstopDueChat: token, chatId; the caller cancels or the callee refuses; the other gets
    // "cancel-due-chat"
    private JsonObject stopDueChat(String uid, Map<String, String> p) {
        DueChat chat = dueChat(p, uid);
        if (chat == null || chat.status != 0) {
            return error(404, "no such due chat");
        }
        chat.status = -1;
        JsonObject frame = chatFrame("cancel-due-chat", chat);
        frame.addProperty("fromUserId", uid);
        frame.addProperty("toUserId", chat.other(uid));
        push(chat.other(uid), frame);
        recordDueChat(chat);
        return ok();
    }

    // chatheartBeat: token, chatId; {nextTimeout}; once both sides beat the chat is connected
    private JsonObject chatHeartBeat(String uid, Map<String, String> p) {
        DueChat chat = dueChat(p, uid);
        if (chat == null || (chat.status != 4 && chat.status != 1)) {
            return error(404, "no running due chat");
        }
        chat.beats.put(uid, System.currentTimeMillis());
        if (chat.status == 4 && chat.beats.size() == 2) {
            setChatStatus(chat, 1);
        }
        JsonObject reply = ok();
        reply.addProperty("nextTimeout", DUE_BEAT);
        return reply;
    }

    // chatchatStatus: token, chatId; {chatId, status}; a side silent for three beats ends it (3)
    private JsonObject chatStatus(String uid, Map<String, String> p) {
        DueChat chat = dueChat(p, uid);
        if (chat == null) {
            return error(404, "no such due chat");
        }
        if (chat.status == 1) {
            for (long beat : chat.beats.values()) {
                if (System.currentTimeMillis() - beat > 3 * DUE_BEAT * 1000L) {
                    setChatStatus(chat, 3);
                    break;
                }
            }
        }
        JsonObject reply = ok();
        reply.addProperty("chatId", chat.chatId);
        reply.addProperty("status", chat.status);
        return reply;
    }

    // chatstopChat: token, chatId; one side hangs up (2)
    private JsonObject stopChat(String uid, Map<String, String> p) {
        DueChat chat = dueChat(p, uid);
        if (chat == null || (chat.status != 4 && chat.status != 1)) {
            return error(404, "no running due chat");
        }
        setChatStatus(chat, 2);
        return ok();
    }

    /** Both sides get "chat_user_status" with the new status. */
    private void setChatStatus(DueChat chat, int status) {
        chat.status = status;
        if (status == 1) {
            chat.connectedAt = System.currentTimeMillis();
        }
        for (String side : new String[]{chat.callerId, chat.calleeId}) {
            JsonObject frame = chatFrame("chat_user_status", chat);
            frame.addProperty("status", status);
            push(side, frame);
        }
        if (status == 2 || status == 3) {
            recordDueChat(chat);
        }
    }

    /** An ended due chat goes into the pair's chat as "dueChat" from the caller: its length (s) and status. */
    private void recordDueChat(DueChat chat) {
        boolean talked = chat.connectedAt > 0;
        JsonObject content = new JsonObject();
        content.addProperty("text", talked ? "通话时长 " : "未接通");
        content.addProperty("chatLength", talked ? String.valueOf((System.currentTimeMillis() - chat.connectedAt) / 1000) : "0");
        content.addProperty("chatStatus", String.valueOf(chat.status));
        addMessage(chat.callerId, chat.calleeId, "dueChat", content, jump("", ""), "");
    }

    // ---- conference (mic line) ----

    private static int secondsLeft(Line line) {
        return (int) Math.max(0, (line.expireAt - System.currentTimeMillis() + 999) / 1000);
    }

    // audience: token, liveId asks the anchor; anchor: token, liveId, userId invites a member
    private JsonObject callRequest(String uid, Map<String, String> p, boolean byAnchor) {
        String liveId = p.get("liveId");
        JsonObject live = mLives.get(liveId);
        if (live == null) {
            return error(404, "no such live");
        }
        String anchor = live.get("creatorId").getAsString();
        String user = byAnchor ? p.get("userId") : uid;
        if (byAnchor != uid.equals(anchor)) {
            return error(403, byAnchor ? "only the anchor can invite" : "the anchor cannot ask for a line");
        }
        if (user == null || !mUsers.containsKey(user) || user.equals(anchor)) {
            return error(404, "no such user");
        }
        Line old = mLines.get(liveId);
        if (old != null && old.open() && !(old.userId.equals(user) && !old.accepted)) {
            return error(409, "the line is busy");
        }
        Line line = new Line();
        line.liveId = liveId;
        line.anchorId = anchor;
        line.userId = user;
        line.askedBy = uid;
        line.expireAt = System.currentTimeMillis() + LINE_WAIT * 1000L;
        mLines.put(liveId, line);
        if (byAnchor) {
            JsonObject frame = frame("conference-notify");
            frame.add("live", liveJson(liveId, user));
            JsonObject anchorUser = userFor(anchor, user);
            JsonObject status = new JsonObject();
            status.addProperty("expireTime", LINE_WAIT);
            anchorUser.add("userStatus", status);
            frame.add("user", anchorUser);
            push(user, frame);
        } else {
            push(anchor, statusFrame(line, 0, anchor));
        }
        JsonObject reply = ok();
        reply.addProperty("expireTime", LINE_WAIT);
        return reply;
    }

    private JsonObject statusFrame(Line line, int status, String receiver) {
        JsonObject frame = frame("conference-status");
        frame.addProperty("status", status);
        frame.add("user", userFor(line.userId, receiver));
        frame.add("live", liveJson(line.liveId, receiver));
        return frame;
    }

    private JsonObject liveFrame(String action, Line line, String receiver) {
        JsonObject frame = frame(action);
        frame.add("live", liveJson(line.liveId, receiver));
        return frame;
    }

    // Line of liveId that uid is part of, or null
    private Line lineOf(String uid, Map<String, String> p) {
        Line line = mLines.get(p.get("liveId"));
        return line != null && line.open() && line.has(uid) ? line : null;
    }

    // token, liveId, userId (the audience member of the line): the asked side accepts
    private JsonObject acceptConference(String uid, Map<String, String> p) {
        Line line = lineOf(uid, p);
        if (line == null || line.accepted || !line.userId.equals(p.get("userId"))) {
            return error(404, "no line request");
        }
        if (line.askedBy.equals(uid)) {
            return error(403, "the other side has to accept");
        }
        line.accepted = true;
        push(line.anchorId, liveFrame("join-conference", line, line.anchorId));
        push(line.userId, liveFrame("join-conference", line, line.userId));
        return ok();
    }

    // token, liveId[, userId]: the audience refuses its own line, the anchor refuses userId's
    private JsonObject refuseConference(String uid, Map<String, String> p) {
        Line line = lineOf(uid, p);
        String user = p.containsKey("userId") ? p.get("userId") : uid;
        if (line == null || line.accepted || !line.userId.equals(user)) {
            return error(404, "no line request");
        }
        mLines.remove(line.liveId);
        String other = line.other(uid);
        push(other, statusFrame(line, 2, other));
        return ok();
    }

    // token, liveId: {confStatus {status, fromUserId}, token {roomName, roomToken}}
    private JsonObject joinConference(String uid, Map<String, String> p) {
        Line line = lineOf(uid, p);
        if (line == null || !line.accepted) {
            return error(404, "no accepted line");
        }
        JsonObject confStatus = new JsonObject();
        confStatus.addProperty("status", line.status);
        confStatus.addProperty("fromUserId", line.userId);
        JsonObject token = new JsonObject();
        token.addProperty("roomName", "line-" + line.liveId);
        token.addProperty("roomToken", "line-" + line.liveId + ":" + uid);
        JsonObject reply = ok();
        reply.add("confStatus", confStatus);
        reply.add("token", token);
        return reply;
    }

    // token, liveId: uid is in the RTC room; linked once both are
    private JsonObject conferenceSuccess(String uid, Map<String, String> p) {
        Line line = lineOf(uid, p);
        if (line == null || !line.accepted) {
            return error(404, "no accepted line");
        }
        line.joined.add(uid);
        if (line.status == 0 && line.joined.size() == 2) {
            line.status = 1;
            push(line.anchorId, statusFrame(line, 1, line.anchorId));
            push(line.userId, statusFrame(line, 1, line.userId));
        }
        return ok();
    }

    // token, liveId: ends uid's line
    private JsonObject quitConference(String uid, Map<String, String> p) {
        Line line = lineOf(uid, p);
        if (line == null) {
            return error(404, "no line");
        }
        mLines.remove(line.liveId);
        String other = line.other(uid);
        push(other, liveFrame("stop-conference", line, other));
        return ok();
    }

    // ---- live: invites and seats ----

    // Seats of a live's audience
    private static final int LIVE_SEATS = 8;
    private final Set<String> mInvites = new HashSet<String>();                   // "liveId>uid"

    private JsonObject onAir(String liveId) {
        JsonObject live = mLives.get(liveId);
        return live == null || (live.has("ended") && live.get("ended").getAsBoolean()) ? null : live;
    }

    // liveinviteUsersList: token, liveId; {users[]}: the users uid follows, but the live's creator
    private JsonObject inviteUsersList(String uid, Map<String, String> p) {
        JsonObject live = onAir(p.get("liveId"));
        if (live == null) {
            return error(404, "no such live");
        }
        JsonArray users = new JsonArray();
        for (String other : mUsers.keySet()) {
            if (mFollows.contains(uid + ">" + other) && !other.equals(live.get("creatorId").getAsString())) {
                users.add(userFor(other, uid));
            }
        }
        JsonObject reply = ok();
        reply.add("users", users);
        return reply;
    }

    // liveinviteUser: token, liveId, userId; once per user and live
    private JsonObject inviteUser(String uid, Map<String, String> p) {
        String liveId = p.get("liveId");
        String user = p.get("userId");
        if (onAir(liveId) == null) {
            return error(404, "no such live");
        }
        if (user == null || !mUsers.containsKey(user) || user.equals(uid)) {
            return error(404, "no such user");
        }
        if (!mInvites.add(liveId + ">" + user)) {
            return error(409, "already invited");
        }
        return ok();
    }

    // livelockLiveSet: token, liveId, unlock; the creator locks a free seat or unlocks a locked one.
    // {locked, seats}; 502 when no seat is free to lock.
    private JsonObject lockLiveSet(String uid, Map<String, String> p) {
        JsonObject live = onAir(p.get("liveId"));
        if (live == null) {
            return error(404, "no such live");
        }
        if (!live.get("creatorId").getAsString().equals(uid)) {
            return error(403, "only the anchor can lock seats");
        }
        int locked = live.has("locked") ? live.get("locked").getAsInt() : 0;
        if (Boolean.parseBoolean(p.get("unlock"))) {
            if (locked == 0) {
                return error(409, "no seat is locked");
            }
            locked--;
        } else {
            if (locked >= LIVE_SEATS) {
                return error(502, "没有空座位了");
            }
            locked++;
        }
        live.addProperty("locked", locked);
        JsonObject reply = ok();
        reply.addProperty("locked", locked);
        reply.addProperty("seats", LIVE_SEATS);
        return reply;
    }

    /** Seats locked in a live. */
    public int lockedSeats(String liveId) {
        synchronized (mLock) {
            JsonObject live = mLives.get(liveId);
            return live != null && live.has("locked") ? live.get("locked").getAsInt() : 0;
        }
    }

    /** Whether uid was invited into liveId. */
    public boolean invited(String liveId, String uid) {
        synchronized (mLock) {
            return mInvites.contains(liveId + ">" + uid);
        }
    }

    // ---- home lists and user search ----

    // Seconds the app waits before it reloads a home list
    private static final int HOME_EXPIRE = 30;
    private int mNextLive = 3001;

    /** Starts a live of uid, as the live room (not in this app) would; returns its liveId. */
    public String startLive(String uid) {
        synchronized (mLock) {
            JsonObject live = new JsonObject();
            live.addProperty("liveId", "L" + mNextLive++);
            live.addProperty("creatorId", uid);
            live.addProperty("chatId", 0);
            mLives.put(live.get("liveId").getAsString(), live);
            return live.get("liveId").getAsString();
        }
    }

    /** Ends a live; it stays as a replay. */
    public void endLive(String liveId) {
        synchronized (mLock) {
            mLives.get(liveId).addProperty("ended", true);
        }
    }

    // livehomeRecommendList: {expireTime, lives[] on air, liveskback[] replays}, newest first.
    // livehomeFollowList: {expireTime, lives[] on air of the users uid follows}
    private JsonObject homeLives(String uid, boolean followedOnly) {
        JsonArray lives = new JsonArray();
        JsonArray replays = new JsonArray();
        List<JsonObject> all = new ArrayList<JsonObject>(mLives.values());
        Collections.reverse(all);
        for (JsonObject live : all) {
            boolean ended = live.has("ended") && live.get("ended").getAsBoolean();
            if (followedOnly && (ended || !mFollows.contains(uid + ">" + live.get("creatorId").getAsString()))) {
                continue;
            }
            (ended ? replays : lives).add(liveJson(live.get("liveId").getAsString(), uid));
        }
        JsonObject reply = ok();
        reply.addProperty("expireTime", HOME_EXPIRE);
        reply.add("lives", lives);
        if (!followedOnly) {
            reply.add("liveskback", replays);
        }
        return reply;
    }

    // usersearchUser: token, keyword; {users[]} whose displayName holds the keyword, in any case
    private JsonObject searchUser(String uid, Map<String, String> p) {
        String keyword = p.containsKey("keyword") ? p.get("keyword").trim().toLowerCase(Locale.ROOT) : "";
        if (keyword.isEmpty()) {
            return error(400, "keyword is empty");
        }
        JsonArray users = new JsonArray();
        for (String id : mUsers.keySet()) {
            if (mUsers.get(id).get("displayName").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                users.add(userFor(id, uid));
            }
        }
        JsonObject reply = ok();
        reply.add("users", users);
        return reply;
    }

    // ---- topics and subjects ----
    // A subject is a voice post in a topic; a reply is a subject with mainSubjectId (its main
    // subject). The store keeps viewCount and giftCount on the subject and likes in mLikes.

    private JsonObject topic(String id) {
        for (JsonObject t : mTopics) {
            if (t.get("id").getAsString().equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static boolean isDue(JsonObject topic) {
        return topic.has("due") && topic.get("due").getAsBoolean();
    }

    private JsonObject subject(String id) {
        for (JsonObject s : mSubjects) {
            if (s.get("id").getAsString().equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static int mainOf(JsonObject s) {
        return s.has("mainSubjectId") ? s.get("mainSubjectId").getAsInt() : 0;
    }

    private static int count(JsonObject s, String name) {
        return s.has(name) ? s.get(name).getAsInt() : 0;
    }

    private Set<String> likes(JsonObject s) {
        Set<String> likes = mLikes.get(s.get("id").getAsString());
        if (likes == null) {
            likes = new HashSet<String>();
            mLikes.put(s.get("id").getAsString(), likes);
        }
        return likes;
    }

    /** Main subjects (or, with mainId, the replies of that subject), newest first. */
    private List<JsonObject> subjectsOf(String topicId, int mainId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject s : mSubjects) {
            if ((topicId == null || s.get("topicId").getAsString().equals(topicId)) && mainOf(s) == mainId) {
                list.add(s);
            }
        }
        java.util.Collections.sort(list, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
            }
        });
        return list;
    }

    private JsonObject subjectCountings(JsonObject s) {
        JsonObject c = new JsonObject();
        c.addProperty("viewCount", count(s, "viewCount"));
        c.addProperty("likeCount", likes(s).size());
        c.addProperty("giftCount", count(s, "giftCount"));
        c.addProperty("replyCount", mainOf(s) == 0 ? subjectsOf(null, s.get("id").getAsInt()).size() : 0);
        return c;
    }

    /** A topic's counts from its voices: listens, voices (subjects and replies) and likes. */
    private JsonObject topicCountings(String topicId) {
        int views = 0;
        int voices = 0;
        int likes = 0;
        for (JsonObject s : mSubjects) {
            if (s.get("topicId").getAsString().equals(topicId)) {
                views += count(s, "viewCount");
                voices++;
                likes += likes(s).size();
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("viewCount", views);
        c.addProperty("replyCount", voices);
        c.addProperty("likeCount", likes);
        return c;
    }

    private JsonObject shareInfo(String title, String content, String link) {
        JsonObject info = new JsonObject();
        info.addProperty("title", title);
        info.addProperty("content", content);
        info.addProperty("coverUrl", "");
        info.addProperty("url", link);
        JsonObject share = new JsonObject();
        for (String channel : new String[]{"qq", "wechat", "weibo", "friend"}) {
            share.add(channel, info);
        }
        return share;
    }

    private JsonObject topicJson(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("due");
        o.add("countings", topicCountings(t.get("id").getAsString()));
        o.add("shareInfo", shareInfo(t.get("name").getAsString(), t.get("content").getAsString(),
                "app://topic?id=" + t.get("id").getAsString()));
        return o;
    }

    /** A subject as the viewer sees it; its users (creator, replied-to user) go into users. */
    private JsonObject subjectJson(JsonObject s, String viewer, JsonObject users, boolean withReplies) {
        String id = s.get("id").getAsString();
        int main = mainOf(s);
        JsonObject o = new JsonObject();
        o.addProperty("id", s.get("id").getAsInt());
        o.addProperty("topicId", s.get("topicId").getAsInt());
        o.addProperty("path", url() + AUDIO_PATH + id + ".mp3");
        o.addProperty("length", s.get("length").getAsInt());
        o.addProperty("samples", samples(s));
        o.addProperty("creatorId", s.get("creatorId").getAsInt());
        o.addProperty("createTime", s.get("createTime").getAsString());
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US);
        time.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        o.addProperty("timeTipe", time.format(new java.util.Date(s.get("createTime").getAsLong() * 1000)));
        o.addProperty("isLike", likes(s).contains(viewer));
        o.addProperty("title", s.get("title").getAsString());
        o.addProperty("mainSubjectId", main);
        JsonObject mainSubject = main == 0 ? s : subject(String.valueOf(main));
        o.addProperty("mainCreatorId", mainSubject == null ? 0 : mainSubject.get("creatorId").getAsInt());
        o.addProperty("replySubjectId", main);
        o.addProperty("replyUserId", s.has("replyUserId") ? s.get("replyUserId").getAsInt() : 0);
        o.add("countings", subjectCountings(s));
        o.add("shareInfo", shareInfo(s.get("title").getAsString(), "", "app://subject?id=" + id));
        addUser(users, s.get("creatorId").getAsString(), viewer);
        if (s.has("replyUserId")) {
            addUser(users, s.get("replyUserId").getAsString(), viewer);
        }
        JsonArray replies = new JsonArray();
        JsonObject replyUsers = new JsonObject();
        if (withReplies) {
            for (JsonObject r : subjectsOf(null, s.get("id").getAsInt())) {
                replies.add(subjectJson(r, viewer, users, false));
                addUser(replyUsers, r.get("creatorId").getAsString(), viewer);
                addUser(replyUsers, r.get("replyUserId").getAsString(), viewer);
            }
        }
        o.add("replies", replies);
        o.addProperty("repliesTotal", replies.size());
        o.add("users", replyUsers);
        return o;
    }

    private void addUser(JsonObject users, String uid, String viewer) {
        if (mUsers.containsKey(uid) && !users.has(uid)) {
            users.add(uid, userFor(uid, viewer));
        }
    }

    /** The clip's waveform: as posted, or one bar (0-100) per second, the same for a subject each time. */
    private static String samples(JsonObject s) {
        if (s.has("samples")) {
            return s.get("samples").getAsString();
        }
        java.util.Random random = new java.util.Random(s.get("id").getAsLong());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.max(1, s.get("length").getAsInt()); i++) {
            sb.append(i == 0 ? "" : ",").append(20 + random.nextInt(80));
        }
        return sb.toString();
    }

    private static int offset(Map<String, String> p) {
        try {
            return Math.max(0, Integer.parseInt(p.get("offset")));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static <T> List<T> page(List<T> list, int offset, int size) {
        return list.subList(Math.min(offset, list.size()), Math.min(offset + size, list.size()));
    }

    // topictopicList: token, offset; {duechat {topic, users} on the first page, topics, offset, pageSize}
    private JsonObject topicList(String uid, Map<String, String> p) {
        int offset = offset(p);
        List<JsonObject> topics = new ArrayList<JsonObject>();
        JsonObject due = null;
        for (JsonObject t : mTopics) {
            if (isDue(t)) {
                due = t;
            } else {
                topics.add(t);
            }
        }
        JsonArray array = new JsonArray();
        for (JsonObject t : page(topics, offset, TOPIC_PAGE)) {
            array.add(topicJson(t));
        }
        JsonObject reply = ok();
        if (due != null && offset == 0) {
            JsonObject duechat = new JsonObject();
            duechat.add("topic", topicJson(due));
            JsonArray users = new JsonArray();
            Set<String> seen = new HashSet<String>();
            for (JsonObject s : subjectsOf(due.get("id").getAsString(), 0)) {
                if (seen.add(s.get("creatorId").getAsString())) {
                    users.add(userFor(s.get("creatorId").getAsString(), uid));
                }
            }
            duechat.add("users", users);
            reply.add("duechat", duechat);
        }
        reply.add("topics", array);
        reply.addProperty("offset", offset + array.size());
        reply.addProperty("pageSize", TOPIC_PAGE);
        return reply;
    }

    // topictopicDetail: token, topicId, type (hot: most listened and liked first; new), offset
    private JsonObject topicDetail(String uid, Map<String, String> p) {
        JsonObject topic = topic(p.get("topicId"));
        if (topic == null) {
            return error(404, "no such topic");
        }
        List<JsonObject> subjects = subjectsOf(p.get("topicId"), 0);
        if ("hot".equals(p.get("type"))) {
            java.util.Collections.sort(subjects, new java.util.Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(heat(b), heat(a));
                }
            });
        }
        int offset = offset(p);
        JsonObject users = new JsonObject();
        JsonArray array = new JsonArray();
        for (JsonObject s : page(subjects, offset, SUBJECT_PAGE)) {
            array.add(subjectJson(s, uid, users, true));
        }
        JsonObject reply = ok();
        reply.add("topic", topicJson(topic));
        reply.add("subjects", array);
        reply.add("users", users);
        reply.addProperty("offset", offset + array.size());
        reply.addProperty("pageSize", SUBJECT_PAGE);
        return reply;
    }

    private int heat(JsonObject s) {
        return count(s, "viewCount") + likes(s).size() + subjectsOf(null, s.get("id").getAsInt()).size();
    }

    // userdueTopicList: token, topicId, offset; the viewer's own entry apart (mine), the others after
    private JsonObject dueTopicList(String uid, Map<String, String> p) {
        JsonObject topic = topic(p.get("topicId"));
        if (topic == null) {
            return error(404, "no such topic");
        }
        JsonObject users = new JsonObject();
        JsonObject mine = new JsonObject();
        mine.add("mine", userFor(uid, uid));
        List<JsonObject> others = new ArrayList<JsonObject>();
        for (JsonObject s : subjectsOf(p.get("topicId"), 0)) {
            if (s.get("creatorId").getAsString().equals(uid)) {
                if (!mine.has("mineSubject")) {
                    mine.add("mineSubject", subjectJson(s, uid, new JsonObject(), true));
                }
            } else {
                others.add(s);
            }
        }
        int offset = offset(p);
        mine.addProperty("offset", offset);
        mine.addProperty("pageSize", TOPIC_PAGE);
        JsonArray array = new JsonArray();
        for (JsonObject s : page(others, offset, TOPIC_PAGE)) {
            array.add(subjectJson(s, uid, users, true));
        }
        JsonObject reply = ok();
        reply.add("mine", mine);
        reply.add("topic", topicJson(topic));
        reply.add("subjects", array);
        reply.add("users", users);
        reply.addProperty("offset", offset + array.size());
        reply.addProperty("pageSize", TOPIC_PAGE);
        return reply;
    }

    // topicsubjectDetail: token, subjectId, offset; the subject and a page of its replies
    private JsonObject subjectDetail(String uid, Map<String, String> p) {
        JsonObject s = subject(p.get("subjectId"));
        if (s == null) {
            return error(404, "no such subject");
        }
        JsonObject users = new JsonObject();
        List<JsonObject> replies = subjectsOf(null, s.get("id").getAsInt());
        int offset = offset(p);
        JsonArray array = new JsonArray();
        for (JsonObject r : page(replies, offset, REPLY_PAGE)) {
            array.add(subjectJson(r, uid, users, false));
        }
        JsonObject reply = ok();
        reply.add("subject", subjectJson(s, uid, users, false));
        reply.add("replies", array);
        reply.addProperty("repliesTotal", replies.size());
        reply.add("users", users);
        reply.add("topic", topicJson(topic(s.get("topicId").getAsString())));
        reply.addProperty("offset", offset + array.size());
        reply.addProperty("pageSize", REPLY_PAGE);
        return reply;
    }

    private JsonObject countingsReply(JsonObject s) {
        JsonObject countings = new JsonObject();
        countings.add("subjectCountings", subjectCountings(s));
        countings.add("topicCountings", topicCountings(s.get("topicId").getAsString()));
        JsonObject reply = ok();
        reply.add("countings", countings);
        return reply;
    }

    // topiclistenSubject: token, subjectId; one more listen
    private JsonObject listenSubject(Map<String, String> p) {
        JsonObject s = subject(p.get("subjectId"));
        if (s == null) {
            return error(404, "no such subject");
        }
        s.addProperty("viewCount", count(s, "viewCount") + 1);
        return countingsReply(s);
    }

    // topiclikeSubject: token, subjectId; a user likes a subject once
    private JsonObject likeSubject(String uid, Map<String, String> p) {
        JsonObject s = subject(p.get("subjectId"));
        if (s == null) {
            return error(404, "no such subject");
        }
        if (!likes(s).add(uid)) {
            return error(409, "already liked");
        }
        return countingsReply(s);
    }

    // userdeleteSubject: token, subjectId; by its creator, or a reply by the creator of its main
    // subject; a main subject goes with its replies
    private JsonObject deleteSubject(String uid, Map<String, String> p) {
        JsonObject s = subject(p.get("subjectId"));
        if (s == null) {
            return error(404, "no such subject");
        }
        JsonObject main = mainOf(s) == 0 ? null : subject(String.valueOf(mainOf(s)));
        boolean own = s.get("creatorId").getAsString().equals(uid)
                || (main != null && main.get("creatorId").getAsString().equals(uid));
        if (!own) {
            return error(403, "not your subject");
        }
        int id = s.get("id").getAsInt();
        List<JsonObject> gone = new ArrayList<JsonObject>();
        for (JsonObject o : mSubjects) {
            if (o == s || mainOf(o) == id) {
                gone.add(o);
            }
        }
        mSubjects.removeAll(gone);
        return ok();
    }

    // GET audio/<subjectId>.mp3: the subject's clip (a soft tone as long as the subject), made once
    private MockResponse audio(String name) {
        String id = name.replace(".mp3", "");
        JsonObject s = subject(id);
        if (s == null) {
            return new MockResponse().setResponseCode(404);
        }
        byte[] mp3 = mAudio.get(id);
        if (mp3 == null) {
            mp3 = tone(s.get("length").getAsInt());
            mAudio.put(id, mp3);
        }
        return new MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(new okio.Buffer().write(mp3));
    }

    private static byte[] tone(int seconds) {
        int rate = 16000;
        de.sciss.jump3r.lowlevel.LameEncoder encoder = new de.sciss.jump3r.lowlevel.LameEncoder(
                new javax.sound.sampled.AudioFormat(rate, 16, 1, true, false), 32,
                de.sciss.jump3r.lowlevel.LameEncoder.CHANNEL_MODE_MONO, de.sciss.jump3r.lowlevel.LameEncoder.QUALITY_LOWEST, false);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] pcm = new byte[rate * 2];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        for (int i = 0; i < rate; i++) {
            short v = (short) (2000 * Math.sin(2 * Math.PI * 440 * i / rate));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        int chunk = encoder.getPCMBufferSize();
        for (int sec = 0; sec < seconds; sec++) {
            for (int at = 0; at < pcm.length; at += chunk) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, at, Math.min(chunk, pcm.length - at), mp3));
            }
        }
        out.write(mp3, 0, encoder.encodeFinish(mp3));
        encoder.close();
        return out.toByteArray();
    }

    // ---- profiles ----
    // Page sizes of a profile's topics tab and replays tab
    private static final int USER_SUBJECT_PAGE = 3;
    private static final int REPLAY_PAGE = 20;

    /** The main subjects of uid, newest first. */
    private List<JsonObject> subjectsBy(String uid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject s : subjectsOf(null, 0)) {
            if (s.get("creatorId").getAsString().equals(uid)) {
                list.add(s);
            }
        }
        return list;
    }

    /** A page of uid's subjects as the topics tab shows them: {count, offset, pageSize, users, subjects}. */
    private JsonObject userSubjects(String userId, String viewer, int offset) {
        List<JsonObject> all = subjectsBy(userId);
        JsonObject users = new JsonObject();
        JsonArray array = new JsonArray();
        for (JsonObject s : page(all, offset, USER_SUBJECT_PAGE)) {
            JsonObject o = subjectJson(s, viewer, users, true);
            // The row shows the two newest replies and tells how many more there are
            JsonArray replies = o.getAsJsonArray("replies");
            while (replies.size() > 2) {
                replies.remove(replies.size() - 1);
            }
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("users").entrySet()) {
                addUser(users, e.getKey(), viewer);
            }
            o.add("topic", topicJson(topic(s.get("topicId").getAsString())));
            array.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", all.size());
        out.addProperty("offset", offset + array.size());
        out.addProperty("pageSize", USER_SUBJECT_PAGE);
        out.add("users", users);
        out.add("subjects", array);
        return out;
    }

    /** The replays (ended lives) of uid, newest first. */
    private List<JsonObject> replaysOf(String uid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject live : mLives.values()) {
            if (live.get("creatorId").getAsString().equals(uid) && live.has("ended") && live.get("ended").getAsBoolean()) {
                list.add(0, live);
            }
        }
        return list;
    }

    private JsonObject replayPage(String userId, String viewer, int offset, int limit) {
        List<JsonObject> all = replaysOf(userId);
        JsonArray lives = new JsonArray();
        for (JsonObject live : page(all, offset, limit)) {
            lives.add(liveJson(live.get("liveId").getAsString(), viewer));
        }
        JsonObject out = new JsonObject();
        out.add("lives", lives);
        out.addProperty("offset", offset + lives.size());
        out.addProperty("totalCount", all.size());
        return out;
    }

    // useruserHome: token, userId; {user (with userStatus), dynamic (first page of subjects), replay (first page)}
    private JsonObject userHome(String uid, Map<String, String> p) {
        String userId = p.get("userId");
        if (!mUsers.containsKey(userId)) {
            return error(404, "no such user");
        }
        JsonObject user = userFor(userId, uid);
        JsonObject countings = new JsonObject();
        int likes = 0;
        int views = 0;
        for (JsonObject s : mSubjects) {
            if (s.get("creatorId").getAsString().equals(userId)) {
                likes += likes(s).size();
                views += count(s, "viewCount");
            }
        }
        countings.addProperty("likeCount", likes);
        countings.addProperty("viewCount", views);
        user.add("countings", countings);
        // 5 on air, else the due-chat link when the user waits in the due-chat zone
        JsonObject status = new JsonObject();
        boolean onAir = false;
        for (JsonObject live : mLives.values()) {
            onAir |= live.get("creatorId").getAsString().equals(userId) && !(live.has("ended") && live.get("ended").getAsBoolean());
        }
        boolean waits = false;
        for (JsonObject t : mTopics) {
            if (isDue(t)) {
                for (JsonObject s : subjectsOf(t.get("id").getAsString(), 0)) {
                    waits |= s.get("creatorId").getAsString().equals(userId);
                }
            }
        }
        status.addProperty("type", onAir ? 5 : 0);
        status.addProperty("expireTime", 0);
        status.addProperty("jump", !onAir && waits ? "app://duechat?id=" + userId : "");
        status.addProperty("chatId", 0);
        user.add("userStatus", status);
        JsonObject reply = ok();
        reply.add("user", user);
        reply.add("dynamic", userSubjects(userId, uid, 0));
        reply.add("replay", replayPage(userId, uid, 0, REPLAY_PAGE));
        return reply;
    }

    // topiclistSubjectByUser: token, userId, offset; a page of the topics tab
    private JsonObject subjectsByUser(String uid, Map<String, String> p) {
        if (!mUsers.containsKey(p.get("userId"))) {
            return error(404, "no such user");
        }
        JsonObject reply = ok();
        for (Map.Entry<String, JsonElement> e : userSubjects(p.get("userId"), uid, offset(p)).entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return reply;
    }

    // liveliveList: token, userId, offset, limit; {lives[], offset, totalCount}
    private JsonObject liveList(String uid, Map<String, String> p) {
        if (!mUsers.containsKey(p.get("userId"))) {
            return error(404, "no such user");
        }
        int limit;
        try {
            limit = Math.max(1, Integer.parseInt(p.get("limit")));
        } catch (RuntimeException e) {
            limit = REPLAY_PAGE;
        }
        JsonObject reply = ok();
        for (Map.Entry<String, JsonElement> e : replayPage(p.get("userId"), uid, offset(p), limit).entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return reply;
    }

    // livedeleteLive: token, liveId; a replay, by its creator
    private JsonObject deleteLive(String uid, Map<String, String> p) {
        JsonObject live = mLives.get(p.get("liveId"));
        if (live == null || !(live.has("ended") && live.get("ended").getAsBoolean())) {
            return error(404, "no such replay");
        }
        if (!live.get("creatorId").getAsString().equals(uid)) {
            return error(403, "not your replay");
        }
        mLives.remove(p.get("liveId"));
        return ok();
    }

    // userfollowUser (token, userId, liveId) / userunfollowUser (token, userId)
    private JsonObject follow(String uid, Map<String, String> p, boolean on) {
        String userId = p.get("userId");
        if (!mUsers.containsKey(userId) || userId.equals(uid)) {
            return error(404, "no such user");
        }
        String pair = uid + ">" + userId;
        if (on && (mBlocks.contains(pair) || mBlocks.contains(userId + ">" + uid))) {
            return error(403, "blocked");
        }
        if (on ? !mFollows.add(pair) : !mFollows.remove(pair)) {
            return error(409, on ? "already followed" : "not followed");
        }
        return ok();
    }

    // userblockUser / userunblockUser: token, userId
    private JsonObject block(String uid, Map<String, String> p, boolean on) {
        String userId = p.get("userId");
        if (!mUsers.containsKey(userId) || userId.equals(uid)) {
            return error(404, "no such user");
        }
        String pair = uid + ">" + userId;
        if (on ? !mBlocks.add(pair) : !mBlocks.remove(pair)) {
            return error(409, on ? "already blocked" : "not blocked");
        }
        return ok();
    }

    // userreportUser: token, userId, type (1 wrong gender, 2 advertising, 3 abuse, 4 sexual content)
    private JsonObject report(String uid, Map<String, String> p) {
        String userId = p.get("userId");
        if (!mUsers.containsKey(userId)) {
            return error(404, "no such user");
        }
        if (!java.util.Arrays.asList("1", "2", "3", "4").contains(p.get("type"))) {
            return error(400, "unknown report type");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", uid);
        entry.addProperty("userId", userId);
        entry.addProperty("type", Integer.parseInt(p.get("type")));
        entry.addProperty("time", System.currentTimeMillis());
        mReports.add(entry);
        return ok();
    }

    // userfollowList (the users userId follows) / userfansList (who follows userId): token, userId; {users[]}
    private JsonObject userList(String uid, Map<String, String> p, boolean following) {
        String userId = p.get("userId");
        if (!mUsers.containsKey(userId)) {
            return error(404, "no such user");
        }
        JsonArray users = new JsonArray();
        for (String id : mUsers.keySet()) {
            if (mFollows.contains(following ? userId + ">" + id : id + ">" + userId)) {
                users.add(userFor(id, uid));
            }
        }
        JsonObject reply = ok();
        reply.add("users", users);
        return reply;
    }

    // userupdateUser: token, displayName, description; {user}
    private JsonObject updateUser(String uid, Map<String, String> p) {
        String name = p.containsKey("displayName") ? p.get("displayName").trim() : "";
        if (name.isEmpty()) {
            return error(400, "displayName is empty");
        }
        JsonObject user = mUsers.get(uid);
        user.addProperty("displayName", name);
        if (p.containsKey("description")) {
            user.addProperty("description", p.get("description").trim());
        }
        JsonObject reply = ok();
        reply.add("user", userFor(uid, uid));
        return reply;
    }

    // sysossToken: token, format, module; {fileInfo {path, sign}}: where the file goes and the
    // Authorization its upload must carry
    private JsonObject ossToken(String uid, Map<String, String> p) {
        String format = p.get("format") == null ? "" : p.get("format").replaceAll("[^a-z0-9]", "");
        String module = p.get("module") == null ? "" : p.get("module").replaceAll("[^a-z0-9]", "");
        if (format.isEmpty() || module.isEmpty()) {
            return error(400, "format and module are needed");
        }
        String path = module + "/" + uid + "/" + (mOssSigns.size() + 1) + "." + format;
        String sign = "OSS standin:" + java.util.UUID.randomUUID();
        mOssSigns.put(path, sign);
        mOssOwners.put(path, uid);
        JsonObject info = new JsonObject();
        info.addProperty("path", path);
        info.addProperty("sign", sign);
        JsonObject reply = ok();
        reply.add("fileInfo", info);
        return reply;
    }

    // PUT stores the file if the request carries the path's sign; GET serves it back
    private MockResponse ossObject(RecordedRequest request, String object, byte[] bytes) {
        if ("PUT".equals(request.getMethod())) {
            // OSS checks a signature computed from the request with the access key. Here the
            // Authorization header only has to equal, character for character, the sign that
            // sysossToken stored for this path.
            if (!mOssSigns.get(object).equals(request.getHeader("Authorization"))) {
                return new MockResponse().setResponseCode(403).setHeader("x-oss-request-id", "standin")
                        .setBody("<Error><Code>SignatureDoesNotMatch</Code><Message>bad sign</Message></Error>");
            }
            mOssObjects.put(object, bytes);
            return new MockResponse().setHeader("ETag", "\"" + md5(bytes).toUpperCase(Locale.US) + "\"")
                    .setHeader("x-oss-request-id", "standin");
        }
        // Every method other than PUT reads the object here, DELETE and HEAD included, where OSS
        // would delete the object or send headers only.
        byte[] stored = mOssObjects.get(object);
        if (stored == null) {
            // An object not yet uploaded gets a bare 404 with no body, where OSS sends an XML
            // NoSuchKey error.
            return new MockResponse().setResponseCode(404);
        }
        // Any stored object comes back as audio/mpeg, where OSS returns the Content-Type that was
        // stored with the object at upload.
        return new MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(new okio.Buffer().write(stored));
    }

    /** The uploaded file at an OSS path, or null. */
    public byte[] ossObject(String path) {
        synchronized (mLock) {
            return mOssObjects.get(path);
        }
    }

    // topiccreateSubject: token, topicId, sign, samples, title, length, path (an uploaded clip);
    // topicreplySubject: the same with subjectId (a subject or a reply, answered in its main
    // subject). {subject, users}
    private JsonObject createSubject(String uid, Map<String, String> p, boolean reply) {
        String path = p.get("path");
        byte[] clip = path == null ? null : mOssObjects.get(path);
        if (clip == null || !uid.equals(mOssOwners.get(path))) {
            return error(400, "no uploaded clip at path");
        }
        int length;
        try {
            length = Integer.parseInt(p.get("length"));
        } catch (RuntimeException e) {
            return error(400, "no length");
        }
        JsonObject s = new JsonObject();
        if (reply) {
            JsonObject to = subject(p.get("subjectId"));
            if (to == null) {
                return error(404, "no such subject");
            }
            s.addProperty("topicId", to.get("topicId").getAsInt());
            s.addProperty("mainSubjectId", mainOf(to) == 0 ? to.get("id").getAsInt() : mainOf(to));
            s.addProperty("replyUserId", to.get("creatorId").getAsInt());
        } else {
            if (topic(p.get("topicId")) == null) {
                return error(404, "no such topic");
            }
            s.addProperty("topicId", Integer.parseInt(p.get("topicId")));
        }
        int id = 0;
        for (JsonObject o : mSubjects) {
            id = Math.max(id, o.get("id").getAsInt());
        }
        s.addProperty("id", id + 1);
        s.addProperty("creatorId", Integer.parseInt(uid));
        s.addProperty("title", p.get("title") == null ? "" : p.get("title"));
        s.addProperty("length", length);
        s.addProperty("samples", p.get("samples") == null ? "" : p.get("samples").replaceAll(",$", ""));
        s.addProperty("createTime", String.valueOf(System.currentTimeMillis() / 1000));
        mSubjects.add(s);
        mAudio.put(String.valueOf(id + 1), clip);
        JsonObject users = new JsonObject();
        JsonObject out = ok();
        out.add("subject", subjectJson(s, uid, users, false));
        out.add("users", users);
        return out;
    }

    // topicupdateSubject: token, title, subjectId; the creator renames a subject, not to ""
    private JsonObject updateSubject(String uid, Map<String, String> p) {
        JsonObject s = subject(p.get("subjectId"));
        if (s == null) {
            return error(404, "no such subject");
        }
        if (!s.get("creatorId").getAsString().equals(uid)) {
            return error(403, "not your subject");
        }
        String title = p.get("title") == null ? "" : p.get("title").trim();
        if (title.isEmpty()) {
            return error(400, "标题不能为空");
        }
        s.addProperty("title", title);
        return ok();
    }

    // ---- gifts ----
    // A gift costs price gold; the balance is the account's goldCount. Each gift has a resource
    // zip (giftres/<id>_<version>.zip) that the server makes from plain frames; a new version
    // (updateGiftRes) makes a new zip. The server remembers which version it gave each account.

    /** A new version of a gift's resources (as when new art is published). */
    public void updateGiftRes(int giftId) {
        synchronized (mLock) {
            mGiftResVersions.put(giftId, giftResVersion(giftId) + 1);
        }
    }

    /** The gift notices (combo ends) the apps sent: {uid, subjectId, giftId, amount}. */
    public List<JsonObject> giftNotices() {
        return copies(mGiftNotices);
    }

    /** The resource zips downloaded so far ("id_version"), in order. */
    public List<String> giftZipsServed() {
        synchronized (mLock) {
            return new ArrayList<String>(mGiftZipsServed);
        }
    }

    private JsonObject gift(String id) {
        for (JsonObject g : mGifts) {
            if (g.get("id").getAsString().equals(id)) {
                return g;
            }
        }
        return null;
    }

    private int giftResVersion(int giftId) {
        Integer version = mGiftResVersions.get(giftId);
        return version == null ? 1 : version;
    }

    private int gold(String uid) {
        return mUsers.get(uid).getAsJsonObject("account").get("goldCount").getAsInt();
    }

    // giftgiftList: token; {gifts, goldCount}
    private JsonObject giftList(String uid) {
        JsonArray gifts = new JsonArray();
        for (JsonObject g : mGifts) {
            JsonObject o = g.deepCopy();
            String base = url() + GIFT_RES_PATH + g.get("id").getAsString();
            o.addProperty("icon", base + "_icon.png");
            o.addProperty("icon_webp", base + "_tiny.webp");
            o.addProperty("image_webp", base + ".webp");
            gifts.add(o);
        }
        JsonObject reply = ok();
        reply.add("gifts", gifts);
        reply.addProperty("goldCount", gold(uid));
        return reply;
    }

    // topicbuyGift: token, subjectId, giftId, gift_uuid, amount; the buyer pays price x amount,
    // the subject counts the gifts and its author earns the gold; {countings, goldCount}
    private JsonObject buyGift(String uid, Map<String, String> p) {
        JsonObject s = subject(p.get("subjectId"));
        JsonObject g = gift(p.get("giftId"));
        if (s == null || g == null) {
            return error(404, s == null ? "no such subject" : "no such gift");
        }
        int amount;
        try {
            amount = Integer.parseInt(p.get("amount"));
        } catch (RuntimeException e) {
            return error(400, "no amount");
        }
        if (amount < 1) {
            return error(400, "no amount");
        }
        int cost = g.get("price").getAsInt() * amount;
        if (gold(uid) < cost) {
            return error(402, "余额不足");
        }
        mUsers.get(uid).getAsJsonObject("account").addProperty("goldCount", gold(uid) - cost);
        JsonObject author = mUsers.get(s.get("creatorId").getAsString()).getAsJsonObject("account");
        author.addProperty("allEarnPoint", author.get("allEarnPoint").getAsInt() + cost);
        s.addProperty("giftCount", count(s, "giftCount") + amount);
        JsonObject reply = countingsReply(s);
        reply.addProperty("goldCount", gold(uid));
        return reply;
    }

    // topicbuyGiftNotify: token, subjectId, giftId, amount; a combo of gifts has ended
    private JsonObject buyGiftNotify(String uid, Map<String, String> p) {
        if (subject(p.get("subjectId")) == null || gift(p.get("giftId")) == null) {
            return error(404, "no such subject or gift");
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("uid", uid);
        notice.addProperty("subjectId", p.get("subjectId"));
        notice.addProperty("giftId", p.get("giftId"));
        notice.addProperty("amount", p.get("amount"));
        mGiftNotices.add(notice);
        return ok();
    }

    // giftresourceList: token, giftIds (the ids the app holds, "3,7"); {resources, historyGiftRes}
    // of {id, file_md5, attr_file}: resources the account has not had in their current version,
    // and again those it had but does not hold (a failed download)
    private JsonObject giftResourceList(String uid, Map<String, String> p) {
        Set<Integer> held = new HashSet<Integer>();
        for (String id : (p.get("giftIds") == null ? "" : p.get("giftIds")).split(",")) {
            try {
                held.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        Map<Integer, Integer> handed = mGiftResHanded.get(uid);
        if (handed == null) {
            handed = new HashMap<Integer, Integer>();
            mGiftResHanded.put(uid, handed);
        }
        JsonArray resources = new JsonArray();
        JsonArray history = new JsonArray();
        for (JsonObject g : mGifts) {
            int id = g.get("id").getAsInt();
            int version = giftResVersion(id);
            Integer had = handed.get(id);
            if (had == null || had != version) {
                resources.add(giftRes(id, version));
                handed.put(id, version);
            } else if (!held.contains(id)) {
                history.add(giftRes(id, version));
            }
        }
        JsonObject reply = ok();
        reply.add("resources", resources);
        reply.add("historyGiftRes", history);
        return reply;
    }

    private JsonObject giftRes(int id, int version) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("file_md5", md5(giftZip(id, version)));
        o.addProperty("attr_file", url() + GIFT_RES_PATH + id + "_" + version + ".zip");
        return o;
    }

    // GET giftres/<id>_<version>.zip (the resource zip) or giftres/<id><suffix> (one of its files)
    // (a downloader's first look, "Range: bytes=0-0", is no download)
    private MockResponse giftFile(String name, String range) {
        try {
            if (name.endsWith(".zip")) {
                String[] idVersion = name.substring(0, name.length() - 4).split("_");
                int id = Integer.parseInt(idVersion[0]);
                if (gift(idVersion[0]) != null) {
                    if (!"bytes=0-0".equals(range)) {
                        mGiftZipsServed.add(idVersion[0] + "_" + idVersion[1]);
                    }
                    return new MockResponse().setHeader("Content-Type", "application/zip")
                            .setBody(new okio.Buffer().write(giftZip(id, Integer.parseInt(idVersion[1]))));
                }
            } else {
                String id = name.replaceAll("[^0-9].*", "");
                if (gift(id) != null) {
                    return new MockResponse().setHeader("Content-Type", "image/png")
                            .setBody(new okio.Buffer().write(giftFrame(Integer.parseInt(id), giftResVersion(Integer.parseInt(id)), name)));
                }
            }
        } catch (RuntimeException e) {
            // a name that is no gift file
        }
        return new MockResponse().setResponseCode(404);
    }

    // A zip with one folder "<id>/" of the files the app looks up by gift id: icon, three rain
    // frames, the small and big animation and the still. The .webp entries hold PNG frames too
    // (image decoders read the format from the data, not the name).
    private byte[] giftZip(int id, int version) {
        String key = id + "_" + version;
        byte[] zip = mGiftZips.get(key);
        if (zip == null) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(bytes)) {
                for (String suffix : new String[]{"_icon.png", "_rain_1.png", "_rain_2.png", "_rain_3.png",
                        "_tiny.webp", ".png", ".webp"}) {
                    java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(id + "/" + id + suffix);
                    entry.setTime(0);
                    out.putNextEntry(entry);
                    out.write(giftFrame(id, version, suffix));
                    out.closeEntry();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            zip = bytes.toByteArray();
            mGiftZips.put(key, zip);
        }
        return zip;
    }

    // A plain PNG frame, one colour per gift, file and version
    private static byte[] giftFrame(int id, int version, String name) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.util.Objects.hash(id, version, name.replaceAll("^[0-9]+", "")) & 0xffffff;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- message channel ----

    private static JsonObject frame(String action) {
        JsonObject frame = new JsonObject();
        frame.addProperty("action", action);
        return frame;
    }

    // Sends a frame to every open socket of uid, or keeps it until one opens
    private void push(String uid, JsonObject frame) {
        List<WebSocket> sockets = mSockets.get(uid);
        if (sockets == null || sockets.isEmpty()) {
            List<String> pending = mPending.get(uid);
            if (pending == null) {
                pending = new ArrayList<String>();
                mPending.put(uid, pending);
            }
            pending.add(frame.toString());
            return;
        }
        for (WebSocket ws : sockets) {
            ws.send(frame.toString());
        }
    }

    /** One app connection, keyed by the token of its URL. */
    private class Socket extends WebSocketListener {
        private final String mUid;

        Socket(String uid) {
            mUid = uid;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            if (mUid == null) {
                ws.close(1008, "invalid token");
                return;
            }
            synchronized (mLock) {
                List<WebSocket> sockets = mSockets.get(mUid);
                if (sockets == null) {
                    sockets = new ArrayList<WebSocket>();
                    mSockets.put(mUid, sockets);
                }
                sockets.add(ws);
                List<String> pending = mPending.remove(mUid);
                if (pending != null) {
                    for (String text : pending) {
                        ws.send(text);
                    }
                }
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            drop(ws);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            drop(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            drop(ws);
        }

        private void drop(WebSocket ws) {
            synchronized (mLock) {
                List<WebSocket> sockets = mSockets.get(mUid);
                if (sockets != null) {
                    sockets.remove(ws);
                }
            }
        }
    }
}
