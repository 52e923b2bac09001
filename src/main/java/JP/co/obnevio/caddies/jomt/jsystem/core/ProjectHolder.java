package JP.co.obnevio.caddies.jomt.jsystem.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import unnamed.CommandEvent;
import unnamed.PopupPositioner;

/**
 * Holds the open projects and the current one, and the lists of recently used files kept in the
 * settings ("jude.recent_file_N" with "jude.recent_file_N_opened_diagrams", and the recent
 * template lists). There is one holder for the program, so the members are static;
 * {@code AppContext.ProjectHolder} refers to it.
 */
public class ProjectHolder {

    /** How many recent files are kept. */
    public static final int MAX_RECENT_FILES = 10;

    private static final List projects = new ArrayList();

    private static Project currentProject;

    private static List recentFiles;

    private static List recentOpenedDiagrams;

    private static List recentProjectTemplates;

    private static List recentMmTemplates;

    private static List recentActivityTemplates;

    private static List recentFlowchartTemplates;

    private static List recentExternalTools;

    // ------------------------------------------------------------------ projects

    /** The current project, or null when none is open. */
    public static synchronized Project getCurrentProject() {
        return currentProject;
    }

    /**
     * Makes a project the current one and its store the current entity store. The program has one
     * project open at a time: the project replaces the one held before (reload, import and the
     * model export swap projects this way and set the former one back when they are done).
     */
    public static synchronized void setCurrentProject(Project project) {
        projects.clear();
        if (project != null) {
            projects.add(project);
        }
        currentProject = project;
        EntityStore.setCurrentStore(project == null ? null : project.doc);
    }

    /** Removes a closed project; when it is the current one, no project is current afterwards. */
    public static synchronized void removeProject(Project project) {
        projects.remove(project);
        if (currentProject == project) {
            setCurrentProject(null);
        }
    }

    /** The open projects. */
    public static synchronized List getProjects() {
        return new ArrayList(projects);
    }

    /**
     * Opens a project file in the application (on the event thread, as the File menu does); the
     * argument is passed to the open command (e.g. the diagram to show), empty for none.
     */
    public static void open(String path, String argument) {
        OpenPrjCommand command = new OpenPrjCommand();
        command.setFile(new File(path));
        if (argument != null && argument.length() > 0) {
            command.setDiagramName(argument);
        }
        PopupPositioner.getInstance().dispatch(new CommandEvent(ProjectHolder.class, 0, "OpenPrj", command, 0,
                CommandEvent.RUN_LATER));
    }

    // ------------------------------------------------------------------ recent files

    /** The recently used project files, latest first. */
    public static synchronized List getRecentFiles() {
        loadRecentFiles();
        return recentFiles;
    }

    /** For each recent file, the names of the diagrams open when it was closed (comma separated). */
    public static synchronized List getRecentOpenedDiagrams() {
        loadRecentFiles();
        return recentOpenedDiagrams;
    }

    /** Puts a file first in the recent files, with the diagrams open in it. */
    public static synchronized void updateRecentFile(String path, String openedDiagrams) {
        if (path == null || path.length() == 0) {
            return;
        }
        loadRecentFiles();
        int i = recentFiles.indexOf(path);
        if (i >= 0) {
            recentFiles.remove(i);
            recentOpenedDiagrams.remove(i);
        }
        recentFiles.add(0, path);
        recentOpenedDiagrams.add(0, openedDiagrams == null ? "" : openedDiagrams);
        while (recentFiles.size() > MAX_RECENT_FILES) {
            recentFiles.remove(recentFiles.size() - 1);
            recentOpenedDiagrams.remove(recentOpenedDiagrams.size() - 1);
        }
    }

    /** Drops recent files that no longer exist. */
    public static synchronized void removeInvalidRecentFiles() {
        loadRecentFiles();
        for (int i = recentFiles.size() - 1; i >= 0; i--) {
            if (!new File((String) recentFiles.get(i)).exists()) {
                recentFiles.remove(i);
                recentOpenedDiagrams.remove(i);
            }
        }
    }

    private static void loadRecentFiles() {
        if (recentFiles != null) {
            return;
        }
        recentFiles = new ArrayList();
        recentOpenedDiagrams = new ArrayList();
        int n = ConfigSettings.getInt("jude.recent_file_number");
        for (int i = 0; i < n; i++) {
            String file = ConfigSettings.getString("jude.recent_file_" + i);
            if (file != null && file.length() > 0) {
                recentFiles.add(file);
                String diagrams = ConfigSettings.getString("jude.recent_file_" + i + "_opened_diagrams");
                recentOpenedDiagrams.add(diagrams == null ? "" : diagrams);
            }
        }
    }

    // ------------------------------------------------------------------ recent templates and tools

    public static synchronized List getRecentProjectTemplates() {
        if (recentProjectTemplates == null) {
            recentProjectTemplates = loadList("jude.recent_template_project_file_");
        }
        return recentProjectTemplates;
    }

    public static synchronized List getRecentMmTemplates() {
        if (recentMmTemplates == null) {
            recentMmTemplates = loadList("jude.recent_template_mm_file_");
        }
        return recentMmTemplates;
    }

    public static synchronized List getRecentActivityTemplates() {
        if (recentActivityTemplates == null) {
            recentActivityTemplates = loadList("jude.recent_template_activity_file_");
        }
        return recentActivityTemplates;
    }

    public static synchronized List getRecentFlowchartTemplates() {
        if (recentFlowchartTemplates == null) {
            recentFlowchartTemplates = loadList("jude.recent_template_flowchart_file_");
        }
        return recentFlowchartTemplates;
    }

    public static synchronized void removeInvalidRecentProjectTemplates() {
        removeMissing(getRecentProjectTemplates());
    }

    public static synchronized void removeInvalidRecentMmTemplates() {
        removeMissing(getRecentMmTemplates());
    }

    public static synchronized void removeInvalidRecentActivityTemplates() {
        removeMissing(getRecentActivityTemplates());
    }

    public static synchronized void removeInvalidRecentFlowchartTemplates() {
        removeMissing(getRecentFlowchartTemplates());
    }

    /** Puts a mind map template file first in the recent mind map templates. */
    public static synchronized void setLastFilePath(String path) {
        putFirst(getRecentMmTemplates(), path);
    }

    /** Puts a project template file first in the recent project templates. */
    public static synchronized void setFilePath(String path) {
        putFirst(getRecentProjectTemplates(), path);
    }

    /** Puts an activity diagram template file first in the recent activity templates. */
    public static synchronized void recordFilePath(String path) {
        putFirst(getRecentActivityTemplates(), path);
    }

    /** Puts a flowchart template file first in the recent flowchart templates. */
    public static synchronized void setTemplatePath(String path) {
        putFirst(getRecentFlowchartTemplates(), path);
    }

    private static void putFirst(List list, String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        list.remove(path);
        list.add(0, path);
        while (list.size() > MAX_RECENT_FILES) {
            list.remove(list.size() - 1);
        }
    }

    /** The external tools used recently (names), latest first. */
    public static synchronized List getRecentExternalTools() {
        if (recentExternalTools == null) {
            recentExternalTools = new ArrayList();
            String[] names = ConfigSettings.getStringArray("jude.recent_external_tool");
            for (int i = 0; i < names.length; i++) {
                recentExternalTools.add(names[i]);
            }
        }
        return recentExternalTools;
    }

    /** Drops recent external tools that are no longer configured (no program set). */
    public static synchronized void updateRecentExternalTools() {
        for (Iterator it = getRecentExternalTools().iterator(); it.hasNext();) {
            String name = (String) it.next();
            String program = ConfigSettings.getString(name + ".program");
            if (program == null || program.length() == 0) {
                it.remove();
            }
        }
    }

    private static List loadList(String prefix) {
        List list = new ArrayList();
        int n = ConfigSettings.getInt(prefix + "number");
        for (int i = 0; i < n; i++) {
            String v = ConfigSettings.getString(prefix + i);
            if (v != null && v.length() > 0) {
                list.add(v);
            }
        }
        return list;
    }

    private static void removeMissing(List list) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            if (!new File((String) it.next()).exists()) {
                it.remove();
            }
        }
    }
}
