package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.golf.view.swing.ViewPeer;
import unnamed.ModelElement;
import unnamed.NamedComponent;

/**
 * AbstractPeerView に対する Interface です。<P>
 */
public interface PeerView extends ViewPeer {

    /**
     * モデルを関連付けます。<p>
     * @param pm モデル
     * @param pDesc 描画情報
     */
    void attach(ModelElement pm,   NamedComponent pDesc, boolean bIThrow);

    /**
     * 関連付けを解除します。<p>
     */
    void detach();

}
