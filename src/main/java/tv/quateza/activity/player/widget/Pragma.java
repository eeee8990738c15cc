/*
 * Holds one public compile-time boolean constant, ENABLE_VERBOSE, set to true.
 */
package tv.quateza.activity.player.widget;

public class Pragma {
    public static final boolean ENABLE_VERBOSE = true;

}
