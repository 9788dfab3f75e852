package com.zenmerix.bike.event;

/**
 * Posted sticky by MyApplication for each push payload; the next BaseActivity that resumes while
 * logged in logs the user out.
 */
public class KickEvent {
    private final boolean kicked;

    public KickEvent(boolean kicked) {
        this.kicked = kicked;
    }

    public boolean isKicked() {
        return kicked;
    }
}
