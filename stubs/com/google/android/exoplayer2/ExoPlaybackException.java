package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's playback error (not served here): only its type, which e.f.a.a names.
 */
public final class ExoPlaybackException extends Exception {
}
