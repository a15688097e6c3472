/*
 * The ad slot placements. AdLoader passes each constant's name() to the ad network as its key.
 */
package com.mivorio.dev530367.app718388.ads;

/**
 * Where on a screen an ad shows.
 */
public enum AdPlacement {
    CONTENT
}
