/*
 * Constant tables of integer resource identifiers, grouped into eight public arrays that callers
 * read by position; the class holds no logic, and nothing here says what any identifier refers to.
 * Within each array the values run in strictly ascending order.
 */
package app.resources.ids;

public final class ResourceIds {
    public static final int[] resourceIdSetA = {2130968877, 2130968881, 2130968882};
    public static final int[] resourceIdSetB = {2130968878, 2130968879, 2130968880, 2130968883};
    /**
     * Thirty consecutive values with no gaps, one per position, so position 0 holds the lowest.
     */
    public static final int[] resourceIdSetC = {
            2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890,
            2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899,
            2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908,
            2130968909, 2130968910, 2130968911, 2130968912, 2130968913
    };
    public static final int[] resourceIdSetD = {
            2130968946, 2130968947, 2130968948, 2130968949, 2130968952, 2130969338, 2130969368
    };
    public static final int[] resourceIdSetE = {
            2130969217, 2130969218
    };
    public static final int[] resourceIdSetF = {
            2130968651, 2130968656, 2130968787, 2130968789, 2130968790, 2130968916, 2130969096,
            2130969256, 2130969265, 2130969343, 2130969344
    };
    public static final int[] resourceIdSetG = {
            2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382
    };
    public static final int[] resourceIdSetH = {
            2130968577, 2130968578
    };
}
