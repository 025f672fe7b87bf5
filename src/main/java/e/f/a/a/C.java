package e.f.a.a;

import androidx.annotation.Nullable;

public final class C {

  public static final C a =
      new C(0);

  public final int b;

  public C(int b) {
    this.b = b;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    C other = (C) obj;
    return b == other.b;
  }

  @Override
  public int hashCode() {
    return b;
  }
}
