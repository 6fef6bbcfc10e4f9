// Part of the stand-in for the LeanCloud SDK, which no registry serves and whose IM service cannot
// be had: the in-process IM service. It keeps the clients by id, the conversations with their
// members, attributes and message logs, the unique one-to-one index, and the messages waiting for
// clients that are not open, and the files of file messages (served over http on this machine).
// Callbacks and deliveries run on the main Looper, as the app expects.
// The public static methods are test hooks (the server's side), not SDK API.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class AVIMHub {

    /** Receives the messages meant for one client id in place of the app's handlers. */
    public interface PeerListener {
        void onMessage(AVIMMessage message, String conversationId);
    }

    /** A conversation as the service holds it. */
    static final class Record {
        final String id;
        final String name;
        final List<String> members;
        final Map<String, Object> attributes;
        final boolean isTransient;
        final String creator;
        final List<Entry> log = new ArrayList<>();

        Record(String id, String name, List<String> members, Map<String, Object> attributes,
               boolean isTransient, String creator) {
            this.id = id;
            this.name = name;
            this.members = members;
            this.attributes = attributes;
            this.isTransient = isTransient;
            this.creator = creator;
        }
    }

    /** A logged message: its content is the sender's getContent(). */
    static final class Entry {
        final String messageId;
        final String conversationId;
        final String from;
        final long timestamp;
        final String content;

        Entry(String messageId, String conversationId, String from, long timestamp, String content) {
            this.messageId = messageId;
            this.conversationId = conversationId;
            this.from = from;
            this.timestamp = timestamp;
            this.content = content;
        }
    }

    /** Guards all the state below; callbacks are never run while it is held. */
    static final Object LOCK = new Object();

    private static final Map<String, AVIMClient> clients = new HashMap<>();
    private static final Map<String, Record> conversations = new LinkedHashMap<>();
    private static final Map<String, String> uniqueIndex = new HashMap<>();
    private static final Map<String, List<Entry>> pending = new HashMap<>();
    private static final Map<String, PeerListener> peers = new HashMap<>();
    private static final Map<String, File> uploads = new HashMap<>();
    private static HttpServer fileHost;
    private static long conversationCount;
    private static long messageCount;
    private static long lastTime;

    private AVIMHub() {
    }

    // ---- test hooks ----

    /**
     * Forgets every client, conversation, message, peer listener and message handler. The message
     * types stay registered.
     */
    public static void reset() {
        AVIMMessageManager.clearHandlers();
        synchronized (LOCK) {
            for (AVIMClient client : clients.values()) {
                client.status = AVIMClient.AVIMClientStatus.AVIMClientStatusNone;
            }
            clients.clear();
            conversations.clear();
            uniqueIndex.clear();
            pending.clear();
            peers.clear();
            conversationCount = 0;
            messageCount = 0;
            lastTime = 0;
        }
    }

    /**
     * Makes a conversation with exactly these members (a group has "-1" among them), as the app's
     * server does, and returns its id. Opened members are told through onInvited.
     */
    public static String createGroupConversation(List<String> members, String name,
                                                 Map<String, Object> attributes) {
        return create(null, members, name, attributes, false, false).id;
    }

    /**
     * Sends the message into the conversation as the given client id, which needs no client: for a
     * scripted peer, or for the server's system messages. The message gets its id, time, sender,
     * conversation and status Sent, as with AVIMConversation.sendMessage; the other members get it.
     * Returns the message id.
     */
    public static String send(String fromClientId, String conversationId, AVIMMessage message) {
        synchronized (LOCK) {
            Record record = conversations.get(conversationId);
            if (record == null) {
                throw new IllegalArgumentException("no conversation " + conversationId);
            }
            return append(record, fromClientId, message).messageId;
        }
    }

    /**
     * Pauses (AVIMClientStatusPaused) or resumes (AVIMClientStatusOpened) a client's connection and
     * tells the client event handler. On resume the messages that waited are delivered.
     */
    public static void setClientStatus(String clientId, final AVIMClient.AVIMClientStatus status) {
        if (status == AVIMClient.AVIMClientStatus.AVIMClientStatusNone) {
            throw new IllegalArgumentException("use kickClient to drop a client");
        }
        final AVIMClient client;
        synchronized (LOCK) {
            client = clients.get(clientId);
            if (client == null) {
                throw new IllegalArgumentException("no client " + clientId);
            }
            client.status = status;
        }
        post(new Runnable() {
            @Override
            public void run() {
                AVIMClientEventHandler handler = AVIMClient.getClientEventHandler();
                boolean paused = status == AVIMClient.AVIMClientStatus.AVIMClientStatusPaused;
                if (handler != null) {
                    if (paused) {
                        handler.onConnectionPaused(client);
                    } else {
                        handler.onConnectionResume(client);
                    }
                }
                if (!paused) {
                    flush(client);
                }
            }
        });
    }

    /** Drops a client (as when the same id logs in elsewhere, code 4111) and tells onClientOffline. */
    public static void kickClient(String clientId, final int code) {
        final AVIMClient client;
        synchronized (LOCK) {
            client = clients.remove(clientId);
            if (client == null) {
                throw new IllegalArgumentException("no client " + clientId);
            }
            client.status = AVIMClient.AVIMClientStatus.AVIMClientStatusNone;
        }
        post(new Runnable() {
            @Override
            public void run() {
                AVIMClientEventHandler handler = AVIMClient.getClientEventHandler();
                if (handler != null) {
                    handler.onClientOffline(client, code);
                }
            }
        });
    }

    /** From now on the client id's messages go to the listener (on the main Looper); null stops it. */
    public static void setPeerListener(String clientId, PeerListener listener) {
        synchronized (LOCK) {
            if (listener == null) {
                peers.remove(clientId);
            } else {
                peers.put(clientId, listener);
            }
        }
    }

    /** Adds (join) or removes (quit) a member, as the server does on the IM service. */
    public static void setMember(String conversationId, String clientId, boolean member) {
        synchronized (LOCK) {
            Record record = conversations.get(conversationId);
            if (record == null) {
                return;
            }
            if (!member) {
                record.members.remove(clientId);
            } else if (!record.members.contains(clientId)) {
                record.members.add(clientId);
            }
        }
    }

    /** The conversation's members in order, or null when there is no such conversation. */
    public static List<String> getMembers(String conversationId) {
        synchronized (LOCK) {
            Record record = conversations.get(conversationId);
            return record == null ? null : new ArrayList<>(record.members);
        }
    }

    /** The conversation's log, oldest first, rebuilt as messages; empty for an unknown id. */
    public static List<AVIMMessage> getMessages(String conversationId) {
        List<Entry> entries;
        synchronized (LOCK) {
            Record record = conversations.get(conversationId);
            entries = record == null ? Collections.<Entry>emptyList() : new ArrayList<>(record.log);
        }
        List<AVIMMessage> messages = new ArrayList<>();
        for (Entry entry : entries) {
            messages.add(toMessage(entry, null));
        }
        return messages;
    }

    /**
     * Keeps the file as the service's file storage does (the SDK uploads a file message's file)
     * and returns the http URL this machine serves it at.
     */
    public static String upload(File file) {
        synchronized (LOCK) {
            if (fileHost == null) {
                try {
                    fileHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                fileHost.createContext("/files/", AVIMHub::serveFile);
                fileHost.start();
            }
            String name = String.valueOf(uploads.size() + 1);
            uploads.put(name, file);
            return "http://127.0.0.1:" + fileHost.getAddress().getPort() + "/files/" + name;
        }
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        File file;
        synchronized (LOCK) {
            file = uploads.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        }
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] data = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    // ---- the service, for the SDK classes ----

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static AVIMClient client(String clientId) {
        synchronized (LOCK) {
            AVIMClient client = clients.get(clientId);
            if (client == null) {
                client = new AVIMClient(clientId);
                clients.put(clientId, client);
            }
            return client;
        }
    }

    static void open(AVIMClient client) {
        synchronized (LOCK) {
            clients.put(client.getClientId(), client);
            client.status = AVIMClient.AVIMClientStatus.AVIMClientStatusOpened;
        }
    }

    static void close(AVIMClient client) {
        synchronized (LOCK) {
            client.status = AVIMClient.AVIMClientStatus.AVIMClientStatusNone;
            if (clients.get(client.getClientId()) == client) {
                clients.remove(client.getClientId());
            }
        }
    }

    static Record record(String conversationId) {
        synchronized (LOCK) {
            return conversations.get(conversationId);
        }
    }

    /**
     * Makes a conversation, or with unique set returns the non-transient one made the same way with
     * the same member set. The creator, when given, is added to the members.
     */
    static Record create(String creator, List<String> members, String name,
                         Map<String, Object> attributes, boolean isTransient, boolean unique) {
        final Record record;
        final List<AVIMClient> invited = new ArrayList<>();
        synchronized (LOCK) {
            LinkedHashSet<String> memberSet = new LinkedHashSet<>();
            if (members != null) {
                memberSet.addAll(members);
            }
            if (creator != null) {
                memberSet.add(creator);
            }
            String key = new TreeSet<>(memberSet).toString();
            if (unique && !isTransient) {
                Record found = conversations.get(uniqueIndex.get(key));
                if (found != null && !found.isTransient) {
                    return found;
                }
            }
            String id = "conv" + (++conversationCount);
            record = new Record(id, name, new ArrayList<>(memberSet),
                    attributes == null ? new LinkedHashMap<String, Object>()
                            : new LinkedHashMap<>(attributes), isTransient, creator);
            conversations.put(id, record);
            if (unique && !isTransient) {
                uniqueIndex.put(key, id);
            }
            for (String member : memberSet) {
                AVIMClient client = clients.get(member);
                if (!member.equals(creator) && client != null
                        && client.status == AVIMClient.AVIMClientStatus.AVIMClientStatusOpened) {
                    invited.add(client);
                }
            }
        }
        for (final AVIMClient client : invited) {
            post(new Runnable() {
                @Override
                public void run() {
                    AVIMConversationEventHandler handler =
                            AVIMMessageManager.getConversationEventHandler();
                    if (handler != null) {
                        handler.onInvited(client, client.getConversation(record.id), record.creator);
                    }
                }
            });
        }
        return record;
    }

    /**
     * Sends from an SDK client: it must be open and a member, else the message is marked failed
     * and the error (4401) is returned. Null on success.
     */
    static AVIMException send(AVIMClient client, String conversationId, AVIMMessage message) {
        synchronized (LOCK) {
            Record record = conversations.get(conversationId);
            String error = null;
            if (record == null || !record.members.contains(client.getClientId())) {
                error = client.getClientId() + " is not a member of conversation " + conversationId;
            } else if (client.status != AVIMClient.AVIMClientStatus.AVIMClientStatusOpened
                    || clients.get(client.getClientId()) != client) {
                error = "client " + client.getClientId() + " is not open";
            }
            if (error != null) {
                message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                return new AVIMException(4401, 0, error);
            }
            append(record, client.getClientId(), message);
            return null;
        }
    }

    /** Up to limit messages older than the time, oldest first, as the client sees them. */
    static List<AVIMMessage> history(String conversationId, long before, int limit, String viewer) {
        List<Entry> entries = new ArrayList<>();
        synchronized (LOCK) {
            Record record = conversations.get(conversationId);
            if (record != null) {
                for (Entry entry : record.log) {
                    if (entry.timestamp < before) {
                        entries.add(entry);
                    }
                }
            }
        }
        entries = entries.subList(Math.max(0, entries.size() - Math.max(0, limit)), entries.size());
        List<AVIMMessage> messages = new ArrayList<>();
        for (Entry entry : entries) {
            messages.add(toMessage(entry, viewer));
        }
        return messages;
    }

    /** The ids of up to limit conversations that have the client as a member and match. */
    static List<String> find(String clientId, Map<String, Object> conditions, int limit) {
        List<String> ids = new ArrayList<>();
        synchronized (LOCK) {
            for (Record record : conversations.values()) {
                if (ids.size() >= limit) {
                    break;
                }
                if (record.members.contains(clientId) && matches(record, conditions)) {
                    ids.add(record.id);
                }
            }
        }
        return ids;
    }

    // ---- inside ----

    private static boolean matches(Record record, Map<String, Object> conditions) {
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            String key = condition.getKey();
            Object actual;
            if ("objectId".equals(key)) {
                actual = record.id;
            } else {
                actual = record.attributes.get(key.startsWith("attr.") ? key.substring(5) : key);
            }
            if (!same(actual, condition.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    /** Logs the message (which gets its id, time, sender and status) and sends it on. Under LOCK. */
    private static Entry append(Record record, String from, AVIMMessage message) {
        long now = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = now;
        String id = "msg" + (++messageCount);
        message.setMessageId(id);
        message.setTimestamp(now);
        message.setConversationId(record.id);
        message.setFrom(from);
        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
        message.setMessageIOType(AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeOut);
        Entry entry = new Entry(id, record.id, from, now, message.getContent());
        record.log.add(entry);
        for (String member : record.members) {
            if (!member.equals(from)) {
                deliver(member, entry);
            }
        }
        return entry;
    }

    /** To the member's peer listener, else its open client, else it waits. Under LOCK. */
    private static void deliver(final String member, final Entry entry) {
        final PeerListener peer = peers.get(member);
        final AVIMClient client = clients.get(member);
        if (peer != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    peer.onMessage(toMessage(entry, member), entry.conversationId);
                }
            });
        } else if (client != null
                && client.status == AVIMClient.AVIMClientStatus.AVIMClientStatusOpened) {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatch(client, entry);
                }
            });
        } else {
            waitFor(member, entry);
        }
    }

    private static void waitFor(String clientId, Entry entry) {
        List<Entry> waiting = pending.get(clientId);
        if (waiting == null) {
            waiting = new ArrayList<>();
            pending.put(clientId, waiting);
        }
        waiting.add(entry);
    }

    /** Delivers, on the main Looper, the messages that waited for the client. */
    static void flush(AVIMClient client) {
        List<Entry> waiting;
        synchronized (LOCK) {
            waiting = pending.remove(client.getClientId());
        }
        if (waiting != null) {
            for (Entry entry : waiting) {
                dispatch(client, entry);
            }
        }
    }

    /** Hands the message to every handler registered for its class; it waits if the client left. */
    private static void dispatch(AVIMClient client, Entry entry) {
        synchronized (LOCK) {
            if (client.status != AVIMClient.AVIMClientStatus.AVIMClientStatusOpened
                    || clients.get(client.getClientId()) != client) {
                waitFor(client.getClientId(), entry);
                return;
            }
        }
        AVIMMessage message = toMessage(entry, client.getClientId());
        AVIMConversation conversation = client.getConversation(entry.conversationId);
        for (MessageHandler handler : AVIMMessageManager.handlersFor(message)) {
            @SuppressWarnings("unchecked")
            MessageHandler<AVIMMessage> h = handler;
            h.onMessage(message, conversation, client);
        }
    }

    /** A new message object from the log entry, typed through the registry. */
    private static AVIMMessage toMessage(Entry entry, String viewer) {
        AVIMMessage message = AVIMMessageManager.rebuild(entry.content);
        message.setMessageId(entry.messageId);
        message.setTimestamp(entry.timestamp);
        message.setConversationId(entry.conversationId);
        message.setFrom(entry.from);
        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
        message.setMessageIOType(viewer != null && viewer.equals(entry.from)
                ? AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeOut
                : AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeIn);
        return message;
    }
}
