// Stand-in for the Aliyun ApsaraVideo player SDK (com.aliyun.player.*), which no registry serves:
// the URL (and cache directory) a player is asked to play.
package com.aliyun.player.source;

public class UrlSource {
    private String uri;
    private String cacheFilePath;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }
}
