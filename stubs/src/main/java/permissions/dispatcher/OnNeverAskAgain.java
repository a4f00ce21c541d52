// Stand-in for PermissionsDispatcher's permissions.dispatcher.OnNeverAskAgain annotation (the library is not served).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Called when the user denied these permissions with "don't ask again". */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnNeverAskAgain {
    String[] value();
}
