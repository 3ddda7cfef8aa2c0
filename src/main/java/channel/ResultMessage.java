package channel;

/**
 * What a bridge handler answers to a Flutter call: the data string on success, or the error.
 * A result whose error is set is a failure whatever its data.
 */
public class ResultMessage {

    public String data;

    public ErrorInfo error;
}
