package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared by the writers of an XMI export (the presentations selected for a diagram export,
 * the peers of the written presentations) and the context rules of the import.
 */
public final class ExportContext {

    /** The presentations to export when a part of a diagram is exported, or null for all. */
    public static List selectedPresentations;

    /** Peers of the presentations written in the current export. */
    public static final Map exportCache = new HashMap();

    private ExportContext() {
    }

    /** Rule: the element's "xmi.id" identifies the object read, so that references reach it. */
    public static void addContextRules(String name) {
        PresentationRules.digester.addEntityRule(name, XmiStreamInfo.ID);
    }
}
