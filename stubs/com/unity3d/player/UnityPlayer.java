// Stand-in for the Unity engine's player, which is not rebuilt here: it keeps the input string
// and whether the soft input was closed. No anonymous classes: their names would clash with
// UnityPlayer$10.
package com.unity3d.player;

public class UnityPlayer {
    String inputString = null;
    boolean softInputClosed = false;

    abstract class c {
        c(byte b) {
        }

        public abstract void a();
    }

    static void access$12100(UnityPlayer player) {
        player.inputString = "";
    }

    void nativeSetInputString(String text) {
        inputString = text;
    }

    void nativeSoftInputClosed() {
        softInputClosed = true;
    }
}
