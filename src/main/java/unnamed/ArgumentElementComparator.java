/*
 * Orders SACM argument elements by kind for GsnModelBuilder: claims first, then reasoning and
 * evidence, then information elements, then inferences and contexts, and any other type last.
 */
package unnamed;

import SACM.Argumentation.ArgumentReasoning;
import SACM.Argumentation.AssertedContext;
import SACM.Argumentation.AssertedEvidence;
import SACM.Argumentation.AssertedInference;
import SACM.Argumentation.Claim;
import SACM.Argumentation.InformationElement;

import java.util.Comparator;

class ArgumentElementComparator implements Comparator {
   final GsnModelBuilder exporter;

   ArgumentElementComparator(GsnModelBuilder exporter) {
      this.exporter = exporter;
   }

   @Override
   public int compare(Object o1, Object o2) {
      return this.priorityFor(o1) - this.priorityFor(o2);
   }

   /**
    * compare subtracts these small priorities, so it cannot overflow; example: Claim against
    * AssertedContext gives 1 - 4 = -3, which puts the claim first.
    */
   private int priorityFor(Object element) {
      if (element instanceof Claim) {
         return 1;
      }

      if (element instanceof ArgumentReasoning) {
         return 2;
      }

      if (element instanceof AssertedEvidence) {
         return 2;
      }

      if (element instanceof InformationElement) {
         return 3;
      }

      if (element instanceof AssertedInference) {
         return 4;
      }

      if (element instanceof AssertedContext) {
         return 4;
      }

      return 9;
   }
}
