/*
 * One element of PostBean's contents list, held as two strings.
 */
package com.dalbevex.fanscircle.bean.netentity;

public class PostContent {
    public String p;
    public String img;
}
