/*
 * Specializes the property-creation mode to make external parts, supplying an external-part
 * command, its command name and a part presentation marked as not internal. Name and type
 * visibility are read from configuration settings each time a presentation is built, and
 * multiplicity is always shown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateExternalPartCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePropertyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

/**
 * 外部パート生成モード。<br>
 *
 */
public class CreateExternalPartMode extends CreatePropertyMode {
    /**
     * コンストラクタです。
     */
    public CreateExternalPartMode() {
    }

    /* (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePropertyMode#createCommand()
     */
    @Override
    protected CreatePropertyCommand createCommand() {
        return new CreateExternalPartCommand();
    }

    /**
     * パートのプレゼンテーションの表示設定を初期化します。
     *
     * @param presentation パートのプレゼンテーション
     */
    protected void initPresentation(IPartPresentation presentation) {
        // The settings are read on each call, so a changed setting applies to the next part
        // created.
        presentation.setNameVisibility(ConfigSettings.getBoolean(
                "uml.part.name_visibility"));
        presentation.setTypeVisibility(ConfigSettings.getBoolean(
                "uml.part.type_name_visibility"));
        presentation.setMultiplicityVisibility(true);
    }

    /* (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePropertyMode#getCommandName()
     */
    @Override
    protected String getCommandName() {
        return "CreateExternalPart";
    }

    /**
     * 外部パートのプレゼンテーションを生成します。
     *
     * @return プレゼンテーション
     */
    @Override
    protected ILabelPresentation createPresentation() {
        IPartPresentation presentation = new PartPresentation();
        initPresentation(presentation);
        // Marking the part as not internal is what sets this presentation apart from an internal
        // part.
        presentation.setInternalPart(false);
        return presentation;
    }
}
