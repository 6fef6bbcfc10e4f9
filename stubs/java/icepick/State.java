package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Icepick's {@code @State} (the Icepick library is served by no registry): marks a
 * field that the class's {@code X$$Icepick} helper saves and restores. No annotation processor runs
 * here, so the helpers are checked in by hand.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
}
