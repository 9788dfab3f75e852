package com.zenmerix.bike.ui.interfaces;

public interface UnlockingInterface {
    /**
     * Reports the unlock state for the bike identified by frameID.
     */
    void onCheckUnlockStatus(String frameID,boolean isUnlock,boolean isFocus);
}
