/*
 * Results of checking a portal's frame. The registry removes any portal whose state is not VALID.
 */
package me.tom.patternportals.portal;

public enum PortalState{

    NO_PATTERN,
    INCONSISTENT_SIZE,
    INVALID_INNER_BLOCK,
    INVALID_BLOCK_TYPE,
    ALL_SAME,
    DUPLICATE_TOUCHING_FRAME,
    INVALID_WORLD,
    TOO_BIG,
    INCONSISTENT_INNER_BLOCK,
    VALID

}
