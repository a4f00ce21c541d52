// Stand-in for PermissionsDispatcher's GrantableRequest, which no registry serves; the app's code names it b.a.a_2.
package b.a;

/**
 * A request that runs once its permission is granted.
 */
public interface a_2 {
    void grant();
}
