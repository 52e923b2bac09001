package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.EventListener;

/**
 * モデル要素の変更を通知するリスナーです。
 */
public interface ModelElementListener extends EventListener{

    /**
     * モデル要素の変更を受け取ります。
     * @param modelElements モデル要素
     */
    void elementsChanged(UElement[] modelElements);

    /**
     * 提示要素の変更を受け取ります。
     * @param presentations モデル要素に対応する提示要素
     */
    void presentationsChanged(IUPresentation[] presentations);

    /**
     * モデル要素の名前の変更を受け取ります。
     * @param event モデル要素
     * @param name 名前
     */
    void elementNameChanged(UElement event, String name);

}
