package com.ixrorio.hsp.auth.lnc;

/**
 * One IdP of the launching info: its id and its reserved JSON text.
 */
public class LncIdpInfo {
    private final String id;
    private final String reserved;

    LncIdpInfo(String id, String reserved) {
        this.id = id;
        this.reserved = reserved;
    }

    public String getId() {
        return id;
    }

    public String getReserved() {
        return reserved;
    }
}
