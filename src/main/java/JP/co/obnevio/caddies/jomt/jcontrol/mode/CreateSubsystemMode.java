/*
 * Adapts package creation to subsystems by supplying a subsystem command, a subsystem presentation
 * and the mode name, and by sizing the presentation in initPresentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubsystemCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

/**
 * A diagram mode to create a subsystem.
 */
public class CreateSubsystemMode extends CreatePackageMode {
    private final double defaultWidth = 200.0;

    @Override
    protected CreatePackageCommand createCommand() {
        return new CreateSubsystemCommand();
    }

    @Override
    protected IPackagePresentation createPresentation() {
        ISubsystemPresentation fig = new SubsystemPresentation();
        // Detail visibility comes from a configuration flag, while parameter direction kinds are
        // always shown.
        fig.setDetailVisibility( ConfigSettings.getBoolean( "uml.subsystem.detail_visibility" ) );
        fig.setParameterDirectionKindVisibility( true );
        return fig;
    }

    @Override
    protected String getModeName() {
        return "CreateSubsystem";
    }

    @Override
    protected void initPresentation( IPackagePresentation ipp ) {
        // The cast assumes ipp came from createPresentation. Height is the head name block plus
        // 120, so a block of 30 gives 150, with width 200 and auto-resize on.
        ISubsystemPresentation fig = ( ISubsystemPresentation )ipp;
        double mSh = fig.getHeadNameBlockHeight();
        double height = mSh + 120.0;
        ipp.setAutoResize( true );

        ipp.setWidth( defaultWidth );
        ipp.setHeight( height );
    }
}
