// Stand-in for the vivo push SDK (its IPushActionListener, under the name the app uses), which no registry serves.
package com.vivo.push;

/** Result of a vivo push call; state 0 is success. */
public interface a_2 {
    /** onStateChanged */
    void a(int state);
}
