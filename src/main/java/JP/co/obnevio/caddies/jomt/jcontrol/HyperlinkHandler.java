/*
 * Checks and opens hyperlinks attached to model elements and presentations, choosing the action by
 * the link type 'file', 'url' or 'model'; any other type is neither valid nor opened. File links
 * become a canonical file URL, and relative paths are anchored at the referenced project's
 * directory when the owner is read-only. URL links open through JomtUtilities.openDocument. Model
 * links treat the name as an id in the current project and open a diagram editor, the structure
 * tree, or the use case description editor, depending on what is found. Failures while resolving
 * or opening a file or URL are logged, not shown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PathUtil;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CoordinateConverter;
import unnamed.PopupPositioner;

public class HyperlinkHandler {

     private static final Logger logger = LoggerFactory.getLogger( HyperlinkHandler.class );

     /**
      * A file link is valid only if it resolves to an existing file, and a model link is judged by
      * isModelLinkValid. Every url link counts as valid without any check, and a null link or an
      * unknown type gives false.
      */
     public static boolean isValidHyperlink( Hyperlink link ) {
        if( link == null ) {
            return false;
        }
        String type = link.getType();
        if( type.equals( "file" ) ) {
   return isFileLinkExisting( link );
        }
        if( type.equals( "url" ) ) {

    return true;
        }
        if( type.equals( "model" ) ) {
   return isModelLinkValid( link );
        }
        return false;
    }

    private static boolean isModelLinkValid( Hyperlink link ) {
        return true;
    }

    /**
     * Any exception while building or checking the URL counts as a missing file.
     */
    private static boolean isFileLinkExisting( Hyperlink link ) {

        try {
            return  JomtUtilities.isExist( toFileUrl( link ) );
        } catch( Exception e ) {
            return false;
        }
    }

    public static void openHyperlink( Hyperlink link ) {
        if( link == null ) {
            return;
        }
        String type = link.getType();
        if( type.equals( "file" ) ) {
            openFileLink( link );
        } else if( type.equals( "url" ) ) {
            openUrlLink( link );
        } else if( type.equals( "model" ) ) {
            openModelLink( link );
        }
    }

    /**
     * In the 'A.T' edition only mind map diagrams and packages can be opened from a link; every
     * other edition allows all elements.
     */
    private static boolean isOpenAllowed( UModelElement element ) {
        if( "A.T".equals( JomtEntityStore.edition ) ) {

            return element instanceof UMindMapDiagram || element instanceof UPackage;
        } else {
            return true;
        }
    }

    private static void openFileLink( Hyperlink link ) {
        if( toFileUrl( link ) == null ) {
            return;
        }

    openUrl( toFileUrl( link ) );
    }

    /**
     * Joins path and name with '/', or uses the name alone when the path is empty, so path 'docs'
     * and name 'a.txt' give 'docs/a.txt'. A relative result is made absolute against the
     * referenced project's directory. Returns null when the canonical file or its URL cannot be
     * built.
     */
    private static URL toFileUrl( Hyperlink link ) {
        String pathText;
        if( link.getPath().equals( "" ) ) {
            pathText = link.getName();
        } else {
            pathText = link.getPath() + "/" + link.getName();
        }
        String filePath = JomtUtilities.checkPlusForFilePath( pathText );

        if( PathUtil.isRelativePath( filePath ) ) {
            String basePath = resolveReferencedBaseDir( link );
            filePath = PathUtil.toAbsolutePath( basePath, filePath );
        }

        File linkFile = null;
        try {
            linkFile = new File( filePath ).getCanonicalFile();
        } catch( IOException e ) {
            logger.error( "error has occurred.", e );

        }
        if( linkFile == null ) {
            return null;
        }

        URL linkFileToUrl = null;
        try {
            // Windows uses the File.toURL form and other systems use toURI().toURL(); only the
            // second escapes characters such as spaces.
            if( System.getProperty( "os.name" ).substring( 0, 3 ).equals( "Win" ) ) {

                linkFileToUrl = linkFile.toURL();
            } else {

                linkFileToUrl = linkFile.toURI().toURL();
            }
        } catch( MalformedURLException e ) {
            logger.error( "error has occurred.", e );

        }
        return linkFileToUrl;
    }

    /**
     * Only read-only owners come from a referenced project, so only they get a base directory: the
     * parent folder of that project's path, converted and made absolute. Editable owners give
     * null.
     */
    private static String resolveReferencedBaseDir( Hyperlink link ) {
        String base = null;
        IExObservable owner = link.getOwner();
        if( owner instanceof UElement ) {

            UElement element = (UElement)owner;

            if( element.isReadOnly() ) {

            base = ReferModelUtil.findRefPrjPathByElement( element.getId() );
            }
        } else if( owner instanceof IUPresentation ) {

            IUPresentation presentation = (IUPresentation)owner;

            UDiagram diagram = presentation.getDiagram();
            if( diagram != null && diagram.isReadOnly() ) {

            base = ReferModelUtil.findRefPrjPathByElement( presentation.getId() );
            }
        }
        if( base != null ) {
            String dirPath = new File( base ).getParent();
            String path = JomtUtilities.convertForAllOsString( dirPath );
            return ReferModelUtil.convertRelativeToAbsolute( path );
        }
        return null;
    }

    /**
     * The link name is the URL text; if it is malformed, the error is logged and openUrl is then
     * called with null.
     */
    private static void openUrlLink( Hyperlink link ) {

        URL linkUrl = null;
        try {
            linkUrl = new URL( link.getName() );
        } catch( MalformedURLException e ) {
            logger.error( "error has occurred.", e );

        }
        openUrl( linkUrl );
    }

    private static void openModelLink( Hyperlink link ) {

        // The link name is used as the id searched for from the document root.
        IExObservable obj = ModelAccess.findObservable(
            AppContext.ProjectHolder.getCurrentProject().doc.getRoot(),
            link.getName() );
        if( obj != null ) {
            // A tagged value owned by a use case opens the description editor, and this is skipped
            // when there are no built-in templates.
            if( obj instanceof UTaggedValue &&
                ( (UTaggedValue)obj ).getInvTaggedValue() instanceof UUseCase ) {
                if( UCDescriptionTemplate.getBuiltInTemplates().size() == 0 ) {

                    return;
                }
            }
            if( obj instanceof UModelElement ) {

                UModelElement element = (UModelElement)obj;

                if( !isOpenAllowed( element ) ) {

                    MessageDialogs.showError( "app", "tell_open_forbidden_element.message" );
                    return;
                }

                DiagramView2 diagramView = AppContext.application.getProjectView();
                if( diagramView != null ) {


                    showElement( diagramView, element );

                }
            } else if( obj instanceof IUPresentation ) {

                // A presentation is opened by its id through OpenModelFromPrjCommand.
                OpenModelFromPrjCommand command = new OpenModelFromPrjCommand();
                command.setArgumentString( ( (IUPresentation)obj ).getId() );
                PopupPositioner.getInstance().execute( command );

            } else if( obj instanceof UTaggedValue ) {

                List elementList = new ArrayList();
                elementList.add( ( (UTaggedValue)obj ).getInvTaggedValue() );
                OpenUCDescriptionEditorCommand command = new OpenUCDescriptionEditorCommand();
                command.setUseCases( elementList );
                PopupPositioner.getInstance().execute( command );

            }
        }
    }

    private static void openUrl( URL url ) {

        try {
            JomtUtilities.openDocument( url );
        } catch( MalformedURLException e ) {
            logger.error( "error has occurred.", e );

        } catch( Exception e ) {
            logger.error( "error has occurred.", e );

        }
    }

    /**
     * Matrix diagrams and requirement tables have their own editors; every other diagram opens in
     * the general diagram editor with a new coordinate converter.
     */
    private static void openDiagramEditor( UDiagram diagram ) {
        if( diagram instanceof UMatrixDiagram ) {

            OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
            command.openEditor( diagram );
            PopupPositioner.getInstance().execute( command );

        } else if( diagram instanceof UModelElementTable ) {

            OpenRequirementTableEditorCommand command = new OpenRequirementTableEditorCommand();
            command.openEditor( diagram );
            PopupPositioner.getInstance().execute( command );

        } else {

            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
            command.setDiagramViewInfo( new DiagramViewInfo( diagram, new CoordinateConverter() ) );
            PopupPositioner.getInstance().execute( command );

        }
    }

    /**
     * A diagram is selected in the tree view and opened in an editor; any other element is shown
     * in the structure tree by its id.
     */
    private static void showElement( DiagramView2 diagramView, UModelElement element ) {
        if( element instanceof UDiagram ) {

            diagramView.setCurrentDiagram( diagramView.getCurrentDiagram() );
            diagramView.getTreeView().select( element );
            openDiagramEditor( (UDiagram)element );
        } else {

            ShowInStructTreeCommand command = new ShowInStructTreeCommand();
            command.setArgumentString( element.getId() );
            PopupPositioner.getInstance().execute( command );

        }
    }
}
