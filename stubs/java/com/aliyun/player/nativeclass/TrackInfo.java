// Stand-in for the Aliyun ApsaraVideo player SDK (com.aliyun.player.*), which no registry serves:
// a media track, passed to OnTrackChangedListener (the stand-in player has no track switching).
package com.aliyun.player.nativeclass;

public class TrackInfo {
}
