/*
 * Implements the model-side hooks of a merge: equivalence tests, resetting references in the
 * incoming root, and reporting conflicts. resetResources first gives a fresh ID to each new-root
 * entity for which findEquivalent finds a match in the old store's root, including the label
 * sub-presentations of paths, associations and messages. It then clears the UID of every entity in
 * the new root. mergeEntities and resetReferences both return an empty list. Whether a conflict is
 * reported depends only on the merge_model.conflict configuration flag, not on the arguments.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.IdGenerator;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.TraceLogger;

public class ModelMergeCommand extends AbstractMergeCommand {
	private static final Logger logger = LoggerFactory.getLogger(ModelMergeCommand.class);
	private static final TraceLogger tracer = new TraceLogger(logger);

	@Override
	public List mergeEntities(EntityRoot root, EntityRoot newRoot, HashMap oldDestRefs, HashMap newDestRefs, HashMap oldSrcRefs, HashMap newSrcRefs, boolean isReverse){
		// A new empty list on each call, so callers receive no merged entities from this step.
		return new ArrayList();
	}
	@Override
	public boolean isEquivalent(Object element1, Object element2) {
		if( (element1 instanceof UElement) && (element2 instanceof UElement) ) {
			return ((UElement) element1).equivalent( (UElement) element2 );
		}
        if( (element1 instanceof IUPresentation) && (element2 instanceof IUPresentation) ) {
        	return ((IUPresentation) element1).getId().equals(((IUPresentation) element2).getId());
	    }
        return element1 == element2;
	}
	@Override
	protected boolean isEquivalent(Object objectA, Object objectB, List inRefList){
		// The reference list plays no part here; equivalence depends only on the two objects.
		return isEquivalent(objectA, objectB);
	}
	@Override
	protected List resetReferences(EntityStore oldRoot, EntityRoot newRoot, List nullList){
		// IDs are reassigned before UIDs are cleared, and each trace mark records the end of one
		// phase.
		resetConflictingIds(oldRoot.getRoot(), newRoot);
		tracer.mark("preResetReferenceModelUUIDWhenSameID");
		clearUids(newRoot);
		tracer.mark("preRemoveReferenceModelUID");
		return new ArrayList();
	}
	/**
	 * Builds an ID-to-entity map of the root's elements and presentations, plus the labels owned
	 * by paths (name and each stereotype), by associations (both qualifier boxes) and by
	 * collaboration messages (name); a repeated ID overwrites the earlier entry, so each ID maps
	 * to one entity.
	 */
	private HashMap collectIdMap(EntityRoot root){
		HashMap result = new HashMap();
        Iterator iterator = root.entityIterator();
        while( iterator.hasNext() ) {
            Object entity = iterator.next();
            if(entity instanceof UElement) {
                result.put(((UElement) entity).getId(), entity);
            } else if (entity instanceof IUPresentation) {
                result.put(((IUPresentation)entity).getId(), entity);
			    if( entity instanceof IPathPresentation ) {
				    IPathPresentation path = (IPathPresentation) entity;
				    ILabelPresentation name = path.getNamePresentation();
				    result.put(name.getId(), name);
				    for (int i=0; i< path.getStereotypePresentations().size(); i++) {
					    ILabelPresentation stereoType = path.getStereotypePresentation(i);
					    result.put(stereoType.getId(), stereoType);
				    }
				    if (entity instanceof IAssociationPresentation) {
					    IAssociationPresentation association = (IAssociationPresentation) entity;
					    ILabelPresentation qualifierA = association.getQualifierBoxAPresentation();
					    result.put(qualifierA.getId(), qualifierA);
					    ILabelPresentation qualifierB = association.getQualifierBoxBPresentation();
					    result.put(qualifierB.getId(), qualifierB);
				    }
			    } else if ( entity instanceof IMessageCLPresentation ) {
				    IMessageCLPresentation message = (IMessageCLPresentation) entity;
				    ILabelPresentation name = message.getNamePresentation();
				    result.put(name.getId(), name);
			    }
            }
        }
        return result;
	}
	// Gives entities of the new root a fresh ID when an equivalent entity already exists in the old root.
	private void resetConflictingIds(EntityRoot oldRoot, EntityRoot newRoot){
        final HashMap oldMap = collectIdMap(oldRoot);
        final HashMap newMap = collectIdMap(newRoot);
		// Walks the new map, so each ID, label IDs included, is checked once against the old map.
		Iterator iterator = newMap.keySet().iterator();
		while(iterator.hasNext()){
			Object id = iterator.next();
			Object entity = newMap.get(id);
			Object old = findEquivalent(entity, oldMap);
			// Only the new-root entity changes; the matching old-root entity keeps its ID.
			if(old != null){
				// Entries that are neither UElement nor IUPresentation keep their ID.
				if(entity instanceof UElement){
					((UElement) entity).setId(IdGenerator.generateId());
				}else if(entity instanceof IUPresentation){
					((IUPresentation)entity).setId(IdGenerator.generateId());
				}

			}

		}
	}
	private void clearUids(EntityRoot root){
		Iterator iterator = root.entityIterator();
		while(iterator.hasNext()){
			Object entity = iterator.next();
			// Every entity is passed, whatever its type; JomtUtilities.clearUid decides what is
			// cleared.
			JomtUtilities.clearUid(entity);
		}
	}
	@Override
	protected void resetMergeRelation2(UElement merged, UElement element, boolean includePackage) {
		// Delegates to the SimpleUml wrapper of the merged element, always passing true as the
		// second argument next to includePackage.
		SimpleUmlUtil.getSimpleUml(merged).resetMergeRelation(element, true, includePackage);
	}

	@Override
	protected boolean hasConflict( UElement merged, HashMap reverseRefs,
			List conflict, boolean isReverse ) {
		// The element, references and conflict list are not consulted, so every element gets the
		// same answer unless the configuration changes.
		return AppContext.ConfigSettings.getBoolean( "merge_model.conflict" );
	}

}
