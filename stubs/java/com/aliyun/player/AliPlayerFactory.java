// Stand-in for the Aliyun ApsaraVideo player SDK (com.aliyun.player.*), which no registry serves:
// creates the stand-in player (see AliPlayer).
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    private AliPlayerFactory() {
    }

    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer(context);
    }
}
