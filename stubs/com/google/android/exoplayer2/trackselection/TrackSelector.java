// Stand-in for ExoPlayer 2.9's TrackSelector: the type handed to ExoPlayerFactory.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelector {
}
