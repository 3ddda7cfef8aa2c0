package app.channel;

import channel.ErrorInfo;

/**
 * An error with the default code and an empty message.
 */
public class ErrorResult extends ErrorInfo {
}
