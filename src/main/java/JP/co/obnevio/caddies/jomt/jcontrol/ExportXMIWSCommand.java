/*
 * Checks the selected packages in to the collaboration server, then brings the local model back in
 * line with the server. execute first requires a server login, an open project and data that is
 * not read-only. When online, it pre-selects targets from the project tree, shows a check-in
 * dialog, and stores the dialog's selection and comment in selectedPackages and checkInComment. It
 * rejects packages that carry the unsolved flag, narrows the selection to real check-in targets,
 * escapes their ids and calls checkIn with the ids and versions. Afterwards it refreshes locks,
 * gathers related packages, ER sub-models and some diagram presentations, reloads their server
 * versions, clears history and undo edits, and repaints the tree.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.StringUtil;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.CheckInDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TreeUIView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalMergeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.FrameProvider;
import unnamed.ModelException;
import unnamed.ClientException;
import unnamed.AppWindow;
import unnamed.ProjectException;

public class ExportXMIWSCommand extends ExportXMIForPackageCommand {

     String exportFileName = "";

     /**
      * Escaped ids of the packages sent to checkIn, filled by execute; index-aligned with
      * packageVersions.
      */
     String[] packageIds = null;

     /**
      * Versions of the same check-in targets, in the same order as packageIds.
      */
     int[] packageVersions;

      /**
       * Comment taken from the check-in dialog; it stays empty when working offline, because the
       * dialog is not shown then.
       */
      String checkInComment = "";

     private static final Logger logger = LoggerFactory.getLogger( ExportXMIWSCommand.class );

    @Override
    public void execute() {

        // The current recording flag is saved before recording is turned off, so the finally block
        // can restore the caller's setting on every exit path.
        boolean isRecord = ModifyHistoryManager.getManager().isRecord();
        try {
            ModifyHistoryManager.getManager().setIsRecord( false );
            // Without a server client there is no session to check in through, so the progress
            // display is hidden and the user is asked to log in.
            if( AppContext.lockManager.serverClient == null ) {
                super.setProgressVisible( false );
                AppContext.application.clearStatusBar();
                MessageDialogs.showError( "app", "no_login.message" );
                return;
            }

            Project project = AppContext.ProjectHolder.getCurrentProject();
            if( project == null ) {
                return;
            }
            JomtEntityStore doc = project.doc;
            if( doc == null ) {
                return;
            }
            // Data referenced from another project cannot be checked in, whether it is in the old
            // or the new read-only format.
            if( ReferModelUtil.isOldVersionReadOnlyData( doc ) ) {
                MessageDialogs.showError( "app", "can_not_check_in_collaboration_read_only.message" );
                return;
            }
            if( ReferModelUtil.isNewVersionReadOnlyData( doc ) ) {
                MessageDialogs.showError( "app", "can_not_check_in_collaboration_read_only.message" );
                return;
            }

             // The tree selection and the check-in dialog are used only when online. Offline, the
             // selectedPackages already held by the command are used as they are.
             if( !AppContext.application.isWorkOffline() ) {
                JTree tree = getProjectTree();

                // Holds the qualified names of the selected packages, plus the project file name
                // when the root string node is selected; these are passed to the dialog. It
                // becomes null when there is no tree or no selection.
                List exportTargets = new ArrayList();
                if( tree != null ) {
                    TreePath[] selectedPaths = tree.getSelectionPaths();
                    if( selectedPaths != null ) {
                        for( int i = 0; i < selectedPaths.length; i++ ) {

                            Object component = selectedPaths[i].getLastPathComponent();
                            if( !( component instanceof DefaultMutableTreeNode ) ) {
                                // A selected node that is not a DefaultMutableTreeNode ends the
                                // whole command, not just this entry.
                                return;
                            }

                            Object userObject = ( (DefaultMutableTreeNode)component ).getUserObject();
                            if( userObject instanceof PresentationHolder ) {

                                UElement element = ( (PresentationHolder)userObject ).getElement();
                                if( element instanceof UPackage ) {
                           String elementName = "";
                                    String fullPackageName = "";
                                    String fullPackagePath = "";
                                    if( ( (UPackage)element ).getNamespace() == null ) {
                         fullPackagePath = "";
                                    } else {
                         // A nested package gets its owner chain joined with '::': package C
                         // inside B inside a top-level A becomes 'A::B::C'. A package without a
                         // namespace is just its own name.
                         fullPackagePath = getQualifiedName( ( (UPackage)element ).getNamespace() ) + "::";
                                    }
                         fullPackageName = fullPackagePath + ( (UPackage)element ).getNameString();
                                    exportTargets.add( fullPackageName );
                                }
                            } else if( userObject instanceof String ) {
                                // The root node's user object is a String and stands for the whole
                                // project file, named from the resource key plus the project
                                // extension.
                                exportTargets.add( AppContext.ResourceLookup.getString( "ws.login.projectname" ) + Project.FILE_EXTENTION );

                            }
                        }
                    } else {
                        exportTargets = null;
                    }
                } else {
                    exportTargets = null;
                }
                JFrame parentFrame = (JFrame)( (AppWindow)AppContext.application.getWindow().getComponent() ).getFrame();
                CheckInDialog dialog = createCheckinDialog( parentFrame, exportTargets );
                dialog.setSize( 600, 500 );
                dialog.setLocationRelativeTo( parentFrame );
                // The progress display is hidden while the modal dialog is open; it is shown again
                // once checking starts.
                super.setProgressVisible( false );
                dialog.setVisible( true );
                // Cancelling the dialog ends the command with nothing sent; the finally block
                // still restores recording and closes the progress dialog.
                if( !dialog.isConfirmed() ) {

                     return;
                }
                 selectedPackages = dialog.getSelectedElements();
                 checkInComment = dialog.getComment();

            }

            // When online, this is the dialog's selection. When offline, it is whatever
            // selectedPackages held already.
            if( selectedPackages.isEmpty() ) {
                return;
            }

             String message = "";
            // Collects the full name of each selected package flagged as unsolved, one per line,
            // so they are all reported in a single error.
            for( Iterator iter = selectedPackages.iterator(); iter.hasNext(); ) {
                Object element = iter.next();
                if( element instanceof UPackage ) {
                    UPackage pkg = (UPackage)element;
                    if( pkg.isUnsolvedFlag() ) {
                        message += "\n" + pkg.getFullName();
                    }
                }
            }

            if( !message.equals( "" ) ) {
                AppContext.application.clearStatusBar();
                super.setProgressVisible( false );
                MessageDialogs.showErrorWithDetail( "app", "unsolved_flag_checkin.message", message );
                return;
            }
            super.setProgressVisible( true );
            if( !AppContext.application.isWorkOffline() ) {
                AppContext.application.refreshView();
            }
            // The model narrows the selection to the packages that need check-in. An empty result
            // means nothing has to be sent, but locks are still refreshed.
            List targetPackages = ModelAccess.collectCheckInTargets( selectedPackages );
           if( targetPackages.isEmpty() ) {

                executeUpdateLockCommand();
                super.setProgressVisible( false );

                MessageDialogs.showInfo( "app", "no_need_checkin.message" );
                return;
            }

            // The ids and versions are parallel arrays in target order; the ids are escaped in
            // place before they are sent.
            packageIds = ModelAccess.getIds( targetPackages );
            packageVersions = ModelAccess.getVersions( targetPackages );

            for( int ii = 0; ii < packageIds.length; ii++ ) {
                packageIds[ii] = StringUtil.escape( packageIds[ii] );
            }

            try {
                // A false result from checkIn ends the command here, before locks and versions are
                // refreshed.
                if( !checkIn( packageIds, packageVersions, checkInComment ) ) {

                    return;
                }
            } catch( ModelException e ) {
                super.setProgressVisible( false );
                String errorMsg = e.getMessage();
                MessageDialogs.showErrorWithDetail( "app", "alert_for_defferent_class_with_same_id.message", errorMsg );
                super.setProgressVisible( true );

            }

            executeUpdateLockCommand();

            logger.debug( "*********************" );


           // Each ER model adds its datatype, domain and schema elements, so their versions and
           // history are handled along with the targets.
           targetPackages.addAll( collectERModelElements( targetPackages ) );

            List relatedPackages = collectRelatedPackages( project, targetPackages );
            // Interaction, state chart and mind map presentations join the list only if the user
            // also selected them and they are not already present.
            List additionals = collectDiagramPresentations();
            for( Iterator iter = additionals.iterator(); iter.hasNext(); ) {
                Object  value = iter.next();
                if( !relatedPackages.contains( value ) && selectedPackages.contains( value ) ) { 
                    relatedPackages.add( value );
                }
            }

            // Versions are fetched after check-in, so the client holds the server's current lock
            // numbers.
            addVersionsInClient( relatedPackages );
            logger.debug( "*********************" );

            // Modify history for the checked-in packages and all undoable edits are cleared, so
            // undo cannot step back past the check-in.
            deleteHistoryOfPackages( targetPackages );
            project.clearAllUndoableEdit();
            refreshTree();

        } catch( IllegalMergeException e ) {
            super.setProgressVisible( false );
            super.setProgressVisible( false );
            MessageDialogs.showInfo( e.getMessage(), e.getMessage() );

        } catch( ClientException e ) {

            super.setProgressVisible( false );
            MessageDialogs.showErrorWithDetail( "app", "ask_for_checkin_related_packages.message", e.getMessage() );

        } catch( ProjectException e ) {
            super.setProgressVisible( false );
            MessageDialogs.showErrorWithDetail( "app", "version_conflict.message", e.getMessage() );

        } catch( Exception e ) {
            super.setProgressVisible( false );
            MessageDialogs.showException( e );
        } finally {
            ModifyHistoryManager.getManager().setIsRecord( isRecord );
            AppContext.application.clearStatusBar();
            super.closeProgressDialog();
        }
    }

    /**
     * For each target that is a UModel recognized as an ER model, returns its datatype, domain and
     * schema elements, three per ER model; other targets add nothing. Every entry must be a
     * UPackage for the cast to succeed.
     */
    private List collectERModelElements( List targetPackages ) {
        List erModules = new ArrayList();
        for( Iterator iter = targetPackages.iterator(); iter.hasNext(); ) {
            UPackage pkg = (UPackage)iter.next();
            if( pkg instanceof UModel ) {
                if( SimpleModel.isERModel( (UModel)pkg ) ) {
                    SimpleModel erModel = (SimpleModel)SimpleUmlUtil.getSimpleUml( pkg );
                    erModules.add( erModel.getERDatatype() );
                    erModules.add( erModel.getERDomain() );
                    erModules.add( erModel.getERSchema() );
                }
            }
        }
        return erModules;
    }

    /**
     * For every interaction, state chart and mind map diagram in the current project's document,
     * lists the presentation that ModelAccess finds for it among the document's packages; other
     * diagram kinds are skipped.
     */
    private List collectDiagramPresentations() {
        JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        List diagrams = ModelAccess.getDiagrams( doc );

        List result = new ArrayList();
        List packages = ModelAccess.getPackages( doc );
        for( Iterator iter = diagrams.iterator(); iter.hasNext(); ) {
            UDiagram diagram = (UDiagram)iter.next();
            if( diagram instanceof UInteractionDiagram || diagram instanceof UStateChartDiagram
                || diagram instanceof UMindMapDiagram ) {

                result.add( ModelAccess.findPresentation( packages, diagram ) );
            }
        }
        return result;
    }

    /**
     * Tells the tree model that the root changed so the root node is redrawn; does nothing unless
     * the project view currently shows a tree.
     */
    private void refreshTree() {
        JTree tree = getProjectTree();
        if( tree != null ) {
            DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
            if( treeModel != null ) {
                logger.debug( "ExportXMIWSCommand: treeModel.nodeChanged" );

                treeModel.nodeChanged( (TreeNode)treeModel.getRoot() );
            }
        }
    }

    /**
     * Returns the JTree behind the project view's current UI view, or null when that view is not a
     * TreeUIView.
     */
    private JTree getProjectTree() {
       DiagramView2 diagramView = AppContext.application.getProjectView();
        if( !( diagramView.getCurrentUIView() instanceof TreeUIView ) ) {
            return null;
        }

       TreeUIView view = (TreeUIView)diagramView.getCurrentUIView();
        if( view != null ) {

             FrameProvider projTree = (FrameProvider)view.getTreeAccess();
            return (JTree)projTree.getComponent();
        }

        return null;
    }

    /**
     * Deletes the stored modify history of each UPackage in the list, passing true; other element
     * types are skipped.
     */
    private void deleteHistoryOfPackages( List targetPackages ) {
        for( Iterator iter = targetPackages.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if( element instanceof UPackage ) {
                UPackage pkg = (UPackage)element;
                ModifyHistoryManager.getManager().deleteHistoryOfPackage( pkg, true );

            }
        }
    }

    private void executeUpdateLockCommand() {
        callCommand( new UpdataLockCommand() );
    }

    /**
     * Returns the targets first, followed by the extra elements ModelAccess reports as related to
     * them, with no de-duplication. A separate copy of the targets is passed as the third
     * argument.
     */
    private List collectRelatedPackages( Project project, List targetPackages ) {

        List relatedPackages = new ArrayList();
        List packagesWithFlag = new ArrayList();
        packagesWithFlag.addAll( targetPackages );
        List addedPackages = ModelAccess.collectRelatedElements(
            project,
            targetPackages,
            packagesWithFlag );
        relatedPackages.addAll( targetPackages );
        relatedPackages.addAll( addedPackages );
        return relatedPackages;
    }

    /**
     * Asks the server for the lock status of all elements in one call and writes each returned
     * number back as that element's version. The result array is read by the same index as the
     * list, so its order must match the ids sent.
     */
    private void addVersionsInClient( List relatedPackages ) {
        logger.trace( "Add version in Client" );

        String[] ids = new String[relatedPackages.size()];
        for( int ii = 0; ii < relatedPackages.size(); ii++ ) {
            ids[ii] = ( (UElement)relatedPackages.get( ii ) ).getId();
        }

        int[] versions = AppContext.lockManager.serverClient.getLockStatuses( ids );

        for( int jj = 0; jj < relatedPackages.size(); jj++ ) {

            UElement model = (UElement)relatedPackages.get( jj );
            if( model != null ) {
                model.setVersion( versions[jj] );
                logger.debug( "{}={}", ( (UPackage)model ).getFullName(), model.getVersion() );
            } 
        }
    }

    /**
     * Builds a '::'-separated name by recursing up the namespace chain until an element has no
     * namespace, for example 'Root::A::B'.
     */
    private String getQualifiedName( UModelElement element ) {
        String name = element.getNameString();
        if( element.getNamespace() != null ) {
            name = getQualifiedName( element.getNamespace() ) + "::" + name;
        }
        return name;
    }
}
