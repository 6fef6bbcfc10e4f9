/*
 * Holds a list of GroupBean groups plus a version kept as a String.
 */
package com.dalbevex.fanscircle.bean.netentity;

import com.dalbevex.fanscircle.bean.BaseBean;
import com.dalbevex.fanscircle.bean.GroupBean;

import java.util.List;

public class MyGroupEntity extends BaseBean{
    public String version;
    public List<GroupBean> groups;
}
