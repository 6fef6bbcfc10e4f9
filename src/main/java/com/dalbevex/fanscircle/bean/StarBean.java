/*
 * Serializable bean with a star's id, name, avatar and banner image.
 */
package com.dalbevex.fanscircle.bean;

import java.io.Serializable;

public class StarBean extends BaseBean implements Serializable {
    public long id;
    public String avatar;
    public String name;
    public String bannerimage;
}
