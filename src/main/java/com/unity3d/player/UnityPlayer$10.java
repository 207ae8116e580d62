/*
 * Task that, when run, pushes soft-input state to the native player: a reset or the given text,
 * then a closed signal.
 */
package com.unity3d.player;

final class UnityPlayer$10 extends UnityPlayer.c {

    final UnityPlayer player;
    final boolean reset;
    final String text;
    final int status;

    UnityPlayer$10(final UnityPlayer player, final boolean reset, final String text, final int status) {
        player.super((byte) 0);
        this.player = player;
        this.reset = reset;
        this.text = text;
        this.status = status;
    }

    @Override
    public final void a() {
        // Reset wins over text; with no reset, null text skips the native update.
        if (this.reset) {
            UnityPlayer.access$12100(this.player);
        } else if (this.text != null) {
            this.player.nativeSetInputString(this.text);
        }
        // status 1 means the soft input was closed
        if (this.status == 1) {
            // Checked regardless of the branch above.
            this.player.nativeSoftInputClosed();
        }
    }

}
