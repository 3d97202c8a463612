package fr.bmartel.speedtest.inter;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.model.SpeedTestError;

/**
 * Stand-in for jspeedtest's ISpeedTestListener (old API not served: Maven Central has jspeedtest
 * only from 1.30.1, whose listener differs): the callbacks the app implements. They come on the
 * transfer's background thread. The upload ones are never called, as SpeedTestSocket here only
 * downloads.
 */
public interface ISpeedTestListener {

    void onDownloadFinished(SpeedTestReport report);

    void onDownloadProgress(float percent, SpeedTestReport report);

    void onDownloadError(SpeedTestError speedTestError, String errorMessage);

    void onUploadFinished(SpeedTestReport report);

    void onUploadProgress(float percent, SpeedTestReport report);

    void onUploadError(SpeedTestError speedTestError, String errorMessage);

    void onInterruption();
}
