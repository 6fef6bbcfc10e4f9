package icepick;

/**
 * Stand-in for Icepick's {@code Bundler} (the Icepick library is served by no registry): a custom
 * way to store a {@code @State} field of type {@code T}. The checked-in helpers use none; the type
 * only appears as the value type of their bundler maps.
 */
public interface Bundler<T> {
}
