package icepick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Icepick's {@code Icepick} entry point (the Icepick library is served by no
 * registry): finds the target class's {@code X$$Icepick} helper, walking up the superclasses until
 * one exists, and runs it to save or restore the {@code @State} fields.
 */
public final class Icepick {
    private static final String SUFFIX = "$$Icepick";

    /** Helper per target class; {@link #NONE} when neither the class nor a superclass has one. */
    private static final Map<Class<?>, Injector.Object<java.lang.Object>> HELPERS = new HashMap<>();
    private static final Injector.Object<java.lang.Object> NONE = new Injector.Object<>();

    private Icepick() {
    }

    /** Writes the target's {@code @State} fields into {@code state}. */
    public static void saveInstanceState(java.lang.Object target, Bundle state) {
        helperFor(target.getClass()).save(target, state);
    }

    /**
     * Reads the target's {@code @State} fields back from {@code state}. The helper is run even for a
     * null state (first creation); the helpers leave the fields at their initial values then.
     */
    public static void restoreInstanceState(java.lang.Object target, Bundle state) {
        helperFor(target.getClass()).restore(target, state);
    }

    @SuppressWarnings("unchecked")
    private static synchronized Injector.Object<java.lang.Object> helperFor(Class<?> cls) {
        Injector.Object<java.lang.Object> helper = HELPERS.get(cls);
        if (helper != null) {
            return helper;
        }
        helper = NONE;
        for (Class<?> c = cls; c != null && !isFrameworkClass(c.getName()); c = c.getSuperclass()) {
            Class<?> helperClass;
            try {
                helperClass = Class.forName(c.getName() + SUFFIX, true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                helper = (Injector.Object<java.lang.Object>) helperClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("Unable to create " + helperClass.getName(), e);
            }
            break;
        }
        HELPERS.put(cls, helper);
        return helper;
    }

    /** Classes of the platform and the JDK never have a helper, so the walk stops there. */
    private static boolean isFrameworkClass(String name) {
        // Icepick itself stops the walk only at android. and java. names; this stub stops at
        // javax. names as well.
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
