/*
 * Extends the base project-model correction with SysML rules applied to every root element of the
 * project document. Value types inside a namespace named "SysML" get locked read-only. Data-flow
 * external entities and data stores lose their DFD tag and become blocks, and any classifier of an
 * unrecognized kind becomes a block too. Use cases, subsystems, requirements, test cases,
 * classifier-in-state and classifier roles have their block tag and stereotype removed. SysML
 * packages become read-only.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForProjectModelCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Collection;
import java.util.Iterator;

public class CorrectSysmlModelForProjectModelCommand extends
        CorrectModelForProjectModelCommand {

	@Override
	protected void doCorrect() throws IllegalModelTypeException {
		// The base correction runs first, so the SysML rules work on a model it has already
		// corrected.
		super.doCorrect();
		applySysmlCorrections();
	}

	@SuppressWarnings("deprecation")
	private void applySysmlCorrections() {
		// Without a project there is nothing to correct, and the base correction above has still
		// run.
		if(project == null) return;
		// The root is copied to an array and walked through that copy, so the edits below do not
		// touch the collection being iterated.
		Object[] elements = project.doc.getRoot().toArray();
		for (int i = 0; i < elements.length; i++) {
			Object e = elements[i];
			if(e instanceof UClassifier) {
				if (SysMLUtil.isValueType((UClassifier)e)) {
					UNamespace namespace = ((UClassifier)e).getNamespace();
					UNamespace parentNamespace = namespace.getNamespace();
			        // A value type is locked only when its namespace is named "SysML" and the
			        // namespace above that has no namespace ownership.
			        if (namespace != null && "SysML".equals(namespace.getNameString()) && parentNamespace.getNamespaceOwnership() == null) {
						lockClassifier(e);
			        }
				}

		        // External entities and data stores first lose their DFD kind tag and are then
		        // marked as blocks.
		        if (ClassifierTypes.isExternalEntity((UClassifier)e)) {
		        	removeTaggedValue((UClassifier)e, "jude.dfd.kind.external_entity");
		        	markAsBlock((UClassifier)e);
		        }
		        else if (ClassifierTypes.isDataStore((UClassifier)e)) {
		        	removeTaggedValue((UClassifier)e, "jude.dfd.kind.datastore");
		        	markAsBlock((UClassifier)e);
		        }
		        else if(	SysMLUtil.isBlock((UClassifier)e) ||
		        		    SysMLUtil.isInterfaceBlock((UClassifier)e) ||
		        		    SysMLUtil.isConstraintBlock((UClassifier)e) ||
		        		    SysMLUtil.isValueType((UClassifier)e) ||
		        		    SysMLUtil.isUnit((UClassifier)e) ||
		        		    SysMLUtil.isQuantityKind((UClassifier)e) ||
		        		    PresentationCheck.isInterface((UClassifier)e) ||
		        		    PresentationCheck.isActor((UClassifier)e) ||
		        		    e instanceof UUseCase ||
		        		    e instanceof USubsystem ||
		        		    ClassifierTypes.isRequirement((UClassifier)e) ||
		        		    ClassifierTypes.isTestCase((UClassifier)e) ||
		        		    e instanceof UClassifierInState ||
		        		    e instanceof UClassifierRole
		        		    ) {
		        	;	// 何もしない
		        }else {
		        	// Any other classifier, for example a plain class with no stereotype, gets the
		        	// block tag "true" and the "block" stereotype.
		        	markAsBlock((UClassifier)e);
				}

		        // ブロックとして扱わない要素からブロックのタグとステレオタイプを削除
		        if(	e instanceof UUseCase ||
		        		e instanceof USubsystem ||
	        		    ClassifierTypes.isRequirement((UClassifier)e) ||
	        		    ClassifierTypes.isTestCase((UClassifier)e) ||
	        		    e instanceof UClassifierInState ||
	        		    e instanceof UClassifierRole
	        			){
		        	removeTaggedValue((UClassifier)e,"jude.sysml.block");
		        	this.removeStereotypeByName((UClassifier)e,"block");
		        }
			}
			else if(e instanceof UPackage){
				// SysML packages are switched to read-only, and a package that is already
				// read-only is left as it is.
				if ( SysMLUtil.isSysMLPackage((UPackage)e) &&  ((UPackage)e).isReadOnly() == false) {
					((UPackage)e).setReadOnly(true);
 				}
			}
		}
	}

	/**
	 * Calling this twice adds nothing new: the tag is set only when absent, and the stereotype is
	 * added only when the stereotype string is not already "block".
	 */
	protected void markAsBlock(UClassifier classifier) {
		SimpleModelElement modelElement = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(classifier);
		if(classifier.getTaggedValue("jude.sysml.block") == null) {
			modelElement.setTaggedValue("jude.sysml.block", "true");
		}

		// The stereotype is added only when the element's stereotype string does not already
		// equal "block".
		if (!hasStereotype(classifier, "block")) {
			modelElement.addStereotype("block");
		}
	}

    /**
     * Compares the element's whole stereotype string with the name, so any other stereotype string
     * gives false, and either argument being null also gives false.
     */
    private static boolean hasStereotype(UModelElement element, String stereotype) {
        if (element != null && stereotype != null && stereotype.equals(element.getStereotypeString())) {
            return true;
        }
        else {
            return false;
        }
    }


	/**
	 * Does nothing when the classifier has no tagged value with that name.
	 */
	protected void removeTaggedValue(UClassifier element,String tagName){
		UTaggedValue taggedvalue = element.getTaggedValue(tagName);
		if(taggedvalue != null){
			SimpleUmlUtil.getSimpleUml(taggedvalue).remove();
		}
	}

	/**
	 * Does nothing when the classifier has no simple wrapper or no stereotype with that name.
	 */
	protected void removeStereotypeByName(UClassifier element,String stereoName) {
		SimpleClassifier clasifier = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(element);
		if (clasifier != null) {
			UStereotype stereotype = clasifier.getStereotype(stereoName);
			if(stereotype != null) {
				clasifier.removeStereotype(stereotype);
			}
		}
	}


	/**
	 * Only a classifier that is not yet read-only is changed, so an already read-only classifier
	 * keeps its stereotype and features as they are. Otherwise the classifier, its stereotype and
	 * each of its structural and behavioral features that is a UElement become read-only.
	 */
	private void lockClassifier(Object o) {
		UClassifier classifier = (UClassifier)o;
		if (classifier.isReadOnly() == false) {
			classifier.setReadOnly(true);
			UStereotype stereo = classifier.getStereotype();
			if (stereo != null) {
				stereo.setReadOnly(true);
			}

			Collection structuralFeatures = classifier.getStructuralFeatures();
			{
				Iterator iterator = structuralFeatures.iterator();
				while (iterator.hasNext()) {
					Object object = iterator.next();
					if (object instanceof UElement) {
						((UElement)object).setReadOnly(true);
					}
				}
			}

			Collection behavioralFeatures = classifier.getBehavioralFeatures();
			{
				Iterator iterator = behavioralFeatures.iterator();
				while (iterator.hasNext()) {
					Object object = iterator.next();
					if (object instanceof UElement) {
						((UElement)object).setReadOnly(true);
					}
				}
			}
		}
	}
}
