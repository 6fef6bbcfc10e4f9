package com.dalbevex.fanscircle.event;

/**
 * 退出登陆
 */
public class LogoutEvent {
}
