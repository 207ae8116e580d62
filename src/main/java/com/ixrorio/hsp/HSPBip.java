/*
 * Keeps one payment sequence string in a static field that its setter writes.
 */
package com.ixrorio.hsp;

public class HSPBip {
    private static String paySeq;

    public static void setPaySeq(String seq) {
        paySeq = seq;
    }
}
