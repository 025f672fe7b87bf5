package e.f.a.a;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;

import java.io.IOException;

public interface A extends y.b_2 {

  int getTrackType();

  B h();

  void setIndex(int index);

  int getState();

  void a(C configuration, Format[] formats, e.f.a.a.j.z stream,
      long positionUs, boolean joining, long offsetUs) throws ExoPlaybackException;

  void start() throws ExoPlaybackException;

  void a(Format[] formats, e.f.a.a.j.z stream, long offsetUs)
      throws ExoPlaybackException;

  e.f.a.a.j.z i();

  boolean a();

  void a(long positionUs) throws ExoPlaybackException;

  void a(float rate) throws ExoPlaybackException;

  boolean d();

  void f() throws IOException;

  void a(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;

  boolean isReady();

  boolean g();

  void stop() throws ExoPlaybackException;

  void disable();

  void e();

  e.f.a.a.n.p j();
}
