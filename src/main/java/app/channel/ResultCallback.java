package app.channel;

import channel.ResultMessage;

/**
 * Takes a handler's answer back to the Flutter call it belongs to. A handler replies once, on any
 * thread, now or later.
 */
public interface ResultCallback {

    void reply(ResultMessage result);
}
