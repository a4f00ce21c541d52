// Stand-in for PermissionsDispatcher's permissions.dispatcher.NeedsPermission annotation (the library is not served).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The method needs these permissions; the dispatcher calls it once they are granted. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    String[] value();
}
