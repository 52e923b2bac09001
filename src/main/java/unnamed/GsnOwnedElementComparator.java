/*
 * Sorts element ownerships so those owning a GSN goal, strategy, solution or context come before
 * every other entry; priorityFor gives such ownerships 1 and anything else, including objects that
 * are not ownerships, 2.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;

import java.util.Comparator;

class GsnOwnedElementComparator implements Comparator {
   final SacmArgumentationBuilder owner;

   GsnOwnedElementComparator(SacmArgumentationBuilder owner) {
      this.owner = owner;
   }

   @Override
   public int compare(Object o1, Object o2) {
      return this.priorityFor(o1) - this.priorityFor(o2);
   }

   /**
    * Example: a goal's ownership against a plain class's ownership gives 1 - 2 = -1, so the goal's
    * ownership sorts first.
    */
   private int priorityFor(Object candidate) {
      if (candidate instanceof UElementOwnership) {
         UElementOwnership ownership = (UElementOwnership) candidate;
         UModelElement element = ownership.getOwnedElement();

         if (GsnProfile.isGoal(element)) {
            return 1;
         }

         if (GsnProfile.isStrategy(element)) {
            return 1;
         }

         if (GsnProfile.isSolution(element)) {
            return 1;
         }

         if (GsnProfile.isContext(element)) {
            return 1;
         }
      }

      return 2;
   }
}
