/*
 * Seven quality levels, from ORIGINAL to SIZE_8000K, in declaration order.
 */
package sticker.api;

public enum Quality {
    ORIGINAL, SD, HQ, HD, FULL_HD, SIZE_4000K, SIZE_8000K
}
