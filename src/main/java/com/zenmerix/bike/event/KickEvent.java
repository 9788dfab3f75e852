package com.zenmerix.bike.event;

/**
 * Posted sticky by MyApplication when a push says this account was logged out by the server;
 * every BaseActivity that resumes logs the user out.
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
