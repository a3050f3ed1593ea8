/* Stand-in for the Alipay SDK's environment switch (see PayTask): it keeps the environment chosen. */
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    private static EnvEnum sEnv = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum env) {
        sEnv = env;
    }

    public static EnvEnum getEnv() {
        return sEnv;
    }
}
