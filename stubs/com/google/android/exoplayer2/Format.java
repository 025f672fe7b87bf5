// Stand-in for ExoPlayer's media format (not served): only the type is used.
package com.google.android.exoplayer2;

public final class Format {
}
