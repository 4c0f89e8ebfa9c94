package com.calvivio.kaidanbaodian;

/**
 * 应用与设备信息，随每个请求发给服务端。MyApplication.onCreate 填入版本与设备信息；userAgent 由
 * 登录页在取得电话权限后填入。都不为 null。
 */
public class AppInfo {

    // 版本名，作为请求参数 version
    public static String version = "";

    public static int versionCode = 0;

    public static String versionName = "";

    // 客户端类型
    public static String client = "android";

    // 版本号，作为请求参数 realVersion
    public static int realVersion = 0;

    // 渠道，也用作通知渠道的 id 与名称
    public static String channel = "official";

    // 机器码，作为登录参数 machine_code
    public static String userAgent = "";

    public static String deviceId = "";

    public static String osVersion = "";
}
