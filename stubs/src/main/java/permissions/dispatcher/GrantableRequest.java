// Stand-in for PermissionsDispatcher's permissions.dispatcher.GrantableRequest (the library is not served).
package permissions.dispatcher;

/**
 * A permission request held while the user decides: grant runs the guarded call once allowed;
 * proceed asks again and cancel gives up, for requests that offer them.
 */
public interface GrantableRequest {

    void grant();

    default void proceed() {
    }

    default void cancel() {
    }
}
