/*
 * Shared constant that DiabloLOL.onActivityResult matches to recognise the device list's answer.
 */
package com.example.bluetoothdemo.common;

public class RequestResult {
    // 设备列表的请求码
    public static final int REQUEST_MAIN = 1;
}
