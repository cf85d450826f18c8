/*
 * Wraps a single message string that is set at construction.
 */
package app.source.image;

public class LogMessage {
    public String message;

    public LogMessage(String message) {
        this.message = message;
    }
}
