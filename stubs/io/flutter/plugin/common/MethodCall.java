// Stand-in for the Flutter embedding (io.flutter), which no registry serves: a method call on a
// channel, a method name with its arguments.
package io.flutter.plugin.common;

public final class MethodCall {

    public final String method;

    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
