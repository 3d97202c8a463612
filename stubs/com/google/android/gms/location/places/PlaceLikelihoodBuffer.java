// Stand-in for Google Play services' PlaceLikelihoodBuffer: the answer of a current-place query,
// keeping the real buffer's rule that its places stop being valid once it is released.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * The likely places of the device, most likely first.
 */
public class PlaceLikelihoodBuffer implements Result {
    private final Status mStatus;
    private final List<PlaceLikelihood> mLikelihoods;

    public PlaceLikelihoodBuffer(Status status, List<PlaceLikelihood> likelihoods) {
        mStatus = status;
        mLikelihoods = new ArrayList<>(likelihoods);
    }

    public int getCount() {
        return mLikelihoods.size();
    }

    public PlaceLikelihood get(int position) {
        return mLikelihoods.get(position);
    }

    /** Frees the buffer; places read from it are no longer valid (frozen copies are). */
    public void release() {
        for (PlaceLikelihood likelihood : mLikelihoods) {
            likelihood.getPlace().invalidate();
        }
        mLikelihoods.clear();
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
