// Stand-in for the Aliyun ApsaraVideo player SDK (com.aliyun.player.*), which no registry serves:
// the kinds of info the stand-in player reports through OnInfoListener.
package com.aliyun.player.bean;

public enum InfoCode {
    /** Playback position moved; extra value = position in ms. */
    CurrentPosition,
    /** Playback started by itself after prepare (auto play). */
    AutoPlayStart,
    /** A looping player went back to the start. */
    LoopingStart
}
