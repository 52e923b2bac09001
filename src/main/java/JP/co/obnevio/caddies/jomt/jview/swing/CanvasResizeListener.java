/*
 * Reacts to resize events on the editor's canvas, and only when the canvas size has really
 * changed. It then updates the canvas size and scroll bars, fires a "canvas" property change and
 * updates the viewport; if a diagram is open, it also refocuses and repaints the canvas.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CanvasResizeListener extends ComponentAdapter {

    // 前回処理したキャンバスのサイズ
    int lastWidth = -1;

    int lastHeight = -1;

    final SwingDiagramEditorPeer peer;

    CanvasResizeListener(SwingDiagramEditorPeer swingDiagramEditorPeer) {
        peer = swingDiagramEditorPeer;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (peer.canvas == null) {
            return;
        }

        int width = peer.canvas.getWidth();
        int height = peer.canvas.getHeight();
        if (lastWidth != width || lastHeight != height) {
            lastWidth = width;
            lastHeight = height;
            peer.updateCanvasSize();
            peer.updateScrollBars();
            peer.getPropertySupport().firePropertyChange("canvas", null, peer.canvas);
            
            if (peer.viewportUpdater != null) {
            	peer.viewportUpdater.update(); 
            }
            
            if (peer.getDiagram() != null) {
            	peer.canvas.requestFocus();
            	peer.canvas.refresh();
            }
        }
    }
}
