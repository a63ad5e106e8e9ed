/*
 * Immutable record of three tick counts, two sub-counts and an update-pending flag from a
 * wait-for-update call. Every field is set once in the constructor and returned unchanged by its
 * getter.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarWaitUpdateRec;

public class nbVarWaitUpdateRecImpl implements nbVarWaitUpdateRec {
    private long update_ts;
    private int update_mts;
    private long current_ts;
    private int current_mts;
    private long system_ts;
    private boolean is_update_pending;

    /**
     * The constructor is package-private, so only classes in this impl package can build records.
     */
    nbVarWaitUpdateRecImpl(long update_ts, int update_mts, long current_ts, int current_mts, long system_ts, boolean is_update_pending) {
        this.update_ts = update_ts;
        this.update_mts = update_mts;
        this.current_ts = current_ts;
        this.current_mts = current_mts;
        this.system_ts = system_ts;
        this.is_update_pending = is_update_pending;
    }

    public long getUpdateTicks() {
        return update_ts;
    }

    public int getUpdateMTicks() {
        return update_mts;
    }

    public long getCurrentTicks() {
        return current_ts;
    }

    public int getCurrentMTicks() {
        return current_mts;
    }

    public long getSystemTicks() {
        return system_ts;
    }

    public boolean isUpdatePending() {
        return is_update_pending;
    }
}
