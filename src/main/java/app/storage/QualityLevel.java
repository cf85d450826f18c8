/*
 * Three quality levels from LOWER to HIGH; DeferredSave carries one to AndroidUtils.showToast.
 */
package app.storage;

public enum QualityLevel {
    LOWER, NORMAL, HIGH
}
