package fr.bmartel.speedtest;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

/**
 * Stand-in for jspeedtest's SpeedTestSocket (old API not served: Maven Central has jspeedtest only
 * from 1.30.1, which has no host argument and other listener methods). A download is a real HTTP
 * GET of http://host[:port]/uri whose body is read on a background thread and timed; every
 * listener callback comes on that thread.
 */
public class SpeedTestSocket {

    private static final int BUFFER_SIZE = 8192;

    private final List<ISpeedTestListener> mListeners = new CopyOnWriteArrayList<>();
    /** Connect and read timeout in ms; 0 waits forever. */
    private volatile int mSocketTimeout;
    private volatile DownloadTask mTask;

    public void setSocketTimeout(int socketTimeout) {
        mSocketTimeout = socketTimeout;
    }

    public void addSpeedTestListener(ISpeedTestListener listener) {
        mListeners.add(listener);
    }

    /** Downloads with a progress report after every read. */
    public void startDownload(String host, String uri) {
        startDownload(host, uri, 0);
    }

    /**
     * Starts the download and returns at once. Progress is reported at most every
     * reportInterval ms, then onDownloadFinished or onDownloadError once.
     */
    public void startDownload(String host, String uri, int reportInterval) {
        DownloadTask task = new DownloadTask(host, uri, reportInterval, mSocketTimeout);
        mTask = task;
        Thread thread = new Thread(task, "SpeedTestSocket-download");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stops the running download, whose listeners then get onInterruption. Without a running
     * download nothing happens.
     */
    public void forceStopTask() {
        DownloadTask task = mTask;
        if (task != null) {
            task.stop();
        }
    }

    private static SpeedTestReport report(float percent, long bytes, long elapsedNanos) {
        BigDecimal octetRate = BigDecimal.valueOf(bytes).multiply(BigDecimal.valueOf(1000000000L))
                .divide(BigDecimal.valueOf(Math.max(1L, elapsedNanos)), 4, RoundingMode.HALF_EVEN);
        return new SpeedTestReport(percent, octetRate, octetRate.multiply(BigDecimal.valueOf(8)));
    }

    private class DownloadTask implements Runnable {

        private final String mHost;
        private final String mUri;
        private final long mReportIntervalNanos;
        private final int mTimeout;
        // Guarded by this: a stop may come from any thread.
        private HttpURLConnection mConnection;
        private boolean mStopped;
        private boolean mDone;

        DownloadTask(String host, String uri, int reportInterval, int timeout) {
            mHost = host;
            mUri = uri;
            mReportIntervalNanos = Math.max(0, reportInterval) * 1000000L;
            mTimeout = timeout;
        }

        /** Closing the connection makes the blocked read on the download thread fail. */
        void stop() {
            HttpURLConnection connection;
            synchronized (this) {
                if (mDone) {
                    return;
                }
                mStopped = true;
                connection = mConnection;
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        private synchronized boolean isStopped() {
            return mStopped;
        }

        @Override
        public void run() {
            long start = System.nanoTime();
            HttpURLConnection connection = null;
            try {
                URL url = new URL("http://" + mHost + (mUri.startsWith("/") ? mUri : "/" + mUri));
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(mTimeout);
                connection.setReadTimeout(mTimeout);
                connection.setUseCaches(false);
                synchronized (this) {
                    mConnection = connection;
                }
                if (isStopped()) {
                    end(null, null, null);
                    return;
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    end(null, SpeedTestError.INVALID_HTTP_RESPONSE,
                            "HTTP " + code + " " + connection.getResponseMessage());
                    return;
                }
                long length = connection.getContentLengthLong();
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                long total = 0;
                long lastReport = start;
                int read;
                while ((read = in.read(buffer)) != -1 && !isStopped()) {
                    total += read;
                    long now = System.nanoTime();
                    if (now - lastReport >= mReportIntervalNanos) {
                        lastReport = now;
                        float percent = length > 0 ? 100f * total / length : 0f;
                        SpeedTestReport report = report(percent, total, now - start);
                        for (ISpeedTestListener listener : mListeners) {
                            listener.onDownloadProgress(percent, report);
                        }
                    }
                }
                if (length > 0 && total < length && !isStopped()) {
                    end(null, SpeedTestError.CONNECTION_ERROR,
                            "Connection closed after " + total + " of " + length + " bytes");
                    return;
                }
                end(report(100f, total, System.nanoTime() - start), null, null);
            } catch (SocketTimeoutException e) {
                end(null, SpeedTestError.SOCKET_TIMEOUT, String.valueOf(e.getMessage()));
            } catch (IOException e) {
                end(null, SpeedTestError.CONNECTION_ERROR, String.valueOf(e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Ends the task once: a stopped task reports onInterruption whatever failed; otherwise
         * the finished report or the error goes out.
         */
        private void end(SpeedTestReport finished, SpeedTestError error, String message) {
            boolean stopped;
            synchronized (this) {
                if (mDone) {
                    return;
                }
                mDone = true;
                stopped = mStopped;
            }
            for (ISpeedTestListener listener : mListeners) {
                if (stopped) {
                    listener.onInterruption();
                } else if (finished != null) {
                    listener.onDownloadFinished(finished);
                } else {
                    listener.onDownloadError(error, message);
                }
            }
        }
    }
}
