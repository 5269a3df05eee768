// Stand-in for vivo push (com.vivo.push): the result of a push action; state 0 is success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
