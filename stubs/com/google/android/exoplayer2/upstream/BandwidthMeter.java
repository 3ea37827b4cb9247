// Stand-in for ExoPlayer 2.9's BandwidthMeter: the type handed to AdaptiveTrackSelection.Factory.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
