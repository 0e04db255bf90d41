// Stand-in for Banner 1.4.x (com.youth.banner): banner styles and indicator gravities.
package com.youth.banner;

public class BannerConfig {
    /**
     * The library's number and title indicator styles are absent here.
     */
    public static final int NOT_INDICATOR = 0, CIRCLE_INDICATOR = 1;
    public static final int LEFT = 5, CENTER = 6, RIGHT = 7;
}
