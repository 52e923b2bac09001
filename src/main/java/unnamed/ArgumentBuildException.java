/*
 * Unchecked build failure whose toString returns just its message when one is set.
 */
package unnamed;

public class ArgumentBuildException extends RuntimeException {
   @Override
   public String toString() {
      String msg = this.getMessage();
      if (msg != null) {
         return msg;
      }

      return super.toString();
   }
}
