/*
 * Keeps one shared list of hosts drawn from four configured groups and tracks which host is in
 * use. rebuildHosts must run before anything else: it lays the groups out back to back in hosts,
 * each one shuffled, records where each group starts, zeroes both ping arrays and points
 * primaryIndex and activeIndex at slot 0. updateNetwork moves both indices to the start of a group
 * chosen by network and carrier type, and markHostFailed steps activeIndex forward. The timeout
 * getters read the ping arrays at activeIndex. The mutators lock the instance; the getters do not.
 */
package com.client.net.http;

import java.util.Random;

public final class HostPool {
    private static HostPool instance;
    private String[] hosts;
    /**
     * Start index in hosts of each of the four groups; for group sizes 2, 3, 1 and 4 it is {0, 2,
     * 5, 6}.
     */
    private int[] hostGroupOffsets;
    /**
     * Start of the currently chosen group; markHostFailed can move activeIndex past it.
     */
    private int primaryIndex;
    private int activeIndex;
    /**
     * Per-host values written through setPingMillis and compared with 10000 by getTimeout;
     * rebuildHosts zeroes them.
     */
    private int[] pingMillis;
    private int[] lastPingMillis;
    /**
     * Arguments of the last updateNetwork call that changed anything; rebuildHosts resets both to
     * -1, so the next call with other values recomputes the group.
     */
    private int lastNetType;
    private int lastCarrierType;

    static {
        HostPool.instance = null;
    }

    private HostPool() {
    }

    public static synchronized HostPool getInstance() {
        if (HostPool.instance == null) {
            HostPool.instance = new HostPool();
        }
        return HostPool.instance;
    }

    /**
     * Returns 10000 ms only for attempt 0 or below when the active host's value is at most 10000.
     * Attempt 0 with 12000 gets 15000, and every later attempt gets 15000.
     */
    public final int getTimeout(final int attempt) {
        if (attempt <= 0 && this.pingMillis[this.activeIndex] <= 10000) {
            return 10000;
        }
        return 15000;
    }

    /**
     * Applies the same rule to lastPingMillis when useLastPing is set; otherwise returns a flat
     * 20000 whatever the attempt.
     */
    public final int getTimeoutFor(final int attempt, final boolean useLastPing) {
        if (useLastPing) {
            if (attempt <= 0 && this.lastPingMillis[this.activeIndex] <= 10000) {
                return 10000;
            }
            return 15000;
        } else {
            return 20000;
        }
    }

    public final synchronized void setPingMillis(final int index, final int millis) {
        this.pingMillis[index] = millis;
    }

    /**
     * The scan runs from the end, so with duplicate names the highest matching index wins. An
     * unknown host leaves both indices unchanged, and host must be non-null.
     */
    public final synchronized void selectHost(final String host) {
        for (int i = this.hosts.length - 1; i >= 0; --i) {
            if (host.equals(this.hosts[i])) {
                this.activeIndex = (this.primaryIndex = i);
                break;
            }
        }
    }

    public final synchronized void rebuildHosts() {
        HostConfig.load();
        final String[] group0 = HostConfig.getGroup0();
        final String[] group1 = HostConfig.getGroup1();
        final String[] group2 = HostConfig.getGroup2();
        final String[] group3 = HostConfig.getGroup3();
        final int length = group0.length;
        final int length2 = group1.length;
        final int length3 = group2.length;
        final int length4 = group3.length;
        this.hostGroupOffsets = new int[] { 0, length, length + length2, length + length2 + length3 };
        this.hosts = new String[length + length2 + length3 + length4];
        this.pingMillis = new int[length + length2 + length3 + length4];
        this.lastPingMillis = new int[length + length2 + length3 + length4];
        final Random random = new Random();
        // Each group is shuffled randomly and the groups are laid out one after another.
        for (int i = 0; i < length; ++i) {
            this.pingMillis[i] = 0;
            this.lastPingMillis[i] = 0;
            // The last remaining element needs no random pick, and the break ends this group's
            // loop.
            if (length - i == 1) {
                this.hosts[i] = group0[i];
                break;
            }
            // Picks a position from i up to the end, shifts the elements between i and that
            // position up by one and puts the picked one at i, reordering the group array in
            // place. With [a, b, c], i = 0 and pick = 2, the array becomes [c, a, b].
            int pick = random.nextInt(length - i) + i;
            if (pick > i) {
                final String picked = group0[pick];
                for (; pick > i; --pick) {
                    group0[pick] = group0[pick - 1];
                }
                group0[i] = picked;
            }
            this.hosts[i] = group0[i];
        }
        for (int i = 0; i < length2; ++i) {
            this.pingMillis[i + length] = 0;
            this.lastPingMillis[i + length] = 0;
            if (length2 - i == 1) {
                this.hosts[i + length] = group1[i];
                break;
            }
            int pick = random.nextInt(length2 - i) + i;
            if (pick > i) {
                final String picked = group1[pick];
                for (; pick > i; --pick) {
                    group1[pick] = group1[pick - 1];
                }
                group1[i] = picked;
            }
            this.hosts[i + length] = group1[i];
        }
        for (int i = 0; i < length3; ++i) {
            this.pingMillis[i + length + length2] = 0;
            this.lastPingMillis[i + length + length2] = 0;
            if (length3 - i == 1) {
                this.hosts[i + length + length2] = group2[i];
                break;
            }
            int pick = random.nextInt(length3 - i) + i;
            if (pick > i) {
                final String picked = group2[pick];
                for (; pick > i; --pick) {
                    group2[pick] = group2[pick - 1];
                }
                group2[i] = picked;
            }
            this.hosts[i + length + length2] = group2[i];
        }
        for (int i = 0; i < length4; ++i) {
            this.pingMillis[i + length + length2 + length3] = 0;
            this.lastPingMillis[i + length + length2 + length3] = 0;
            if (length4 - i == 1) {
                this.hosts[i + length + length2 + length3] = group3[i];
                break;
            }
            int pick = random.nextInt(length4 - i) + i;
            if (pick > i) {
                final String picked = group3[pick];
                for (; pick > i; --pick) {
                    group3[pick] = group3[pick - 1];
                }
                group3[i] = picked;
            }
            this.hosts[i + length + length2 + length3] = group3[i];
        }
        // After a rebuild both indices point at the first host of group 0, and the remembered
        // network types no longer match real ones.
        this.activeIndex = (this.primaryIndex = 0);
        this.lastNetType = -1;
        this.lastCarrierType = -1;
    }

    /**
     * Only a failure of the active host moves it. The step wraps modulo the total count and
     * crosses group boundaries, so with 10 hosts an active index of 9 becomes 0.
     */
    public final synchronized void markHostFailed(final int index) {
        if (index == this.activeIndex) {
            this.activeIndex = (this.activeIndex + 1) % this.hosts.length;
        }
    }

    public final synchronized void setLastPingMillis(final int index, final int millis) {
        this.lastPingMillis[index] = millis;
    }

    public final int getActiveIndex() {
        return this.activeIndex;
    }

    /**
     * Does nothing when both types equal the last call. Net type 2 selects group 3 whatever the
     * carrier; otherwise carriers 1, 2 and 4 select groups 0, 1 and 2, and any other carrier
     * selects group 3. activeIndex is reset only when the group start changes, so a host reached
     * by markHostFailed inside the same group is kept.
     */
    public final synchronized void updateNetwork(final int netType, final int carrierType) {
        if (this.lastNetType != netType || this.lastCarrierType != carrierType) {
            this.lastNetType = netType;
            this.lastCarrierType = carrierType;
            int primaryIndex;
            if (netType == 2) {
                primaryIndex = this.hostGroupOffsets[3];
            } else if (carrierType == 1) {
                primaryIndex = this.hostGroupOffsets[0];
            } else if (carrierType == 2) {
                primaryIndex = this.hostGroupOffsets[1];
            } else if (carrierType == 4) {
                primaryIndex = this.hostGroupOffsets[2];
            } else {
                primaryIndex = this.hostGroupOffsets[3];
            }
            if (primaryIndex != this.primaryIndex) {
                this.activeIndex = (this.primaryIndex = primaryIndex);
            }
        }
    }

    /**
     * Needs rebuildHosts to have run, and reads without the lock.
     */
    public final String getActiveHost() {
        return this.hosts[this.activeIndex];
    }
}
