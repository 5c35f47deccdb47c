/*
 * Creates one VideoEditorView for each platform view Flutter builds with the type the plugin
 * registered, passing along the plugin's messenger. Creation arguments are decoded with
 * StandardMessageCodec.
 */
package flutter.videoedit;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoEditorViewFactory extends PlatformViewFactory {
  @NotNull
  public final BinaryMessenger messenger;

  public VideoEditorViewFactory(@NotNull BinaryMessenger messenger) {
    super(StandardMessageCodec.INSTANCE);
    this.messenger = messenger;
  }

  @Override
  @NotNull
  public PlatformView create(@NotNull Context context, int id, @Nullable Object args) {
    // The arguments are cast to a raw Map, and a null argument passes through as null.
    Map map = (Map) args;
    return new VideoEditorView(context, id, map, messenger);
  }
}
