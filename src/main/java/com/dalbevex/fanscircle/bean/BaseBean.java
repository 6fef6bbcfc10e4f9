/*
 * Empty common supertype extended by several beans; it adds nothing.
 */
package com.dalbevex.fanscircle.bean;

public class BaseBean {

}
