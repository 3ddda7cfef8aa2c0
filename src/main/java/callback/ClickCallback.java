package callback;

/**
 * A no-value callback: what a view runs when one of its buttons is clicked.
 */
public interface ClickCallback {
    void invoke();
}
