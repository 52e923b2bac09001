package JP.co.obnevio.caddies.jomt.view;

import unnamed.UIView;
import unnamed.ColorValue;
import unnamed.ModelElement;
import unnamed.PeerModel;
import unnamed.NamedComponent;
import unnamed.ProgressContext;

/**
 * Peerを持つ、abstract なview です。<P>
 */
public abstract class AbstractPeerView extends UIView {

    /**
     * コンストラクタ
     * @param amimeModel モデル
     * @param ctx Context
     * @param pDesc 表記する情報
     * @param bCopy attach 時に渡すフラグ
     */
    public AbstractPeerView(ModelElement amimeModel, ProgressContext ctx, NamedComponent pDesc, boolean bCopy) {
        //ModelをAttachします。
        getPeer().attach(amimeModel, pDesc, bCopy);
    }

    /**
     * Peerの生成を行います。<p>
     */
    public abstract ProgressContext createPeerView(NamedComponent pDesc, boolean bIThrow);

    /**
     * PeerViewをデリートします。<p>
     */
    @Override
    public void remove() {
        // Order matters: the superclass removal runs first, then the model is detached from the
        // peer, then the view is reset.
        super.remove();

        getPeer().detach();
        initialize();
    }

    /**
     * Peerリスナを設定します。<p>
     */
    public abstract void setPeerListener(ColorValue col);

    /**
     * Peerを interface であるPeerViewにキャストして返します。<p>
     * @return 変換後のPeer
     */
    private PeerView getPeer() {
        // The peer must implement PeerView; any other peer type makes this cast fail at attach or
        // remove.
        return (PeerView) uiViewPeer;
    }

    /**
     * emimeの初期化を行います。<p>
     */
    public abstract void initialize();

    /**
     * モデルを返します。<p>
     * @return モデル
     */
    public abstract PeerModel getPeerModel();
}
