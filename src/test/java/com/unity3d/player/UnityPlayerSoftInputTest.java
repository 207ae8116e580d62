/*
 * Checks the UnityPlayer$10 callback against the UnityPlayer stub. Each case seeds the player's
 * input string and runs the callback's a() once, then reads back the input string and the
 * soft-input-closed flag.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UnityPlayerSoftInputTest {

    /**
     * Builds a fresh player for each call so no state carries over between cases; before may be
     * null.
     */
    private static UnityPlayer run(String before, boolean reset, String text, int status) {
        UnityPlayer player = new UnityPlayer();
        player.inputString = before;
        new UnityPlayer$10(player, reset, text, status).a();
        return player;
    }

    @Test
    public void textIsSetAndStatusOneClosesSoftInput() {
        UnityPlayer player = run("old", false, "hello", 1);
        assertEquals("hello", player.inputString);
        assertTrue(player.softInputClosed);
    }

    @Test
    public void resetDropsTheText() {
        // Reset wins over the text: "hello" is passed, yet the stub's reset sets "", and status 0
        // leaves soft input open.
        UnityPlayer player = run("old", true, "hello", 0);
        assertEquals("", player.inputString);
        assertFalse(player.softInputClosed);
    }

    @Test
    public void nullTextLeavesTheInput() {
        assertEquals("old", run("old", false, null, 2).inputString);
        // A null starting string must stay null, not become "".
        assertNull(run(null, false, null, 0).inputString);
    }
}
