/*
 * Writes a reduced copy of the current project to a file that the user chooses. execute turns off
 * modify-history recording and gets a target from chooseSaveFile. loadStore then saves the project
 * to that target and reloads it into a separate working store. Next it registers what to keep in
 * PresenterFactory's static state and removes the rest, and execute saves the pruned store over
 * the same path. During loading the working copy is made the current project, and a finally block
 * switches back to the original. What survives is chosen by the overridable classifiersToKeep and
 * diagramsToKeep, which return empty lists here.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.PresenterFactory;

public class ExportSpecifiedModelCommand extends AbstractCommand {


    /**
     * Presenter source for the kept diagrams; initContext sets it.
     */
    protected PresenterFactory elementRemover = null;

    /**
     * File name of the source store, put back after loadStore's save.
     */
    protected String projectName = "";

    /**
     * When false, an existing file is overwritten without asking.
     */
    protected boolean confirmOverwrite = true;

    /**
     * A file set before execute skips the chooser. Each rejected choice resets this to null, so
     * the chooser is shown again.
     */
    protected File saveFile;

    /**
     * Message key of the last save failure, or the message of an unexpected throwable.
     */
    protected String errorKey = "";

    protected JomtEntityStore sourceStore = null;

    /**
     * Store reloaded from the saved copy; only this store is pruned and written out.
     */
    protected JomtEntityStore workingStore = null;

    /**
     * Set to false when the user gives no file or cancels the overwrite question.
     */
    protected boolean proceed = true;

    protected UModel projectModel = null;

    protected UModel backupModel = null;

    protected Project project = null;

    private static final Logger logger =
        LoggerFactory.getLogger( ExportSpecifiedModelCommand.class );

    @Override
    public void execute() {

        // The recording flag is captured first so that the finally block restores it, including on
        // the early return when there is no project.
        boolean isRecord = ModifyHistoryManager.getManager().isRecord();

        try {
            this.project = AppContext.ProjectHolder.getCurrentProject();
            if (this.project == null) {
                return;
            }

            ModifyHistoryManager.getManager().setIsRecord( false );

            this.sourceStore = this.project.doc;
            this.projectName = this.sourceStore.getFileName();
            // These settings are static on EntityStore and apply to both saves, the full copy and
            // the pruned one.
            EntityStore.setCompressSave(
                AppContext.ConfigSettings.getBoolean( "file.compress_save" ) );
            EntityStore.setCreateBackup(
                AppContext.ConfigSettings.getBoolean( "file.create_backup_file_project_file" ) );

            // The loop repeats only when the save threw nothing but produced no file. A save
            // exception is reported as a warning and ends the loop.
            while ( true ) {
                this.saveFile = chooseSaveFile();
                if ( this.saveFile == null ) {
                    return;
                }

                try {
                    // loadStore first writes the full project to this path and reloads it; the
                    // pruned working store then overwrites the same path.
                    loadStore().save( this.saveFile.getAbsolutePath(), false );

                    if ( ! this.saveFile.exists() ) {
                        MessageDialogs.showError( "app", "tell_save_fail.message" );
                        this.saveFile = null;
                        continue;
                    }
                } catch ( SaveFailedException e ) {
                    MessageDialogs.showWarning(
                        "app",
                        "tell_save_fail.message" );

                    this.errorKey = "tell_save_fail.message";
                } catch ( IOException e ) {
                    MessageDialogs.showWarning(
                        "app",
                        "tell_save_fail.message" );

                    this.errorKey = "tell_save_fail.message";
                }

                break;
            }

            // Also reached after a failed save, which only sets errorKey.
            this.setLastDirectory( this.saveFile.getParent() );

            AppContext.application.updateTitle();

            String appName = ResourceManager.getProductName();
            // loadStore has restored the source store's file name, so the recent-file entry is the
            // project's own file, not the export.
            AppContext.ProjectHolder.updateRecentFile(
                this.project.doc.getFileName(),
                appName );
        } catch ( Throwable t ) {
            this.errorKey = t.getMessage();
            if ( t instanceof OutOfMemoryError ) {
                MessageDialogs.showWarning( "app", "out_of_memory.message" );
            } else {
                MessageDialogs.showException( t );
            }
        } finally {
            ModifyHistoryManager.getManager().setIsRecord( isRecord );
        }
    }

    /**
     * Asks the chooser only when saveFile is null. Read-only files and illegal names reset it and
     * ask again. The extension depends on the edition, is compared in lower case, and is checked
     * for read-only once more after being added. Returns null, with proceed false, when no file is
     * given or the overwrite question is cancelled.
     */
    private File chooseSaveFile() {

        int n;
        String save;
        File file;

        for ( ;; ) {
            if ( this.saveFile == null ) {
                this.saveFile = this.defaultSaveFile();
            }

            if ( this.saveFile == null ) {
                this.proceed = false;
                return null;
            }

            if ( this.saveFile.exists() && ! this.saveFile.canWrite() ) {
                MessageDialogs.showError(
                    "app",
                    "read_only.message" );
                this.saveFile = null;
                continue;
            }

            if ( ! JomtUtilities.isLegalFileName( this.saveFile.getName() ) ) {
                MessageDialogs.showError(
                    "app",
                    "tell_save_fail_illegal_file_name.message" );
                this.saveFile = null;
                continue;
            }

            save = this.saveFile.getAbsolutePath();
            String target = save.toLowerCase();
            if ( ResourceManager.getEdition().equals( "T" ) ) {
                if ( ! target.endsWith( Project.FILE_EXTENTION_JUTH ) ) {
                    save += Project.FILE_EXTENTION_JUTH;
                }
            } else {

                if ( ! target.endsWith( Project.FILE_EXTENTION ) &&
                        ! target.endsWith( Project.FILE_EXTENTION_ASTA ) ) {
                    save += Project.FILE_EXTENTION_ASTA;
                }
            }

            file = new File( save );

            if ( file.exists() && ! file.canWrite() ) {
                MessageDialogs.showError(
                    "app",
                    "read_only.message" );
                this.saveFile = null;
                continue;
            }

            if ( ! this.confirmOverwrite || ! file.exists() ) {
                return file;
            }

            n = MessageDialogs.askYesNoCancel(
                "app",
                "ask_overwrite_file.message" );
            // Answer 0 accepts overwriting and answer 1 declines. Any other answer leaves the
            // loop, and only 2 is then treated as cancel.
            if ( n == 0 ) {
                return file;
            }
            if ( n != 1 ) {
                break;
            }
            // declined overwriting: ask for another file
            this.saveFile = null;
        }

        if ( n == 2 ) {
            this.proceed = false;
            return null;
        }

        return file;
    }

    /**
     * Overridable source of the file when none is preset; here AppContext.ExternalTools is asked
     * for one.
     */
    protected File defaultSaveFile() {
        return AppContext.ExternalTools.getInstance().chooseFile();
    }

    protected void setLastDirectory( String dir ) {
        AppContext.setCurrentDirectory( dir );
    }

    /**
     * Saves the source to the target (the save file, or a temp file in the backup directory) and
     * loads it into a fresh store. That store is made current and PresenterFactory's static state
     * is pointed at it before pruning. Afterwards, or on failure, the original project and its file
     * name are restored. Save and load errors are logged and rethrown as unchecked exceptions.
     */
    public JomtEntityStore loadStore() throws ClassNotFoundException, CancelException,
            NonCompatibleException {


        this.workingStore = new JomtEntityStore();

        File target = null;


        // Without a save file, the copy goes to a fixed temp name in the backup directory.
        if ( this.saveFile == null ) {
            String backUpPath = AppContext.application.getBackupDirectory();

            String fileName = "tempFile.jude";
            String fullPath = backUpPath + File.separator + fileName;
            target = new File( fullPath );
        } else {
            target = this.saveFile;
        }

        Project workingProject = null;
        try {
            try {
                this.sourceStore.save( target.getAbsolutePath(), false );
                this.workingStore.setModified( false );
                EntityRoot root = this.workingStore.readRoot(
                    target.getAbsolutePath() );
                this.workingStore.setRoot( root );
            } catch ( BadTransactionException e ) {
                logger.error( "error has occurred.", e );
                throw new IllegalStateException( e );
            } catch ( SaveFailedException e ) {
                logger.error( "error has occurred.", e );
                throw new IllegalStateException( e );
            } catch ( IOException e ) {
                logger.error( "error has occurred.", e );
                throw new IllegalStateException( e );
            }

            workingProject = new Project( this.workingStore );
            // The working project must be current while initialize and the presenter setup run;
            // the finally block below undoes this.
            AppContext.ProjectHolder.setCurrentProject( workingProject );
            this.workingStore.initialize();

            // PresenterFactory keeps static state, so its store is pointed at the working store.
            // Its kept lists and cache are also cleared before this run's lists are registered.
            PresenterFactory.entityStore = this.workingStore;
            PresenterFactory.reset();
            PresenterFactory.clearKeptClassifiers();
            PresenterFactory.clearKeptDiagrams();
            PresenterFactory.clearCache();

            // Must run before cleanupElements, which uses elementRemover for the kept diagrams.
            this.initContext();

            this.projectModel = ( UModel ) this.workingStore.
                getEntity( "ProjectModel" );

            PresenterFactory.setProjectModel( this.projectModel );
            // The kept lists must be registered before removeUnusedElements asks isRemovable about
            // each element.
            this.cleanupElements();
            this.removeUnusedElements();
        } finally {
            if ( workingProject != null ) {
                AppContext.ProjectHolder.removeProject( workingProject );
            }
            if ( this.project != null ) {
                AppContext.ProjectHolder.setCurrentProject( this.project );
                this.sourceStore.setFileName( this.projectName );
            }
        }

        this.workingStore.complete();

        return this.workingStore;
    }

    protected void initContext() {
        this.elementRemover = PresenterFactory.getInstance();
    }

    /**
     * Entities are copied into a list first, because removals change the store while it would be
     * iterated. Entities that are no longer in the store when their turn comes are skipped. A
     * diagram that stays loses the presentations of removable elements. Each removable package,
     * classifier or diagram is removed through its SimpleUml wrapper, after the wrapper is pointed
     * at the working store.
     */
    protected void removeUnusedElements() {

        List list = new ArrayList();

        Iterator it = this.workingStore.entityIterator();
        while ( it.hasNext() ) {
            list.add( it.next() );
        }

        for ( Object obj : list ) {
            if ( ! ( obj instanceof UElement ) ) {
                continue;
            }

            if ( ! this.workingStore.containsEntity( ( StateEditable ) obj ) ) {
                continue;
            }

            UElement element = ( UElement ) obj;

            if ( element instanceof UDiagram ) {
                if ( ! this.isRemovable( element ) ) {
                    this.cleanDiagram( ( UDiagram ) element );
                }
            }

            if ( this.isRemovable( element ) ) {
                SimpleUmlUtil.setEntityStore( this.workingStore );
                SimpleUmlUtil.getSimpleUml( element ).remove();
            }

        }
    }

    /**
     * Only class, use case, deployment and component diagrams are cleaned; other diagram types
     * keep all their presentations.
     */
    protected void cleanDiagram( UDiagram mapDiagram ) {

        String diagramType = mapDiagram.getDiagramType();
        if ( diagramType.equals( "Class Diagram" ) ||
                diagramType.equals( "UseCase Diagram" ) ||
                diagramType.equals( "Deployment Diagram" ) ||
                diagramType.equals( "Component Diagram" ) ) {
            this.removePresentations( mapDiagram );
        }
    }

    /**
     * Iterates over a copy, because removing presentations changes the diagram's own list. For a
     * note anchor, the element checked is the model of its server at index 1. A presentation whose
     * model is null stays, since isCandidate returns false for null.
     */
    private void removePresentations( UDiagram mapDiagram ) {

        List presentations = new ArrayList();
        presentations.addAll( mapDiagram.getPresentations() );
        SimpleDiagram simpleDiagram = new SimpleDiagram(
            this.workingStore,
            mapDiagram );

        Iterator it = presentations.iterator();
        for ( ; it.hasNext(); ) {
            UPresentation presentation = ( UPresentation ) it.next();

            UModelElement element = null;
            if ( presentation instanceof INoteAnchorPresentation ) {
                JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation target = ( ( INoteAnchorPresentation ) presentation ).getServer( 1 );
                element = target.getModel();
            } else {
                element = presentation.getModel();
            }

            if ( this.isRemovable( element ) ) {
                simpleDiagram.removePresentation( presentation );
            }
        }
    }

    /**
     * The kept lists are handed to PresenterFactory first, where isRemovable reads them. Each kept
     * classifier and diagram is then looked up again by id in the working store's root, so the
     * presenter is created and applied for the working copy.
     */
    protected void cleanupElements() {

        List list = this.classifiersToKeep();
        PresenterFactory.setKeptClassifiers( list );
        for ( int i = 0; i < list.size(); i++ ) {

            String id = (( UClassifier ) list.get( i )).getId();
            UClassifier riddance = ( UClassifier ) ModelAccess.
                findById( this.workingStore.getRoot(), id );

            PresenterFactory.getInstance().createPresenter( riddance ).apply();

        }

        list = this.diagramsToKeep();

        PresenterFactory.setKeptDiagrams( list );
        for ( int i = 0; i < list.size(); i++ ) {

            String id = (( UDiagram ) list.get( i )).getId();
            UDiagram diagram = ( UDiagram ) ModelAccess.
                findById( this.workingStore.getRoot(), id );
            this.elementRemover.createPresenter( diagram ).apply();
        }
    }

    /**
     * An element is removed only if it is a candidate and PresenterFactory finds neither a kept
     * element nor a related kept element for its id.
     */
    private boolean isRemovable( UElement element ) {

        if ( ! this.isCandidate( element ) ) {
            return false;
        }


        UElement target =
            PresenterFactory.findKeptElement( element.getId() );

        if ( target == null ) {
            target = PresenterFactory.findRelatedKeptElement( element.getId() );
        }

        if ( target == null ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Candidates are packages, diagrams, and classifiers other than classifier roles and
     * classifiers in state; no other element is removed directly.
     */
    private boolean isCandidate( UElement element ) {

        if ( ( element instanceof UPackage ) ||
                (( element instanceof UClassifier ) &&
                ! ( element instanceof UClassifierRole ) &&
                ! ( element instanceof UClassifierInState ) ) ||
                ( element instanceof UDiagram ) ) {

            return true;
        }
        return false;
    }

    /**
     * Keeps nothing by default; subclasses override this method and diagramsToKeep to choose what
     * the export keeps.
     */
    protected List classifiersToKeep() {
        List list = new ArrayList();

        return list;
    }

    protected List diagramsToKeep() {
        List list = new ArrayList();

        return list;
    }
}
