package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's media format (not served here): only its type, which e.f.a.a names.
 */
public final class Format {
}
