package channel;

/**
 * The error of a bridge result: a code, a message and a detail for the Flutter side.
 */
public class ErrorInfo {

    public int code = -1;

    public String message = "";

    public String detail = "";
}
