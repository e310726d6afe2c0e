// Stand-in for the ad/config SDK's wall event (not served), posted on EventBus when the wall closes.
package com.androidx.wall;

public class PlateWallMsg {
    private final int code;

    public PlateWallMsg(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
