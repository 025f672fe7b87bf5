package e.f.a.a;

import androidx.annotation.Nullable;

public final class E {

  public static final E a = new E(0, 0);

  public static final E b =
      new E(Long.MAX_VALUE, Long.MAX_VALUE);

  public static final E c =
      new E(Long.MAX_VALUE, 0);

  public static final E d =
      new E(0, Long.MAX_VALUE);

  public static final E e_4 = a;

  public final long f;

  public final long g;

  public E(long f, long g) {
    e.f.a.a.n.e_2.a(f >= 0);
    e.f.a.a.n.e_2.a(g >= 0);
    this.f = f;
    this.g = g;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    E other = (E) obj;
    return f == other.f
        && g == other.g;
  }

  @Override
  public int hashCode() {
    return (((int) f) * 31) + (int) g;
  }

}
