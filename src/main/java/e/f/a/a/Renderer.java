package e.f.a.a;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.util.MediaClock;

import java.io.IOException;

/**
 * Receives player messages as a PlayerMessage.Target.
 */
public interface Renderer extends PlayerMessage.Target {

  int getTrackType();

  RendererCapabilities getCapabilities();

  void setIndex(int index);

  int getState();

  void enable(RendererConfiguration configuration, Format[] formats, SampleStream stream,
      long positionUs, boolean joining, long offsetUs) throws ExoPlaybackException;

  void start() throws ExoPlaybackException;

  void replaceStream(Format[] formats, SampleStream stream, long offsetUs)
      throws ExoPlaybackException;

  SampleStream getStream();

  boolean hasReadStreamToEnd();

  void resetPosition(long positionUs) throws ExoPlaybackException;

  void setOperatingRate(float rate) throws ExoPlaybackException;

  boolean isCurrentStreamFinal();

  void maybeThrowStreamError() throws IOException;

  /**
   * Positions and offsets are in microseconds, as the Us suffixes name them.
   */
  void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;

  boolean isReady();

  boolean isEnded();

  void stop() throws ExoPlaybackException;

  void disable();

  void reset();

  MediaClock getMediaClock();
}
