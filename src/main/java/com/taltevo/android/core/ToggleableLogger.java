/*
 * Base logger: log passes action, label and extra on to the subclass's write, but only while
 * enabled is true.
 */
package com.taltevo.android.core;

import java.util.Map;

public abstract class ToggleableLogger {
   private volatile int levelMask = 63;

   private volatile boolean enabled = true;

   private SharedDefaults defaults = SharedDefaults.DEFAULT;

   public ToggleableLogger(SharedDefaults defaults) {
      this.levelMask = 63;
      this.enabled = true;
      this.defaults = defaults;
   }

   /**
    * Subclasses supply the actual output; log calls this directly, on the caller's thread.
    */
   protected abstract void write(String action, String label, Map extra);

   public final void log(String action, String label, Map extra) {
      if (this.enabled) {
         write(action, label, extra);
      }
   }
}
