package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Base of the command-line argument processors. {@link #parse(Options, String[])} parses the
 * arguments into {@link #commandLine} and starts a fresh {@link #commands} list; a subclass then
 * reads the options and adds the commands to run. The diagrams the commands work on are taken
 * from the current project, which the command runner opens before the processors run.
 */
public abstract class CommandLineCommand {

    /** Diagram kind of the use case descriptions: use cases tagged "create_description". */
    private static final String DESCRIPTION_KIND = "create_description";

    /** The parsed arguments of the last {@link #parse(Options, String[])}. */
    protected CommandLine commandLine;

    /** The commands built from the arguments (AbstractCommand instances). */
    protected List commands = new ArrayList();

    /** Orders diagrams by kind, then by full name, so that the output order is stable. */
    protected Comparator diagramComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            int c = kindOf(o1).compareTo(kindOf(o2));
            if (c != 0) {
                return c;
            }
            return nameOf(o1).compareTo(nameOf(o2));
        }
    };

    /**
     * Parses the arguments with the options. Subclasses call this first and then read
     * {@link #commandLine}; the returned list is the (empty) command list.
     */
    public List parse(Options opts, String[] args) throws ParseException, InvalidUsingException {
        commands = new ArrayList();
        commandLine = new DefaultParser().parse(opts, args);
        return commands;
    }

    /** Whether this is the community edition (edition code "J"). */
    protected boolean isCommunity() {
        return "J".equals(ResourceManager.getEdition());
    }

    /** Refuses the API commands in the community edition. */
    protected void checkApiAvailable() throws InvalidUsingException {
        if (isCommunity()) {
            throw new InvalidUsingException("illegalUseError",
                    "The API is not available in astah* community."); //$NON-NLS-1$
        }
    }

    /** The value of the option, which the command needs. */
    protected String getRequiredOptionValue(String option) throws MissingOptionException {
        String value = commandLine.getOptionValue(option);
        if (value == null) {
            throw new MissingOptionException("Missing required option: " + option);
        }
        return value;
    }

    /** Whether this is the SysML edition (edition code "Y"). */
    protected boolean isSysML() {
        return "Y".equals(ResourceManager.getEdition());
    }

    /** Whether this is the GSN edition (edition code "G"). */
    protected boolean isGSN() {
        return "G".equals(ResourceManager.getEdition());
    }

    /**
     * The diagrams of the current project of the given kind (a diagram type such as
     * "Class Diagram"; null for all diagrams; "create_description" for the use cases that have a
     * use case description). When ids is not null, only the elements whose id is a key of it.
     */
    protected List getDiagrams(String kind, Map ids) {
        List result = new ArrayList();
        Project project = ProjectHolder.getCurrentProject();
        if (project == null || project.doc == null) {
            return result;
        }
        if (DESCRIPTION_KIND.equals(kind)) {
            for (Iterator it = project.doc.entityIterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UUseCase
                        && SimpleModelElement.getTaggedValue((UUseCase) o, DESCRIPTION_KIND) != null
                        && matches((UModelElement) o, ids)) {
                    result.add(o);
                }
            }
            return result;
        }
        for (Iterator it = ModelAccess.getDiagrams(project.doc.getRoot(), kind).iterator(); it.hasNext();) {
            UDiagram diagram = (UDiagram) it.next();
            if (matches(diagram, ids)) {
                result.add(diagram);
            }
        }
        return result;
    }

    private static boolean matches(UModelElement element, Map ids) {
        return ids == null || ids.containsKey(element.getId());
    }

    private static String kindOf(Object o) {
        if (o instanceof UDiagram) {
            String type = ((UDiagram) o).getDiagramType();
            return type == null ? "" : type;
        }
        return DESCRIPTION_KIND;
    }

    private static String nameOf(Object o) {
        String name = o instanceof UModelElement ? ModelAccess.getFullName((UModelElement) o) : null;
        return name == null ? "" : name;
    }
}
