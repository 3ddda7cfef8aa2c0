package app.channel;

import channel.ResultMessage;

/**
 * A result with no data and no error; a handler sets its error when the call fails.
 */
public class SuccessResult extends ResultMessage {
}
