/*
 * Draws a constraint parameter as a rectangle with a name label and a binding-connector button,
 * all driven by the IConstraintParameterPresentation in its PresentationHolder.
 * refreshPresentation is the single update path. It renews the holder and depth from the
 * presentation and re-runs initComponents, whose create steps are guarded so figures are built
 * only once. It then sets depths, box bounds, the name label and the actions. The constructor,
 * update and setSelected all end in that path; update takes it only when the presentation is
 * valid.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.IconButtonSupport;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.ButtonBase;
import unnamed.ElementHandle;
import unnamed.RectFigure;
import unnamed.ColorValue;
import unnamed.IconAdapter;

public class ConstraintParameterViewElement extends DefaultStyles {

	/**
	 * Rectangle for the parameter body; it stays null until createBodyBox runs.
	 */
	protected RectFigure bodyBox;

	/**
	 * Created lazily, and set back to null while the parameter is invisible.
	 */
	private ButtonBase bindingAction;

	/**
	 * The holder and depth must be set before initComponents, and the components must exist before
	 * refreshPresentation() touches bodyBox and nameLabel.
	 */
	public ConstraintParameterViewElement(
			IConstraintParameterPresentation presentation) {
		setHolder(new PresentationHolder(presentation.getModel(), presentation));
		setDepth(presentation.getDepth());
		initComponents();
		refreshPresentation();
	}

	public void initComponents() {
		createBodyBox();
		createNameLabel();
		// The colours and layer set in these two calls are reapplied on every refresh, because
		// refreshPresentation calls initComponents.
		updateBodyBounds();
		updateBodyStyle();
	}

	protected void createBodyBox() {
		// refreshPresentation() calls initComponents on every refresh; this null guard keeps the body box from being
		// added twice. The name label uses the same guard.
		if (bodyBox == null) {
			bodyBox = new RectFigure();
			bodyBox.setClosed(true);
			bodyBox.setLineStyle(2);
			bodyBox.setFlags(0 | 1 | 0x4);
			bodyBox.setHolder(getHolder());
			bodyBox.setHighlightStyle(0);
			bodyBox.link((ElementHandle) bodyBox);
			bodyBox.link((ElementHandle) this);
			addFigure(bodyBox);
		}
	}

	private void createNameLabel() {
		if (nameLabel == null) {
			IConstraintParameterPresentation presentation = (IConstraintParameterPresentation) ((PresentationHolder)getHolder())
					.getPresentation();
			// A text, not a connector end (0x4): a name drawn over another parameter leaves it to
			// the Binding Connector tool.
			int mask = 0 | 0x40 | 0x80;
			nameLabel = AppContext.ExternalTools.createLabelElement();
			PresentationHolder nameHolder = new PresentationHolder(
					presentation.getModel(), presentation.getNamePresentation());
			nameLabel.setHolder(nameHolder);
			nameLabel.setFlags(mask);
			// centred in its box, as the presentation centres the box under the parameter
			nameLabel.setAlignment(1);
			nameLabel.setBorderOffset(0.0F);
			addFigure(nameLabel);
		}
	}

	@Override
	protected void updateActions() {
		createBindingButton();
		updateBindingAction();
		// Actions sit four below the element depth; depth 10 gives 6, while the box and label take
		// 9 and 8.
		setActionsDepth(getDepth() - 4);
	}

	protected void createBindingButton() {
		createBindingAction();
	}

	private void createBindingAction() {
		if (bindingAction == null) {
			IconAdapter icon = new IconAdapter(
					(ImageIcon) Icons.getConnectorIcon());
			String str = JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance().getString(
					"diagramview.modetoolbar.bindingconnector.action");
			bindingAction = new ButtonBase(icon, str, 1);
			bindingAction.setIndicator(true);
			bindingAction.setIndicatorType(0);
		}
		addAction(bindingAction);
	}

	private void updateBindingAction() {
		if (bindingAction != null) {
			Pnt2d local = getBindingLocation();
			// With no location the action is dropped and nulled, so the next updateActions() creates it again.
			if (local == null) {
				removeAction(bindingAction);
				bindingAction = null;
			} else {
				showAction(bindingAction);
				bindingAction.setPosition(local);
			}
		}
	}

	private Pnt2d getBindingLocation() {
		IConstraintParameterPresentation p = (IConstraintParameterPresentation) ((PresentationHolder)getHolder())
				.getPresentation();
		// An invisible parameter has no button position, which makes updateBindingAction remove
		// the button.
		if (p != null && !p.getVisibility()) {
			return null;
		}
		return IconButtonSupport.getButtonPosition(p,
				bindingAction);
	}

	@Override
	public void update(Observable observable, Object obj) {
		// Notifications for an invalid presentation are ignored; any other notification runs a
		// full refreshPresentation.
		if (!((IConstraintParameterPresentation) ((PresentationHolder) getHolder())
				.getPresentation()).isValid()) {
			return;
		}
		refreshPresentation();
	}

	@Override
	public void setSelected(boolean id) {
		// The null check lets selection pass through when no body box exists yet.
		if (bodyBox != null) {
			bodyBox.setSelected(id);
		}
		refreshPresentation();
	}

	@Override
	public void refreshPresentation() {
		IConstraintParameterPresentation parameterPres = (IConstraintParameterPresentation) ((PresentationHolder)getHolder())
				.getPresentation();
		// The holder is rebuilt from the current presentation each time, so the figures given
		// getHolder() afterwards see the fresh holder.
		setHolder(new PresentationHolder(parameterPres.getModel(), parameterPres));
		setDepth(parameterPres.getDepth());
		// initComponents runs before updateBodyDepth, so the layer 1 that updateBodyStyle puts on
		// the box is replaced by depth - 1.
		initComponents();
		updateBodyDepth();
		updateBodyLayout();
		updateNameLabel();
		updateActions();
	}

	protected void updateNameLabel() {
		IConstraintParameterPresentation parameterPres = (IConstraintParameterPresentation) ((PresentationHolder)getHolder())
				.getPresentation();
		PresentationHolder nameHolder = new PresentationHolder(parameterPres
				.getModel(), parameterPres.getNamePresentation());
		// The name holder is renewed as well, because the name presentation is fetched anew.
		nameLabel.setHolder(nameHolder);
		String label = parameterPres.getLabel();
		// The label is hidden when its text is empty or the parameter is invisible; it shows
		// getLabel, while its full text is the name.
		nameLabel.setVisible(!label.equals("")
				&& parameterPres.getVisibility());
		nameLabel.setEnabled(!label.equals("")
				&& parameterPres.getVisibility());
		nameLabel.setText(label);
		nameLabel.setFullText(parameterPres.getName());
		nameLabel.setFont(parameterPres.getFont());
		nameLabel.setBounds(parameterPres
				.getNamePresentation().getRect());
	}

	protected void updateBodyLayout() {
		IConstraintParameterPresentation parameterPres = (IConstraintParameterPresentation) ((PresentationHolder)getHolder())
				.getPresentation();
		bodyBox.setHolder(getHolder());
		Pnt2d location = parameterPres.getLocation();
		double width = parameterPres.getWidth();
		double height = parameterPres.getHeight();
		bodyBox.setLocation(location.x, location.y);
		bodyBox.setWidth(width);
		bodyBox.setHeight(height);
		// The box follows the presentation's visibility flag.
		bodyBox.setVisible(parameterPres.getVisibility());
		bodyBox.setEnabled(parameterPres.getVisibility());
	}

	public void updateBodyDepth() {
		int layer = getDepth();
		// Depth 10 puts the box on layer 9 and the name label on 8.
		bodyBox.setLayer(layer - 1);
		nameLabel.setLayer(layer - 2);
	}

	public void updateBodyBounds() {
		// The presentation must also be a RectPresentation for this cast.
		RectPresentation rectPres = (RectPresentation) ((PresentationHolder)getHolder())
				.getPresentation();
		ColorValue fc = ContainmentUtil.getFontColor(rectPres);
		// A null font colour keeps the label's present colour.
		if (fc != null) {
			nameLabel.setTextColor(fc);
		}
		nameLabel.setLineWidth(2);
		bodyBox.setFillStyle(2);
		bodyBox.setLineWidth(2);
		bodyBox
				.setFillColor(ContainmentUtil
						.getFillColor((JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation) rectPres));
		bodyBox.setLineColor(7);
	}

	public void updateBodyStyle() {
		bodyBox.setLayer(1);
		nameLabel.setDrawOrder(1);
	}

	@Override
	protected void refreshChildren() {
		// Attachments are refreshed before handles.
		refreshAttachments();
		refreshHandles();
	}
}
