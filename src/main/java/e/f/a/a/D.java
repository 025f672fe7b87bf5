package e.f.a.a;

import android.os.Handler;

import androidx.annotation.Nullable;

import e.f.a.a.b.o;
import e.f.a.a.d.l;

public interface D {

  A[] a(
      Handler eventHandler,
      e.f.a.a.o.q videoRendererEventListener,
      o audioRendererEventListener,
      e.f.a.a.k.j_2 textRendererOutput,
      e.f.a.a.g.f_2 metadataRendererOutput,
      @Nullable l<e.f.a.a.d.p> drmSessionManager);
}
