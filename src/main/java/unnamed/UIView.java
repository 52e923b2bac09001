/*
 * Routes mouse, wheel and key events to a stack of InputMode objects and then to an optional array
 * of default modes, stopping as soon as an event is consumed. Modes pushed later see events first,
 * and default modes run last entry first, only if no stacked mode consumed the event. A lazily
 * created KeybindHandler sees key events before any mode. The view also links a ViewModel, a peer
 * made by ViewFactory and the ProgressContext it is attached to; remove() disposes modes and
 * keybindings and detaches the peer.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;

public class UIView {

    /**
     * Set by addComponent and cleared by removeComponent; SelectableUIView tests its type when
     * choosing a selection type.
     */
    protected ProgressContext component;

    private ProgressContext baseComponent;
    public UIViewPeer uiViewPeer;
    protected ViewModel model;
    /**
     * Modes in push order; the top of the stack is the last element.
     */
    private List modeStack;
    private InputMode[] defaultModes;
    /**
     * Index of the top mode, -1 when the stack is empty; it matches modeStack.size() - 1 only
     * while the list is changed through pushMode and popMode.
     */
    private int modeIndex;
    /**
     * Created on the first registerKeybind call and set back to null by clearKeybind.
     */
    private KeybindHandler keybindings = null;

    private static final Logger LOG = LoggerFactory.getLogger(UIView.class);

    public UIView() {
        this.modeStack = new ArrayList();
        this.defaultModes = null;
        this.modeIndex = -1;
        this.model = null;
        
        // createUiViewPeer is overridable and runs here, before any subclass field initializers,
        // so overrides must not read subclass fields. The peer is given this view before it is
        // stored in uiViewPeer.
        UIViewPeer uiviewpeer = createUiViewPeer();
        uiviewpeer.attachView(this);
        setUiViewPeer(uiviewpeer);
    }

    protected UIViewPeer createUiViewPeer() {
        return ViewFactory.getInstance().createUiViewPeer();
    }

    public UIView(ViewModel viewmodel) {
        // this() builds the peer first, so the model registers a view whose peer already exists.
        this();
        
        model = viewmodel;
        viewmodel.addUIView(this);
    }

    public void setParent(ViewModel viewmodel) {
        // Only sets the model field; unlike the ViewModel constructor it does not call addUIView.
        model = viewmodel;
    }

    public void addComponent(ProgressContext uicomponent) {
        component = uicomponent;
        // The field is set before the peer attaches, so getComponent already returns the new
        // component during attachComponent.
        uiViewPeer.attachComponent(uicomponent);
    }

    public void removeComponent() {
        // The peer detaches before the field is cleared; detach is called even when no component
        // was ever added.
        uiViewPeer.detach();
        component = null;
    }

    public ProgressContext getComponent() {
        return component;
    }

    public void pushMode(InputMode inputmode) {
        // Appending and then raising modeIndex keeps it on the new top, e.g. an empty stack goes
        // from -1 to 0; attachTo runs only once the mode is on the stack.
        modeStack.add(inputmode);
        modeIndex++;
        inputmode.attachTo(this);
    }

    public InputMode popMode() {
        // An empty stack gives null instead of throwing.
        if(modeIndex < 0) { 
            return null;
        }
        
        InputMode inputmode = (InputMode)modeStack.get(modeIndex);
        // The post-decrement removes at the old top and then lowers modeIndex: with three modes it
        // removes index 2 and leaves 1. The popped mode is neither detached nor disposed; the
        // caller keeps it.
        modeStack.remove(modeIndex--);
        return inputmode;
    }

    public void addDefaultMode(InputMode ainputmode[]) {
        // Replaces any earlier array rather than appending to it, and keeps the caller's array
        // itself, so later changes to that array show up here.
        defaultModes = ainputmode;
    }

    public void removeDefaultMode() {
        defaultModes = null;
    }

    public void mouseClicked(MouseEvent mouseevent) {
        // Stack modes go first, then defaults; each loop checks isConsumed before every call, so a
        // consumed event skips everything after it. Example: with stack [A, B] and defaults [X,
        // Y], modes are tried in the order B, A, Y, X, and if A consumes the event, Y and X never
        // see it.
        dispatchClickToModes(mouseevent);
        dispatchClickToDefaults(mouseevent);
    }

    private void dispatchClickToDefaults(MouseEvent mouseevent) {
        if (defaultModes != null) {
            // Walks the array from the last entry to the first; a null array means there are no
            // default modes.
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (mouseevent.isConsumed()) {
                    break;
                }

                InputMode inputmode = defaultModes[i];
                inputmode.mouseClicked(mouseevent);
                if (mouseevent.isConsumed()) {
                    LOG.trace("mouseClicked consume mode:'{}'", inputmode);
                }
            }

        }
    }

    private void dispatchClickToModes(MouseEvent mouseevent) {
        // Starts at modeIndex, the most recently pushed mode, and walks down to index 0; with an
        // empty stack (-1) the loop body never runs.
        for (int i = modeIndex; i >= 0; i--) {
            if (mouseevent.isConsumed()) {
                break;
            }

            InputMode inputmode = (InputMode) modeStack.get(i);
            inputmode.mouseClicked(mouseevent);
            if (mouseevent.isConsumed()) {
                LOG.trace("mouseClicked consume mode:'{}'", inputmode);
            }
        }
    }

    public void mousePressed(MouseEvent mouseevent) {
        // Presses are dropped entirely while a project is loading; clicks, releases, drags and the
        // other mouse events are still dispatched.
        if(JP.co.obnevio.caddies.jomt.jsystem.AppContext.isProjectLoading()) {
            return;
        }
        
        dispatchPressToModes(mouseevent);
        dispatchPressToDefaults(mouseevent);
    }

    private void dispatchPressToDefaults(MouseEvent mouseevent) {
        if (defaultModes != null) {

            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (mouseevent.isConsumed()) {
                    break;
                }
                InputMode inputmode = defaultModes[i];
                inputmode.mousePressed(mouseevent);
                if (mouseevent.isConsumed()) {
                    LOG.trace("mousePressed consume mode:'{}'", inputmode);
                }
            }

        }
    }

    private void dispatchPressToModes(MouseEvent mouseevent) {
        for (int i = modeIndex; i >= 0; i--) {
            if (mouseevent.isConsumed()) {
                break;
            }

            InputMode inputmode = (InputMode) modeStack.get(i);
            inputmode.mousePressed(mouseevent);
            if (mouseevent.isConsumed()) {
                LOG.trace("mousePressed consume mode:'{}'", inputmode);
            }
        }
    }

    public void mouseReleased(MouseEvent mouseevent) {
        // Same order as a click; the default-mode loop also logs each mode at trace level before
        // calling it.
        dispatchReleaseToModes(mouseevent);
        dispatchReleaseToDefaults(mouseevent);
    }

    private void dispatchReleaseToDefaults(MouseEvent mouseevent) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (mouseevent.isConsumed()) {
                    break;
                }

                InputMode inputmode = defaultModes[i];
                LOG.trace("mouseReleased start mode:'{}'", inputmode);
                inputmode.mouseReleased(mouseevent);
                if (mouseevent.isConsumed()) {
                    LOG.trace("mouseReleased consume mode:'{}'", inputmode);
                }

            }

        }
    }

    private void dispatchReleaseToModes(MouseEvent mouseevent) {
        for (int i = modeIndex; i >= 0; i--) {
            if (mouseevent.isConsumed()) {
                break;
            }
            InputMode inputmode = (InputMode) modeStack.get(i);
            inputmode.mouseReleased(mouseevent);
            if (mouseevent.isConsumed()) {
                LOG.trace("mouseReleased consume mode:'{}'", inputmode);
            }
        }
    }

    public void mouseEntered(MouseEvent mouseevent) {
        // Entering and exiting follow the same stack-then-defaults order and stop at the first
        // mode that consumes the event.
        dispatchEnterToModes(mouseevent);
        dispatchEnterToDefaults(mouseevent);
    }

    private void dispatchEnterToDefaults(MouseEvent mouseevent) {
        if (defaultModes != null) {

            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (mouseevent.isConsumed()) {
                    break;
                }

                InputMode inputmode = defaultModes[i];
                inputmode.mouseEntered(mouseevent);
                if (mouseevent.isConsumed()) {
                    LOG.trace("mouseEntered consume mode:'{}'", inputmode);
                }
            }

        }
    }

    private void dispatchEnterToModes(MouseEvent mouseevent) {
        for (int i = modeIndex; i >= 0; i--) {
            if (mouseevent.isConsumed()) {
                break;
            }

            InputMode inputmode = (InputMode) modeStack.get(i);
            inputmode.mouseEntered(mouseevent);
            if (mouseevent.isConsumed()) {
                LOG.trace("mouseEntered consume mode:'{}'", inputmode);
            }
        }
    }

    public void mouseExited(MouseEvent mouseevent) {
        dispatchExitToModes(mouseevent);
        dispatchExitToDefaults(mouseevent);
    }

    private void dispatchExitToDefaults(MouseEvent mouseevent) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (mouseevent.isConsumed()) {
                    break;
                }

                InputMode inputmode = defaultModes[i];
                inputmode.mouseExited(mouseevent);
                if (mouseevent.isConsumed()) {
                    LOG.trace("mouseExited consume mode:'{}'", inputmode);
                }
            }

        }
    }

    private void dispatchExitToModes(MouseEvent mouseevent) {
        for (int i = modeIndex; i >= 0; i--) {
            if (mouseevent.isConsumed()) {
                break;
            }

            InputMode inputmode = (InputMode) modeStack.get(i);
            inputmode.mouseExited(mouseevent);
            if (mouseevent.isConsumed()) {
                LOG.trace("mouseExited consume mode:'{}'", inputmode);
            }
        }
    }

    public void mouseDragged(MouseEvent mouseevent) {
        // As with release, the default-mode loop logs each mode at trace level before the call.
        dispatchDragToModes(mouseevent);
        dispatchDragToDefaults(mouseevent);
    }

    private void dispatchDragToDefaults(MouseEvent mouseevent) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (mouseevent.isConsumed()) {
                    break;
                }

                InputMode inputmode = defaultModes[i];
                LOG.trace("mouseDragged start mode:'{}'", inputmode);
                inputmode.mouseDragged(mouseevent);
                if (mouseevent.isConsumed()) {
                    LOG.trace("mouseDragged consume mode:'{}'", inputmode);
                }
            }

        }
    }

    private void dispatchDragToModes(MouseEvent mouseevent) {
        for (int i = modeIndex; i >= 0; i--) {
            if (mouseevent.isConsumed()) {
                break;
            }

            InputMode inputmode = (InputMode) modeStack.get(i);
            inputmode.mouseDragged(mouseevent);
            if (mouseevent.isConsumed()) {
                LOG.trace("mouseDragged consume mode:'{}'", inputmode);
            }
        }
    }

    public void mouseMoved(MouseEvent mouseevent) {
        // Moves are not filtered by project loading, unlike presses and typed keys.
        dispatchMoveToModes(mouseevent);
        dispatchMoveToDefaults(mouseevent);
    }

    private void dispatchMoveToDefaults(MouseEvent mouseevent) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (mouseevent.isConsumed()) {
                    break;
                }

                InputMode inputmode = defaultModes[i];
                inputmode.mouseMoved(mouseevent);
                if (mouseevent.isConsumed()) {
                    LOG.trace("mouseMoved consume mode:'{}'", inputmode);
                }
            }
        }
    }

    private void dispatchMoveToModes(MouseEvent mouseevent) {
        for (int i = modeIndex; i >= 0; i--) {
            if (mouseevent.isConsumed()) {
                break;
            }

            InputMode inputmode = (InputMode) modeStack.get(i);
            inputmode.mouseMoved(mouseevent);
            if (mouseevent.isConsumed()) {
                LOG.trace("mouseMoved consume mode:'{}'", inputmode);
            }
        }
    }

    public void mouseWheelMoved(MouseWheelEvent mousewheelevent) {
        // Wheel events pass through the same chain, so a mode that consumes a wheel event hides it
        // from every default mode.
        dispatchWheelToModes(mousewheelevent);
        dispatchWheelToDefaults(mousewheelevent);
    }

    private void dispatchWheelToDefaults(MouseWheelEvent mousewheelevent) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (mousewheelevent.isConsumed()) {
                    break;
                }

                InputMode inputmode = defaultModes[i];
                inputmode.mouseWheelMoved(mousewheelevent);
                if (mousewheelevent.isConsumed()) {
                    LOG.trace("mouseWheelMoved consume mode:'{}'", inputmode);
                }
            }

        }
    }

    private void dispatchWheelToModes(MouseWheelEvent mousewheelevent) {
        for (int i = modeIndex; i >= 0; i--) {
            if (mousewheelevent.isConsumed()) {
                break;
            }

            InputMode inputmode = (InputMode) modeStack.get(i);
            inputmode.mouseWheelMoved(mousewheelevent);
            if (mousewheelevent.isConsumed()) {
                LOG.trace("mouseWheelMoved consume mode:'{}'", inputmode);
            }
        }
    }

    public void keyTyped(KeyEvent keyevent) {
        // Typed keys are dropped while a project is loading, before the keybindings see them;
        // pressed and released keys are not filtered.
        if(JP.co.obnevio.caddies.jomt.jsystem.AppContext.isProjectLoading()) {
            return;
        }
        
        // Keybindings see the event before any mode; if the handler consumes it, both mode loops
        // stop at their first check.
        if (keybindings != null) {
            keybindings.keyTyped(keyevent);
        }
        
        dispatchKeyTypedToModes(keyevent);
        dispatchKeyTypedToDefaults(keyevent);
    }

    private void dispatchKeyTypedToDefaults(KeyEvent keyevent) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (keyevent.isConsumed()) {
                    break;
                }

                InputMode inputmode = defaultModes[i];
                inputmode.keyTyped(keyevent);
                if (keyevent.isConsumed()) {
                    LOG.trace("keyTyped consume mode:'{}'", inputmode);
                }
            }
        }
    }

    private void dispatchKeyTypedToModes(KeyEvent keyevent) {
        for (int i = modeIndex; i >= 0; i--) {
            if (keyevent.isConsumed()) {
                break;
            }
            
            InputMode inputmode = (InputMode) modeStack.get(i);
            inputmode.keyTyped(keyevent);
            if (keyevent.isConsumed()) {
                LOG.trace("keyTyped consume mode:'{}'", inputmode);
            }
        }
    }

    public void keyPressed(KeyEvent keyevent) {
        if (keybindings != null) {
            // The pressed event also goes to the handler's keyTyped method, so the handler
            // receives pressed, released and typed events through one entry point.
            keybindings.keyTyped(keyevent);
        }
        
        dispatchKeyPressedToModes(keyevent);
        dispatchKeyPressedToDefaults(keyevent);
    }

    private void dispatchKeyPressedToDefaults(KeyEvent keyevent) {
        if (defaultModes != null) { 
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (keyevent.isConsumed()) {
                    break;
                }

                InputMode inputmode = defaultModes[i];
                inputmode.keyPressed(keyevent);
                if (keyevent.isConsumed()) {
                    LOG.trace("keyPressed consume mode:'{}'", inputmode);
                }
            }
        }
    }

    private void dispatchKeyPressedToModes(KeyEvent keyevent) {
        for (int i = modeIndex; i >= 0; i--) {
            if (keyevent.isConsumed()) {
                break;
            }

            InputMode inputmode = (InputMode) modeStack.get(i);
            inputmode.keyPressed(keyevent);
            if (keyevent.isConsumed()) {
                LOG.trace("keyPressed consume mode:'{}'", inputmode);
            }
        }

    }

    public void keyReleased(KeyEvent keyevent) {
        if (keybindings != null) {
            // As in keyPressed, the release is handed to the handler's keyTyped.
            keybindings.keyTyped(keyevent);
        }
        
        dispatchKeyReleasedToModes(keyevent);
        dispatchKeyReleasedToDefaults(keyevent);
    }

    private void dispatchKeyReleasedToDefaults(KeyEvent keyevent) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (keyevent.isConsumed()) {
                    break;
                }

                InputMode inputmode = defaultModes[i];
                inputmode.keyReleased(keyevent);
                if (keyevent.isConsumed()) {
                    LOG.trace("keyReleased consume mode:'{}'", inputmode);
                }
            }

        }
    }

    private void dispatchKeyReleasedToModes(KeyEvent keyevent) {
        for (int i = modeIndex; i >= 0; i--) {
            if (keyevent.isConsumed()) {
                break;
            }

            InputMode inputmode = (InputMode) modeStack.get(i);
            inputmode.keyReleased(keyevent);
            if (keyevent.isConsumed()) {
                LOG.trace("keyReleased consume mode:'{}'", inputmode);
            }
        }
    }

    public boolean registerKeybind(KeyStroke keystroke, Action action) {
        // Created lazily, so a view without key bindings never allocates a handler.
        if(keybindings == null) {
            keybindings = new KeybindHandler();
        }
        
        // Returns whatever bind reports; this method adds no check of its own.
        return keybindings.bind(keystroke, action);
    }

    public boolean registerKeybind(int keycode, int modifiers, boolean onpress, Action action) {
        if(keybindings == null) {
            keybindings = new KeybindHandler();
        }
        
        // Same lazy creation; here the key is given as key code, modifier mask and whether it
        // fires on press.
        return keybindings.bindKey(keycode, modifiers, onpress, action);
    }

    public void unregisterKeybind(KeyStroke keystroke) {
        // With no handler there is nothing to unbind, so the call does nothing.
        if(keybindings == null) {
            return;
        }

        keybindings.unbind(keystroke);
    }

    public void clearKeybind() {
        if(keybindings == null) {
            return;
        }

        keybindings.clear();
        // Clearing and then dropping the handler means the next registerKeybind starts with a new,
        // empty one.
        keybindings = null;
    }

    public void remove() {
        if(keybindings != null) { 
           keybindings.dispose();
        }

        // Stack modes are disposed top first, then default modes from the last entry, the same
        // order in which events visit them; the stack itself is not emptied and modeIndex is
        // unchanged.
        for (int i = modeIndex; i >= 0; i--) {
            InputMode inputmode = (InputMode) modeStack.get(i);
            inputmode.dispose();
        }

        if(defaultModes != null) {
            for (int j = defaultModes.length - 1; j >= 0; j--) {
                InputMode inputmode = defaultModes[j];
                inputmode.dispose();
            }
        }

        // Drops the default-mode array only after its modes are disposed, then detaches the peer
        // through removeComponent.
        removeDefaultMode();
        
        removeComponent();
        baseComponent = null;
    }

    public UIViewPeer getUiViewPeer() {
        return uiViewPeer;
    }

    public void setUiViewPeer(UIViewPeer uiviewpeer) {
        uiViewPeer = uiviewpeer;
    }

    public void setBaseComponent(ProgressContext uicomponent) {
        baseComponent = uicomponent;
    }

    public ProgressContext getBaseComponent() {
        return baseComponent;
    }

    public String getViewTitle() {
        // Fallback title for views that do not override it.
        return "<No Title>";
    }

    public String getViewDescription() {
        // Defaults to the title, so a subclass that overrides only getViewTitle changes both.
        return getViewTitle();
    }

    /**
     * Empty hooks, here and in viewUnselected; subclasses override them.
     */
    public void viewSelected() {
    }

    public void viewUnselected() {
    }

    public List getModeStack() {
        // Returns the live list, not a copy; changing it directly leaves modeIndex out of step, so
        // use pushMode and popMode.
        return modeStack;
    }
}
