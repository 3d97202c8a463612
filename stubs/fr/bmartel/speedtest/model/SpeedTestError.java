package fr.bmartel.speedtest.model;

/**
 * Stand-in for jspeedtest's SpeedTestError (old API not served: Maven Central has jspeedtest only
 * from 1.30.1, whose API differs): why a download failed.
 */
public enum SpeedTestError {
    /** The server answered with a status other than 200. */
    INVALID_HTTP_RESPONSE,
    /** Connecting or reading took longer than the socket timeout. */
    SOCKET_TIMEOUT,
    /** The server could not be reached or the connection broke. */
    CONNECTION_ERROR
}
