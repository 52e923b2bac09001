/*
 * Turns a SACM argumentation into a GSN module of UML classifiers joined by dependencies. build
 * creates the module, sorts the argument elements with ArgumentElementComparator and passes each
 * one to buildElement; node builders create a classifier, copy the SACM tagged values and record
 * it in elementToModel, and link builders look both ends up there to create SupportedBy or
 * InContextOf dependencies. The sort order is what makes those lookups succeed.
 * inferenceToReasoning, filled while strategies are built, lets linkInference skip inferences a
 * strategy already drew. Shapes the code cannot draw end in ArgumentBuildException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import SACM.Argumentation.ArgumentElement;
import SACM.Argumentation.ArgumentReasoning;
import SACM.Argumentation.Argumentation;
import SACM.Argumentation.AssertedContext;
import SACM.Argumentation.AssertedEvidence;
import SACM.Argumentation.AssertedInference;
import SACM.Argumentation.Claim;
import SACM.Argumentation.InformationElement;
import SACM.ModelElement;
import SACM.TaggedValue;

import com.fenralia.astah.extension.gsn.model.GsnModelFactory;
import com.fenralia.astah.extension.gsn.model.GsnProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;

public class GsnModelBuilder {
   /**
    * Orders by kind only; Collections.sort is stable, so two elements of equal priority, such as
    * two strategies, keep their order from getArgumentElement.
    */
   private final ArgumentElementComparator argumentOrder = new ArgumentElementComparator(this);
   /**
    * Maps each SACM element to the UML model built for it; link builders resolve both ends here,
    * and isBuilt uses it so that a shared information element is built only once. Nothing clears
    * it, so a second build on the same instance still sees earlier entries.
    */
   private Map elementToModel = new HashMap();
   /**
    * Maps every inference a strategy describes to that strategy; linkReasoning writes it and
    * linkInference reads it.
    */
   private Map inferenceToReasoning = new HashMap();

   /**
    * Null arguments are rejected before the module or any element is created.
    */
   public void build(EntityStore doc, UPackage namespace, Argumentation root) {
      if (doc == null) {
         throw new IllegalArgumentException("doc is null");
      }
      if (namespace == null) {
         throw new IllegalArgumentException("namespace is null");
      }
      if (root == null) {
         throw new IllegalArgumentException("root is null");
      }

      UNamespace module = this.createModule(doc, namespace, root);

      // Claims, strategies and solutions are all built before any inference or context, because
      // the link builders for those look them up in elementToModel.
      Iterator iterator = this.sortedElements(root.getArgumentElement()).iterator();
      while (iterator.hasNext()) {
         ArgumentElement element = (ArgumentElement) iterator.next();
         this.buildElement(doc, module, element);
      }
   }

   /**
    * Adds every key/value pair of the SACM element's tagged values to the UML element, in list
    * order, through one SimpleModelElement wrapper.
    */
   private void copyTaggedValues(EntityStore doc, UModelElement um,
         ModelElement model) {
      EList tvs = model.getTaggedValue();
      SimpleModelElement sme = new SimpleModelElement(doc, um);
      Iterator iterator = tvs.iterator();
      while (iterator.hasNext()) {
         TaggedValue tv = (TaggedValue) iterator.next();
         this.copyTaggedValue(sme, tv);
      }
   }

   private void copyTaggedValue(SimpleModelElement sme, TaggedValue tv) {
      sme.addTaggedValue(tv.getKey(), tv.getValue());
   }

   private UNamespace createModule(EntityStore doc, UPackage namespace,
         Argumentation root) {
      return GsnModelFactory.createModule(doc, namespace, root.getId(), root
            .getDescription());
   }

   protected List sortedElements(EList elist) {
      // Sorts a copy, so the argumentation's own list keeps its order.
      List list = new ArrayList(elist);
      Collections.sort(list, this.argumentOrder);
      return list;
   }

   /**
    * An element matching none of these types, which the comparator ranks 9, is skipped without
    * error.
    */
   protected void buildElement(EntityStore doc, UNamespace namespace,
         ArgumentElement element) {
      if (element instanceof Claim) {
         Claim claim = (Claim) element;
         // An assumed claim becomes an Assumption and any other claim a Goal; buildInContextOf may
         // later replace that Goal with a Justification.
         if (claim.getAssumed()) {
            this.buildAssumption(doc, namespace, claim);
         } else {
            this.buildGoal(doc, namespace, claim);
         }
         return;
      }

      if (element instanceof ArgumentReasoning) {
         this.buildStrategy(doc, namespace, element);
         return;
      }

      if (element instanceof AssertedEvidence) {
         this.buildEvidence(doc, namespace, element);
         return;
      }

      // Evidence (priority 2) runs before information elements (priority 3), so an information
      // element already made into a solution is skipped by buildContext and stays a solution.
      if (element instanceof InformationElement) {
         this.buildContext(doc, namespace, element);
         return;
      }

      // Inferences sort after every strategy, so inferenceToReasoning is complete when
      // linkInference reads it.
      if (element instanceof AssertedInference) {
         this.linkInference(doc, element);
         return;
      }

      if (element instanceof AssertedContext) {
         this.linkContext(doc, element);
         return;
      }
   }

   private void buildGoal(EntityStore doc, UNamespace namespace, Claim claim) {
      // idOrNull hands the factory null in place of an empty id.
      UClassifier goal = GsnModelFactory.createGoal(doc, namespace, idOrNull(claim),
            claim.getContent());
      // 全てのモデル要素について、gsnタグを付与する。
      JomtUtilities.compareStereotypeAndsetTagValue(goal);

      // A claim still to be supported gets the undeveloped tag set to the string true.
      if (claim.getToBeSupported()) {
         goal.getTaggedValue("jude.gsn.isundeveloped").getValue().setBody(Boolean.TRUE.toString());
      }

      namespace.ensureWellFormed();
      goal.ensureWellFormed();

      this.copyTaggedValues(doc, goal, claim);

      this.elementToModel.put(claim, goal);
   }

   private void buildStrategy(EntityStore doc, UNamespace namespace, ArgumentElement element) {
      ArgumentReasoning reasoning = (ArgumentReasoning) element;
      UClassifier strategy = GsnModelFactory.createStrategy(doc, namespace, idOrNull(reasoning),
            reasoning.getContent());
      // 全てのモデル要素について、gsnタグを付与する。
      JomtUtilities.compareStereotypeAndsetTagValue(strategy);
      namespace.ensureWellFormed();
      strategy.ensureWellFormed();

      this.copyTaggedValues(doc, strategy, reasoning);
      this.elementToModel.put(reasoning, strategy);

      // Runs after the put above, because the links look up this strategy's own model; targets
      // that are claims, at priority 1, are already built.
      this.linkReasoning(doc, reasoning);
   }

   private void buildEvidence(EntityStore doc, UNamespace namespace, ArgumentElement element) {
      AssertedEvidence evidence = (AssertedEvidence) element;
      // Evidence without a source or a target aborts the build, as does a source that is not an
      // InformationElement. Example: 2 sources and 3 targets give 6 SupportedBy links but only 2
      // solutions.
      if ((evidence.getSource().size() == 0) || (evidence.getTarget().size() == 0)) {
         throw new ArgumentBuildException();
      }
      Iterator iterator = evidence.getTarget().iterator();
      while (iterator.hasNext()) {
         ArgumentElement target = (ArgumentElement) iterator.next();
         Iterator iterator1 = evidence.getSource().iterator();
         while (iterator1.hasNext()) {
            ArgumentElement source = (ArgumentElement) iterator1.next();
            if (!(source instanceof InformationElement)) {
               throw new ArgumentBuildException();
            }

            // Built before the link, because the link reads the solution back from elementToModel.
            this.buildSolution(doc, namespace, source);
            this.buildSupportedBy(doc, evidence, source, target);
         }
      }
   }

   private void buildSolution(EntityStore doc, UNamespace namespace, ArgumentElement element) {
      // A source shared by several targets or evidences yields one solution.
      if (this.isBuilt(element)) {
         return;
      }

      InformationElement info = (InformationElement) element;
      UClassifier solution = GsnModelFactory.createSolution(doc, namespace, idOrNull(info),
            info.getContent());
      // 全てのモデル要素について、gsnタグを付与する。
      JomtUtilities.compareStereotypeAndsetTagValue(solution);
      namespace.ensureWellFormed();
      solution.ensureWellFormed();

      this.copyTaggedValues(doc, solution, info);

      this.elementToModel.put(info, solution);
   }

   private void buildContext(EntityStore doc, UNamespace namespace, ArgumentElement element) {
      if (this.isBuilt(element)) {
         return;
      }

      InformationElement info = (InformationElement) element;
      UClassifier context = GsnModelFactory.createContext(doc, namespace, idOrNull(info),
            info.getContent());
      // 全てのモデル要素について、gsnタグを付与する。
      JomtUtilities.compareStereotypeAndsetTagValue(context);
      namespace.ensureWellFormed();
      context.ensureWellFormed();

      this.copyTaggedValues(doc, context, info);

      this.elementToModel.put(info, context);
   }

   private void buildAssumption(EntityStore doc, UNamespace namespace, Claim claim) {
      UClassifier assumption = GsnModelFactory.createAssumption(doc, namespace,
            idOrNull(claim), claim.getContent());
      // 全てのモデル要素について、gsnタグを付与する。
      JomtUtilities.compareStereotypeAndsetTagValue(assumption);
      namespace.ensureWellFormed();
      assumption.ensureWellFormed();

      this.copyTaggedValues(doc, assumption, claim);

      this.elementToModel.put(claim, assumption);
   }

   /**
    * Example: inferences I1 (sources A, B; target G) and I2 (sources B, C; target G) give one link
    * from the strategy to G, links from A and B carrying I1's id and content, and a link from C
    * carrying I2's.
    */
   private void linkReasoning(EntityStore doc, ArgumentReasoning reasoning) {
      List targeted = new ArrayList();
      List sourced = new ArrayList();
      Iterator iterator = reasoning.getDescribedInference().iterator();
      while (iterator.hasNext()) {
         AssertedInference inference = (AssertedInference) iterator.next();
         this.inferenceToReasoning.put(inference, reasoning);

         if ((inference.getSource().size() == 0) || (inference.getTarget().size() == 0)) {
            throw new ArgumentBuildException();
         }

         Iterator iterator1 = inference.getTarget().iterator();
         while (iterator1.hasNext()) {
            ArgumentElement target = (ArgumentElement) iterator1.next();
            // targeted and sourced span all inferences of this reasoning, which is what removes
            // the duplicates.
            if (!targeted.contains(target)) {
               // A null asserting element gives the link an empty id and definition.
               this.buildSupportedBy(doc, null, reasoning, target);
               targeted.add(target);
            }
         }

         Iterator iterator2 = inference.getSource().iterator();
         while (iterator2.hasNext()) {
            ArgumentElement source = (ArgumentElement) iterator2.next();
            if (!sourced.contains(source)) {
               this.buildSupportedBy(doc, inference, source, reasoning);
               sourced.add(source);
            }
         }
      }
   }

   private void linkInference(EntityStore doc, ArgumentElement element) {
      AssertedInference inference = (AssertedInference) element;

      ArgumentReasoning reasoning = (ArgumentReasoning) this.inferenceToReasoning
            .get(inference);
      // Already drawn through its strategy.
      if (reasoning != null) {
         return;
      }

      if ((inference.getSource().size() == 0) || (inference.getTarget().size() == 0)) {
         throw new ArgumentBuildException();
      }

      Iterator iterator = inference.getTarget().iterator();
      while (iterator.hasNext()) {
         ArgumentElement target = (ArgumentElement) iterator.next();
         Iterator iterator1 = inference.getSource().iterator();
         while (iterator1.hasNext()) {
            ArgumentElement source = (ArgumentElement) iterator1.next();
            // Without a strategy, every source is linked straight to every target.
            this.buildSupportedBy(doc, inference, source, target);
         }
      }
   }

   /**
    * GsnProfile decides whether the two resolved models may be joined; a refused pair aborts the
    * build before any dependency is created.
    */
   private void buildSupportedBy(EntityStore doc, ArgumentElement asserted,
         ArgumentElement source, ArgumentElement target) {
      UModelElement targetModel = (UModelElement) this.elementToModel.get(target);
      UModelElement sourceModel = (UModelElement) this.elementToModel.get(source);

      if (!GsnProfile.isSupportedByCorrectModel(targetModel, sourceModel)) {
         throw new ArgumentBuildException();
      }

      UDependency supported = GsnModelFactory.createSupportedBy(doc, sourceModel,
            targetModel);
      // An asserting element supplies the id, its content as the definition, and its tagged
      // values.
      if (asserted != null) {
         this.setId(supported, asserted.getId());
         this.setDefinition2(doc, supported, asserted.getContent());
         this.copyTaggedValues(doc, supported, asserted);
      } else {
         this.setId(supported, "");
         this.setDefinition2(doc, supported, "");
      }
      supported.ensureWellFormed();
   }

   /**
    * Draws one InContextOf for each source and target pair, after rejecting a context with no
    * source or no target.
    */
   private void linkContext(EntityStore doc, ArgumentElement element) {
      AssertedContext inContextOf = (AssertedContext) element;

      if ((inContextOf.getSource().size() == 0) || (inContextOf.getTarget().size() == 0)) {
         throw new ArgumentBuildException();
      }

      Iterator iterator = inContextOf.getTarget().iterator();
      while (iterator.hasNext()) {
         ArgumentElement target = (ArgumentElement) iterator.next();
         Iterator iterator1 = inContextOf.getSource().iterator();
         while (iterator1.hasNext()) {
            ArgumentElement source = (ArgumentElement) iterator1.next();
            this.buildInContextOf(doc, inContextOf, source, target);
         }
      }
   }

   private void buildInContextOf(EntityStore doc, AssertedContext inContextOf,
         ArgumentElement source, ArgumentElement target) {
      UModelElement targetModel = (UModelElement) this.elementToModel.get(target);
      UModelElement sourceModel = (UModelElement) this.elementToModel.get(source);

      // A Goal used as the source is rebuilt as a Justification.
      if (GsnProfile.isGoal(sourceModel)) {
         UClassifier sourceGoal = (UClassifier) sourceModel;
         UNamespace namespace = sourceGoal.getNamespace();

         // Remove sourceGoal
         SimpleClass goalClass = new SimpleClass(doc, sourceGoal);
         // The goal is removed before the justification is built; buildJustification then
         // overwrites the claim's entry in elementToModel, so the lookup below and any later one
         // return the justification. Goals are only built from claims here, so the cast holds.
         goalClass.remove();

         // rebuild source
         this.buildJustification(doc, namespace, (Claim) source);
         sourceModel = (UModelElement) this.elementToModel.get(source);
      }

      // Checked after any rebuild, so the justification, not the removed goal, is validated.
      if (!GsnProfile.isInContextOfCorrectModel(targetModel, sourceModel)) {
         throw new ArgumentBuildException();
      }

      UDependency context = GsnModelFactory.createInContextOf(doc, sourceModel,
            targetModel);
      this.setId(context, inContextOf.getId());
      this.setDefinition2(doc, context, inContextOf.getContent());
      this.copyTaggedValues(doc, context, inContextOf);

      context.ensureWellFormed();
   }

   /**
    * Build a Justification for the claim and register it.
    */
   protected void buildJustification(EntityStore doc, UNamespace namespace,
         Claim claim) {
      UClassifier justification = GsnModelFactory.createJustification(doc, namespace,
            idOrNull(claim), claim.getContent());
      // 全てのモデル要素について、gsnタグを付与する。
      JomtUtilities.compareStereotypeAndsetTagValue(justification);
      namespace.ensureWellFormed();
      justification.ensureWellFormed();
      this.copyTaggedValues(doc, justification, claim);

      this.elementToModel.put(claim, justification);
   }

   private void setId(UDependency model, String id) {
      // A null id leaves the tag as it is; an empty string is written.
      if (id != null) {
         model.getTaggedValue("jude.gsn.id").getValue().setBody(id);
      }
   }

   private void setDefinition2(EntityStore doc, UDependency model, String definition) {
      // A null definition is skipped; an empty one is still set.
      if (definition != null) {
         SimpleDependency sr = new SimpleDependency(doc, model);
         sr.setDefinition(definition);
      }
   }

   private String idOrNull(ArgumentElement element) {
      String id = element.getId();
      // Example: an empty id becomes null, G1 stays G1, and null stays null.
      if ("".equals(id)) {
         return null;
      }

      return id;
   }

   private boolean isBuilt(ArgumentElement element) {
      return this.elementToModel.containsKey(element);
   }
}
