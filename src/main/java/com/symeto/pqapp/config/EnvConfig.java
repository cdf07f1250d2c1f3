/*
 * Exposes one fixed flag that reports whether the app runs in its test environment.
 */
package com.symeto.pqapp.config;

/**
 * 运行环境：测试环境或正式环境
 */
public class EnvConfig {
    /**
     * 测试环境：测试服务器地址、显示短信验证码、打印日志
     */
    private static final boolean TEST_ENV = true;

    public static boolean isTestEnv() {
        return TEST_ENV;
    }
}
