/*
 * Three page addresses, built once at class load by appending a fixed path to
 * NetWorkService.BASE_URL as it stands at that moment.
 */
package com.dalbevex.fanscircle;

import com.dalbevex.fanscircle.network.NetWorkService;

/**
 * Pages the About screen opens in the web view, served by the backend.
 */
public class Constant {
    public static String URL_PROTOCOL_SERVICE = NetWorkService.BASE_URL + "page/service";
    public static String URL_PROTOCOL_PRIVACY = NetWorkService.BASE_URL + "page/privacy";
    public static String URL_CONTACT_US = NetWorkService.BASE_URL + "page/contact";
}
