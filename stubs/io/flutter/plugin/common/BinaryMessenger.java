// Stand-in for Flutter's engine: carries a host's method calls to the channel handlers, undecoded.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/** Keeps each channel's handler and delivers the host's calls to it. */
public class BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  /** A null handler removes the channel's handler. */
  public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  public boolean hasHandler(String channel) {
    return handlers.containsKey(channel);
  }

  /**
   * Delivers one call from the host. A channel with no handler, and a handler that throws, are
   * answered with an error, as Flutter's channels answer them.
   */
  public void send(String channel, String method, Map<String, Object> arguments, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      result.error("MissingPluginException", "No handler for " + method + " on channel " + channel, null);
      return;
    }
    try {
      handler.onMethodCall(new MethodCall(method, arguments), result);
    } catch (RuntimeException e) {
      // In this stub the reply carries e.toString() and no details, whereas Flutter's channel
      // replies with the exception's message and its stack trace.
      result.error("error", e.toString(), null);
    }
  }
}
