package com.lanvitor.hotspot.wifi.networkScanner;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Probes a run of hosts on a /24 subnet: new DiscoverRunner("192.168.1", start, count) tries
 * 192.168.1.(start + 1) up to 192.168.1.(start + count), so start 0..253 with count 1 covers the
 * host addresses .1 to .254. A host counts as found when it answers within TIMEOUT_MS. Run it on
 * its own thread; read getResults() after the thread has ended.
 */
public class DiscoverRunner implements Runnable {

    /** Short, because a scan runs one of these per host and waits for them all. */
    private static final int TIMEOUT_MS = 1000;

    private final String mSubnet;
    private final int mStart;
    private final int mCount;
    private final List<InetAddress> mResults = new ArrayList<>();

    public DiscoverRunner(String subnet, int start, int count) {
        mSubnet = subnet;
        mStart = start;
        mCount = count;
    }

    @Override
    public void run() {
        for (int i = mStart + 1; i <= mStart + mCount; i++) {
            // The scan is being torn down: stop before the next probe.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            try {
                InetAddress address = InetAddress.getByName(mSubnet + "." + i);
                if (address.isReachable(TIMEOUT_MS)) {
                    mResults.add(address);
                }
            } catch (IOException e) {
                // Unreachable or not a valid address: not a device.
            }
        }
    }

    /**
     * The addresses that answered, in the order they were probed. Empty until run() has ended.
     */
    public List<InetAddress> getResults() {
        return mResults;
    }
}
