/*
 * Each instance runs one of five readers chosen by kind: 0 boolean, 1 string, 2 long, 3 int, and
 * anything else double, each keyed by the host's app id. Every reader holds the result reference's
 * monitor while it reads and stores, and calls notify in a finally block. A thread waiting on that
 * same reference is therefore woken even when the read throws. In that case nothing new is set and
 * the reference keeps its earlier value.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

// Reads one config flag for the current app id into the shared reference and wakes the waiting thread.
public final class ValueLoader implements Runnable {

   public final int kind;
   public final ServiceHolder holder;
   public final AtomicReference result;


   public ValueLoader(ServiceHolder holder, AtomicReference result, int kind) {
      this.kind = kind;
      this.holder = holder;
      this.result = result;
   }

   private void loadFirstValue() {
      AtomicReference lock = this.result;
      synchronized(lock) {
         try {
            AtomicReference target = this.result;
            AppHost host = (AppHost) this.holder.host;
            target.set(host.config.getBoolean(host.getAppInfo().getAppId(), ConfigFlags.BOOLEAN_FLAG));
         } finally {
            // notify must run while holding the reference's monitor, which the enclosing
            // synchronized block provides; otherwise it throws IllegalMonitorStateException.
            this.result.notify();
         }

      }
   }

   private void loadStringValue() {
      AtomicReference lock = this.result;
      synchronized(lock) {
         try {
            AtomicReference target = this.result;
            AppHost host = (AppHost) this.holder.host;
            FlagReader config = host.config;
            String appId = host.getAppInfo().getAppId();
            ConfigFlag flag = ConfigFlags.STRING_FLAG;
            String value;
            // A null app id skips the store lookup and resolves the flag from null.
            // config.getClass() throws if config is null.
            if (appId == null) {
               config.getClass();
               value = (String)flag.resolve((Object)null);
            } else {
               // For a known app id, the stored value for that id and the flag's name is passed
               // through the flag's resolve.
               value = (String)flag.resolve(config.store.lookup(appId, flag.name));
            }

            target.set(value);
         } finally {
            this.result.notify();
         }

      }
   }

   private void loadSecondValue() {
      AtomicReference lock = this.result;
      synchronized(lock) {
         try {
            AtomicReference target = this.result;
            AppHost host = (AppHost) this.holder.host;
            target.set(host.config.getLong(host.getAppInfo().getAppId(), ConfigFlags.LONG_FLAG));
         } finally {
            this.result.notify();
         }

      }
   }

   private void loadThirdValue() {
      AtomicReference lock = this.result;
      synchronized(lock) {
         try {
            AtomicReference target = this.result;
            AppHost host = (AppHost) this.holder.host;
            target.set(host.config.getInt(host.getAppInfo().getAppId(), ConfigFlags.INT_FLAG));
         } finally {
            this.result.notify();
         }

      }
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         this.loadFirstValue();
         return;
      case 1:
         this.loadStringValue();
         return;
      case 2:
         this.loadSecondValue();
         return;
      case 3:
         this.loadThirdValue();
         return;
      default:
         AtomicReference lock = this.result;
         synchronized(lock) {
            try {
               AtomicReference target = this.result;
               AppHost host = (AppHost) this.holder.host;
               target.set(host.config.getDouble(host.getAppInfo().getAppId(), ConfigFlags.DOUBLE_FLAG));
            } finally {
               this.result.notify();
            }

            // Returns while still inside the synchronized block; the monitor is released on exit.
            return;
         }
      }
   }
}
