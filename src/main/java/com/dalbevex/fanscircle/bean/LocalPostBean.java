/*
 * Holds a text description and an image file for a post composed locally.
 */
package com.dalbevex.fanscircle.bean;

import java.io.File;

public class LocalPostBean extends BaseBean {
    public String desc;
    public File imageFile;
}
