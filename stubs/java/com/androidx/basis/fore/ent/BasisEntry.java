// Stand-in for the ad/config SDK's ad slot entry (not served): holds the slot's luck id.
package com.androidx.basis.fore.ent;

public class BasisEntry {
    private final String luckId;

    public BasisEntry(String luckId) {
        this.luckId = luckId;
    }

    public String getLuckId() {
        return luckId;
    }
}
