/*
 * Wraps a single boolean set by create; there is no getter.
 */
package app.equalizer2;

public class ExtraFlag {
   private boolean flag;

   public static ExtraFlag create(boolean flag) {
      ExtraFlag extraFlag= new ExtraFlag();
      extraFlag.flag= flag;
      return extraFlag;
   }
}
