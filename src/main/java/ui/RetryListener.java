/*
 * Callback run when the user asks to retry, carrying the code of the request to repeat.
 */
package ui;

public interface RetryListener {
    void onRetry(int requestCode);
}
