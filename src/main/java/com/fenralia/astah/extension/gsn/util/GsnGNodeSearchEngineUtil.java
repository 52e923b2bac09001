package com.fenralia.astah.extension.gsn.util;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.ActivityDiagramTemplate;
import JP.co.obnevio.caddies.jomt.jviewElement.TextElementView;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.jomt.jviewElement.LabeledElementView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.model.GsnModelEditor;
import com.fenralia.astah.extension.gsn.model.GsnNodePresentation;
import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.model.ModulePresentation;
import com.fenralia.astah.extension.sysml.util.SysMLGNodeSearchEngineUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ElementView;

/**
 * Provides the searchable text of GSN diagram nodes, with a cache of the
 * values collected in initialize.
 */
public class GsnGNodeSearchEngineUtil extends ActivityDiagramTemplate {
    private static final Logger logger = LoggerFactory.getLogger(GsnGNodeSearchEngineUtil.class);

	/**
	 * Shared static cache keyed by the decimal text of the node's hashCode; initialize fills it,
	 * and getValueString reads it.
	 */
	private static Map valueCache = null;
	
	public static void initialize(List objs) {
		// Each call replaces the previous contents rather than adding to them.
		if(valueCache == null){
			valueCache = new HashMap();
		} else {
			valueCache.clear();
		}
		String value;
		Object target;
		logger.debug("initialize()-start----------------->");
		for(Iterator list = objs.iterator(); list.hasNext();) {
			target = list.next();
			if (target instanceof ElementView){
				ElementView gNode2D = (ElementView) target;
				// Only these three node kinds are cached, and only when isEditable() holds for them.
				if ((target instanceof DefaultStyles && gNode2D.isEditable()) ||
						(target instanceof LabeledElementView && gNode2D.isEditable()) ||
						(target instanceof TextElementView && gNode2D.isEditable())) {
					value = transferString(target);
					// Empty text is never cached, so such nodes are recomputed on every lookup.
					if (!"".equals(value)) {
						// Two nodes with equal hash codes share one entry; the later one
						// overwrites.
						valueCache.put(new Integer(target.hashCode()).toString(), value);
                        logger.debug("target object=" + target + " value=" + value);
					}
				}
			}
		}
        logger.debug("initialize()-end------------------->");
	}	
	
	public static String transferString(Object target) {
		return transferString(target, false);
	}

	/**
	 * Returns the searchable text of the given node.
	 */
	public static String transferString(Object target, boolean callFromGrep) {
		//Check StatementNode
		if (isStatementNode(target)) {
			UModelElement model = getModelElement(target);
			if (model == null) {
				return SysMLGNodeSearchEngineUtil.transferString(target);
			} else {
				return GsnModelEditor.getStatementString(model);
			}
		//Check DescriptionNode
		}else if(isDescriptionNode(target)) {
			UModelElement model = getModelElement(target);
			if (model == null) {
				return SysMLGNodeSearchEngineUtil.transferString(target);
			} else {
				return GsnModelEditor.getDescriptionString(model);
			}
		//Other Node
		}else {
			return SysMLGNodeSearchEngineUtil.transferString(target, callFromGrep);
		}
	}
	
	/**
	 * Get string from cache, or compute it if not cached
	 * @param target
	 * @return
	 */
	public static String getValueString(Object target) {
		// Throws NullPointerException if initialize has never run, because the cache is still
		// null.
		String value = (String)valueCache.get(new Integer(target.hashCode()).toString());
		if (value != null ) {
			return value;
		} else {			
			return transferString(target);
		}
	}

	/**
	 * Check whether the target is StatementNode
	 * 
	 * @param target
	 * @return
	 */
	private static boolean isStatementNode(Object target) {
		IUPresentation presentation = getPresentation(target);
		if (presentation == null) {
			return false;
		}
		if (!(presentation instanceof GsnNodePresentation)) {
			return false;
		} else {
			// ph cannot be null here since getPresentation already returned non-null, but the
			// check keeps the method standalone.
			PresentationHolder ph = getPresentationEntry(target);
			if (ph == null){
				return false;
			}
			return GsnProfile.isStatement(ph.getElement());
		}
	}

	/**
	 * Check whether the target is DescriptionNode
	 * 
	 * @param target
	 * @return
	 */
	private static boolean isDescriptionNode(Object target) {
		IUPresentation presentation = getPresentation(target);
		if (presentation == null) {
			return false;
		}
		if (!(presentation instanceof ModulePresentation)) {
			return false;
		} else {
			PresentationHolder ph = getPresentationEntry(target);
			if (ph == null){
				return false;
			}
			return GsnProfile.isDescription(ph.getElement());
		}
	}
	
	/**
	 * Get Model Element
	 * 
	 * @param target
	 * @return
	 */
	private static UModelElement getModelElement(Object target) {
		// Only called after isStatementNode or isDescriptionNode is true, so getPresentation is
		// non-null here.
		return getPresentation(target).getModel();
	}

	/**
	 * Get Presentation
	 * 
	 * @param target
	 * @return
	 */
	private static IUPresentation getPresentation(Object target) {
		PresentationHolder ph = getPresentationEntry(target);
		if (ph == null) {
			return null;
		}
		IUPresentation presentation = ph.getPresentation();
		if (presentation == null) {
			return null;
		}
		return presentation;
	}

	/**
	 * Get Presentation Holder Obtained from given target object
	 * @param target A Object which target should be considered
	 * @return
	 * 		Return presentation holder, if target object is a TextElementView node.
	 * 		Return Null, otherwise.
	 */
	private static PresentationHolder getPresentationEntry(Object target) {
		// Only TextElementView nodes carry a presentation holder; every other target yields null and fails both
		// node checks.
		if (!(target instanceof TextElementView)) {
			return null;
		}
		TextElementView node = (TextElementView) target;
		return (PresentationHolder) node.getHolder();
	}
}
