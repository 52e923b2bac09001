/*
 * Repairs a UML model store in three passes, each over a fresh array snapshot of `project.doc`'s
 * root. The first pass deletes entities that dangle or are not drawn: attributes and association
 * ends whose referents are gone, unpresented states, instances, roles and comments, and 'alias3'
 * tagged values on the wrong kind of classifier. The second pass repairs links: ownerships,
 * associations and association roles rebuilt from their drawn presentations, presentation
 * client/server lists, transition ends and message successors. The third pass drops partition
 * contents no longer in the store. Re-snapshotting lets each pass see the removals of the passes
 * before it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEndRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plugs into `CorrectModelCommand` through `doCorrect`. All work is done against `project.doc`,
 * and elements are removed through `removeElement` or the Simple wrappers.
 */
public class CorrectModelForUnusedModelCommand extends CorrectModelCommand {

	private static final Logger logger = LoggerFactory
			.getLogger(CorrectModelForUnusedModelCommand.class);

	/**
	 * The pass order matters: deletions come first, so the link repairs see the pruned store.
	 * Partition cleanup comes last, so it also sees entities removed during link repair.
	 */
	@Override
	protected void doCorrect() throws IllegalModelTypeException {

		JomtEntityStore doc = project.doc;
		// The array is a copy, so removals made inside the loop do not change what is being
		// iterated.
		Object[] entities = doc.getRoot().toArray();

		// 矛盾したモデルや使用していないモデルの削除
		for (int i = 0; i < entities.length; i++) {

			Object entity = entities[i];

			if (entity instanceof UAttribute) {

				removeInvalidAttribute((UAttribute) entity);

			} else if (entity instanceof UAssociationEnd) {

				removeInvalidAssociationEnd((UAssociationEnd) entity);

			} else if (entity instanceof UStateVertex) {

				// Transition lists are trimmed for every vertex before the keep-or-remove
				// decision, so even a vertex that is then removed is trimmed first.
				correctTransitions((UStateVertex) entity);

				if (entity instanceof UState) {
					// A state becomes a removal candidate only when three things hold: nothing
					// refers to it through in-states, it is not among the collected elements, and
					// it is not a referenced composite state. Even then, it survives if it has a
					// presentation.
					if (((UState) entity).getInStatesInv().isEmpty() // 参照されるStateなら無条件に残す
							&& !getElements(doc).contains(entity) // 収集済み要素に含まれるStateは残す
							&& (!(entity instanceof UCompositeState) || !StateVertexUtil
									.isReferenced((UCompositeState) entity))) {

						// For example, an undrawn state with no references is removed here. The
						// same state with a diagram presentation is kept.
						keepIfPresented(entity); // 図に配置されているなら残す

					}
				} else {
					// Vertices that are not `UState` skip the reference checks and are kept only
					// when drawn.
					keepIfPresented(entity); // 図に配置されているなら残す
				}

			} else if (entity instanceof UComponentInstance
					|| entity instanceof UNodeInstance) {

				keepIfPresented(entity); // 図に配置されているインスタンスなら残す

			} else if (entity instanceof UClassifierRole
					|| entity instanceof UComment) {

				keepIfPresented(entity); // 図に配置されているロール、コメントなら残す

			} else if (entity instanceof UTaggedValue) {

				removeInvalidTaggedValue((UTaggedValue) entity);

			}

		} // for (i)

		// リンクの矛盾修正
		entities = doc.getRoot().toArray();
		// This second snapshot no longer contains the entities deleted in the first pass.
		for (int i = 0; i < entities.length; i++) {

			Object entity = entities[i];

			if (entity instanceof UElementOwnership) {

				correctElementOwnership((UElementOwnership) entity);

			} else if (entity instanceof UConnector) {

				// Connectors are matched before the `UAssociation` branch, so a connector that
				// also matches a later type is never repaired there.
				; // 対象外

			} else if (entity instanceof UAssociationRole) {

				// This test precedes the `UAssociation` test. As a further guard,
				// `correctAssociation` also returns early for roles.
				correctAssociationRole((UAssociationRole) entity);

			} else if (entity instanceof UAssociation) {

				correctAssociation((UAssociation) entity);

			} else if (entity instanceof IUPresentation) {

				// クライアント、サーバに無効なPresentationが残っていれば取り除く。

				removeInvalidLinks((IUPresentation) entity);

			} else if (entity instanceof UTransition) {

				// Transitions that fail repair are removed inside `correctTransition`, and its
				// boolean result is ignored here.
				correctTransition((UTransition) entity);

			} else if (entity instanceof UMessage) {

				// Besides pruning successors, this removes messages that have no presentation.
				correctSuccessors((UMessage) entity);

			}

		} // for (i)

		// パーティションの矛盾修正
		entities = doc.getRoot().toArray();
		// Runs after link repair, so contents removed in either earlier pass are recognised as
		// absent.
		for (int i = 0; i < entities.length; i++) {

			Object entity = entities[i];
			if (entity instanceof UPartition) {

				removeInvalidContents((UPartition) entity);

			}

		} // for (i)

	}

	/**
	 * 参照先が存在しないUAssociationEndは削除する。
	 */
	private void removeInvalidAssociationEnd(UAssociationEnd end) {

		// An end is removed when either its association or its referent is missing from the store.
		JomtEntityStore doc = project.doc;

		UAssociation association = end.getAssociation();
		StateEditable type = end.getType();
		if (end instanceof UConnectorEnd) {
			// For connector ends, the role rather than the type is the referent that must exist.
			type = ((UConnectorEnd) end).getRole();
		}

		if (!doc.containsEntity(association) || !doc.containsEntity(type)) {

			logger.info("remove invalid AssociationEnd");
			removeElement((UElement) end);

		}

	}

	/**
	 * 参照先が存在しないUAttributeは削除する。
	 */
	private void removeInvalidAttribute(UAttribute attribute) {

		JomtEntityStore doc = project.doc;

		// An attribute without an association end is always kept. Only one pointing at an end
		// absent from the store is removed.
		UAssociationEnd ae = attribute.getAssociationEnd();
		if (ae != null) {
			if (!doc.containsEntity(ae)) {
				logger.info("remove invalid Attribute");
				removeElement((UElement) attribute);
			}

		}

	}

	/**
	 * 'alias3'のtaggedValueは、domainまたはEREntity以外のUClassifierに付いている場合に削除する。
	 */
	private void removeInvalidTaggedValue(UTaggedValue taggedValue) {

		// Tagged values with any other tag name are never touched. A target that is not a
		// `UClassifier` also keeps the value.
		if ("alias3".equals(taggedValue.getTag().getName())) {

			UModelElement target = taggedValue.getInvTaggedValue();

			// UClassifierがDomainかEREntityの場合は残す
			if (target instanceof UClassifier) {
				if (!(target instanceof EREntity)
						&& !ClassifierTypes.isDomain((UClassifier) target)) {
					removeElement((UElement) taggedValue);
				}
			}

		}

	}

	/**
	 * Holds the result of `ModelAccess.collectElements`. It is filled on the first call to
	 * `getElements` and reused afterwards, so removals made after that call are not reflected in
	 * it.
	 */
	private Collection cachedElements = null;

	/**
	 * The `doc` argument is used only on the first call, while the cache is empty.
	 */
	private Collection getElements(JomtEntityStore doc) {
		if (cachedElements == null) {
			cachedElements = ModelAccess.collectElements(doc.getRoot());
		}
		return cachedElements;
	}

	/**
	 * 図に配置されているなら削除しない。
	 */
	private boolean keepIfPresented(Object obj) {

		// Callers must pass model elements. A null presentation list and an empty one both count
		// as undrawn: the element is removed and false is returned.
		UModelElement e = (UModelElement) obj;
		if (e.getPresentations() == null || e.getPresentations().isEmpty()) {
			removeElement(e);
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 存在しない後続メッセージを取り除く。
	 */
	private boolean correctSuccessors(UMessage message) {

		// An undrawn message is removed and false is returned without looking at successors.
		if (!keepIfPresented(message)) {
			return false;
		}
		
		// Successors are copied to an array, so `removeSuccessor` can run inside the loop. The
		// result is true only if no successor was missing from the store.
		UMessage[] cArray = (UMessage[]) message.getSuccessors().toArray(
				new UMessage[0]);
		boolean b = true;
		for (int j = 0; j < cArray.length; j++) {
			UMessage m = cArray[j];
			if (!project.doc.containsEntity(m)) {
				message.removeSuccessor(m);
				b = false;
			}
		}
		
		return b;

	}

	/**
	 * 遷移元、遷移先が欠けている場合はPresentationから復旧し、できなければ削除する。
	 */
	private boolean correctTransition(UTransition transition) {
		
		// 内部遷移はここでおしまい
		if (transition.getInternalTransitionInv()!=null) {
			// Transitions with an internal-transition owner return true at once, even when they
			// have no presentation.
			return true;
		}

		// Past this check the transition has at least one presentation, which the `get(0)` calls
		// below rely on.
		if (!keepIfPresented(transition)) {
			return false;
		}

		if (transition.getSource() == null) {

			// The first presentation is assumed to be an `ITransitionPresentation`. The missing
			// source is restored only when the drawn source's model is a `UStateVertex` still in
			// the store. Otherwise the transition is removed.
			ITransitionPresentation ip = (ITransitionPresentation) transition
					.getPresentations().get(0);
			IUPresentation source = ip.getSourcePresentation();
			if (source == null) {
				removeElement((UElement) transition);
				return false;
			}
			UModelElement e = source.getModel();
			if (e instanceof UStateVertex && project.doc.containsEntity(e)) {
				transition.setSource((UStateVertex) e);
			} else {
				removeElement((UElement) transition);
				return false;
			}

		}

		// The target is repaired the same way as the source. A transition missing both ends is
		// fixed source first, and a removal at either step ends the method.
		if (transition.getTarget() == null) {

			ITransitionPresentation ip = (ITransitionPresentation) transition
					.getPresentations().get(0);
			IUPresentation target = ip.getTargetPresentation();
			if (target == null) {
				removeElement((UElement) transition);
				return false;
			}
			UModelElement e = target.getModel();
			if (e instanceof UStateVertex && project.doc.containsEntity(e)) {
				transition.setTarget((UStateVertex) e);
			} else {
				removeElement((UElement) transition);
				return false;
			}

		}
		
		return true;

	}

	/**
	 * 重複した遷移や、この頂点に接続していない遷移を取り除く。
	 */
	private boolean correctTransitions(UStateVertex stateVertex) {

		// The map serves as the set of transitions already seen. A repeat is dropped, and so is
		// any transition not attached to this vertex. For example, with outgoings [t1, t2, t1]
		// where t2's source is another vertex, the second t1 and t2 both get `removeOutgoing`
		// calls.
		HashMap map = new HashMap();

		// OutgoingsとIncomingsの重複
		UTransition[] cArray = (UTransition[]) stateVertex.getOutgoings()
				.toArray(new UTransition[0]);
		for (int j = 0; j < cArray.length; j++) {
			UTransition transition = cArray[j];
			if (map.get(transition) != null) {
				stateVertex.removeOutgoing(transition);
			} else {
				map.put(transition, transition);
			}
			if (transition.getSource() != stateVertex) {
				stateVertex.removeOutgoing(transition);
			}
		}
		// Clearing the map makes the incoming check independent of the outgoing one.
		map.clear();
		cArray = (UTransition[]) stateVertex.getIncomings().toArray(
				new UTransition[0]);
		for (int j = 0; j < cArray.length; j++) {
			UTransition transition = cArray[j];
			if (map.get(transition) != null) {
				stateVertex.removeIncoming(transition);
			} else {
				map.put(transition, transition);
			}
			if (transition.getTarget() != stateVertex) {
				stateVertex.removeIncoming(transition);
			}
		}
		// The method always returns true, and `doCorrect` ignores the result.
		return true;

	}

	/**
	 * 関連の端点の型が失われている場合、Presentationから復旧する。復旧できなければ削除する。
	 */
	private void correctAssociation(UAssociation association) {

		// Association roles are repaired by `correctAssociationRole` instead.
		if(association instanceof UAssociationRole){
			return;
		}
		// Only connections 0 and 1 are examined. A missing end is only logged.
		UAssociationEnd associationEnd0 = association
				.getConnection(0);
		UAssociationEnd associationEnd1 = association
				.getConnection(1);
		if (associationEnd0 == null || associationEnd1 == null) {
			logger.info("This case that AssociationEnd is null, isn't supported.");
			return;
		}

		UClassifier type0 = associationEnd0.getType();
		UClassifier type1 = associationEnd1.getType();

		// When both types are null, this only logs. The case then falls into the first branch
		// below if a presentation exists, or the third branch if not.
		if (type0 == null && type1 == null) {
			logger.debug("should remove Association.");
		}

		// `ap` is the first `AssociationPresentation` among the presentations, or null when there
		// is none.
		AssociationPresentation ap = null;
		if (!association.getPresentations().isEmpty()) {
			ap = findAssociationPresentation(association);
		}

		JomtEntityStore doc = project.doc;
		if (type0 == null && ap != null) {

			// These are the models at the two ends of the drawn line, used as the candidate types.
			UModelElement sourceOfAp = ((IUPresentation) ap
					.getSourcePresentation()).getModel();
			UModelElement targetOfAp = ((IUPresentation) ap
					.getTargetPresentation()).getModel();

			// Resets the connection list to exactly end 0 then end 1, keeping their order.
			association.removeAllConnections();
			association.addConnection(associationEnd0);
			association.addConnection(associationEnd1);

			SimpleAssociationEnd simpleAssociationEnd0 = new SimpleAssociationEnd(
					doc, associationEnd0);
			// End 0 takes whichever drawn endpoint is not already end 1's type. For example, with
			// type1 = B: a line drawn A→B gives end 0 type A from the source. A line drawn B→A has
			// source B, so end 0 takes the target A. The namespace follows the chosen classifier.
			if (type1 != sourceOfAp) {

				simpleAssociationEnd0.setType((UClassifier) sourceOfAp);
				simpleAssociationEnd0.setNamespace(sourceOfAp.getNamespace(),
						associationEnd0);

			} else {

				simpleAssociationEnd0.setType((UClassifier) targetOfAp);
				simpleAssociationEnd0.setNamespace(
						targetOfAp.getNamespace(), associationEnd0);

			}
			associationEnd0.setAssociation(association);

			// The end is re-registered if absent, so the restored association has both its ends in
			// the store.
			if (!doc.containsEntity(associationEnd0)) {
				doc.addEntity((StateEditable) associationEnd0);
			}
			logger.info("restore invalid Association");

		} else if (type1 == null && ap != null) {

			UModelElement sourceOfAp = ((IUPresentation) ap
					.getSourcePresentation()).getModel();
			UModelElement targetOfAp = ((IUPresentation) ap
					.getTargetPresentation()).getModel();

			association.removeAllConnections();
			association.addConnection(associationEnd0);
			association.addConnection(associationEnd1);

			SimpleAssociationEnd simpleAssociationEnd1 = new SimpleAssociationEnd(
					doc, associationEnd1);
			if (type0 != sourceOfAp) {

				simpleAssociationEnd1.setType((UClassifier) sourceOfAp);
				simpleAssociationEnd1.setNamespace(sourceOfAp.getNamespace(),
						associationEnd1);

			} else {

				simpleAssociationEnd1.setType((UClassifier) targetOfAp);
				simpleAssociationEnd1.setNamespace(
						targetOfAp.getNamespace(), associationEnd1);

			}
			associationEnd1.setAssociation(association);

			if (!doc.containsEntity(associationEnd1)) {
				doc.addEntity((StateEditable) associationEnd1);
			}
			logger.info("restore invalid Association");

		} else if (type0 == null || type1 == null) {

			if (type0 == null) {
				SimpleAssociationEnd simpleAssociationEnd1 = new SimpleAssociationEnd(
						doc, associationEnd1);
				simpleAssociationEnd1.remove();
			} else {
				SimpleAssociationEnd simpleAssociationEnd0 = new SimpleAssociationEnd(
						doc, associationEnd0);
				simpleAssociationEnd0.remove();
			}

			SimpleModelElement simpleAssociation = new SimpleModelElement(doc,
					association);
			simpleAssociation.remove();

			logger.info("remove invalid Association");

		} // else

	}

	/**
	 * Associationのプレゼンテーションの中からAssociationPresentationを探す。
	 */
	private AssociationPresentation findAssociationPresentation(
			UAssociation association) {

		// Returns the first `AssociationPresentation` found, or null if there is none.
		List pList = association.getPresentations();
		for (int i = 0; i < pList.size(); i++) {

			if (pList.get(i) instanceof AssociationPresentation) {
				return (AssociationPresentation) pList.get(i);
			}

		}

		return null;

	}

	/**
	 * 関連ロールの端点の型や名前空間が失われている場合、Presentationから復旧する。
	 */
	private void correctAssociationRole(UAssociationRole associationRole) {

		JomtEntityStore doc = project.doc;

		// A role with no presentation is removed outright through its Simple wrapper.
		if (associationRole.getPresentations().isEmpty()) {
			SimpleModelElement simpleAssociationRole = new SimpleModelElement(
					doc, associationRole);
			simpleAssociationRole.remove();
			logger.info("remove invalid AssociationRole");
			return;
		}

		// 先頭のPresentationがILinkPresentationでない場合には何もしない。
		if (!(associationRole.getPresentations().get(0) instanceof ILinkPresentation)) {
			// Roles whose first presentation is some other kind are left unchanged.
			return;
		}

		final ILinkPresentation lp = (ILinkPresentation) associationRole
				.getPresentations().get(0);
		// Both connections are assumed to be `UAssociationEndRole` instances.
		UAssociationEndRole associationEndRole0 = (UAssociationEndRole) associationRole
				.getConnection(0);
		UAssociationEndRole associationEndRole1 = (UAssociationEndRole) associationRole
				.getConnection(1);
		UClassifier type0 = associationEndRole0.getType();
		UClassifier type1 = associationEndRole1.getType();

		// 名前空間を復旧
		if (associationRole.getNamespace() == null && lp != null) {

			// The source model's namespace is preferred, with the target's as fallback. A null
			// result is only logged and still set.
			final UModelElement sourceOfLp = ((IUPresentation) lp
					.getSourcePresentation()).getModel();
			final UModelElement targetOfLp = ((IUPresentation) lp
					.getTargetPresentation()).getModel();

			UNamespace namespace = null;
			if (sourceOfLp != null && sourceOfLp.getNamespace() != null) {
				namespace = sourceOfLp.getNamespace();
			} else if (targetOfLp != null && targetOfLp.getNamespace() != null) {
				namespace = targetOfLp.getNamespace();
			}

			if (namespace == null) {
				logger.info("namespace = null");
			}
			SimpleAssociationRole simpleAssociationRole = new SimpleAssociationRole(
					doc, associationRole);
			simpleAssociationRole.setNamespace(namespace, associationRole);
		} // if

		// When either end type is missing, both ends are retyped from the drawn link and given one
		// shared namespace.
		if ((type0 == null || type1 == null) && lp != null) {

			final UModelElement sourceOfLp = ((IUPresentation) lp
					.getSourcePresentation()).getModel();
			final UModelElement targetOfLp = ((IUPresentation) lp
					.getTargetPresentation()).getModel();

			associationRole.removeAllConnections();
			associationRole.addConnection(associationEndRole0);
			associationRole.addConnection(associationEndRole1);

			SimpleAssociationEndRole simpleAssociationEndRole0 = new SimpleAssociationEndRole(
					doc, associationEndRole0);
			SimpleAssociationEndRole simpleAssociationEndRole1 = new SimpleAssociationEndRole(
					doc, associationEndRole1);

			UNamespace namespace = null;
			// If type1 differs from the drawn source, end 0 gets the source and end 1 the target.
			// Otherwise they are swapped. For example, type1 = B with a link drawn B→A gives end 0
			// = A and end 1 = B, and the namespace is then A's.
			if (type1 != sourceOfLp) {

				simpleAssociationEndRole0.setType((UClassifier) sourceOfLp);
				simpleAssociationEndRole1.setType((UClassifier) targetOfLp);
				namespace = sourceOfLp.getNamespace();

			} else {

				simpleAssociationEndRole0.setType((UClassifier) targetOfLp);
				simpleAssociationEndRole1.setType((UClassifier) sourceOfLp);
				namespace = targetOfLp.getNamespace();

			} // else

			if (namespace == null) {
				logger.info("namespace = null");
			}
			simpleAssociationEndRole0.setNamespace(namespace,
					associationEndRole0);
			simpleAssociationEndRole1.setNamespace(namespace,
					associationEndRole1);

			// Each end is re-linked to the role and re-added to the store if it is missing.
			associationEndRole0.setAssociation(associationRole);
			if (!doc.containsEntity(associationEndRole0)) {
				doc.addEntity((StateEditable) associationEndRole0);
			}
			associationEndRole1.setAssociation((UAssociation) associationRole);
			if (!doc.containsEntity(associationEndRole1)) {
				doc.addEntity((StateEditable) associationEndRole1);
			}

			logger.info("restore invalid AssociationRole");

		} else if (lp == null) {

			if (type0 == null) {
				SimpleAssociationEndRole simpleAssociationEndRole1 = new SimpleAssociationEndRole(
						doc, associationEndRole1);
				simpleAssociationEndRole1.remove();
			} else {
				SimpleAssociationEndRole simpleAssociationEndRole0 = new SimpleAssociationEndRole(
						doc, associationEndRole0);
				simpleAssociationEndRole0.remove();
			}

			SimpleModelElement simpleAssociationRole = new SimpleModelElement(
					doc, associationRole);
			simpleAssociationRole.remove();

			logger.info("remove invalid AssociationRole");

		} // else

	}

	/**
	 * IUPresentationに不整合な参照が無いかチェックし、あった場合にはそのリンクをremoveする。
	 */
	private void removeInvalidLinks(IUPresentation networkPresentation) {

		// Clients and servers are handled the same way. Each list is copied to an array, null
		// entries are skipped, and entries whose `isValid()` is false are removed.
		UPresentation[] pArray = null;

		// 扱い方は同じ
		pArray = (UPresentation[]) networkPresentation.getClients().toArray(
				new UPresentation[0]);
		for (int j = 0; j < pArray.length; j++) {
			UPresentation pres = pArray[j];
			if (pres != null) {
				if (!pres.isValid()) {
					networkPresentation.removeClient(pres);
				} // if

			} // if

		} // for (j)

		// Servers go through the same check as the clients above.
		pArray = (UPresentation[]) networkPresentation.getServers().toArray(
				new UPresentation[0]);
		for (int j = 0; j < pArray.length; j++) {
			UPresentation pres = pArray[j];
			if (pres != null) {
				if (!pres.isValid()) {
					networkPresentation.removeServer(pres);
				} // if

			} // if

		} // for (j)

	}

	/**
	 * UGeneralizationの名前空間を補正し、使われていないUElementOwnershipを削除する。
	 */
	private void correctElementOwnership(UElementOwnership ownership)
			throws IllegalModelTypeException {

		// The namespace fix runs before the orphan test, so the test reads the ownership after any
		// correction.
		fixGeneralizationNamespace(ownership);

		if (isOrphanOwnership(ownership)) {

			// If no Simple wrapper is found for an orphan, it stays in the store.
			SimpleUml simpleElements = SimpleUmlUtil.getSimpleUml(ownership);
			if (simpleElements != null) {

				logger.info("remove unused ElementOwnership");
				simpleElements.remove();

			}

		}

	}

	/**
	 * 参照先の存在しないコンテントを取り除く。
	 */
	private void removeInvalidContents(UPartition partition) {

		JomtEntityStore doc = project.doc;

		// Contents are copied to an array, and each one no longer in the store is removed from the
		// partition.
		UModelElement[] cArray = (UModelElement[]) partition.getContents()
				.toArray(new UModelElement[0]);
		for (int j = 0; j < cArray.length; j++) {

			UModelElement content = cArray[j];
			if (!doc.containsEntity(content)) {
				partition.removeContent(content);
			}

		}

	}

	/**
	 * An ownership counts as an orphan when its namespace or that namespace's ownership list is
	 * null, when the list does not contain it, or when its owned element or that element's
	 * namespace ownership is null.
	 */
	private boolean isOrphanOwnership(UElementOwnership ownership)
			throws IllegalModelTypeException {

		UNamespace namespace = ownership.getNamespace();

		// namespaceがnullなら無条件にremoveする。
		if (namespace == null || namespace.getOwnedElementOwnerships() == null) {
			return true;

		}

		// ownershipに自分が含まれない場合removeする。
		if (!namespace.getOwnedElementOwnerships().contains(ownership)) {
			return true;

		}

		// owned ElementがnullもしくはNamespaceOwnershipがnullの場合removeする。
		UModelElement ownedElement = ownership.getOwnedElement();
		if (ownedElement == null || ownedElement.getNamespaceOwnership() == null) {
			return true;
		}

		return false;

	}

	/**
	 * 名前空間が存在しないUGeneralizationの名前空間を、サブタイプの名前空間に補正する。
	 * 
	 * @return 補正した場合 true
	 */
	private boolean fixGeneralizationNamespace(UElementOwnership ownership)
			throws IllegalModelTypeException {

		UNamespace namespace = ownership.getNamespace();
		UModelElement ownedElement = ownership.getOwnedElement();

		// These cases are reported as orphans by `isOrphanOwnership` and removed there, so no fix
		// is attempted.
		if (namespace == null || namespace.getOwnedElementOwnerships() == null) {
			return false;
		}

		// A correction happens only when the namespace has left the store and the owned element is
		// a generalization. The generalization is then moved into its subtype's namespace.
		if (!project.doc.containsEntity(namespace)
				&& ownedElement instanceof UGeneralization) {

			UGeneralization generalization = (UGeneralization) ownedElement;

			// The Simple wrapper is assumed to be a `SimpleModelElement`.
			SimpleModelElement simpleElement = (SimpleModelElement) SimpleUmlUtil
					.getSimpleUml(generalization);
			simpleElement.setNamespace(generalization.getSubtype()
					.getNamespace(), generalization);

			return true;

		}

		return false;

	}

}
