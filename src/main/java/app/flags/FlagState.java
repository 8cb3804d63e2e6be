/*
 * Holds an enabled flag and a count set by create; only the flag is exposed, through isEnabled.
 */
package app.flags;

public class FlagState {
   private boolean enabled;
   private int count;

   public static FlagState create( boolean enabled , int count) {
      FlagState state= new FlagState();
      state.enabled=enabled;
      state.count=count;
      return state;
   }

   public boolean isEnabled() {
      return this.enabled;
   }
}
