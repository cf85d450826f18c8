/*
 * Declares an empty class with no fields or methods.
 */
package app.source.image;

public class EmptyHolder {
}
