/*
 * Starts the stub server once per JVM, and later calls return the same instance. It points the API
 * and H5 base-URL system properties at that server. The method is synchronized, so concurrent
 * callers cannot start two servers.
 */
package com.symeto.pqapp;

import com.symeto.pqapp.stub.StubServer;

/**
 * 测试与启动用：启动本机的服务端替代件，并把接口地址、H5 地址设置项指向它（须在首次使用 AppConfig 前调用）
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("pq.api.base.url", server.baseUrl());
            System.setProperty("pq.web.base.url", server.baseUrl());
        }
        return server;
    }
}
