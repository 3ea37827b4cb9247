package com.alvenor.facddlab.Models;

import java.io.Serializable;

/**
 * One sticker to burn into the video: its image, its top-left corner and size in video pixels,
 * and the input and output video paths.
 */
public class StickerModel implements Serializable {
    private String stickerPath;
    private int x;
    private int y;
    private String inputPath;
    private String outputPath;
    private float sticker_width;
    private float sticker_height;

    public StickerModel(String stickerPath, int x, int y, String inputPath, String outputPath,
                        float sticker_width, float sticker_height) {
        this.stickerPath = stickerPath;
        this.x = x;
        this.y = y;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.sticker_width = sticker_width;
        this.sticker_height = sticker_height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getInputPath() {
        return inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public float getSticker_width() {
        return sticker_width;
    }

    public float getSticker_height() {
        return sticker_height;
    }
}
