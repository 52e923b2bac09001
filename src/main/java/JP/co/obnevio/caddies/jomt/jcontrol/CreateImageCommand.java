/*
 * Places an image on a diagram as an ImagePresentation in the current project's entity store.
 * execute first fills in whatever the caller has not set through the setters. That means a new
 * presentation at the command's point, one depth below the lowest existing one, the view's
 * diagram, and image bytes read from a file picked in either the native AWT dialog or the
 * application's file chooser. The image is then attached, sized from the default-size settings if
 * they are on, and added to the store and the diagram, optionally inside one transaction. Failures
 * are shown in a dialog and recorded in flags that callers read after execute returns.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.ImageFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import unnamed.AbstractCommand;
import unnamed.DiagramIcon;
import unnamed.FileChooser;
import unnamed.FrameProvider;

public class CreateImageCommand extends AbstractCommand {
    /**
     * Created in execute when null; a presentation supplied by the caller is used as is, with its
     * own location and depth.
     */
    private ImagePresentation presentation;
    private UDiagram diagram;
    /**
     * Passed to the notifier refresh after a successful add.
     */
    private boolean replaceExisting = false;
    private File file = null;
    /**
     * When false the caller owns the transaction, and execute neither begins nor ends one.
     */
    private boolean wrapInTransaction = true;
    /**
     * A non-null value skips choosing, checking and reading a file entirely.
     */
    private DiagramIcon imageData;
    /**
     * Set only when a BadTransactionException is caught.
     */
    private boolean transactionFailed = false;
    /**
     * Set when any other Exception is caught, inside or in the outer handler; a
     * BadEntityException, an Error, a cancelled dialog or an unreadable file set neither flag.
     */
    private boolean failed = false;
    /**
     * @param presentation The presentation to set.
     */
    public void setPresentation(ImagePresentation presentation) {
        this.presentation = presentation;
    }
    
    /**
     * @param diagram The diagram to set.
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }
    /**
     * @param replaceExisting The replaceExisting to set.
     */
    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    @Override
    public void execute() {
        // The store is looked up at execute time, so the command writes to whichever project is
        // open when it runs.
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        DiagramView view = AppContext.application.getDiagramView();
        try {
            try {
                if (presentation == null) {
                    presentation = new ImagePresentation();
                    presentation
                            .setLocation(new Pnt2d(getPoint().x, getPoint().y));
                    // place the image below all existing presentations
                    int depth = PresentationUtil.getMinDepth(view.getDiagram());
                    // If the lowest existing depth is 3, the new image gets depth 2.
                    presentation.setDepth(depth - 1);
                }          
                if (diagram == null) {
                    diagram = view.getDiagram();
                }
                // A missing diagram or store ends the command quietly, before any dialog, without
                // setting a failure flag.
                if (presentation == null || diagram == null || doc == null) {
                    return;
                }
                try {
                    
                    // Image source order: data set by the caller, else a file set by the caller,
                    // else a file the user picks.
                    if (imageData == null) {
                        if (file == null) {
                            if (ResourceManager.useNativeFileDialog()) {
                                FrameProvider fcontrol =
                                        (FrameProvider) AppContext.application.getContentView()
                                                .getComponent();
                                // The content view's component must be a FrameProvider whose
                                // component is a Frame; otherwise the ClassCastException is caught
                                // below, shown, and sets failed.
                                Frame parent = (Frame) fcontrol.getComponent();
                                FileDialog fileOpenDialog =
                                        new FileDialog(parent);
                                fileOpenDialog.setMode(FileDialog.LOAD);

                                // One filter object enables all three formats, jpg, gif and png.
                                ImageFileFilter jpegFilter =
                                        new ImageFileFilter();
                                jpegFilter.setJpgEnabled(true);
                                jpegFilter.setGifEnabled(true);
                                jpegFilter.setPngEnabled(true);
                                fileOpenDialog.setFilenameFilter(jpegFilter);
                                fileOpenDialog.setDirectory(AppContext.getCurrentDirectory());
                                fileOpenDialog.show(); // ファイル選択ダイアログを表示
                                String selectedFileName = fileOpenDialog.getFile();
                                // getFile returns null when the user cancels, and the command ends
                                // with no message or flag.
                                if (selectedFileName == null) {
                                    return;
                                }
                                file =
                                        new File(fileOpenDialog.getDirectory()
                                                + fileOpenDialog.getFile());
                            } else {
                                
                                FileChooser fc = createImageChooser();
                                // A false result is treated as a cancel.
                                if (!fc.showOpenDialog()) {
                                    return;
                                }
                                file = fc.getSelectedFile();
                            }
                            // Remembered so the next dialog opens in the same folder; this only
                            // happens for a user-picked file, not one given by setFile.
                            AppContext.setCurrentDirectory(file.getParent());
                        }
                        // Applies to caller-supplied files too, so setFile does not bypass this
                        // check.
                        if (!file.canRead()) {
                            MessageDialogs.showErrorMessage("app", "tell_open_fail.message"); //$NON-NLS-1$ //$NON-NLS-2$
                            return;
                        }
                        
                        // readImage returns null for a name without a supported extension, which
                        // leads to the same open-failure message below.
                        imageData = readImage(file);
                    }
                    if (imageData != null) {
                        // The transaction starts only once image data exists, so a cancel or
                        // unreadable file never opens one.
                        if (wrapInTransaction) {
                            doc.beginTransaction();
                        }
                        presentation.setImage(imageData);
                        // サイズ設定
                        DefaultSize defaultSize = ReflectionUtil.getJomtDefaultSizeUtilities(presentation);
                        // With the default size in use, auto-resize is switched off so the fixed
                        // width and height are kept; otherwise the presentation keeps its own
                        // sizing.
                        if (defaultSize.getDefaultUse()) {
                              presentation.setAutoResize(false);
                              presentation.setWidth(defaultSize.getDefaultWidth());
                              presentation.setHeight(defaultSize.getDefaultHeight());
                        }
                        // The presentation is added to the store before SimpleDiagram links it
                        // into the diagram, both inside the same transaction.
                        doc.addEntity(presentation);
                        
                        SimpleDiagram sdm =
                                new SimpleDiagram(doc, diagram);
                        // The null model means the image presentation is attached with no model
                        // element.
                        sdm.addPresentation(presentation, null);
                        if (wrapInTransaction) {
                            doc.endTransaction();
                        }
                        // Refresh happens whether or not this command wrapped the change in a
                        // transaction.
                        AppContext.Notifier.refresh(replaceExisting);
                    } else {
                        MessageDialogs.showErrorMessage("app", "tell_open_fail.message"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                } catch (BadEntityException e) {
                    // A BadEntityException is shown and any wrapped transaction aborted, but no
                    // failure flag is set.
                    MessageDialogs.showException(e);
                    if (wrapInTransaction) {
                        doc.abortTransaction();
                    }
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    if (wrapInTransaction) {
                        doc.abortTransaction();
                    }
                    // Lets the caller tell a transaction failure apart from other failures.
                    transactionFailed = true;
                } catch (Exception e) {
                    // An IOException from readImage lands here, so a read error is reported and
                    // sets failed.
                    MessageDialogs.showException(e);
                    if (wrapInTransaction) {
                        doc.abortTransaction();
                    }
                    failed = true;
                } catch (Error e) {
                    // An Error, for example from allocating the buffer for a large file, is shown
                    // instead of propagating and sets no flag.
                    MessageDialogs.showException(e);
                    if (wrapInTransaction) {
                        doc.abortTransaction();
                    }
                }
            } finally {
            }
        } catch (Exception e) {
            // Catches anything that escapes the inner handlers, for example an exception thrown by
            // abortTransaction.
            MessageDialogs.showException(e);
            failed = true;
        }
    }
    
    /**
     * Opens at the remembered directory with separate JPEG, GIF and PNG filters plus one that
     * accepts all four extensions.
     */
    protected FileChooser createImageChooser() {
        String currentDir = AppContext.getCurrentDirectory();
        FileChooser fc =
                AppContext.ExternalTools.createFileChooser(currentDir,
                        "Open Dialog");
        fc.setFilter(
                new String[] { "jpg", "jpeg" },
                "JPEG Compressed Image Files");
        fc.addFilter("gif", "GIF Image Files");
        fc.addFilter("png", "PNG Image Files");
        fc.addFilter(new String[] { "jpg", "jpeg", "gif", "png" }, "Supported Image Files");
        return fc;
    }
    
    protected DiagramIcon readImage(File file) throws IOException {
        // Lower-casing makes the extension check case-insensitive, so PHOTO.JPG matches .jpg.
        String uc = file.getAbsolutePath().toLowerCase();
        if (uc.endsWith(".jpg") || uc.endsWith(".jpeg") //$NON-NLS-1$ //$NON-NLS-2$
                || uc.endsWith(".gif") || uc.endsWith(".png")) { //$NON-NLS-1$ //$NON-NLS-2$
            FileInputStream fis = new FileInputStream(file);
            FileChannel fileChannel = fis.getChannel();
            // The buffer is sized from the file length and filled by a single channel read.
            ByteBuffer byteBuffer =
                    ByteBuffer.allocateDirect((int) file.length());
            fileChannel.read(byteBuffer);
            fileChannel.close();
            // flip sets the limit to the bytes actually read and the position to 0; if 1200 bytes
            // were read, imageBuffer gets exactly 1200 bytes.
            byteBuffer.flip();
            byte[] imageBuffer = new byte[byteBuffer.limit()];
            byteBuffer.get(imageBuffer);
            // Decoding the bytes into an icon is left to createIcon.
            return AppContext.ExternalTools
                    .createIcon(imageBuffer);
        } else {
            return null;
        }
    }
    /**
     * @param file
     *            set/output file.
     */
    public void setFile(File file) {
        // Skips the file dialog, but the file must still pass the canRead check and have a
        // supported extension.
        this.file = file;
    }
    /**
     * @param wrapInTransaction
     *            set/output wrapInTransaction.
     */
    public void setWrapInTransaction(boolean wrapInTransaction) {
        this.wrapInTransaction = wrapInTransaction;
    }
    /**
     * @param imageData
     *            set/output imageData.
     */
    public void setImageData(DiagramIcon imageData) {
        // Takes priority over any file, so a caller with bytes already in hand can place an image
        // without any dialog.
        this.imageData = imageData;
    }
    
    /**
     * @return Returns the transactionFailed.
     */
    public boolean isTransactionFailed() {
        return transactionFailed;
    }
    /**
     * @return Returns the failed.
     */
    public boolean isFailed() {
        return failed;
    }
}
