/*
 * Stand-in for the OkSocket client library, which no registry here serves: a small working
 * replacement written from SocketService and BaseCmd, with only the members they call.
 */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

/**
 * Sends the pulse every pulse-frequency ms; feed() says the peer answered. When the count of
 * unanswered pulses reaches the feed-lose times, the link is dropped.
 */
public class PulseManager {
    private final ConnectionManager mManager;
    private IPulseSendable mSendable;
    private int mLoseTimes = 0;
    private Thread mThread;

    PulseManager(ConnectionManager manager) {
        mManager = manager;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        mSendable = sendable;
        return this;
    }

    public synchronized void pulse() {
        dead();
        mLoseTimes = 0;
        mThread = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted() && mManager.isConnect()) {
                    synchronized (PulseManager.this) {
                        if (mLoseTimes >= mManager.getOption().getPulseFeedLoseTimes()) {
                            mManager.drop(new Exception("pulse lost " + mLoseTimes + " times"));
                            return;
                        }
                        mLoseTimes++;
                    }
                    mManager.sendPulse(mSendable);
                    Thread.sleep(mManager.getOption().getPulseFrequency());
                }
            } catch (InterruptedException ignored) {
            }
        }, "pulse");
        mThread.setDaemon(true);
        mThread.start();
    }

    public synchronized void feed() {
        mLoseTimes = 0;
    }

    synchronized void dead() {
        if (mThread != null && mThread != Thread.currentThread()) mThread.interrupt();
        mThread = null;
    }
}
