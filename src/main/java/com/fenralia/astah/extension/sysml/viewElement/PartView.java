/*
 * Gives a part a single connector button that is created lazily and then, on each refresh,
 * re-added and either placed beside the part or dropped when no position exists.
 * refreshPresentation drives the order: initButtons calls createButton, updateButtonPosition
 * places or removes the button, and then the action depth is set. Subclasses can change the button
 * type or action name through createButton and getActionName. A static array is also handed out as
 * the saved state of every instance.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.IconButtonSupport;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.jomt.jviewElement.PartViewElement;

import javax.swing.ImageIcon;

import unnamed.ModeAction;
import unnamed.ButtonBase;
import unnamed.IconAdapter;

public class PartView extends PartViewElement {
    /**
     * Null until createButton runs, and null again after updateButtonPosition drops it, in which
     * case the next refresh builds a new one.
     */
    protected ButtonBase connectorButton;
    /**
     * Static, so one array serves every PartView. setSharedArgs replaces it for all of them, getSavedState()
     * returns it uncopied, and it is null until set.
     */
    private static Object[] sharedArgs;

    public PartView(ILabelPresentation p) {
        super(p);
    }

    @Override
    public void refreshPresentation() {
        super.refreshPresentation();
        updateActions();
    }

    @Override
    protected void updateActions() {
        // Creation must come first, because updateButtonPosition skips a null button; reversing
        // these steps would leave a new button unplaced until the next refresh.
        initButtons();
        updateButtonPosition();
        setActionsDepth(getDepth() - 4);
    }

    protected void initButtons() {
        createButton();
    }

    protected void createButton() {
        if (connectorButton == null) {
            ImageIcon icon = (ImageIcon)Icons.getConnectorIcon();
            IconAdapter iconAdapter = new IconAdapter(icon);
            String actionName = getActionName();
            connectorButton = new ModeAction(iconAdapter, actionName, 1, "diagramview.button.part.drop_down_relation");
            connectorButton.setIndicator(true);
            connectorButton.setIndicatorType(0);
        }
        // Added on every call, whether the button is new or reused.
        addAction(connectorButton);
    }

    protected String getActionName() {
        return JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance().getString("diagramview.modetoolbar.connector.action");
    }

    // Removes the button when no position is available, otherwise moves it
    private void updateButtonPosition() {
        if (connectorButton != null) {
            Pnt2d pnt = getButtonPosition();
            if (pnt == null) {
                removeAction(connectorButton);
                connectorButton = null;
            } else {
                showAction(connectorButton);
                connectorButton.setPosition(pnt);
            }
        }
    }

    private Pnt2d getButtonPosition() {
        IPartPresentation p = (IPartPresentation) ((PresentationHolder) getHolder()).getPresentation();
        // A hidden part gets no button. A null presentation still goes on to IconButtonSupport.getButtonPosition.
        if (p != null && !p.getVisibility()) {
            return null;
        }
        return IconButtonSupport.getButtonPosition(p, connectorButton);
    }

    @Override
    protected Object[] getSavedState() {
        return sharedArgs;
    }

    public static void setSharedArgs(Object[] args) {
        sharedArgs = args;
    }
}
