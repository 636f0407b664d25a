/*
 * Lists the two screen orientations a game can set in GameParamInfo.
 */
package com.talvinix.vvsdk.open;

public enum VVOrientation {
    LANDSCAPE, PORTRAIT
}
