// Stand-in for the Baidu game SDK (a sign-in and billing service): the exit popup's listener.
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}
