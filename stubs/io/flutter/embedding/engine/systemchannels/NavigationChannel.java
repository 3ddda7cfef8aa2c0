// Stand-in for the Flutter embedding (io.flutter), which no registry serves: route changes sent to
// the Dart side on the "flutter/navigation" channel, as MethodCalls "setInitialRoute", "pushRoute"
// and "popRoute". There are no Flutter pages here; a test can listen on that channel.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

public class NavigationChannel {

    public static final String CHANNEL = "flutter/navigation";

    private final DartExecutor dartExecutor;

    public NavigationChannel(DartExecutor dartExecutor) {
        this.dartExecutor = dartExecutor;
    }

    public void setInitialRoute(String initialRoute) {
        dartExecutor.send(CHANNEL, new MethodCall("setInitialRoute", initialRoute), null);
    }

    public void pushRoute(String route) {
        dartExecutor.send(CHANNEL, new MethodCall("pushRoute", route), null);
    }

    public void popRoute() {
        dartExecutor.send(CHANNEL, new MethodCall("popRoute", null), null);
    }
}
