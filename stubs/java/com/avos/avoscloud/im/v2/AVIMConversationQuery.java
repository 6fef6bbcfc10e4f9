// Stand-in for the LeanCloud SDK's AVIMConversationQuery, which no registry serves: finds, on the
// in-process hub, the conversations that have the querying client as a member and match every
// whereEqualTo ("objectId" is the id, any other key an attribute). The cache policy is kept only.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversationQuery {

    private final AVIMClient client;
    private final Map<String, Object> conditions = new LinkedHashMap<>();
    private int limit = 10;
    private AVQuery.CachePolicy policy = AVQuery.CachePolicy.CACHE_ELSE_NETWORK;

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    public AVIMConversationQuery whereEqualTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }

    /** At most this many conversations are found (10 unless set). */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setQueryPolicy(AVQuery.CachePolicy policy) {
        this.policy = policy;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final Map<String, Object> where = new LinkedHashMap<>(conditions);
        final int max = limit;
        AVIMHub.post(new Runnable() {
            @Override
            public void run() {
                List<AVIMConversation> found = new ArrayList<>();
                for (String id : AVIMHub.find(client.getClientId(), where, max)) {
                    found.add(client.getConversation(id));
                }
                callback.done(found, null);
            }
        });
    }
}
