// Stand-in for ExoPlayer's playback exception (not served): only the type is used.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
