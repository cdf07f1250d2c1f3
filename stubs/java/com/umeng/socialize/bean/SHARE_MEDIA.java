// Stand-in for Umeng Share (com.umeng.socialize.*), which no registry serves: the platforms the app
// signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    QQ,
    SINA
}
