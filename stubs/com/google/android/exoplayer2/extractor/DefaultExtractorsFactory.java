// Stand-in for ExoPlayer 2.9's DefaultExtractorsFactory: the default factory handed to
// ExtractorMediaSource.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
