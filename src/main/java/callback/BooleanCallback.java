package callback;

/**
 * A one-value callback: what a listener is handed (a created log record, a flag...).
 */
public interface BooleanCallback<T> {
    void invoke(T value);
}
