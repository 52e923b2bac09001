/*
 * Customizes drag-reordering of features inside SysML shapes on internal block and parametric
 * diagrams. It decides which compartment row a dragged selection may land in, where the insertion
 * line is drawn, and which command records the move. Each hook first checks the target
 * presentation's type (value type, constraint block, interface block, block). It then uses the
 * static isAll helpers to check which compartment the whole selection belongs to, and falls back
 * to the base class for other shapes. The hooks share the inherited fields targetPresentation,
 * selectedItems, rowIndex, keyPosition and movingElements, and the boundary and drop checks read
 * rowIndex, so they need it to already hold the current index.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveFeaturePatternCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MoveFeatureMode;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.MoveState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import com.fenralia.astah.extension.sysml.model.BlockPresentationUtil;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IUnitPresentation;
import com.fenralia.astah.extension.sysml.model.IValueTypePresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.event.MouseEvent;
import java.util.List;

import unnamed.ElementView;
import unnamed.CommandEvent;

public class MoveSysmlFeatureMode extends MoveFeatureMode {

    /**
     * Unit attributes and quantity kind attributes are rejected before the base check runs, so
     * they are never treated as movable features.
     */
    @Override
    protected boolean isFeature(Object element) {
        if (SysMLUtil.isUnitAttribute(element) || SysMLUtil.isQuantityKindAttribute(element)) {
            return false;
        }
        return super.isFeature(element);
    }

    /**
     * Feature moves are allowed only on internal block diagrams and parametric diagrams; every
     * other diagram type returns false without consulting the base class.
     */
    @Override
    protected boolean canMove() {
        if (SysMLUtil.isInternalBlockDiagram(getDiagram()) || SysMLUtil.isParametricDiagram(getDiagram())) {
            return true;
        }
        return false;
    }

    /**
     * Picks a compartment-specific helper by presentation type. The first matching instanceof test
     * wins, so this order decides which helper handles a presentation that implements more than
     * one of these interfaces. Anything else goes to the base class.
     */
    @Override
    protected int findRowIndex(Rectangle2d trect, Pnt2d loc) {
        if (targetPresentation instanceof IValueTypePresentation) {
            return getValueTypeFeatureIndex(trect, loc);
        }
        if (targetPresentation instanceof IConstraintBlockPresentation) {
            return getConstraintFeatureIndex(trect, loc);
        }
        if (targetPresentation instanceof IInterfaceBlockPresentation) {
            return getInterfaceFeatureIndex(trect, loc);
        }
        if (targetPresentation instanceof IBlockPresentation) {
            // Units and quantity kinds never offer an insertion row, whatever the selection holds.
            if (targetPresentation instanceof IUnitPresentation || SysMLUtil.isQuantityKind(targetPresentation.getModel())) {
                return -1;
            }
            return getBlockFeatureIndex(trect, loc);
        }
        return super.findRowIndex(trect, loc);
    }

    /**
     * Finds the insertion row in a block. The compartment is chosen by what the whole selection
     * is: operations first, then flow properties, then value properties, and a mixed selection
     * returns -1. An empty selection counts as all operations. If that compartment is hidden, its
     * row count is returned so the features go after the last row. Otherwise the pointer must lie
     * between the compartment's top and bottom edges, and the row is looked up below the
     * compartment title.
     */
    private int getBlockFeatureIndex(Rectangle2d trect, Pnt2d loc) {
        double top = 0, titleH = 0, underline = 0;
        IBlockPresentation routablePresentation = (IBlockPresentation) targetPresentation;
        double dh = routablePresentation.getLabelHeight();
        List<?> featuresInfo = null;
        // keyPosition is reset on every call, so a value left over from an earlier drag cannot reach the
        // command built on release.
        keyPosition = -1;
        if (isAllOperations(selectedItems)) {
            // Hidden compartment: with three operations this returns 3, one past the last index,
            // without looking at the pointer.
            if (!ContainmentUtil.isOperationsVisible(routablePresentation)) {
                return routablePresentation.getOperationsInfo().size();
            }
            // Operations sit between the end of the constraints compartment and the end of their
            // own compartment.
            top = routablePresentation.getConstraintsEndY();
            underline = routablePresentation.getOperationsEndY();
            featuresInfo = routablePresentation.getOperationsInfo();
        } else if (isAllFlowProperties(selectedItems)) {
            if (!ContainmentUtil.isFlowsVisible(routablePresentation)) {
                return routablePresentation.getFlowsInfo().size();
            }
            top = routablePresentation.getOperationsEndY();
            underline = routablePresentation.getFlowsEndY();
            featuresInfo = routablePresentation.getFlowsInfo();
        } else if (isAllValueProperties(selectedItems)) {
            if (!ContainmentUtil.isValuesVisible(routablePresentation)) {
                return routablePresentation.getValuesInfo().size();
            }
            // Value properties start after the references compartment and run to the bottom of the
            // shape, trect.y + trect.height.
            top = routablePresentation.getReferencesEndY();
            underline = (trect.y + trect.height);
            featuresInfo = routablePresentation.getValuesInfo();
        } else {
            return -1;
        }
        // Both bounds are inclusive, so a pointer lying exactly on the top or bottom edge still
        // gets a row.
        if (loc.y < top || loc.y > underline) {
            return -1;
        }
        titleH = BlockPresentationUtil.getCompartmentTitleHeight(routablePresentation);
        // The row grid handed on starts at top + titleH, just under the compartment title, and
        // each row is dh high, which is the label height.
        return findInsertIndex(loc, top + titleH, dh, featuresInfo);
    }

    /**
     * Works like the block helper, but an interface block offers only the operations and
     * flow-property compartments, with the same edges; any other selection returns -1.
     */
    private int getInterfaceFeatureIndex(Rectangle2d trect, Pnt2d loc) {
        double top = 0, titleH = 0, underline = 0;
        IInterfaceBlockPresentation routablePresentation = (IInterfaceBlockPresentation) targetPresentation;
        double dh = routablePresentation.getLabelHeight();
        List<?> featuresInfo = null;
        keyPosition = -1;
        if (isAllOperations(selectedItems)) {
            if (!ContainmentUtil.isOperationsVisible(routablePresentation)) {
                return routablePresentation.getOperationsInfo().size();
            }
            top = routablePresentation.getConstraintsEndY();
            underline = routablePresentation.getOperationsEndY();
            featuresInfo = routablePresentation.getOperationsInfo();
        } else if (isAllFlowProperties(selectedItems)) {
            if (!ContainmentUtil.isFlowsVisible(routablePresentation)) {
                return routablePresentation.getFlowsInfo().size();
            }
            top = routablePresentation.getOperationsEndY();
            underline = routablePresentation.getFlowsEndY();
            featuresInfo = routablePresentation.getFlowsInfo();
        } else {
            return -1;
        }
        if (loc.y < top || loc.y > underline) {
            return -1;
        }
        titleH = BlockPresentationUtil.getCompartmentTitleHeight(routablePresentation);
        return findInsertIndex(loc, top + titleH, dh, featuresInfo);
    }

    /**
     * A constraint block accepts only a selection made wholly of constraint parameters. These live
     * in the values compartment, which starts at the end of the constraints compartment and runs
     * to the bottom of the shape.
     */
    private int getConstraintFeatureIndex(Rectangle2d trect, Pnt2d loc) {
        double top = 0, titleH = 0, underline = 0;
        IConstraintBlockPresentation routablePresentation = (IConstraintBlockPresentation) targetPresentation;
        double dh = routablePresentation.getLabelHeight();
        List<?> featuresInfo = null;
        keyPosition = -1;
        if (isAllConstraintParameters(selectedItems)) {
            if (!ContainmentUtil.isValuesVisible(routablePresentation)) {
                return routablePresentation.getValuesInfo().size();
            }
            top = routablePresentation.getConstraintsEndY();
            underline = (trect.y + trect.height);
            featuresInfo = routablePresentation.getValuesInfo();
        } else {
            return -1;
        }
        if (loc.y < top || loc.y > underline) {
            return -1;
        }
        titleH = BlockPresentationUtil.getCompartmentTitleHeight(routablePresentation);
        return findInsertIndex(loc, top + titleH, dh, featuresInfo);
    }

    /**
     * For a value type, operations lie between the name area and the end of the operations
     * compartment. Value type properties lie between the end of operations and the start of the
     * value type compartment. Other selections return -1, and a hidden compartment returns its row
     * count as in the block helper.
     */
    private int getValueTypeFeatureIndex(Rectangle2d trect, Pnt2d loc) {
        double top = 0, titleH = 0, underline = 0;
        IValueTypePresentation routablePresentation = (IValueTypePresentation) targetPresentation;
        double dh = routablePresentation.getLabelHeight();
        List<?> featuresInfo = null;
        keyPosition = -1;
        if (isAllOperations(selectedItems)) {
            if (!ContainmentUtil.isOperationsVisible(routablePresentation)) {
                return routablePresentation.getOperationsInfo().size();
            }
            top = routablePresentation.getNameEndY();
            underline = routablePresentation.getOperationsEndY();
            featuresInfo = routablePresentation.getOperationsInfo();
        } else if (isAllValueTypeProperties(selectedItems)) {
            if (!ContainmentUtil.isPropertiesVisible(routablePresentation)) {
                return routablePresentation.getPropertiesInfo().size();
            }
            top = routablePresentation.getOperationsEndY();
            underline = routablePresentation.getStartYCompartmentValueType();
            featuresInfo = routablePresentation.getPropertiesInfo();
        } else {
            return -1;
        }
        if (loc.y < top || loc.y > underline) {
            return -1;
        }
        titleH = BlockPresentationUtil.getCompartmentTitleHeight(routablePresentation);
        return findInsertIndex(loc, top + titleH, dh, featuresInfo);
    }

    /**
     * Returns the y coordinate of the insertion line, dispatching in the same type order as
     * findRowIndex.
     */
    @Override
    protected double getFeedbackPosition(final Rectangle2d trect, final Pnt2d loc) {
        if (targetPresentation instanceof IValueTypePresentation) {
            return getValueTypeBoundary(trect, loc);
        }
        if (targetPresentation instanceof IConstraintBlockPresentation) {
            return getConstraintBoundary(trect, loc);
        }
        if (targetPresentation instanceof IInterfaceBlockPresentation) {
            return getInterfaceBoundary(trect, loc);
        }
        if (targetPresentation instanceof IBlockPresentation) {
            return getBlockBoundary(trect, loc);
        }
        return super.getFeedbackPosition(trect, loc);
    }

    /**
     * Uses the same compartment tops as getBlockFeatureIndex, but places the line from the
     * rowIndex field rather than from loc, so rowIndex must already hold the current row. A mixed
     * selection returns 0.
     */
    private double getBlockBoundary(final Rectangle2d trect, final Pnt2d loc) {
        double top = 0, titleH = 0, underline = 0;
        IBlockPresentation routablePresentation = (IBlockPresentation) targetPresentation;
        double dh = routablePresentation.getLabelHeight();
        if (isAllOperations(selectedItems)) {
            top = routablePresentation.getConstraintsEndY();
            underline = routablePresentation.getOperationsEndY();
        } else if (isAllFlowProperties(selectedItems)) {
            top = routablePresentation.getOperationsEndY();
            underline = routablePresentation.getFlowsEndY();
        } else if (isAllValueProperties(selectedItems)) {
            top = routablePresentation.getReferencesEndY();
            underline = (trect.y + trect.height);
        } else {
            return 0;
        }
        if (loc.y < trect.y && loc.y > underline) {
            return 0;
        }
        titleH = BlockPresentationUtil.getCompartmentTitleHeight(routablePresentation);
        // Example: top 100, title 14, rowIndex 2 and dh 16 give 100 + 14 + 2 + 32 = 148. The 2.0 is a
        // fixed offset added under the title.
        return top + titleH + 2.0 + rowIndex * dh;
    }

    /**
     * Interface-block version of the line position: only operations or flow properties are
     * handled, anything else returns 0, and the y comes from rowIndex as in the block case.
     */
    private double getInterfaceBoundary(final Rectangle2d trect, final Pnt2d loc) {
        double top = 0, titleH = 0, underline = 0;
        IInterfaceBlockPresentation routablePresentation = (IInterfaceBlockPresentation) targetPresentation;
        double dh = routablePresentation.getLabelHeight();
        if (isAllOperations(selectedItems)) {
            top = routablePresentation.getConstraintsEndY();
            underline = routablePresentation.getOperationsEndY();
        } else if (isAllFlowProperties(selectedItems)) {
            top = routablePresentation.getOperationsEndY();
            underline = routablePresentation.getFlowsEndY();
        } else {
            return 0;
        }
        if (loc.y < trect.y && loc.y > underline) {
            return 0;
        }
        titleH = BlockPresentationUtil.getCompartmentTitleHeight(routablePresentation);
        return top + titleH + 2.0 + rowIndex * dh;
    }

    /**
     * Handles constraint parameters only, measured from the end of the constraints compartment;
     * any other selection returns 0.
     */
    private double getConstraintBoundary(final Rectangle2d trect, final Pnt2d loc) {
        double top = 0, titleH = 0, underline = 0;
        IConstraintBlockPresentation routablePresentation = (IConstraintBlockPresentation) targetPresentation;
        double dh = routablePresentation.getLabelHeight();
        if (isAllConstraintParameters(selectedItems)) {
            top = routablePresentation.getConstraintsEndY();
            underline = (trect.y + trect.height);
        } else {
            return 0;
        }
        if (loc.y < trect.y && loc.y > underline) {
            return 0;
        }
        titleH = BlockPresentationUtil.getCompartmentTitleHeight(routablePresentation);
        return top + titleH + 2.0 + rowIndex * dh;
    }

    /**
     * Value-type version of the line position: operations are measured from the name area and
     * value type properties from the end of operations; other selections return 0.
     */
    private double getValueTypeBoundary(final Rectangle2d trect, final Pnt2d loc) {
        double top = 0, titleH = 0, underline = 0;
        IValueTypePresentation routablePresentation = (IValueTypePresentation) targetPresentation;
        double dh = routablePresentation.getLabelHeight();
        if (isAllOperations(selectedItems)) {
            top = routablePresentation.getNameEndY();
            underline = routablePresentation.getOperationsEndY();
        } else if (isAllValueTypeProperties(selectedItems)) {
            top = routablePresentation.getOperationsEndY();
            underline = routablePresentation.getStartYCompartmentValueType();
        } else {
            return 0;
        }
        if (loc.y < trect.y && loc.y > underline) {
            return 0;
        }
        titleH = BlockPresentationUtil.getCompartmentTitleHeight(routablePresentation);
        return top + titleH + 2.0 + rowIndex * dh;
    }

    /**
     * A drop is accepted only when the matching compartment is visible and a drop index exists (rowIndex
     * != -1).
     */
    @Override
    protected boolean hasFeedbackTarget(Rectangle2d trect, Pnt2d loc) {
        if (targetPresentation instanceof IValueTypePresentation) {
            if (isAllOperations(selectedItems)) {
                if (!ContainmentUtil.isOperationsVisible(targetPresentation)) {
                    return false;
                }
            } else if (isAllValueTypeProperties(selectedItems)) {
                if (!ContainmentUtil.isPropertiesVisible(targetPresentation)) {
                    return false;
                }
            }
            // A selection that matches neither branch skips the visibility test, so rowIndex alone
            // decides.
            return rowIndex != -1;
        }
        if (targetPresentation instanceof IConstraintBlockPresentation) {
            if (isAllConstraintParameters(selectedItems)) {
                if (!ContainmentUtil.isValuesVisible(targetPresentation)) {
                    return false;
                }
            }
            return rowIndex != -1;
        }
        if (targetPresentation instanceof IInterfaceBlockPresentation) {
            if (isAllOperations(selectedItems)) {
                if (!ContainmentUtil.isOperationsVisible(targetPresentation)) {
                    return false;
                }
            } else if (isAllFlowProperties(selectedItems)) {
                if (!ContainmentUtil.isFlowsVisible(targetPresentation)) {
                    return false;
                }
            }
            return rowIndex != -1;
        }
        if (targetPresentation instanceof IBlockPresentation) {
            if (isAllOperations(selectedItems)) {
                if (!ContainmentUtil.isOperationsVisible(targetPresentation)) {
                    return false;
                }
            } else if (isAllFlowProperties(selectedItems)) {
                if (!ContainmentUtil.isFlowsVisible(targetPresentation)) {
                    return false;
                }
            } else if (isAllValueProperties(selectedItems)) {
                if (!ContainmentUtil.isValuesVisible(targetPresentation)) {
                    return false;
                }
            }
            return rowIndex != -1;
        }
        // Reordering is not allowed when the selection contains a value type property.
        for (Object object : selectedItems) {
            // This has the same cast requirement as the isAll helpers: a selected item that is not
            // an ElementView holding a PresentationHolder throws ClassCastException.
            Object feature = ((PresentationHolder) ((ElementView) object)
                    .getHolder()).getElement();
            if (SysMLUtil.isValueTypeProperty(feature)) {
                return false;
            }
        }
        return super.hasFeedbackTarget(trect, loc);
    }

    /**
     * For blocks, the base move step is not run while rowIndex is -1, that is, while the pointer
     * is over a spot with no insertion row. Other presentations always reach the base.
     */
    @Override
    protected void moveCompositePattern(MouseEvent e, List selected, Pnt2d siz,
            Vec2d totalDiff) {
        if (targetPresentation instanceof IBlockPresentation) {
            if (rowIndex == -1) {
                return;
            }
        }
        super.moveCompositePattern(e, selected, siz, totalDiff);
    }

    /**
     * Builds the move command by reflection from the class named by the property
     * jude.move_feature_pattern_manager. If there is no resource manager, or the class cannot be
     * loaded or instantiated, nothing is executed. Blocks run the command directly; other shapes
     * go to the base class.
     */
    @Override
    protected void firePatternCommand(MouseEvent e) {
        MoveFeaturePatternCommand cmd = null;
        final PropertyCallback propertyCallback = ResourceManager.getInstance();
        if (propertyCallback != null) {
            try {
                final Class<?> cls = Class.forName(propertyCallback.getString("jude.move_feature_pattern_manager"));
                cmd = (MoveFeaturePatternCommand)cls.newInstance();
            } catch (Exception ex) {
                // Any failure ends up here and leaves cmd null: a missing or wrong class name, or
                // a class that is not a MoveFeaturePatternCommand.
                logger.error("error has occurred.", ex);
            }
        }
        if (cmd == null) {
            return;
        }
        // The features and primary key are set before the presentation type is checked, so they
        // are set on both paths.
        cmd.setFeatures(movingElements);
        cmd.setPrimaryKey(this.keyAreaHit);
        // A precomputed keyPosition, meaning the drop goes at the end of a hidden compartment, takes
        // priority over the index taken from the pointer.
        if (keyPosition != -1) {
            cmd.setFeatureIndex(keyPosition);
        } else {
            cmd.setFeatureIndex(rowIndex);
        }
        if (targetPresentation instanceof IBlockPresentation) {
            cmd.setPresentation(targetPresentation);
            executeCommand(
                    new CommandEvent(e.getSource(), e.getID(), "MoveSysMLFeaturePatternCommand", cmd, e.getModifiers()));
            // The moving flag is cleared only on the block path, after executeCommand returns.
            MoveState.setMoving(false);
        } else {
            super.firePatternCommand(e);
        }
    }

    /**
     * Each selected item must be an ElementView whose getHolder() is an PresentationHolder, or the cast throws. An empty selection
     * passes this and all the other isAll checks, so the first branch tested wins.
     */
    public static boolean isAllOperations(final List selected) {
        for (Object object : selected) {
            final Object feature = ((PresentationHolder) ((ElementView) object)
                    .getHolder()).getElement();
            if (!(feature instanceof UOperation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same loop as isAllOperations, with SysMLUtil.isFlowProperty as the test, and
     * returns false at the first item that does not match.
     */
    public static boolean isAllFlowProperties(final List selected) {
        for (Object object : selected) {
            final Object feature = ((PresentationHolder) ((ElementView) object)
                    .getHolder()).getElement();
            if (!SysMLUtil.isFlowProperty(feature)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllValueProperties(final List selected) {
        for (Object object : selected) {
            final Object feature = ((PresentationHolder) ((ElementView) object)
                    .getHolder()).getElement();
            if (!SysMLUtil.isValueProperty(feature)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllConstraintParameters(final List selected) {
        for (Object object : selected) {
            final Object feature = ((PresentationHolder) ((ElementView) object)
                    .getHolder()).getElement();
            if (!SysMLUtil.isConstraintParameter(feature)) {
                return false;
            }
        }
        return true;
    }

    /**
     * hasFeedbackTarget also uses this for value-type shapes. Its fallback loop for other shapes
     * instead tests each item with SysMLUtil.isValueTypeProperty and rejects the selection as soon
     * as any one item matches.
     */
    public static boolean isAllValueTypeProperties(
            final List selected) {
        for (Object object : selected) {
            final Object feature = ((PresentationHolder) ((ElementView) object)
                    .getHolder()).getElement();
            if (!SysMLUtil.isValueTypeProperty(feature)) {
                return false;
            }
        }
        return true;
    }
}
