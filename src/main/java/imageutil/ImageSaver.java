/*
 * Writes a bitmap as a JPEG at quality 90 into the app's files directory and gives back the file's
 * absolute path, all through one shared instance.
 */
package imageutil;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.jetbrains.annotations.NotNull;

/**
 * Saves pictures into the app's own files dir.
 */
public final class ImageSaver {
  @NotNull
  public static final ImageSaver INSTANCE = new ImageSaver();

  private ImageSaver() {
  }

  /**
   * Writes the bitmap as a JPEG under the given name and returns the file's path. A failed write
   * throws UncheckedIOException.
   */
  @NotNull
  public final String saveBitmap(@NotNull String filename, @NotNull Bitmap bitmap, @NotNull Context context) {
    File file = new File(context.getFilesDir(), filename);
    // An existing file with the same name is overwritten. The stream is closed even when compress
    // throws, and a failing close is also turned into UncheckedIOException.
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return file.getAbsolutePath();
  }
}
