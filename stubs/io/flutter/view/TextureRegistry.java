// Stand-in for Flutter's engine: the textures that Flutter draws native frames from.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public class TextureRegistry {
  private long nextId;

  /** Each call makes a new texture under the next id. */
  public SurfaceTextureEntry createSurfaceTexture() {
    long id = nextId++;
    return new SurfaceTextureEntry(id, new SurfaceTexture((int) id));
  }

  public static final class SurfaceTextureEntry {
    private final long id;
    private final SurfaceTexture surfaceTexture;
    public boolean released;

    SurfaceTextureEntry(long id, SurfaceTexture surfaceTexture) {
      this.id = id;
      this.surfaceTexture = surfaceTexture;
    }

    public SurfaceTexture surfaceTexture() {
      return surfaceTexture;
    }

    public long id() {
      return id;
    }

    /** Flutter stops drawing from the texture and lets it go. */
    public void release() {
      surfaceTexture.release();
      released = true;
    }
  }
}
