package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.File;

/**
 * Asks for the file a part of the project is exported to; the directory offered depends on the
 * kind of diagram (mind map, activity diagram, business flow).
 */
public interface ExportFileSelector extends IExternalTools {

    File selectMindMapFile();

    File selectActivityDiagramFile();

    File selectBusinessDiagramFile();

    /** The diagram exported (its name is offered as the file name). */
    void setDiagram(UDiagram diagram);
}
