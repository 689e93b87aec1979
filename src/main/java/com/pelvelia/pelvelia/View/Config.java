/*
 * Shared static screen width and height, both 0 until some code assigns them.
 */
package com.pelvelia.pelvelia.View;

public class Config {
    public static int EXACT_SCREEN_WIDTH;

    public static int EXACT_SCREEN_HEIGHT;

}
