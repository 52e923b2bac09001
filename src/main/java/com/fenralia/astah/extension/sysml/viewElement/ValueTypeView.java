/*
 * Draws a SysML value type on a diagram. It adds two parts to the base BlockViewElement figures: a
 * «valueType» compartment with unit and quantity-kind text nodes, and a "properties" compartment
 * with one text row per property plus optional hyperlink icons. createFigures builds these figures
 * or reuses them. refreshPresentation copies positions, text, fonts and visibility into them from
 * the IValueTypePresentation held by the view's PresentationHolder, and updateColors, updateDepths
 * and updateDrawOrder restyle the same figures. The property texts, icons and link rectangles are
 * parallel lists indexed by property position. updateActions adds a create-attribute button that
 * exists only while the properties compartment is visible.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.sysml.model.BlockPresentationUtil;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IValueTypePresentation;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import unnamed.ArrowLine;
import unnamed.ButtonBase;
import unnamed.ColorValue;
import unnamed.ElementHandle;
import unnamed.IconAdapter;
import unnamed.IconFigure;
import unnamed.CompartmentFigure;
import unnamed.ModeAction;
import unnamed.RectFigure;

public class ValueTypeView extends BlockViewElement {

    /**
     * Dividing line and title of the valueType compartment; initValueTypeElements creates them
     * once, and updateValueTypeElements positions or hides them.
     */
    private ArrowLine valueTypeLine;
    private CompartmentFigure valueTypeTitle;

    /**
     * Text nodes for the unit and quantity kind; each is bound to its model object through
     * setHolder and is registered both as a handle and as a figure.
     */
    private PresentationElement unitText;
    private PresentationElement quantityKindText;

    private ArrowLine propertiesLine;
    private CompartmentFigure propertiesTitle;
    /**
     * Row texts for the properties compartment; row i is laid out from the i-th entry of
     * getPropertiesInfo, and the same index selects its icon and link rectangle.
     */
    private List propertyTexts;
    private List propertyIcons;
    private List propertyIconLinks;

    /**
     * Created lazily by initCreateAttributeAction and reset to null whenever the properties
     * compartment is hidden, so the next updateActions builds a new button.
     */
    private ButtonBase createAttributeAction;

    /**
     * コンストラクタです。
     * @param v 作成されたIBlockPresentationを渡します。
     */
    public ValueTypeView(final IBlockPresentation v) {
        super(v);
    }

    /**
     * FigureとViewElementの紐づけを行います。
     * すでにFigureが存在する場合、そのFigureを再利用するようにしてください。
     */
    @Override
    protected void createFigures() {
        // The new figures must exist and be bound before the style, draw-order and depth passes
        // run, because updatePropertyTextNodes reads each property text's holder without a null
        // check and those holders are set during initPropertiesElements.
        super.createFigures();
        initValueTypeElements();
        initPropertiesElements();
        updateColors();
        updateDrawOrder();
        updateDepths();
    }

    /**
     * プロパティ関連の要素を初期化します。
     */
    private void initPropertiesElements() {
        // The holder must be a PresentationHolder whose presentation is an IValueTypePresentation;
        // any other type fails here with a ClassCastException.
        IValueTypePresentation valueTypePres = (IValueTypePresentation) ((PresentationHolder) getHolder())
                .getPresentation();

        if (propertiesLine == null) {
            propertiesLine = new ArrowLine();
            // Starts as a two-point line; updatePropertiesElements replaces the points with
            // getPointsPropertiesLine on each refresh.
            propertiesLine.setPoints(new Pnt2d[] { new Pnt2d(), new Pnt2d() });
            addFigure(propertiesLine);
        }
        if (propertiesTitle == null) {
            propertiesTitle = new CompartmentFigure();
            propertiesTitle.setText("properties");
            // Font and color are set only when the title is first created;
            // updatePropertiesElements refreshes the font on every refresh, but the color is not
            // set again.
            propertiesTitle.setFont(valueTypePres.getFontTitle());
            propertiesTitle.setColor(AppContext.ExternalTools.getLabelColor());
            addFigure(propertiesTitle);
        }
        if (propertyTexts == null) {
            // The three lists are filled by syncItems, which is passed the text, icon and
            // link lists together; setPropertyLayers indexes all three with one counter and
            // assumes they are the same length.
            propertyTexts = new ArrayList(0);
        }
        if (propertyIconLinks == null) {
            propertyIconLinks = new ArrayList();
        }
        if (propertyIcons == null) {
            propertyIcons = new ArrayList();
        }

        List attributes = valueTypePres.getProperties();
        // Figures are prepared against the current property list before updateIcons binds
        // them, so propertyTexts holds at least one text per property when
        // updatePropertiesElements indexes it by position.
        syncItems(propertyTexts, attributes, propertyIcons, propertyIconLinks, true, false);
        updateIcons(propertyTexts, attributes, propertyIcons, propertyIconLinks);
    }

    /**
     * 値型関連の要素を初期化します。
     */
    private void initValueTypeElements() {
        IValueTypePresentation valueTypePres = (IValueTypePresentation) ((PresentationHolder) getHolder())
                .getPresentation();

        if (valueTypeLine == null) {
            valueTypeLine = new ArrowLine();
            // Same two-point start as the properties line; updateValueTypeElements replaces the
            // points with getPointsValueTypeLine.
            valueTypeLine.setPoints(new Pnt2d[] { new Pnt2d(), new Pnt2d() });
            addFigure(valueTypeLine);
        }
        if (valueTypeTitle == null) {
            valueTypeTitle = new CompartmentFigure();
            valueTypeTitle.setText("<<valueType>>");
            valueTypeTitle.setFont(valueTypePres.getFontTitle());
            valueTypeTitle.setColor(AppContext.ExternalTools.getLabelColor());
            addFigure(valueTypeTitle);
        }

        if (unitText == null) {
            unitText = AppContext.ExternalTools.createTextElement();
            unitText.setBorderStyle(0);
            unitText.setLineWidth(0.0f);
            unitText.setFlags(0 | 0x40);
            // The cast requires the text element from createTextElement to also implement
            // ElementHandle.
            addHandle((ElementHandle) unitText);
            addFigure(unitText);
        }
        if (quantityKindText == null) {
            quantityKindText = AppContext.ExternalTools.createTextElement();
            quantityKindText.setBorderStyle(0);
            quantityKindText.setLineWidth(0.0f);
            quantityKindText.setFlags(0 | 0x40);
            addHandle((ElementHandle) quantityKindText);
            addFigure(quantityKindText);
        }
        // Checked before setHolder: a null holder with a non-null model object means this text
        // node is being bound for the first time.
        boolean unitNew = unitText.getHolder() == null && valueTypePres.getUserObjectUnit() != null;
        unitText.setHolder(valueTypePres.getUserObjectUnit());
        // A node bound for the first time while the value type is selected joins that selection,
        // so it is shown selected and highlighted with its owner; a node that was already bound
        // keeps its own selection state.
        if (unitNew && isSelected()) {
            unitText.setSelectable(true);
            unitText.setSelected(true);
            unitText.setHighlighted(true);
        }
        boolean qkNew = quantityKindText.getHolder() == null
                && valueTypePres.getUserObjectQuantityKind() != null;
        quantityKindText.setHolder(valueTypePres.getUserObjectQuantityKind());
        if (qkNew && isSelected()) {
            quantityKindText.setSelectable(true);
            quantityKindText.setSelected(true);
            quantityKindText.setHighlighted(true);
        }
    }

    /**
     * 描画情報を最新化します。
     */
    @Override
    public void refreshPresentation() {
        super.refreshPresentation();
        updateValueTypeElements();
        updatePropertiesElements();
    }

    /**
     * 値型関連パートの描画情報を最新化します。
     * また、各Figureの存在有無に応じて、Figureのvisibleプロパティを変更します。
     */
    private void updateValueTypeElements() {
        IValueTypePresentation valueTypePres = (IValueTypePresentation) ((PresentationHolder) getHolder())
                .getPresentation();

        // The line, the title and both text nodes are hidden together when ContainmentUtil reports
        // the valueType compartment invisible, whatever the separate unit and quantity-kind
        // visibility flags say.
        if (ContainmentUtil.isValueTypeVisible(valueTypePres)) {
            // valueType line
            Pnt2d[] valueTypeLinePoints = valueTypePres.getPointsValueTypeLine();
            valueTypeLine.setPoints(valueTypeLinePoints);
            valueTypeLine.setVisible(true);
            valueTypeLine.setEnabled(true);

            // valueType title
            valueTypeTitle.setFont(valueTypePres.getFontTitle());
            Pnt2d pointValueTypeTitle = valueTypePres.getPointValueTypeTitle();
            valueTypeTitle.setPosition(pointValueTypeTitle);
            valueTypeTitle.setVisible(true);
            valueTypeTitle.setEnabled(true);

            // unit
            if (valueTypePres.getVisibilityUnit()) {
                unitText.setVisible(true);
                unitText.setEnabled(true);
                unitText.setSelectable(true);
                // The displayed text and the full text come from separate getters, and the bounds
                // come from the presentation's layout rather than being computed here.
                unitText.setText(valueTypePres.getStringUnitForTextNode());
                unitText.setFullText(valueTypePres.getSelectedStringUnitForTextNode());
                unitText.setFont(valueTypePres.getFont());
                unitText.setBounds(valueTypePres.getRectUnitForTextNode());
            } else {
                unitText.setVisible(false);
                unitText.setEnabled(false);
                unitText.setSelectable(false);
                unitText.setSelected(false);
            }
            // quantity kind
            if (valueTypePres.getVisibilityQuantityKind()) {
                quantityKindText.setVisible(true);
                quantityKindText.setEnabled(true);
                quantityKindText.setSelectable(true);
                quantityKindText.setText(valueTypePres.getStringQuantityKindForTextNode());
                quantityKindText.setFullText(valueTypePres.getSelectedStringQuantityKindForTextNode());
                quantityKindText.setFont(valueTypePres.getFont());
                quantityKindText.setBounds(valueTypePres.getRectQuantityKindForTextNode());
            } else {
                quantityKindText.setVisible(false);
                quantityKindText.setEnabled(false);
                quantityKindText.setSelectable(false);
                quantityKindText.setSelected(false);
            }

        } else {
            //値型line
            valueTypeLine.setVisible(false);
            valueTypeLine.setEnabled(false);
            //値型title
            valueTypeTitle.setVisible(false);
            valueTypeTitle.setEnabled(false);
            // unit
            unitText.setVisible(false);
            unitText.setEnabled(false);
            unitText.setSelectable(false);
            unitText.setSelected(false);
            // quantity kind
            quantityKindText.setVisible(false);
            quantityKindText.setEnabled(false);
            quantityKindText.setSelectable(false);
            quantityKindText.setSelected(false);
        }

    }

    /**
     * プロパティ関連パートの描画情報を最新化します。
     * また、各Figureの存在有無に応じて、Figureのvisibleプロパティを変更します。
     */
    private void updatePropertiesElements() {
        IValueTypePresentation valueTypePres = (IValueTypePresentation) ((PresentationHolder) getHolder())
                .getPresentation();

        if (ContainmentUtil.isPropertiesVisible(valueTypePres)) {
            // properties line
            Pnt2d[] propertiesLinePoints = valueTypePres.getPointsPropertiesLine();
            propertiesLine.setPoints(propertiesLinePoints);
            propertiesLine.setVisible(true);
            propertiesLine.setEnabled(true);

            // properties title
            propertiesTitle.setFont(valueTypePres.getFontTitle());
            propertiesTitle.setPosition(valueTypePres.getPointPropertiesTitle());
            propertiesTitle.setVisible(true);
            propertiesTitle.setEnabled(true);

            // property texts
            Pnt2d location = valueTypePres.getLocation();
            double width = valueTypePres.getWidth();
            double propertiesLineY = valueTypePres.getPropertiesLineY();
            double propertiesAttributestringX = valueTypePres.getPropertiesX();
            double propertiesAttributestringWidth = valueTypePres.getPropertiesMaxWidth();
            double labelHeight = valueTypePres.getLabelHeight();
            double propertiesAttributestringY = propertiesLineY;
            List propertyInfo = valueTypePres.getPropertiesInfo();
            // The loop runs over getPropertiesInfo, not over propertyTexts, so text figures beyond
            // the current property count are not updated here.
            for (int i = 0; i < propertyInfo.size(); i++) {
                String[] eachTypePropertyInfo = (String[]) propertyInfo.get(i);
                PresentationElement propertyText = (PresentationElement) propertyTexts.get(i);

                Font font = JomtUtilities.getFontForLabel(valueTypePres, false);
                propertyText.setText(valueTypePres.getDefaultPropertyStr(eachTypePropertyInfo));
                propertyText.setFullText(BlockPresentationUtil
                    .getValueTypePropertyDisplayString(eachTypePropertyInfo));
                propertyText.setFont(font);
                propertyText.setVisible(true);
                propertyText.setEnabled(true);
                propertyText.setSelectable(true);
                propertyText.setBounds(propertiesAttributestringX, propertiesAttributestringY,
                        propertiesAttributestringWidth, labelHeight);
                // After this step the y value is the bottom of the current row, and the hyperlink
                // icon below is placed from it.
                propertiesAttributestringY += labelHeight;
                propertyText.setMultiline(false);

                // hyperlink icon
                boolean isDisplayHyperlinkIcon = AppContext.ConfigSettings
                        .getBoolean("hyperlink.diagram_icon_visibility");
                // Both conditions are needed: the element behind the row's holder must have at
                // least one hyperlink, and the diagram-icon setting must be on. Otherwise this
                // row's icon and link rectangle are not touched in this pass.
                if (HyperlinkUtil.getHyperlinks(((PresentationHolder) propertyText.getHolder()).getElement()).size() > 0
                        && isDisplayHyperlinkIcon) {
                    IconFigure elemRefsIcon = (IconFigure) propertyIcons.get(i);
                    // The 16-by-16 icon sits 4 units inside the view's right edge, with its bottom
                    // on the row's bottom. For example, location.x 50, width 200 and row bottom
                    // 115 give x 230 and y 99, so the icon spans 230 to 246.
                    elemRefsIcon.setLocation(location.x + width - 16.0 - 4,
                            propertiesAttributestringY - 16.0);
                    elemRefsIcon.setWidth(16.0);
                    elemRefsIcon.setHeight(16.0);
                    elemRefsIcon.setFlags(512);
                    
                    // The link rectangle takes exactly the icon's bounds and is made enabled and
                    // selectable, giving the icon a clickable area of the same size.
                    RectFigure elemRefsIconLink = (RectFigure) propertyIconLinks.get(i);
                    elemRefsIconLink.setLocation(location.x + width - 16.0 - 4,
                            propertiesAttributestringY - 16.0);
                    elemRefsIconLink.setWidth(16.0);
                    elemRefsIconLink.setHeight(16.0);
                    elemRefsIconLink.setLineWidth(0f);
                    elemRefsIconLink.setFlags(512);
                    elemRefsIconLink.setEnabled(true);
                    elemRefsIconLink.setSelectable(true);
                }
            }
        } else {
            propertiesLine.setVisible(false);
            propertiesLine.setEnabled(false);
            propertiesTitle.setVisible(false);
            propertiesTitle.setEnabled(false);
            // All three parallel lists are hidden, so no row text or icon stays visible in a
            // collapsed compartment.
            hideItems(propertyTexts);
            hideItems(propertyIconLinks);
            hideItems(propertyIcons);
        }
    }

    /* 
     * Actionsを初期化または更新する。
     */
    @Override
    protected void updateActions() {
        // The button is added before it is shown or removed, and the base class actions are
        // updated last.
        initCreateAttributeAction();
        updateCreateAttributeAction();
        super.updateActions();
    }

    private void initCreateAttributeAction() {
        if (createAttributeAction == null) {
            IconAdapter icon = new IconAdapter((ImageIcon) Icons.getPlusIcon());
            String name = ResourceManager.getInstance().getString(
                    "diagram.editor.action.create_value_type_attribute");
            createAttributeAction = new ButtonBase(icon, name, 1);
        }
        addAction(createAttributeAction);
    }

    private void updateCreateAttributeAction() {
        IValueTypePresentation valueTypePres = (IValueTypePresentation) ((PresentationHolder) getHolder())
                .getPresentation();
        // Visibility is tested on the inherited presentation field, while the button position is
        // computed from the first point of valueTypePres's properties line.
        if (ContainmentUtil.isPropertiesVisible(presentation)) {
            showAction(createAttributeAction);
            createAttributeAction.setPosition(computeActionPosition(createAttributeAction,
                    valueTypePres.getPointsPropertiesLine()[0], presentation));
        } else {
            removeAction(createAttributeAction);
            // Dropping the reference makes initCreateAttributeAction construct a new button on the
            // next updateActions call.
            createAttributeAction = null;
        }
    }

    /**
     * 各FigureのStyleを最新化します。
     */
    @Override
    public void updateColors() {
        super.updateColors();
        updateUnitTextNodes();
        updatePropertyTextNodes();
    }

    /**
     * 単位/量種類関連のスタイルを更新します。
     */
    private void updateUnitTextNodes() {
        // Each figure is null-checked, so this pass does nothing for figures that have not been
        // created yet.
        if (valueTypeLine != null) {
            valueTypeLine.setLineStyle(2);
        }
        if (unitText != null) {
            unitText.setStyle(2);
            unitText.setLineStyle(2);

            PresentationHolder presentationHolder = (PresentationHolder) unitText.getHolder();
            if (presentationHolder != null) {
                UElement prop = presentationHolder.getElement();
                // The text color comes from ContainmentUtil for the bound model element; a null
                // result, or a node with no holder, keeps the node's current color.
                ColorValue colors = ContainmentUtil.getFontColor(presentation, prop);
                if (colors != null) {
                    unitText.setTextColor(colors);
                }
            }
        }
        if (quantityKindText != null) {
            quantityKindText.setStyle(2);
            quantityKindText.setLineStyle(2);

            PresentationHolder presentationHolder = (PresentationHolder) quantityKindText.getHolder();
            if (presentationHolder != null) {
                UElement prop = presentationHolder.getElement();
                ColorValue colors = ContainmentUtil.getFontColor(presentation, prop);
                if (colors != null) {
                    quantityKindText.setTextColor(colors);
                }
            }
        }
    }

    /**
     * プロパティテキストのスタイルを更新します。
     */
    private void updatePropertyTextNodes() {
        if (propertiesLine != null) {
            propertiesLine.setLineStyle(2);
        }
        if (propertyTexts != null) {
            // Runs over every text in the list, including any beyond the current property count.
            for (int i = 0; i < propertyTexts.size(); i++) {
                PresentationElement p = (PresentationElement) propertyTexts.get(i);
                p.setStyle(2);
                // Unlike the unit nodes, the holder is not null-checked here; every property text
                // is expected to be bound already by updateIcons.
                PresentationHolder attPresentation = (PresentationHolder) p.getHolder();
                UElement prop = attPresentation.getElement();
                ColorValue colors = ContainmentUtil.getFontColor(presentation, prop);
                if (colors != null) {
                    p.setTextColor(colors);
                }
                p.setLineStyle(2);
            }
        }
    }

    /**
     * 各要素のDepth値を最新化します。
     */
    @Override
    public void updateDepths() {
        super.updateDepths();
        setLabelLayers();
        setPropertyLayers();
    }

    /**
     * ラベルのdepthを変更します。
     */
    private void setLabelLayers() {
        // All four valueType-compartment figures get the view's depth minus one; with a view depth
        // of 10 they are set to 9.
        int sValueTypeLabel = getDepth();
        if (valueTypeLine != null) {
            valueTypeLine.setDepth(sValueTypeLabel - 1);
        }
        if (valueTypeTitle != null) {
            valueTypeTitle.setDepth(sValueTypeLabel - 1);
        }
        if (unitText != null) {
            unitText.setDepth(sValueTypeLabel - 1);
        }
        if (quantityKindText != null) {
            quantityKindText.setDepth(sValueTypeLabel - 1);
        }
    }

    /**
     * プロパティのdepthを変更します。
     */
    private void setPropertyLayers() {
        // Property figures use the same offset as the valueType labels, so both compartments share
        // one depth.
        int sLabel = getDepth();
        if (propertiesLine != null) {
            propertiesLine.setDepth(sLabel - 1);
        }
        if (propertiesTitle != null) {
            propertiesTitle.setDepth(sLabel - 1);
        }
        if (propertyTexts != null) {
            for (int i = 0; i < propertyTexts.size(); i++) {
                ((PresentationElement) propertyTexts.get(i)).setDepth(sLabel - 1);
                ((IconFigure) propertyIcons.get(i)).setDepth(sLabel - 1);
                ((RectFigure) propertyIconLinks.get(i)).setDepth(sLabel - 1);
            }
        }
    }

    /**
     * 各要素のサイズ変更モードを設定します。
     */
    @Override
    public void updateDrawOrder() {
        super.updateDrawOrder();
        resetUnitTexts();
        resetPropertyTexts();
    }

    /**
     * 単位/量種類のサイズ変更モードを設定します。
     */
    private void resetUnitTexts() {
        if (unitText != null) {
            // Both text nodes use resize mode 1, the same mode that resetPropertyTexts applies to
            // each property text.
            unitText.setResizeMode(1);
        }
        if (quantityKindText != null) {
            quantityKindText.setResizeMode(1);
        }
    }

    /**
     * プロパティの各テキストのサイズ変更モードを設定します。
     */
    private void resetPropertyTexts() {
        if (propertyTexts != null) {
            for (int i = 0; i < propertyTexts.size(); i++) {
                PresentationElement p = (PresentationElement) propertyTexts.get(i);
                p.setResizeMode(1);
            }
        }
    }

    /**
     * このインスタンスが保持しているリソースを解放します。
     */
    @Override
    protected void clearFigures() {
        super.clearFigures();
        removeFigure(unitText);
        removeFigure(quantityKindText);
        // The property hyperlink icons and link rectangles are not passed to clearLabels here.
        clearLabels(propertyTexts);
    }
    
    /**
     * 関連作成モードのドロップダウンボタンを初期化します。
     */
    @Override
    protected void createCompositeToUndefineAction() {
        // Built once and then added again on every call. The mode string selects association
        // creation, and the drop-down key comes from getRelationDropDownKey so that the value-type
        // variant is used.
        if (compositeToUndefineAction == null) {
            IconAdapter icon = new IconAdapter((ImageIcon) Icons.getAssociationIcon());
            compositeToUndefineAction = new ModeAction(icon, "SetMode%CreateAssociationMode",
                    1, getRelationDropDownKey());
            compositeToUndefineAction.setIndicator(true);
            compositeToUndefineAction.setIndicatorType(0);
        }
        addAction(compositeToUndefineAction);
    }

    @Override
    protected String getRelationDropDownKey() {
        // The key passed to the ModeAction above when this view builds its relation drop-down.
        return "diagramview.button.valuetype.drop_down_relation";
    }
}
