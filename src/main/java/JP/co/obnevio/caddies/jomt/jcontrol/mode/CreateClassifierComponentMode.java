/*
 * Component creation mode: the base create mode gets a component creation command, a
 * ClassifierPresentation with all attributes and operations made invisible, and the name
 * CreateClassifierComponent for the command event. Unlike the class mode, it does not pass the
 * presentation through ClassifierFactory.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierComponentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * コンポーネント作成モードです。
 *
 */
public class CreateClassifierComponentMode extends CreateClassifierMode {
    /*
     * コンポーネント用のコマンドを返却します。
     *
     * @return コンポーネント用のコマンド
     */
    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateClassifierComponentCommand();
    }

    /*
     * コンポーネント用のプレゼンテーションを作成して返します。
     *
     * @return コンポーネント用のプレゼンテーション
     */
    @Override
    protected ILabelPresentation createPresentation() {
        IClassifierPresentation p = new ClassifierPresentation();
        // Hiding both lists is all the setup this method does; the base mode then sets location
        // and depth.
        p.setAllAttributeVisibility(false);
        p.setAllOperationVisibility(false);
        return p;
    }

    /**
     * モード名を返却します。
     *
     * @return モード名
     */
    @Override
    protected String getModeName() {
        return "CreateClassifierComponent";
    }
}
