/*
 * Runnable that, when run, hands its stored string to showText on its stored Log.
 */
package unnamed;

final class DeferredCallback implements Runnable {
   private final String argument;
   private final Log log;

   DeferredCallback(Log log, String argument) {
      this.log = log;
      this.argument = argument;
   }

   public final void run() {
      this.log.showText(this.argument);
   }
}
