package fr.bmartel.speedtest;

import java.math.BigDecimal;

/**
 * Stand-in for jspeedtest's SpeedTestReport (old API not served: Maven Central has jspeedtest
 * only from 1.30.1, whose API differs): the state of a transfer at one moment.
 */
public class SpeedTestReport {

    private final float mProgressPercent;
    private final BigDecimal mTransferRateOctet;
    private final BigDecimal mTransferRateBit;

    SpeedTestReport(float progressPercent, BigDecimal transferRateOctet, BigDecimal transferRateBit) {
        mProgressPercent = progressPercent;
        mTransferRateOctet = transferRateOctet;
        mTransferRateBit = transferRateBit;
    }

    /** Share of the body read so far, 0..100 (0 until the end when the length is unknown). */
    public float getProgressPercent() {
        return mProgressPercent;
    }

    /** Bytes per second since the transfer started. */
    public BigDecimal getTransferRateOctet() {
        return mTransferRateOctet;
    }

    /** Bits per second since the transfer started. */
    public BigDecimal getTransferRateBit() {
        return mTransferRateBit;
    }
}
