/*
 * Drives the dialog that shows constraint parameters of a selected constraint block or constraint
 * property presentation. The presentation is resolved by getSelectedPresentation and cached in
 * ownerPresentation, and the table and update steps all read it from there. configureSelector
 * fills the table with parameters that are hidden under that presentation or have no presentation
 * there; each row carries a visibility flag, the parameter and its type with multiplicity.
 * applyToPresentations then makes existing presentations of the chosen parameters visible and
 * creates presentations in one batch, offset from the parent, for the parameters that have none.
 */
package com.fenralia.astah.extension.sysml.control;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowPropertyPresentationsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.PresentationSelector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.HeaderLabels;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.AppWindow;
import unnamed.NamedComponent;

/**
 * 属性の表示を更新するコマンド
 */
public class ShowConstraintParameterPresentationsCommand extends ShowPropertyPresentationsCommand {

    /**
     * Cached selection, filled by getSelectedPresentation; once it is non-null it is returned
     * without looking at the diagram again.
     */
    private IJomtPresentation ownerPresentation = null;

    @Override
    protected void configureSelector(PresentationSelector aPresentationSelector) {
        fillParameterTable(aPresentationSelector);
    }

    /**
     * プロパティ表示を更新する
     *
     */
    @Override
    protected void applyToPresentations(List aModel, JomtPresentation aParentPresen) {
        showParameterPresentations(aModel, aParentPresen);
    }

    @Override
    protected  IJomtPresentation getSelectedPresentation() {
        // The first selected model wins when it holds a constraint property presentation;
        // otherwise a parametric diagram's parent block presentation is used. A null result is not
        // cached, so the next call searches again.
        if (ownerPresentation == null) {
            DiagramView diagramView = AppContext.application.getDiagramView();
            Object[] aSelectedModel = diagramView.getSelectedModels();
            if (aSelectedModel != null && aSelectedModel.length > 0
                    && aSelectedModel[0] instanceof PresentationHolder
                    && ((PresentationHolder)aSelectedModel[0]).getPresentation() instanceof IConstraintPropertyPresentation) {
                ownerPresentation = (IJomtPresentation)((PresentationHolder)aSelectedModel[0]).getPresentation();
            } else {
                if (SysMLUtil.isParametricDiagram(diagramView.getCurrentDiagram())) {
                    ownerPresentation = SysMLUtil.getParentBlockPresentation(diagramView.getCurrentDiagram());
                }
            }
        }
        return ownerPresentation;
    }


    /**
     * 属性の表示／非表示を選択するダイアログの詳細情報を設定する
     * 
     * @param aPresentationSelector
     *            セレクタ
     */
    protected void fillParameterTable(PresentationSelector aPresentationSelector) {
        Object[][] rows;
        List lParameterList = new ArrayList(0);
        UClassifier owner = null;
        // A constraint block's owner is its own classifier, while a constraint property's owner is
        // the type of its association end.
        if (getSelectedPresentation() instanceof IConstraintBlockPresentation) {
            owner = (UClassifier)getSelectedPresentation().getModel();
        } else if (getSelectedPresentation() instanceof IConstraintPropertyPresentation) {
            owner = ((UAssociationEnd)getSelectedPresentation().getModel()).getType();
        }
        // With no owner an empty table is set first. When a presentation is selected, the rows are
        // still rebuilt below from its clients (hidden parameters) and the owner's parameters with
        // no presentation there.
        if (owner == null) {
            // Zero rows sized to the table's column count clear the dialog before any rebuild.
            rows = new Object[0][aPresentationSelector.getTableModel().getColumnCount()];
            fillRows(lParameterList, rows, aPresentationSelector);
            aPresentationSelector.setRows(rows);
            if (getSelectedPresentation() == null) {
                return;
            }
        }
        lParameterList = getParameterList(owner);
        // There is one row per listed parameter, each with as many cells as the table has columns.
        rows = new Object[lParameterList.size()][aPresentationSelector.getTableModel().getColumnCount()];
        fillRows(lParameterList, rows, aPresentationSelector);
        aPresentationSelector.setRows(rows);
    }

    /**
     * 対象となる属性一覧を取得する。
     *
     */
    private List getParameterList(UClassifier owner) {
        return getVisibleParameters(owner);
    }

    /**
     * 非表示になっているパラメータを取得する
     *
     */
    private List getVisibleParameters(UClassifier owner) {
        // Collects the models of parameter presentations among the selected presentation's clients
        // whose visibility is false, then the owner's parameters with no presentation among them.
        // These are the ones the dialog can reveal.
        List lParameterList = new ArrayList();
        List lProperties = new ArrayList();
        for (Object obj :getSelectedPresentation().getClients()) {
            if (obj instanceof IConstraintParameterPresentation) {
                if (!((IConstraintParameterPresentation)obj).getVisibility()) {
                    lParameterList.add(((IConstraintParameterPresentation)obj).getModel());
                }
            }
        }
        // With no owner the empty lProperties is iterated, so only hidden client parameters are
        // listed. Example: parameters a, b and c, where a is shown, b is hidden and c has no
        // presentation under the selection, give the list [b, c].
        for (Object param : owner == null ? lProperties : SysMLUtil.getConstraintParameters(owner, true)) {
            if (findParameterPresentation((UProperty)param, (JomtPresentation)getSelectedPresentation()) == null) {
                lParameterList.add(param); // deleted from the diagram: shown again as a new presentation
            }
        }
        return lParameterList;
    }

    /**
     * プロパティセレクタにデータを入力する
     */
    private void fillRows(List lParameterList, Object[][] rows, PresentationSelector aPresentationSelector) {
        // Columns are found by header label, so rows are filled correctly in whatever order the
        // table model holds them.
        int showColumn = aPresentationSelector.getTableModel().getColumnIndex(HeaderLabels.showLabel);
        int nameColumn = aPresentationSelector.getTableModel().getColumnIndex(HeaderLabels.nameLabel);
        int typeColumn = aPresentationSelector.getTableModel().getColumnIndex(HeaderLabels.typeLabel);
        for (int i = 0; i < lParameterList.size(); i++) {
            UAttribute attr = (UAttribute)lParameterList.get(i);
            UClassifier type = attr.getType();
            // The type cell pairs the attribute's type with its multiplicity in a TypeExpression.
            TypeExpression typeEx = new TypeExpression(type,
                    attr.getMultiplicity());
            // The show cell holds the Boolean from findVisiblePresentation, and the name cell
            // holds the attribute itself rather than its name.
            rows[i][showColumn] = findVisiblePresentation(attr,
                    (JomtPresentation)getSelectedPresentation());
            rows[i][nameColumn] = attr;
            rows[i][typeColumn] = typeEx;
        }
    }

    @Override
    protected Object findVisiblePresentation(UProperty attr,
            JomtPresentation currentPresen) {
        // Returns TRUE only when the current presentation is a constraint block or constraint
        // property and one of the attribute's constraint parameter presentations is both among its
        // clients and visible. Every other case, including an attribute with no presentations,
        // gives FALSE.
        for (Object presen : attr.getPresentations()) {
            if (currentPresen instanceof IConstraintBlockPresentation || currentPresen instanceof IConstraintPropertyPresentation) {
                ILabelPresentation presentation = (ILabelPresentation)currentPresen;
                if (presen instanceof IConstraintParameterPresentation) {
                    IConstraintParameterPresentation attrPresen = (IConstraintParameterPresentation)presen;
                    if (presentation.getClients().contains(attrPresen) && attrPresen.getVisibility()) {
                        return Boolean.TRUE;
                    }
                }
            }
        }
        return Boolean.FALSE;
    }


    /**
     * 表示／非表示を更新する
     *
     */
    protected void showParameterPresentations(List aModel, JomtPresentation aParentPresen) {
        Set aNewModelSet = new HashSet();
        // lParams is null when the selection is neither a constraint block nor a constraint
        // property, which makes the loop run over an empty list.
        List lParams = getConstraintParameters(aParentPresen);
        for (UProperty prop : (List<UProperty>)(lParams == null ? new ArrayList(0) : lParams)) {
            IConstraintParameterPresentation attrPresen = findParameterPresentation(prop, aParentPresen);

            // Only parameters chosen in the dialog are touched. An existing presentation under the
            // parent is made visible, and those without one are gathered so they can be created
            // together. Parameters that were not chosen keep their current visibility.
            if ((aModel.contains(prop))) {
                if (attrPresen == null) {
                    aNewModelSet.add(prop);
                }
                else {
                    attrPresen.setVisibility(true);
                }
            }
        }
        if (!aNewModelSet.isEmpty()) {
            createParameterPresentations((IRectPresentation)aParentPresen,
                    aNewModelSet);
        }
    }


    /**
     * 選択中の制約ブロックまたは制約プロパティの制約パラメータを取得する。
     *
     * @param aParentPresen
     *            親プレゼンテーション
     */
    @SuppressWarnings("unchecked")
    protected List getConstraintParameters(JomtPresentation aParentPresen) {
        List lAttrs = new ArrayList(0);
        UClassifier lClassifier = null;
        // The same owner rule as in fillParameterTable applies, and the result is a new list
        // holding the owner's constraint parameters from SysMLUtil.
        if (getSelectedPresentation() instanceof IConstraintBlockPresentation) {
            lClassifier = (UClassifier) getSelectedPresentation().getModel();
        } else  if (getSelectedPresentation() instanceof IConstraintPropertyPresentation) {
            lClassifier = ((UAssociationEnd)getSelectedPresentation().getModel()).getType();
        } else {
            return null;
        }
        lAttrs.addAll(SysMLUtil.getConstraintParameters(lClassifier, true));
        return lAttrs;
    }

    protected IConstraintParameterPresentation findParameterPresentation(UProperty prop,
            JomtPresentation currentPresen) {
        IConstraintParameterPresentation attrPresen = null;
        // Returns the first constraint parameter presentation of the property that is a client of
        // currentPresen, or null when the property has no presentation list or none matches.
        if (prop.getPresentations() != null) {
            for (Object aObj : prop.getPresentations()) {
                if (aObj instanceof IConstraintParameterPresentation) {
                    IConstraintParameterPresentation aPresen = (IConstraintParameterPresentation)aObj;
                    if (currentPresen.getClients().contains(aPresen)) {
                        attrPresen = aPresen;
                        break;
                    }
                }
            }
        }
        else {
            return null;
        }
        return attrPresen;
    }

    /**
     * プレゼンテーションを新しく作成する
     *
     * @param parent
     *            親
     * @param aModel
     *            モデル
     */
    protected void createParameterPresentations(IRectPresentation parent, Set aModel) {
        CreateModelPresentationCommand cmd = newPresentationCommand();
        // The sub-command is told not to transact and is run through callCommand, placing the new
        // presentations inside the parent on the parent's diagram.
        cmd.setIsTransact(false);
        cmd.setModels(aModel);
        cmd.setDiagram(parent.getDiagram());
        cmd.setLocation(getNewLocation(parent));
        cmd.setContainer(parent);
        callCommand(cmd);
    }

    /**
     * Factory for the creation command, returning the SysML variant so that a subclass can
     * override it to supply another.
     */
    protected CreateModelPresentationCommand newPresentationCommand() {
        return new CreateSysMLModelPresentationCommand();
    }

    protected Pnt2d getNewLocation(IRectPresentation parent) {
        // The new location is the parent's x minus 14 and y plus 14, so a parent at (100, 50)
        // gives (86, 64).
        Pnt2d orgLocation = parent.getLocation();
        return new Pnt2d(orgLocation.x - 14, orgLocation.y + 14);

    }

    @Override
    protected String getCommandName() {
        // The localized title is also passed to the selector built in createSelector.
        String name = localize("ui.show_constraint_parameter.dialog.title");
        return name;
    }

    /**
     * プロパティ表示選択画面を生成する。
     */
    @Override
    protected PresentationSelector createSelector(NamedComponent mainWindow) {
        // The selector is a HeaderLabels dialog owned by the main window's JFrame, which requires
        // mainWindow to be an AppWindow whose component is a JFrame.
        return new HeaderLabels((JFrame)((AppWindow)mainWindow)
                .getComponent(), getCommandName());
    }
}
