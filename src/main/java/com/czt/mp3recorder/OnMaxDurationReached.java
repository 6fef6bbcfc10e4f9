/*
 * Callback fired once a recording's audio length reaches the configured maximum.
 */
package com.czt.mp3recorder;

/**
 * 录音的音频长度达到最大的时候的回调
 */
public interface OnMaxDurationReached {
  void onMaxDurationReached();
}
