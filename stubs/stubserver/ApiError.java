package stubserver;

/**
 * A request the server refuses: becomes {"ret":code,"msg":message}. The app reads -11 as a failed
 * token (HttpEngine.Result.isAuthFail) and -4 as "already registered" / "wrong code".
 */
public class ApiError extends Exception {
    public static final int kTokenAuthFail = -11;
    public static final int kWrongCode = -4;
    public static final int kFailed = -1;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
