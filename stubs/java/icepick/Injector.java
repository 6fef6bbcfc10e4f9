package icepick;

import android.os.Bundle;

import java.util.Map;

/**
 * Stand-in for Icepick's {@code Injector} (the Icepick library is served by no registry): the base
 * types of the {@code X$$Icepick} helpers, as MainActivity$$Icepick uses them.
 */
public class Injector {

    /**
     * Base of a helper chain for a target of type {@code T}. A helper saves and restores its own
     * class's {@code @State} fields and calls {@code super} for the superclasses' fields; this root
     * of the chain has no fields of its own, so it stores nothing.
     */
    public static class Object<T> {

        public void restore(T target, Bundle state) {
            // Root of the chain: no fields to read.
        }

        public void save(T target, Bundle state) {
            // Root of the chain: no fields to write.
        }
    }

    /**
     * Reads and writes state values under keys prefixed with the helper's base key (the helper's
     * class name and a dot), so that fields of the same name in a class and its superclass do not
     * clash in the one Bundle.
     */
    public static class Helper {
        private final String baseKey;
        private final Map<String, Bundler<?>> bundlers;

        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
            this.bundlers = bundlers;
        }

        public int getInt(Bundle state, String key) {
            return state.getInt(baseKey + key);
        }

        public void putInt(Bundle state, String key, int value) {
            state.putInt(baseKey + key, value);
        }
    }
}
