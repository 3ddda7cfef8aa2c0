// Stand-in for the Flutter embedding (io.flutter), which no registry serves. There is no Dart VM
// here: a channel carries MethodCall objects instead of encoded bytes. Handlers registered on a
// channel name (by MethodChannel) receive what send() delivers on that name, and their answer goes
// to the Result passed with it. A test, standing for the Dart side, sends through send().
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Registers the handler of a channel name; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Delivers a call to the handler of the channel. With no handler the call is answered with
     * notImplemented(), as a missing Flutter handler is. The result may be null when no answer
     * is wanted.
     */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
