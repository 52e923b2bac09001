package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.ModelPeer;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import unnamed.WindowComponent;

/**
 * The Swing peer of a diagram editor: a panel with the editor's tool palette and the canvas in a
 * scroll pane. Mouse and key events of the canvas go to the diagram view, which hands them to
 * its editor modes.
 */
public class SwingDiagramEditorPeer extends ModelPeer implements DiagramEditorPeer {

    /** Key of the palette button that keeps a creation tool active after use. */
    public static final String LOCK_KEY = "diagramview.modetoolbar.lock";

    DiagramView diagramView;

    /** The drawing canvas; null until {@link #build} ran. */
    DiagramCanvas canvas;

    /** Keeps the canvas in line with its viewport. */
    ViewportListener viewportUpdater;

    private JPanel panel;

    private JScrollPane scrollPane;

    private JToolBar toolPalette;

    private final Map toggles = new HashMap();

    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    private final EventForwarder forwarder = new EventForwarder();

    private boolean maximized = false;

    public SwingDiagramEditorPeer() {
        super();
    }

    /**
     * Builds the Swing components of the editor and gives them to the view.
     */
    public void build(DiagramView view, DiagramCanvas diagramCanvas) {
        diagramView = view;
        canvas = diagramCanvas;
        panel = new JPanel(new BorderLayout());
        toolPalette = new JToolBar(JToolBar.HORIZONTAL);
        toolPalette.setFloatable(false);
        JToggleButton lock = new JToggleButton("Lock");
        lock.setToolTipText(LOCK_KEY);
        addToolButton(LOCK_KEY, lock);
        scrollPane = new JScrollPane(canvas);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
        viewportUpdater = new ViewportListener(scrollPane.getViewport());
        panel.add(toolPalette, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        canvas.addMouseListener(forwarder);
        canvas.addMouseMotionListener(forwarder);
        canvas.addMouseWheelListener(forwarder);
        canvas.addKeyListener(forwarder);
        canvas.addComponentListener(new CanvasResizeListener(this));
        view.addComponent(new WindowComponent(panel));
        view.setBaseComponent(view.getComponent());
    }

    public DiagramView getDiagramView() {
        return diagramView;
    }

    public UDiagram getDiagram() {
        return diagramView != null ? diagramView.getDiagram() : null;
    }

    @Override
    public JComponent getCanvas() {
        return canvas;
    }

    public JComponent getPanel() {
        return panel;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public PropertyChangeSupport getPropertySupport() {
        return propertySupport;
    }

    // ------------------------------------------------------------------ tool palette

    public JToolBar getToolPalette() {
        return toolPalette;
    }

    /** Adds a button to the tool palette; toggle buttons can be asked for by key. */
    public void addToolButton(String key, AbstractButton button) {
        toggles.put(key, button);
        toolPalette.add(button);
    }

    public void setToolPaletteEnabled(boolean enabled) {
        if (toolPalette == null) {
            return;
        }
        for (int i = 0; i < toolPalette.getComponentCount(); i++) {
            toolPalette.getComponent(i).setEnabled(enabled);
        }
    }

    @Override
    public boolean isButtonSelected(String key) {
        AbstractButton button = (AbstractButton) toggles.get(key);
        return button != null && button.isSelected();
    }

    @Override
    public boolean isSelected(String key) {
        return isButtonSelected(key);
    }

    @Override
    public boolean isToggleOn(String key) {
        return isButtonSelected(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return isButtonSelected(key);
    }

    // ------------------------------------------------------------------ sizes

    /** Sizes the canvas to the diagram at the current scale. */
    public void updateCanvasSize() {
        if (canvas != null) {
            canvas.refreshBounds();
        }
    }

    public void updateScrollBars() {
        if (scrollPane != null) {
            scrollPane.revalidate();
        }
    }

    public void setMaximized(boolean maximized) {
        this.maximized = maximized;
        if (panel != null) {
            panel.revalidate();
        }
    }

    public boolean isMaximized() {
        return maximized;
    }

    /**
     * Hands the canvas events to the diagram view.
     */
    private class EventForwarder
            implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            if (diagramView != null) {
                diagramView.mouseClicked(e);
            }
            placeEditors();
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (canvas != null) {
                canvas.requestFocusInWindow();
            }
            if (diagramView != null) {
                diagramView.mousePressed(e);
            }
            placeEditors();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (diagramView != null) {
                diagramView.mouseReleased(e);
            }
            placeEditors();
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            if (diagramView != null) {
                diagramView.mouseEntered(e);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (diagramView != null) {
                diagramView.mouseExited(e);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (diagramView != null) {
                diagramView.mouseDragged(e);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (diagramView != null) {
                diagramView.mouseMoved(e);
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (diagramView != null) {
                diagramView.mouseWheelMoved(e);
            }
        }

        @Override
        public void keyTyped(KeyEvent e) {
            if (diagramView != null) {
                diagramView.keyTyped(e);
            }
            placeEditors();
        }

        @Override
        public void keyPressed(KeyEvent e) {
            if (diagramView != null) {
                diagramView.keyPressed(e);
            }
            placeEditors();
        }

        @Override
        public void keyReleased(KeyEvent e) {
            if (diagramView != null) {
                diagramView.keyReleased(e);
            }
            placeEditors();
        }
    
        /** Shows the in-place editor of a label whose editing a mode started or ended. */
        private void placeEditors() {
            if (canvas != null) {
                canvas.placeInPlaceEditors();
            }
        }
    }
}
