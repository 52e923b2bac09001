/*
 * Turns diagram view nodes into the text a search matches against, adding SysML cases on top of
 * ActivityDiagramTemplate.transferString. transferString looks through a labeled view's
 * presentation holder and picks text by model element kind: constraint parameters, block part and
 * reference association ends, and unit tagged values, with every other case left to the inherited
 * template. initialize fills a static cache from a list of views, and getValueString reads that
 * cache first, so initialize must run before getValueString. The cache is shared by all callers
 * and rebuilt on each initialize.
 */
package com.fenralia.astah.extension.sysml.util;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.ActivityDiagramTemplate;
import JP.co.obnevio.caddies.jomt.jviewElement.TextElementView;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.jomt.jviewElement.LabeledElementView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.sysml.model.BlockPresentationUtil;
import com.fenralia.astah.extension.sysml.model.IUnitPresentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ElementView;

/**
 * 検索対象のGNodeの値を取得するクラス。
 *
 */
public class SysMLGNodeSearchEngineUtil extends ActivityDiagramTemplate {

    /**
     * Maps the decimal string of a node's hashCode to its computed text; it stays null until the
     * first initialize call, which getValueString relies on.
     */
    private static Map valueCache;
    /**
     * Debug messages reach the logger only while this is true; it starts false.
     */
    private static boolean debugEnabled = false;
    private static final Logger logger = LoggerFactory.getLogger(SysMLGNodeSearchEngineUtil.class);

    public static String transferString(Object gNode) {
        return transferString(gNode, false);
    }

    private static void logDebug(String message) {
        if (debugEnabled) {
            logger.debug(message);
        }
    }

    /**
     * hasPropertyName is passed unchanged to each ActivityDiagramTemplate fallback; the SysML
     * branches do not use it.
     */
    public static String transferString(Object gNode, boolean hasPropertyName) {
        if (gNode instanceof LabeledElementView) {
            // 値を取得するノードの場合
            PresentationHolder holder = (PresentationHolder) ((ElementView) gNode)
                    .getHolder();
            if (holder != null) {
                UElement modelElement = holder.getElement();
                IUPresentation presentation = holder.getPresentation();
                // When the parameter's presentation has a constraint block as its model the
                // inherited text is kept; any other non-null presentation is taken as an
                // ILabelPresentation and its label returned, and a null presentation falls back to
                // the template.
                if (SysMLUtil.isConstraintParameter(modelElement)) {
                    // constraint parameterの場合
                    if (presentation != null
                            && SysMLUtil.isConstraintBlock(presentation
                                    .getModel())) {
                        // 親がconstraint blockの場合
                        return ActivityDiagramTemplate.transferString(gNode, hasPropertyName);
                    } else if (presentation != null) {
                        // 親がconstraint blockでない場合
                        return ((ILabelPresentation) presentation).getLabel();
                    }
                    return ActivityDiagramTemplate.transferString(gNode, hasPropertyName);
                }
                // Association ends that are neither parts nor references, and tagged values
                // without a unit presentation, drop through to the template call at the end.
                if (modelElement instanceof UAssociationEnd) {
                    // Block Part
                    // Block Reference
                    UAssociationEnd end = (UAssociationEnd) modelElement;
                    if (SysMLUtil.isBlockPartsAssociationEnd(end)) {
                        // Block Part
                        return BlockPresentationUtil
                                .getPartDisplayString(end);
                    } else if (SysMLUtil.isBlockReferenceAssociationEnd(end)) {
                        // Block Reference
                        return BlockPresentationUtil
                                .getReferenceDisplayString(end);
                    }
                } else if (modelElement instanceof UTaggedValue) {
                    // 単位属性の値
                    if (presentation instanceof IUnitPresentation) {
                        return ((IUnitPresentation) presentation)
                                .getStringSymbol();
                    }
                }
            }
        }
        return ActivityDiagramTemplate.transferString(gNode, hasPropertyName);
    }

    public static String getValueString(Object node) {
        // Looks up by hashCode string, e.g. a node whose hashCode is 42 uses key "42"; a miss,
        // including nodes skipped by initialize, computes the text live.
        String value = (String) valueCache.get(new Integer(node.hashCode())
                .toString());
        if (value != null) {
            return value;
        } else {
            return transferString(node);
        }
    }

    public static void initialize(List list) {
        // Reusing the map and clearing it removes entries from the previous list, so they cannot
        // answer lookups for the new one.
        if (valueCache == null) {
            valueCache = new HashMap();
        } else {
            valueCache.clear();
        }
        logDebug("initialize()-start----------------->");

        for (Object object : list) {
            // Only visible views of the three view types are cached; hidden or other nodes are
            // left to the live path in getValueString.
            if ((object instanceof DefaultStyles && ((ElementView) object)
                    .isVisible())
                    || (object instanceof LabeledElementView && ((ElementView) object)
                            .isVisible())
                    || (object instanceof TextElementView && ((ElementView) object)
                            .isVisible())) {
                String str = transferString(object);
                // Empty text is not stored, so such nodes also go through transferString on
                // lookup; two nodes with equal hash codes share one key and the later one wins.
                if (!"".equals(str)) {
                    valueCache.put(new Integer(object.hashCode()).toString(),
                            str);
                    logDebug("target object=" + object + " value=" + str);
                }
            }
        }
        logDebug("initialize()-end------------------->");
    }
}
