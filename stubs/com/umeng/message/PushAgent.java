/*
 * Stand-in for Umeng push's PushAgent (an outside push service that is not rebuilt here). It keeps
 * the tags the app sets, so they can be read back; aliases are accepted; no message is pushed.
 */
package com.umeng.message;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PushAgent {
    private static PushAgent instance;
    private final TagManager tagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * This never calls back, unlike Umeng's, which gives onRegistered a device token after
     * registering.
     */
    public void enable(IUmengRegisterCallback callback) {
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public boolean addAlias(String alias, String type) {
        return true;
    }

    public boolean removeAlias(String alias, String type) {
        return true;
    }

    public static class TagManager {
        private final Set<String> tags = Collections.synchronizedSet(new HashSet<String>());

        public void add(String... tags) {
            Collections.addAll(this.tags, tags);
        }

        public void delete(String... tags) {
            for (String tag : tags) {
                this.tags.remove(tag);
            }
        }

        public Set<String> list() {
            return tags;
        }
    }
}
