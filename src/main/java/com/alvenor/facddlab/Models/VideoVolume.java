/*
 * Lazily created single instance holding two gain values, which SideBySideAdapter writes by clip
 * position.
 */
package com.alvenor.facddlab.Models;

/**
 * The volumes of the first and second side-by-side clip, 1.0 until changed.
 */
public class VideoVolume {
    private static VideoVolume instance;
    /**
     * 1.0 is full volume; the adapter writes values from 0.0 to 1.0.
     */
    private float firstvolume = 1.0f;
    private float secondvolume = 1.0f;

    public static VideoVolume getInstance() {
        // The first call creates the instance and every later call returns the same one, so the
        // values persist between screens for the life of the process.
        if (instance == null) {
            instance = new VideoVolume();
        }
        return instance;
    }

    public float getFirstvolume() {
        return firstvolume;
    }

    public void setFirstvolume(float firstvolume) {
        this.firstvolume = firstvolume;
    }

    public float getSecondvolume() {
        return secondvolume;
    }

    public void setSecondvolume(float secondvolume) {
        this.secondvolume = secondvolume;
    }
}
