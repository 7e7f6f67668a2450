/** Stand-in for the vivo push SDK's action result listener (not served here). */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
