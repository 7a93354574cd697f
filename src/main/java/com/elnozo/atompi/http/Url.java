/*
 * Holds the backend base address and endpoint paths as constants. HttpUtils prepends baseurl to
 * each path, so a call with login goes to the base address followed by /user/login.
 */
package com.elnozo.atompi.http;

public class Url {
    /**
     * Has no trailing slash, because each path starts with one.
     */
    public static final String baseurl = "https://gateway.vendor.example";


    /**
     * 发送验证码
     */
    public static final String sendCode = "/user/send-smscode";
    /**
     * 登录
     */
    public static final String login = "/user/login";
    /**
     * 获取设备列表
     */
    public static final String plateList = "/pi/device/list";

    /**
     * 获取音色列表
     */
    public static final String voiceList = "/pi/device/voice-list";
    /**
     * 获取设备详情
     */
    public static final String plateDetail = "/pi/device/detail";

    /**
     * 注册查询
     */
    public static final String registerQuery = "/pi/device/register-query";
    public static final String unbind = "/pi/setting/unbind";
    public static final String updateModel = "/pi/device/update";
    public static final String setVolume = "/pi/setting/set-volume";
    public static final String otaInfo = "/pi/ota-info";
    public static final String otaUpgrade = "/pi/setting/ota-upgrade";
    public static final String cancelAccount = "/pi/setting/cancel-account";
    public static final String feedback = "/pi/setting/feedback";
    public static final String userInfo = "/pi/user/user-info";
    public static final String uploadImage = "/pi/device/upload-image";

    public static final String plateHome = "/pi/plate/home";
}
