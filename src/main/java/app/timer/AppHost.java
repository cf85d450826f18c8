/*
 * Empty marker type for the app config that BaseActivity checks for null.
 */
package app.timer;

public interface AppHost {
}
