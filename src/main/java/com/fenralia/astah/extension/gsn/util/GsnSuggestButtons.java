/*
 * Builds up to four suggestion buttons around a node and returns the one on the side where a
 * button is placed. Top and bottom buttons start the supported-by creation mode, and left and
 * right buttons start the in-context-of mode. A button whose icon is unavailable stays null.
 * getButtonFor asks IconButtonSupport where a button goes, picks a button by comparing that point
 * with the node's bounds, and moves the shared instance there, so each call changes the position
 * of the same button.
 */
package com.fenralia.astah.extension.gsn.util;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jutil.IconButtonSupport;

import com.fenralia.astah.extension.gsn.view.GsnIcons;

import javax.swing.ImageIcon;

import unnamed.ButtonBase;
import unnamed.IconAdapter;

public class GsnSuggestButtons {
	
	/**
	 * These fields are set once in the constructor and reused for every node.
	 */
	private ButtonBase topButton;
	private ButtonBase bottomButton;
	
	private ButtonBase rightButton;
	private ButtonBase leftButton;
	
	public GsnSuggestButtons(){
		initTopButton();
		initBottomButton();
		initRightButton();
		initLeftButton();	
	}
	
	/**
	 * @param target
	 *            A nodePresentation
	 * @return
	 * 			A Button which suggests user to draw specific model element adjacent to given node.
	 * 		    null if there are no suggestions for given node.
	 */
	public ButtonBase getButtonFor(ILabelPresentation target){
		// Any existing button serves only as a sample for computing the position; if no icon
		// loaded, nothing is suggested.
		ButtonBase anyButton = getAnyButton();
		if (anyButton == null){
			return null;
		}
		
		final Pnt2d btnPt = IconButtonSupport.getButtonPosition(target, anyButton);
		if (btnPt == null){
			return null;
		}
		
		final Pnt2d nodePt = target.getLocation();
		final double width = target.getWidth();
		ButtonBase ret = null;
		// Example: for a node at x=100 with width 80, a button x of 100 or less picks left, 180 or
		// more picks right, and 140 picks top or bottom by comparing y with the node's top.
		if (btnPt.getX() <= nodePt.getX()){
			ret = leftButton;
		}else if (btnPt.getX() >= nodePt.getX()+ width){
			ret = rightButton;
		}else {
			if (btnPt.getY() <= nodePt.getY()){
				ret = topButton;
			}else {
				ret = bottomButton;
			}
		}
		// The chosen side's button can still be null when only its icon was missing, and then null
		// is returned.
		if (ret != null){
			ret.setPosition(btnPt);
		}
		return ret;
	}
	
	private void initTopButton(){
		final ImageIcon topIcon = (ImageIcon) GsnIcons.getTopSupportedByIcon();
		if (topIcon == null){
			return;
		}
		// The second argument names the mode class that the button starts.
		topButton= new ButtonBase(new IconAdapter(topIcon), "SetMode%com.fenralia.astah.extension.gsn.control.mode.CreateSupportedByMode", 1);
		configureButton(topButton);
	}
	
	private void initBottomButton(){
		final ImageIcon bottomIcon = (ImageIcon) GsnIcons.getBottomSupportedByIcon();
		if (bottomIcon == null){
			return;
		}
		bottomButton = new ButtonBase(new IconAdapter(bottomIcon), "SetMode%com.fenralia.astah.extension.gsn.control.mode.CreateSupportedByMode", 1 );
		configureButton(bottomButton);
	}
	
	private void initRightButton(){
		final ImageIcon rightIcon = (ImageIcon) GsnIcons.getRightInContextOfIcon();
		if (rightIcon == null){
			return;
		}
		rightButton = new ButtonBase(new IconAdapter(rightIcon), "SetMode%com.fenralia.astah.extension.gsn.control.mode.CreateInContextOfMode", 1);
		configureButton(rightButton);
	}
	
	private void initLeftButton(){
		final ImageIcon leftIcon = (ImageIcon) GsnIcons.getLeftInContextOfIcon();
		if (leftIcon == null){
			return;
		}
		leftButton = new ButtonBase(new  IconAdapter(leftIcon), "SetMode%com.fenralia.astah.extension.gsn.control.mode.CreateInContextOfMode", 1);
		configureButton(leftButton);
	}
	
	/**
	 * Every created button passes through here before it is used.
	 */
	private void configureButton(ButtonBase btn){
		btn.setIndicator(true);
		btn.setIndicatorType(0);
	}
	
	/**
	 * Checked in the order top, bottom, right, left.
	 */
	private ButtonBase getAnyButton(){
		if (topButton != null){
			return topButton;
		}
		if (bottomButton != null){
			return bottomButton;
		}
		if (rightButton != null){
			return rightButton;
		}
		if (leftButton != null){
			return leftButton;
		}
		return null;
	}
}
