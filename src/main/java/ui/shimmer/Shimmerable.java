/*
 * Marker interface with no methods; ShimmerWrapper implements it.
 */
package ui.shimmer;

public interface Shimmerable {
}
