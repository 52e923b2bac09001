/*
 * Hosts a diagram frame inside a peer window. attach builds the peer through the service and puts
 * the frame's AWT component in the center of the peer's content pane; detach empties that content
 * pane again. The service must be an AbstractPeerView and its peer model a WindowComponent, or the
 * casts fail.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.ServiceAdapter;
import JP.co.obnevio.caddies.jomt.view.AbstractPeerView;
import JP.co.obnevio.caddies.jomt.view.PeerView;

import java.awt.Color;
import java.awt.Container;

import unnamed.AwtColorValue;
import unnamed.FrameProvider;
import unnamed.NamedComponent;
import unnamed.UIView;
import unnamed.WindowComponent;

public abstract class DiagramAreaPanel
    extends
        ServiceAdapter
    implements
        PeerView {

    /**
     * ピアビューを生成し、フレームのコンポーネントを中央に配置します。
     */
    @Override
    public void attach(UIView frame, NamedComponent owner, boolean b) {
        // The peer is created first; the container used below is then taken from the controller's
        // peer model.
        getController().createPeerView(owner, b);
        AwtColorValue color = new AwtColorValue(Color.gray);
        getController().setPeerListener(color);
        WindowComponent wpp =
            (WindowComponent) getController().getPeerModel();
        FrameProvider awtFrame =
            (FrameProvider) frame.getComponent();
        Container contentPane =
            (Container) wpp .getComponent();
        contentPane.add("Center", awtFrame.getComponent());
    }

    private AbstractPeerView getController() {
        return (AbstractPeerView) service;
    }

    @Override
    public void detach() {
        WindowComponent wpp =
            (WindowComponent) getController().getPeerModel();
        Container contentPane = (Container) wpp .getComponent();
        // removeAll drops every child of the content pane, not only the component that attach
        // added.
        contentPane.removeAll();
    }
}
