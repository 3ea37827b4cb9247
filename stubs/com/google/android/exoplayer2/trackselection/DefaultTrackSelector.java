// Stand-in for ExoPlayer 2.9's DefaultTrackSelector, built from a track selection factory.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector implements TrackSelector {

    private final TrackSelection.Factory trackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
