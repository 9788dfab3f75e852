package com.zenmerix.bike.ui.interfaces;

public interface UnlockingInterface {
    /**
     * Reports a lock check: the server's ret code, whether the lock has done what was asked, and
     * the dialog's isLock (for a temporary lock, true when locking and false when unlocking).
     */
    void onCheckUnlockStatus(String ret,boolean isSuccess,boolean isLock);
}
