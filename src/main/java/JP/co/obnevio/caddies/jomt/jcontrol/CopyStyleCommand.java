/*
 * Copies the styles of one selected element into AppContext.styleClipboard. execute is a template
 * over three protected hooks, getActiveView, getDiagram and getStyles, which
 * CopyMatrixStyleCommand replaces for matrices. A null view or a null style map stops it before
 * the clipboard changes. getStyles starts from the presentation's styles, automatic ones included.
 * For table and requirement items it narrows them to a font color; for other elements it adds font
 * color and arrow type.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;
import unnamed.ElementView;

public class CopyStyleCommand extends AbstractCommand {

    /**
     * 実行
     */
    @Override
    public void execute() {
        ActiveView activeView = getActiveView();
        if (activeView == null) {
            return;
        }
        Map map = getStyles(activeView);
        if (map == null) {
            return;
        }
        // The editable flag follows the diagram's read-only state and is stored alongside the
        // styles.
        boolean editable = !getDiagram(activeView).isReadOnly();
        AppContext.styleClipboard.setEditable(editable);
        AppContext.styleClipboard.setStyles(map);
    }

    protected ActiveView getActiveView() {
        return AppContext.application.getActiveDiagramView();
    }

    /**
     * Ignores its argument and calls getActiveView again, so it expects the view found by execute
     * to still be the active DiagramView.
     */
    protected UDiagram getDiagram(ActiveView activeView){
        return ((DiagramView) getActiveView()).getDiagram();
    }

    protected Map getStyles(ActiveView activeView){
        DiagramView dv = (DiagramView) activeView;
        List elements = ContainmentUtil.getSelectedItems(dv.getCanvas().getSelectedElements());
        // Anything other than exactly one selected item, none included, means nothing is copied.
        if (elements == null || elements.size() != 1) {
            return null;
        }

        Object element = elements.get(0);
        if (element == null) {
            return null;
        }

        Object viewElement = null;
        boolean isPresentationElement = false;
        // PresentationElements are handled as table content below; every other item is cast to
        // ElementView, and any other type fails that cast.
        if (element instanceof PresentationElement) {
            viewElement = ((PresentationElement) element).getHolder();
            isPresentationElement = true;
        } else {
            viewElement = ((ElementView) element).getHolder();
        }

        PresentationHolder holder = (PresentationHolder) viewElement;
        UElement modelElement = holder.getElement();
        IUPresentation pres = holder.getPresentation();

        // The map comes from the presentation as selected; for a label with a composite parent,
        // the parent is used only for the font color and arrow type added later.
        Map map = pres.getAllStylesWithAuto();
        if (modelElement instanceof UModelElement) {
            IUPresentation compositeParent = null;
            if (pres instanceof LabelPresentation) {
                compositeParent = ((LabelPresentation) pres).getCompositeParent();
            }
            if (compositeParent != null) pres = compositeParent;
            //テーブル用
            if (isPresentationElement) {
                //表項目以外の場合
                if (!JomtUtilities.isSubItem(holder)) {
                    //フォント色だけ残し、他のスタイルをクリアする。
                    String fontColor = (String) map.get("font.color");
                    // If the styles had no font.color, the cleared map holds font.color mapped to
                    // null.
                    map.clear();
                    map.put("font.color", fontColor);
                } else {
                    //表項目の場合
                    map.clear();
                    putFontColor(holder,pres, map);
                }
            } else {
                // Non-table elements keep every style; putFontColor then overrides font.color only
                // for sub-items.
                putArrowType(pres, map);
                putFontColor(holder,pres, map);
            }
        } else {
            // Requirement ID and text items are reduced to the font color; any other item whose
            // model is not a UModelElement returns all its styles.
            if (isRequirementItem(holder)) {
                map.clear();
                putFontColor(holder,pres, map);
            }
        }
        return map;
    }

    /**
     * 要件項目かどうかを返します。
     */
    protected boolean isRequirementItem(PresentationHolder holder) {
        return JomtUtilities.isRequirementID(holder)
                || JomtUtilities.isRequirementText(holder);
    }

    /**
     * 表項目の時はフォント色をputします。
     */
    protected void putFontColor(PresentationHolder holder, IUPresentation presentation, Map map) {
        // Acts only on sub-items; for anything else the map is left as it is.
        if (!JomtUtilities.isSubItem(holder)) {
            return;
        }
        UElement element = holder.getElement();
        // Attribute links take their color from their attribute, and ER subtype relationships from
        // their discriminator attribute; a null result leaves font.color untouched.
        if (element instanceof UAttributeLink) {
            element = ((UAttributeLink) element).getAttribute();
        } else if (element instanceof ERSubtypeRelationship) {
            element = ((ERSubtypeRelationship) element).getDiscriminatorAttribute();
        }
        if (element != null) {
            map.put("font.color", ContainmentUtil.getFontColor(presentation, element).toString());
        }
    }

    /**
     * 矢印の種類をコピーします。
     */
    private void putArrowType(IUPresentation pres, Map map) {
        // Only data-flow presentations get an arrow type, and their model must be a UTransition.
        // The tag's body string is copied under line.arrow.type only when the tag exists.
        if (ObjectFlowStateUtil.isDataFlowPresentation(pres)) {
            SimpleTransition transition = (SimpleTransition) SimpleUmlUtil.getSimpleUml((UTransition) pres
                    .getModel());
            UTaggedValue tag = transition.getTaggedValue("jude.dfd.arrow.type");
            if (tag != null) {
                map.put("line.arrow.type", tag.getValue().getBody());
            }
        }
    }

}
