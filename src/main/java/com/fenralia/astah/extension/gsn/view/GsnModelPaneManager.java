/*
 * Picks the property pane class for a selected model element or diagram. GSN node kinds, the two
 * GSN link kinds and modules each map to an existing pane class, a comment drawn only on GSN
 * diagrams gets an empty pane, and a "Gsn Diagram" diagram gets the generic view; everything else
 * is left to the SysML pane manager it extends.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.sysml.view.SysmlModelPaneManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GSN要素に対応するタブを提供するモデルペイン管理クラス。
 */
public class GsnModelPaneManager extends SysmlModelPaneManager {

    private Logger logger = LoggerFactory.getLogger(GsnModelPaneManager.class);

    @Override
    public Class getPaneClass(UModelElement modelElement) {
        logger.trace("getTabClass model:'{}'", modelElement);
        
        // Every check below, including the parent fallback, uses the element returned by resolveModel, not
        // the argument.
        UModelElement elem = resolveModel(modelElement);
        // The checks run in order and the first match returns, so goals and strategies share one
        // view while the four other node kinds share another.
        if (GsnProfile.isGoal(elem)) {
            return UndevelopedClassPropertyView.class;
        }
        else if (GsnProfile.isStrategy(elem)) {
            return UndevelopedClassPropertyView.class;
        }
        else if (GsnProfile.isSolution(elem)) {
            return ClassPropertyView.class;
        }
        else if (GsnProfile.isContext(elem)) {
            return ClassPropertyView.class;
        }
        else if (GsnProfile.isJustification(elem)) {
            return ClassPropertyView.class;
        }
        else if (GsnProfile.isAssumption(elem)) {
            return ClassPropertyView.class;
        }
        else if (GsnProfile.isSupportedBy(elem)) {
            return DependencyView.class;
        }
        else if (GsnProfile.isInContextOf(elem)) {
            return DependencyView.class;
        }
        else if (GsnProfile.isModule(elem)) {
            return PackageView.class;
        }
        else if(elem instanceof UComment && isOnlyInGsnDiagrams(elem)) {
            
            // A comment also drawn on any non-GSN diagram skips this and keeps the superclass's
            // pane.
            return EmptyPropertyView.class;
        }
        
        return super.getPaneClass(elem);
    }

    @Override
    protected Class getDiagramPaneClass(String diagramType) {
        // The literal is compared first, so a null diagram type reaches the superclass rather than
        // throwing.
        if ("Gsn Diagram".equals(diagramType)) {
            return GenericPropertyView.class;
        }
        
        return super.getDiagramPaneClass(diagramType);
    }

    /**
     * 指定されたモデル要素が GSN図上にのみ存在するか 判断します。
     * 
     * @param modelElement モデル要素
     * @return GSN図上にのみ存在する場合、真
     */
    private boolean isOnlyInGsnDiagrams(UModelElement modelElement) {
        
        List presentations = modelElement.getPresentations();
        
        // A comment with no presentations is not treated as GSN-only, so it keeps the superclass's
        // pane.
        if (presentations.isEmpty()) {
            
            return false;
        }
        
        for (Object object : presentations) {
            
            // Entries that are not IUPresentation are skipped, so a non-empty list holding none of
            // them yields true.
            if (object instanceof IUPresentation) {
                
                IUPresentation presentation = (IUPresentation) object;
                
                if (!GsnProfile.isGsnDiagram(presentation.getDiagram())) {
                    
                    return false;
                }
            }
        }
        
        return true;
    }
}
