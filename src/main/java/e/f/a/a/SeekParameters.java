package e.f.a.a;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;

public final class SeekParameters {

  public static final SeekParameters EXACT = new SeekParameters(0, 0);

  /**
   * Long.MAX_VALUE leaves no limit on that side of the requested position.
   */
  public static final SeekParameters CLOSEST_SYNC =
      new SeekParameters(Long.MAX_VALUE, Long.MAX_VALUE);

  public static final SeekParameters PREVIOUS_SYNC =
      new SeekParameters(Long.MAX_VALUE, 0);

  public static final SeekParameters NEXT_SYNC =
      new SeekParameters(0, Long.MAX_VALUE);

  public static final SeekParameters DEFAULT = EXACT;

  public final long toleranceBeforeUs;

  public final long toleranceAfterUs;

  /**
   * A negative tolerance fails checkArgument; zero allows no distance on that side.
   */
  public SeekParameters(long toleranceBeforeUs, long toleranceAfterUs) {
    Assertions.checkArgument(toleranceBeforeUs >= 0);
    Assertions.checkArgument(toleranceAfterUs >= 0);
    this.toleranceBeforeUs = toleranceBeforeUs;
    this.toleranceAfterUs = toleranceAfterUs;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    SeekParameters other = (SeekParameters) obj;
    return toleranceBeforeUs == other.toleranceBeforeUs
        && toleranceAfterUs == other.toleranceAfterUs;
  }

  @Override
  public int hashCode() {
    // The cast keeps the low 32 bits, so Long.MAX_VALUE becomes -1. CLOSEST_SYNC therefore hashes
    // to -1*31 + -1 = -32.
    return (((int) toleranceBeforeUs) * 31) + (int) toleranceAfterUs;
  }

}
