package com.dalbevex.fanscircle.bean;

import java.io.Serializable;

public class RegionBean implements Serializable {
    public long id;
    public long upid;
    public String name;
    @Override
    public String toString() {
        return name+"  ";
    }
    @Override
    public boolean equals(Object o) {
        // Equality, like the hash code, uses only id. name and upid are ignored.
        return o instanceof RegionBean && ((RegionBean) o).id == id;
    }
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
