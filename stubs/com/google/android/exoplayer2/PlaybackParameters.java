// Stand-in for ExoPlayer 2.9's PlaybackParameters: a speed and a pitch factor, as SpeedActivity
// builds them.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
