// Stand-in for Flutter's engine: a named channel on a messenger.
package io.flutter.plugin.common;

public class MethodChannel {
  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  /** A null handler removes the channel's handler. */
  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setMessageHandler(name, handler);
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  /** The reply to one call. */
  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    /** Tells the caller that the handler has no such method. */
    void notImplemented();
  }
}
