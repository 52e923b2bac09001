/*
 * Extends UIView with a selected flag and a focused flag. It makes the view the model's current
 * view when the view gains focus or its window is activated while selected. Focus events count
 * only in FOCUS mode, while window and internal-frame events set the focused flag in either mode.
 * Both listener families forward to one set of lifecycle methods (opened, closed, iconified,
 * activated and so on), so windows and internal frames behave alike.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;

public class SelectableUIView extends UIView  {

	private boolean focused = false;
	private boolean selected = false;

	public static final int FOCUS = 0;
	public static final int WINDOW = 1;
	/**
	 * Decides whether focusGained and focusLost are acted on; the window and internal-frame
	 * callbacks ignore it.
	 */
	protected int selectionType = FOCUS;	

    private static final Logger LOG = LoggerFactory.getLogger(SelectableUIView.class);
	
	

	public SelectableUIView() {
		super();
		// The field initializers assign false after super() returns; this body then sets both to
		// true, so a new view starts selected and focused.
		selected = true;
		focused = true;
	}
	
	public SelectableUIView(ViewModel viewmodel) {
		// super(viewmodel) registers the view with the model before this body runs, so both flags
		// are still false at that moment.
		super(viewmodel);
		selected = true;
		focused = true;
	}

	
	
	@Override
	protected UIViewPeer createUiViewPeer() {
		return ViewFactory.getInstance()
				.createModelPeer();
	}		

	public boolean getSelect() {
		return selected;
	}

	public boolean isFocus() {
		return focused;
	}

	public void setSelect(boolean selected) {
		this.selected = selected;
	}
	
	public Object[] getSelectedModels() {
		return null;
	}

	public boolean setSelectionType(int selectionType) {
		boolean result = false;
		
		switch(selectionType) {
		case FOCUS:
			this.selectionType = selectionType;
			result = true;
			break;
		case WINDOW:
			// The test is on the ProgressContext held in component, not on any AWT component it
			// may wrap; a null component fails it and the type stays unchanged.
			if( (component instanceof Window) || (component instanceof JInternalFrame) ) {
				this.selectionType = selectionType;
				result = true;
			}
			break;
		default:
			// Any other value leaves selectionType unchanged and returns false after reporting.
			ErrorUtil.reportUnexpected();
		}
		
		return result;
	}

	public void focusGained(FocusEvent focusevent) {
		if (selectionType != FOCUS) {
			return;
		}
		
		focused = true;
		
		// Only a selected view with a model becomes current; an unselected view just records that
		// it has focus.
		if (model != null && selected) {
			LOG.debug("ModelUIView.focusGained(): this={}", this);
			model.setCurrentUIView(this);
		}
	}

	public void focusLost(FocusEvent focusevent) {
		if (selectionType != FOCUS) {
			return;
		}
		
		focused = false;
	}

	public void opened() {
		setFocused(true);
	}

	public void closing() {
	}

	public void closed() {
		setFocused(false);		
	}

	public void iconified() {
		setFocused(false);		
	}
	
	public void deiconified() {
		setFocused(true);		
	}
	
	public void activated() {
		setFocused(true);		
		// Unlike the other lifecycle methods, activation also makes this the model's current view,
		// under the same model and selected test as focusGained.
		if (model != null && selected) {
			LOG.debug("ModelUIView.activated(): this={}", this);
			model.setCurrentUIView(this);
		}		
	}

	public void deactivated() {
		setFocused(false);		
	}
	
	public void windowOpened(WindowEvent windowevent) {
		opened();
	}

	public void windowClosing(WindowEvent windowevent) {
		closing();
	}

	public void windowClosed(WindowEvent windowevent) {
		closed();
	}

	public void windowIconified(WindowEvent windowevent) {
		iconified();
	}

	public void windowDeiconified(WindowEvent windowevent) {
		deiconified();
	}

	public void windowActivated(WindowEvent windowevent) {
		activated();
	}

	public void windowDeactivated(WindowEvent windowevent) {
		deactivated();
	}

	protected void setFocused(boolean flag) {
		focused = flag;
	}

	/**
	 * Sets the flag on another view, reaching its protected setFocused from within this class.
	 */
	protected void setFocusedView(SelectableUIView selectableuiview, boolean flag) {
		selectableuiview.setFocused(flag);
	}

	public void internalFrameOpened(InternalFrameEvent internalframeevent) {
		opened();
	}

	public void internalFrameClosing(InternalFrameEvent internalframeevent) {
		closing();
	}

	public void internalFrameClosed(InternalFrameEvent internalframeevent) {
		closed();
	}

	public void internalFrameIconified(InternalFrameEvent internalframeevent) {
		iconified();
	}

	public void internalFrameDeiconified(InternalFrameEvent internalframeevent) {
		deiconified();
	}

	public void internalFrameActivated(InternalFrameEvent internalframeevent) {
		activated();
	}

	public void internalFrameDeactivated(InternalFrameEvent internalframeevent) {
		deactivated();
	}
}
