package payment;

/**
 * The answer of a deposit-order check: the server confirmed the payment, or the check failed
 * (request error, or still unpaid after the last retry).
 */
public interface DepositCallback {
    void onSuccess(String message);

    void onFailure(int code, String message);
}
