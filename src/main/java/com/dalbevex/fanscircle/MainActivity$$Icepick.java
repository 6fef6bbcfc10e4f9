/*
 * Icepick helper that saves and restores MainActivity's current tab index under a key prefixed
 * with this class name, chaining to the parent injector. restore does nothing when there is no
 * saved bundle, which leaves the field at its initial value.
 */
package com.dalbevex.fanscircle;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class MainActivity$$Icepick<T extends MainActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.dalbevex.fanscircle.MainActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mCurrentIndex = H.getInt(state, "mCurrentIndex");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "mCurrentIndex", target.mCurrentIndex);
  }
}
