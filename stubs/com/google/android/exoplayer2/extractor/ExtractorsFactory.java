// Stand-in for ExoPlayer 2.9's ExtractorsFactory: the type the screens keep for building sources.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
