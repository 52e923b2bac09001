/*
 * Draws a constraint block as a block figure with a name compartment, a constraints compartment
 * and a "parameters" compartment, overriding BlockViewElement's hooks for compartments, actions,
 * colours, depths and visibility. layoutCompartments drives placement. It first makes every part
 * visible and sizes the figure. It then places the name, the constraints (separator 0) and the
 * parameters (separator 1) in turn. Finally it hides everything again when the holder's
 * presentation is not visible. The two action locations read the first point of those separators,
 * so they follow whatever the last layout placed.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.sysml.model.BlockPresentationUtil;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;

import java.util.List;

import javax.swing.ImageIcon;

import unnamed.ButtonBase;
import unnamed.IconFigure;
import unnamed.ElementView;
import unnamed.RectFigure;
import unnamed.CompartmentFigure;
import unnamed.ColorValue;
import unnamed.IconAdapter;

public class ConstraintBlockViewElement extends BlockViewElement {

	public ConstraintBlockViewElement(IConstraintBlockPresentation presentation) {
		super(presentation);
	}	
	
	@Override
    public void setViewSelected(boolean isSelected) {
		// Selection is drawn on the block figure alone; refreshPresentation then redraws the whole
		// element.
		blockFigure.setSelected(isSelected);
    	refreshPresentation();
    }

	@Override
	protected void updateCompartmentItems() {
		updateConstraints();
		updateValues();
	}

	@Override
	protected void createCompartments() {
		// Creation order matches layout order: constraints sit above parameters.
		createConstraintsCompartment();
		createValuesCompartment();
	}

	@Override
	protected Pnt2d getConstraintsActionLocation() {
		// layoutConstraints(0, nameTop) places separator 0 at the top of the constraints
		// compartment, so the create-constraint button takes its position from that separator's
		// left end.
		return computeActionPosition(constraintsAction, separatorLines[0]
				.getPoints()[0], this.presentation);
	}

	@Override
	protected Pnt2d getValuesActionLocation() {
		// layoutValues sets separator 1's first point to (location.x, top of parameters), so this
		// button follows the parameters compartment.
		return computeActionPosition(valuesAction, separatorLines[1]
				.getPoints()[0], this.presentation);
	}
	
	/**
	 * Showing removes auxFigure and subFigure and nulls them, so that happens once; hiding leaves them alone.
	 */
	private void applyVisibilityToAll(boolean isVis) {
		if (isVis && auxFigure != null) {
			removeFigure(auxFigure);
			auxFigure = null;
		}
		if (isVis && subFigure != null) {
			removeFigure(subFigure);
			subFigure = null;
		}

		blockFigure.setVisible(isVis);
		blockFigure.setEnabled(isVis);
		blockFigure.setEnabled(isVis);
		
		setSeparatorsVisible(isVis);

		for (int i = 0; i < constraintLabels.size(); i++) {
			ElementView label = (ElementView) constraintLabels.get(i);
			label.setVisible(isVis);
			label.setEnabled(isVis);
			label.setEnabled(isVis);

		}

		for (int i = 0; i < valueLabels.size(); i++) {
			ElementView label = (ElementView) valueLabels.get(i);
			label.setVisible(isVis);
			label.setEnabled(isVis);
			label.setEnabled(isVis);
		}
		setStereotypeLabelsVisible(isVis);
	}
	
	@Override
	protected double getStereotypeTop() {
		// Stereotype labels start 4 units below the block's top edge; a block at y = 50 puts them
		// at y = 54.
		return presentation.getLocation().y + 4;
	}
	
	@Override
	protected void layoutCompartments() {
		// Everything is forced visible first, so a block that was hidden and is shown again comes
		// back; auxFigure and subFigure are also dropped here.
		applyVisibilityToAll(true);
		
		updateFigureBounds();
		applyVisibility();
		
		IConstraintBlockPresentation bp = (IConstraintBlockPresentation) presentation;
		double nameTop = getNameBottom(bp);
		// The parameters start where the constraints end, which in turn depends on where the name
		// ends; both bounds are measured before anything is laid out.
		double constraintsTop = getConstraintsBottom(bp, nameTop);
		updateNameCompartment();
		layoutConstraints(0, nameTop);
		layoutValues(1, constraintsTop);
		// Visibility is read from the holder's presentation, not the presentation field. When it
		// is false, the laid-out parts are hidden again, and so is the name compartment, which
		// applyVisibilityToAll does not touch.
		boolean isVis = ((IConstraintBlockPresentation) ((PresentationHolder)getHolder()).getPresentation()).getVisibility();
		if(!isVis) {
			applyVisibilityToAll(false);
			nameCompartment.setVisible(false);
			nameCompartment.setEnabled(false);
		}
	}
	
	@Override
	protected void updateActions() {
		createConstraintsAction();
		createValuesAction();
		createCompositeToUndefineAction();
		refreshConstraintsAction();
		refreshValuesAction();
		refreshCompositeToUndefineAction();
		// Actions go three below the element depth; depth 10 gives 7, while updateDepths uses 9
		// and 8 for the body parts.
		setActionsDepth(getDepth() - 3);
	}
	
	@Override
	public void updateColors() {
		blockFigure.setFillStyle(2);
		// The fill colour comes from ContainmentUtil for this presentation; line colour and widths
		// are fixed values.
		blockFigure.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
		blockFigure.setLineWidth(2);
		blockFigure.setLineColor(7);
      setStereotypeStyles(2, 2);
      nameCompartment.setStyle(2);
      // A null font colour leaves the current text colour in place; the same rule applies to each
      // label below, whose colour is looked up per model element.
      ColorValue fc = ContainmentUtil.getFontColor(presentation);
      if(fc != null) {
			nameCompartment.setTextColor(fc);
		}
      nameCompartment.setLineWidth(2);
		for (int i = 0; i < constraintLabels.size(); i++) {
			JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) constraintLabels
					.get(i);
			pe.setStyle(2);
			// Each label's holder must be a PresentationHolder; its element selects the font
			// colour.
			UElement e = ((PresentationHolder)pe.getHolder()).getElement();
			fc = ContainmentUtil.getFontColor(this.presentation, e);
			if(fc != null) {
				pe.setTextColor(fc);
			}
			pe.setLineWidth(2);
		}
		for (int i = 0; i < valueLabels.size(); i++) {
			JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) valueLabels
					.get(i);
			pe.setStyle(2);
			UElement e = ((PresentationHolder)pe.getHolder()).getElement();
			fc = ContainmentUtil.getFontColor(this.presentation, e);
			if(fc != null) {
				pe.setTextColor(fc);
			}
			pe.setLineWidth(2);
		}
		for (int i = 0; i < separatorLines.length; i++) {
			separatorLines[i].setFillStyle(2);
		}
	}
	
	@Override
	public void updateDrawOrder() {
		blockFigure.setLayer(3);
		setStereotypeLabelsDrawOrder(1);	
		nameCompartment.setDrawOrder(1);
		for (int i = 0; i < constraintLabels.size(); i++) {
			JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) constraintLabels.get(i);
			pe.setDrawOrder(1);
		}
		for (int i = 0; i < valueLabels.size(); i++) {
			JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) valueLabels.get(i);
			pe.setDrawOrder(1);
		}
	}
	
	@Override
	public void updateDepths() {
		// With depth 10, the block figure goes on layer 9; the name, stereotypes, separators,
		// constraints and parameters go on 8; handles and overlay go on 10.
		int layer = getDepth();
		blockFigure.setLayer(layer - 1);
		nameCompartment.setLayer(layer - 2);
		setStereotypeLabelsDepth(layer - 2);
		setSeparatorsDepth(layer - 2);
		setConstraintsDepth(layer - 2);
		setValuesDepth(layer - 2);
		setHandlesDepth(layer);
		setOverlayDepth(layer);
	}

	@Override
	protected void setIconsVisible(boolean isVis) {
		// Constraint and parameter icons and their frames are toggled together.
		setListVisible(constraintIconFrames, isVis);
		setListVisible(constraintIcons, isVis);
		setListVisible(valueIcons, isVis);
		setListVisible(valueIconFrames, isVis);
	}
	
	@Override
	protected void createValuesCompartment() {
    	// The compartment is created and added only once; later calls just make it visible again,
    	// and layoutValues may hide it.
    	if(valuesCompartment == null){
    		valuesCompartment = new CompartmentFigure();
    		valuesCompartment.setText("parameters");
    		valuesCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont((IBlockPresentation) presentation));
    		valuesCompartment.setColor(AppContext.ExternalTools.getCompartmentTitleColor());
    		addFigure(valuesCompartment);
    	}
		valuesCompartment.setVisible(true);
		valuesCompartment.setEnabled(true);
	}
	
	@Override
	protected void layoutValues(int index, double top) {
		Pnt2d location = presentation.getLocation();
		double width = presentation.getWidth();
		IBlockPresentation bp = (IBlockPresentation) presentation;
		// Labels are inset 10 units from the left edge, and each label gets one label height.
		double left = location.x + 10;
		double maxWidth = bp.getValuesMaxWidth();
		double labelHeight = bp.getLabelHeight();
		double height = labelHeight;
		// When ContainmentUtil.isValuesVisible(bp) is false, the separator, title, value labels and icons are all hidden
		// instead.
		if (ContainmentUtil
			.isValuesVisible(bp)) {
			// The separator spans the full width at top: for a block at x = 100 with width 200, it
			// runs from (100, top) to (300, top).
			Pnt2d[] pts = separatorLines[index].getPoints();
			pts[0].set(location.x, top);
			pts[1].set(location.x + width, top);
			separatorLines[index].setPoints(pts);
			separatorLines[index].setVisible(true);
			separatorLines[index].setEnabled(true);
			double titleLeft = getTitleX("parameters",
					BlockPresentationUtil.getCompartmentTitleFont(bp));
			double titleTop = top
					+ BlockPresentationUtil.getCompartmentTitleHeight(bp);
			valuesCompartment.setPosition(titleLeft, titleTop);
			valuesCompartment.setFont(BlockPresentationUtil
					.getCompartmentTitleFont(bp));
			// dd equals the title height, so labels start that far below the separator. For
			// example, top 100 and title height 15 put the title and the first label at 115, and
			// the next label at 115 plus one label height.
			double dd = titleTop - top;
			top += dd;
			
			// valueLabels, valueIcons and valueIconFrames are read at the same index as this list,
			// so each must have at least values.size() entries.
			List values = bp.getValuesInfo();
			
			for (int i = 0; i < values.size(); i++) {
				JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement dpe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) valueLabels
						.get(i);
				BlockPresentationUtil
					.getValueDisplayString(values.get(i), true);
				// The shown text is the presentation's drawing string for the attribute, while the
				// full text carries the complete display string; each value must be a UAttribute.
				dpe.setText(bp.getDummyDrawingAttrStr(BlockPresentationUtil.getAttributeInfo((UAttribute)values.get(i))));
				dpe.setFullText(BlockPresentationUtil.getValueDisplayString(
						values.get(i), false));
				dpe.setFont(presentation
					.getFont());
				dpe.setVisible(true);
				dpe.setEnabled(true);
				dpe.setActive(true);
				dpe.setBounds(left, top, maxWidth, height);
				// top now points at the bottom of this row, which the icon placement below relies
				// on.
				top += height;
				dpe.setUnderlined(false);
				boolean visiblity = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings
						.getBoolean("hyperlink.diagram_icon_visibility");
				// The hyperlink icon is placed only when the label's element has at least one
				// hyperlink and the config setting is on; otherwise the icon and frame keep their
				// previous state.
				if(JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil.getHyperlinks(((PresentationHolder) dpe.getHolder())
						.getElement()).size() > 0 && visiblity) {
					IconFigure icon = (IconFigure) valueIcons.get(i);
					// A 16-unit icon sits 4 units in from the right edge, bottom-aligned to the
					// row: with x = 100, width 200 and row bottom 70, it lands at (280, 54).
					icon
							.setLocation(location.x + width -
									16 - 4.0, top
									- 16);
					icon.setWidth(16.0);
					icon.setHeight(16.0);
					icon.setFlags(512);
					RectFigure frame = (RectFigure) valueIconFrames
							.get(i);
					frame
							.setLocation(location.x + width -
									16 - 4.0, top
									- 16);
					frame.setWidth(16.0);
					frame.setHeight(16.0);
					frame.setBorderOffset(0.0F);
					frame.setFlags(512);
					frame
							.setEnabled(true);
					frame
							.setEnabled(true);
				}
			}
		}else {
			// index selects which separator to hide; the parameters title and all value labels,
			// frames and icons are hidden with it.
			separatorLines[index].setVisible(false);
			separatorLines[index].setEnabled(false);
			valuesCompartment.setVisible(false);
			valuesCompartment.setEnabled(false);
			hideItems(valueLabels);
			hideItems(valueIconFrames);
			hideItems(valueIcons);
		}
	}
	
	@Override
	protected void createValuesAction() {
		// The button is built only once, but addAction runs on every call.
		if(valuesAction == null) {
			IconAdapter newIcon = new IconAdapter(
					(ImageIcon) Icons.getPlusIcon());
			valuesAction = new ButtonBase(newIcon, JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance()
					.getString("diagram.editor.action.create_properties"), 
			1);
		}
		addAction(valuesAction);
	}
	
}
