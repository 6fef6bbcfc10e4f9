// Stand-in for the LeanCloud SDK's AVQuery, which no registry serves: only its cache policy enum is
// used, and the in-process hub has no cache, so the policy is only stored by the query.
package com.avos.avoscloud;

public final class AVQuery {

    private AVQuery() {
    }

    /**
     * This stub has only two policies; the SDK's enum also has others, such as NETWORK_ONLY and
     * CACHE_ONLY.
     */
    public enum CachePolicy {
        CACHE_ELSE_NETWORK,
        NETWORK_ELSE_CACHE
    }
}
