package e.f.a.a;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;

public interface B {

  int a(Format format) throws ExoPlaybackException;

  int k() throws ExoPlaybackException;

  int getTrackType();
}
