/*
 * Stand-in for the OkSocket client library, which no registry here serves: a small working
 * replacement written from SocketService and BaseCmd, with only the members they call.
 */
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;

/** Link settings: pulse period in ms, pulses that may go unanswered, frame reader. */
public class OkSocketOptions {
    private long mPulseFrequency = 5000;
    private int mPulseFeedLoseTimes = 5;
    /**
     * This stays null here until setReaderProtocol, while the library's default options bring a
     * reader of their own.
     */
    private IReaderProtocol mReaderProtocol;

    public long getPulseFrequency() {
        return mPulseFrequency;
    }

    public int getPulseFeedLoseTimes() {
        return mPulseFeedLoseTimes;
    }

    public IReaderProtocol getReaderProtocol() {
        return mReaderProtocol;
    }

    public static class Builder {
        private final OkSocketOptions mOptions = new OkSocketOptions();

        public Builder(OkSocketOptions options) {
            mOptions.mPulseFrequency = options.mPulseFrequency;
            mOptions.mPulseFeedLoseTimes = options.mPulseFeedLoseTimes;
            mOptions.mReaderProtocol = options.mReaderProtocol;
        }

        public Builder setPulseFrequency(long pulseFrequency) {
            mOptions.mPulseFrequency = pulseFrequency;
            return this;
        }

        /** This replacement never reconnects by itself, whatever is set here. */
        public Builder setConnectionHolden(boolean connectionHolden) {
            return this;
        }

        public Builder setPulseFeedLoseTimes(int pulseFeedLoseTimes) {
            mOptions.mPulseFeedLoseTimes = pulseFeedLoseTimes;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            mOptions.mReaderProtocol = readerProtocol;
            return this;
        }

        public OkSocketOptions build() {
            return mOptions;
        }
    }
}
