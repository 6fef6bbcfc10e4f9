/*
 * Serializable holder that bundles one StarBean with a list of StarWeiboBean articles and a list
 * of GroupBean groups, on top of whatever BaseBean carries.
 */
package com.dalbevex.fanscircle.bean.netentity;

import com.dalbevex.fanscircle.bean.BaseBean;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.StarBean;
import com.dalbevex.fanscircle.bean.StarWeiboBean;

import java.io.Serializable;
import java.util.List;

public class HomeIndexEntity extends BaseBean implements Serializable {
    public StarBean star;
    public List<StarWeiboBean> articles;
    public List<GroupBean> groups;
}
