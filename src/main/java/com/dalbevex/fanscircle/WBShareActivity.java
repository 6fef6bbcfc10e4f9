/*
 * Weibo share callback activity that inherits all its behavior from Umeng's
 * WBShareCallBackActivity.
 */
package com.dalbevex.fanscircle;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
