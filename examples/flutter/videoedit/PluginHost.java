/*
 * Lets code outside Flutter drive the plug-in as an engine and its Dart side would. The
 * constructor bundles a messenger, a texture registry and a view registry into the
 * FlutterPluginBinding that the plug-in is attached with. Each call packs the arguments into a
 * map, hands them to the messenger on a channel, runs whatever the call posted to the main looper,
 * and returns a fresh Reply holding the handler's answer.
 */
package flutter.videoedit;

import android.content.Context;
import android.os.Looper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Shadows;

/**
 * Plays the part of a Flutter app's engine and its Dart side: it builds the plug-in's binding from
 * the engine's stand-ins and sends the calls that Dart sends.
 */
public final class PluginHost {
  /**
   * Method channel name that the plug-in's handler is registered under. The tests check that the
   * messenger has a handler for it after attach and none after detach.
   */
  public static final String CHANNEL = "tencent_video_ugc_flutter";

  public final BinaryMessenger messenger = new BinaryMessenger();
  public final TextureRegistry textures = new TextureRegistry();
  public final PlatformViewRegistry views = new PlatformViewRegistry();
  public final FlutterPlugin.FlutterPluginBinding binding;

  public PluginHost(Context context) {
    // The application context is passed rather than the one given, so the binding never holds an
    // activity or other short-lived context.
    binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), messenger, textures, views);
  }

  /** Sends one call, its arguments given as key, value, key, value... */
  public Reply call(String channel, String method, Object... keysAndValues) {
    Map<String, Object> arguments = new HashMap<>();
    // Pairs are read two at a time. An odd count throws ArrayIndexOutOfBoundsException on the last
    // key, and a key that is not a String throws ClassCastException. A repeated key keeps its last
    // value, and no pairs gives an empty map, never null.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    Reply reply = new Reply();
    messenger.send(channel, method, arguments, reply);
    // The engine's main thread runs what the call left for it, such as SDK callbacks.
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    return reply;
  }

  /** What Dart gets back: a value, or an error code and message. */
  public static final class Reply implements MethodChannel.Result {
    /**
     * Set by all three answers, so a success whose value is null can be told apart from no reply
     * at all.
     */
    public boolean answered;
    public Object value;
    public String errorCode;
    public String errorMessage;
    public boolean notImplemented;

    @Override
    public void success(Object result) {
      answered = true;
      value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
      answered = true;
      errorCode = code;
      errorMessage = message;
    }

    @Override
    public void notImplemented() {
      answered = true;
      notImplemented = true;
    }

    @Override
    public String toString() {
      if (notImplemented) {
        return "not implemented";
      }
      if (!answered) {
        return "(no reply)";
      }
      return errorCode == null ? String.valueOf(value) : "error " + errorCode + ": " + errorMessage;
    }
  }
}
