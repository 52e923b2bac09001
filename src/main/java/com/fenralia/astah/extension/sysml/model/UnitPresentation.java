/*
 * Draws a unit as a block-shaped box whose text runs top to bottom: stereotypes, an optional
 * quantity kind line, an optional symbol line, then the name. The quantity kind comes from the
 * attribute SysMLUtil finds on the model, and the symbol comes from the unit symbol tagged value.
 * Each line shows only when its source is present. The two lines share one pair of braces, so
 * their text depends on which are visible. Default size and text positions use the same visibility
 * checks.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Hashtable;
import java.util.Iterator;

public class UnitPresentation extends BlockPresentation implements IUnitPresentation {

    private static final long serialVersionUID = 8015449441142298286L;

    @Override
    public double getDefaultWidth() {
        // Width is the widest of the label, the stereotypes and each visible extra line, each plus
        // 20, and never below getMinWidth. A label of 80 and a quantity line of 120 give 140.
        double result = Math.max(getLabelWidth() + 20.0, getStereotypesWidth()
                + 20.0);
        if (getVisibilityQuantityKind()) {
            result = Math.max(result,
                    UnitUtil.getStringWidth(getFont(), getStringQuantityKindForTextNode())
                            + 20.0);
        }
        if (getVisibilitySymbol()) {
            result = Math.max(result, UnitUtil.getStringWidth(getFont(), getStringSymbolForTextNode())
                    + 20.0);
        }
        result = Math.max(result, getMinWidth());
        return result;
    }

    @Override
    public double getDefaultHeight() {
        // Height adds 4 above and below the label and stereotypes, then the height of each visible
        // extra line, and never goes below getMinHeight.
        double result = 4.0 + getLabelHeight() + getStereotypesHeight()
                + 4.0;
        if (getVisibilityQuantityKind()) {
            result += UnitUtil.getStringHeight(getFont(), getStringQuantityKindForTextNode());
        }
        if (getVisibilitySymbol()) {
            result += UnitUtil.getStringHeight(getFont(), getStringSymbolForTextNode());
        }
        result = Math.max(result, getMinHeight());
        return result;
    }

    @Override
    public void storeState(Hashtable pInfo) {
        super.storeState(pInfo);
    }

    @Override
    public void restoreState(Hashtable pInfo) {
        super.restoreState(pInfo);
    }

    @Override
    public boolean getVisibilityQuantityKind() {
        return SysMLUtil.getAttributeQuantityKind(getModel()) != null;
    }

    @Override
    public boolean getVisibilitySymbol() {
        // getStringSymbol returns "" when there is no model or no symbol tag, which hides the
        // symbol line.
        return !"".equals(getStringSymbol());
    }

    @Override
    public Rectangle2d getRectQuantityKindForTextNode() {
        Rectangle2d rect = new Rectangle2d();
        final double textWidth = UnitUtil.getStringWidth(getFont(), getStringQuantityKindForTextNode());
        // Centers the line: with width 100 and text width 60 it starts 20 past location.x, just
        // below the stereotypes.
        rect.x = location.x + (getWidth() - textWidth) / 2.0;
        rect.y = location.y + getStereotypesHeight() ;
        rect.height = UnitUtil.getStringHeight(getFont(),
                getStringQuantityKindForTextNode());
        rect.width = textWidth;
        return rect;
    }

    @Override
    public Rectangle2d getRectSymbolForTextNode() {
        Rectangle2d rect = new Rectangle2d();
        final double textWidth = UnitUtil.getStringWidth(getFont(), getStringSymbolForTextNode());
        // The quantity kind rectangle is computed even when hidden, so the symbol line shares its
        // y and moves down by its height only when quantity kind is visible.
        final Rectangle2d quantityKindRect = getRectQuantityKindForTextNode();
        rect.x = location.x + (getWidth() - textWidth) / 2.0;
        rect.y = quantityKindRect.y
                + (getVisibilityQuantityKind() ? quantityKindRect.height : 0.0);
        rect.height = UnitUtil.getStringHeight(getFont(), getStringSymbolForTextNode());
        rect.width = textWidth;
        return rect;
    }

    @Override
    public Pnt2d getPointNameForTextNode() {
        Pnt2d pnt = new Pnt2d();
        final Rectangle2d symbolRect = getRectSymbolForTextNode();
        pnt.x = location.x + 10;
        // The name starts 10 in from the left, below the symbol line if shown, otherwise at that
        // line's top.
        pnt.y = symbolRect.y + (getVisibilitySymbol() ? symbolRect.height : 0.0);
        return pnt;
    }

    @Override
    public String getStringQuantityKindForTextNode() {
        String result = "";
        if (getVisibilityQuantityKind()) {
            // With both lines visible this reads "{ quantityKind = Length," and the symbol line
            // closes the brace; alone it reads "{ quantityKind = Length }".
            result = "{ quantityKind = " + getStringQuantityKind()
                    + (getVisibilitySymbol() ? "," : " }");
        }
        return result;
    }

    @Override
    public String getSelectedStringQuantityKindForTextNode() {
        String result = "";
        if (getVisibilityQuantityKind()) {
            result = getStringQuantityKind();
        }
        return result;
    }

    @Override
    public String getStringSymbolForTextNode() {
        String result = "";
        if (getVisibilitySymbol()) {
            // The brace opens here only when no quantity kind line precedes it. A symbol m alone
            // gives "{ Symbol = "m" }"; after a quantity kind line it gives Symbol = "m" }.
            result = (getVisibilityQuantityKind() ? "" : "{ ") + "Symbol = \""
                    + getSelectedStringSymbolForTextNode() + "\" }";
        }
        return result;
    }

    @Override
    public String getSelectedStringSymbolForTextNode() {
        return getStringSymbol();
    }

    @Override
    public String getStringQuantityKind() {
        return BlockPresentationUtil.getQuantityKindDisplayString(SysMLUtil
                .getAttributeQuantityKind(getModel()));
    }

    @Override
    public String getStringSymbol() {
        String result = "";
        if (getModel() == null) {
            return "";
        }
        UTaggedValue tagged = getModel().getTaggedValue(
                SysmlTaggedValueUtilities.TAG_SYSML_UNIT_SYMBOL);
        if (tagged != null) {
            result = tagged.getValue().getBody();
        }
        return result;
    }

    @Override
    public PresentationHolder getUserObjectQuantityKind() {
        PresentationHolder result = null;
        UAttribute quantityKindAttribute = SysMLUtil.getAttributeQuantityKind(getModel());
        if (quantityKindAttribute != null) {
            // Ties the quantity kind attribute to this presentation under the name quantityKind;
            // the result is null when the unit has none.
            result = new PresentationHolder(quantityKindAttribute, this, "quantityKind");
        }
        return result;
    }

    @Override
    public PresentationHolder getUserObjectSymbol() {
        if (getVisibilitySymbol()) {
            // Wraps the symbol tagged value itself, keyed by its tag name; the result is null when
            // no symbol shows.
            return new PresentationHolder(
                    getModel().getTaggedValue(SysmlTaggedValueUtilities.TAG_SYSML_UNIT_SYMBOL),
                    this,
                    SysmlTaggedValueUtilities.TAG_SYSML_UNIT_SYMBOL);
        }
        return null;
    }

    @Override
    protected void validateModel() {
        if (!SysMLUtil.isUnit(getModel())) {
            errorMsg(this, "model is not Block");
        }
    }

    @Override
    protected void validateAttribute() {
        // Every structural feature must be a quantity kind attribute, and each other one is
        // reported.
        Iterator it = ((UClassifier) getModel()).getStructuralFeatures().iterator();
        while (it.hasNext()) {
            Object atr = it.next();

            // 既存の模型にquantityKind属性以外を持つものが含まれてことがあった場合に
            // バリデートに失敗する
            if (!SysMLUtil.isQuantityKindAttribute(atr)) {
                errorMsg(this, "unit should not have normal attributes");
            }
        }
    }

    @Override
    protected void validateOperation() {
        UClassifier model = (UClassifier) getModel();
        // Any behavioral feature is reported through sizeErrorMsg with the full feature list.
        if (!model.getBehavioralFeatures().isEmpty()) {
            sizeErrorMsg(model.getBehavioralFeatures(), "unit should have no behavior features");
        }
    }
}
