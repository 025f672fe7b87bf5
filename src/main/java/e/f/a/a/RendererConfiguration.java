package e.f.a.a;

import androidx.annotation.Nullable;

public final class RendererConfiguration {

  /**
   * DEFAULT uses tunneling audio session id 0.
   */
  public static final RendererConfiguration DEFAULT =
      new RendererConfiguration(0);

  public final int tunnelingAudioSessionId;

  public RendererConfiguration(int tunnelingAudioSessionId) {
    this.tunnelingAudioSessionId = tunnelingAudioSessionId;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    RendererConfiguration other = (RendererConfiguration) obj;
    return tunnelingAudioSessionId == other.tunnelingAudioSessionId;
  }

  @Override
  public int hashCode() {
    // The session id alone is the hash, which matches equals comparing only that field.
    return tunnelingAudioSessionId;
  }
}
