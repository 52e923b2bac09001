/*
 * Attaches one image to each mind map topic among the chosen presentations of the current diagram.
 * The image comes from, in this order, a DiagramIcon set by setImage or setArgumentString, a file
 * set by setImageFile, or a file the user picks in a chooser dialog. It is loaded at most once and
 * reused for every topic. Presentations come from setPresentations, or from the diagram view's
 * selection when none are set. All attachments share one transaction unless
 * setTransactional(false) was called, and a cancel or load failure aborts it and returns.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.swing.ImageIcon;

import unnamed.AbstractCommand;
import unnamed.DiagramIcon;
import unnamed.FileChooserDialog;
import unnamed.IconAdapter;

/**
 * マインドマップ トピックに画像、写真、アイコン(gif, jpeg, jpg, png形式)を
 * 貼り付けるコマンド。
 */
public class EditMMImageCommand extends AbstractCommand {

    /**
     * Image to attach; once loaded from a file it stays set, so later topics in the loop and later
     * runs on this object reuse it without loading again.
     */
    private DiagramIcon image = null;
    /**
     * Source file for the image; a chooser result is stored here too, so the chooser is shown at
     * most once per command object.
     */
    private File imageFile = null;
    private UDiagram diagram;
    /**
     * Passed to AppContext.Notifier.refresh after each attached topic; nothing in this class
     * changes it from false.
     */
    private boolean refresh = false;
    /**
     * When false, execute neither begins, ends nor aborts a transaction.
     */
    private boolean transactional = true;
    /**
     * Target presentations; a null or empty array makes execute use the diagram view's selection,
     * which is then stored back into this field.
     */
    private IUPresentation[] presentations;

    /**
     * トピック図にイメージを添付します。
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            DiagramView dv = AppContext.application.getCurrentDiagramView();
            // Without an open diagram view there is no diagram or selection to work on.
            if (dv == null) {
                return;
            }
            diagram = dv.getDiagram();
            if (diagram == null) {
                return;
            }
            if (presentations == null || presentations.length == 0) {
                presentations = dv.getSelectedPresentations();
            }
            // An empty selection also ends the command before any transaction is begun.
            if (presentations == null || presentations.length == 0) {
                return;
            }
            try {
                if (transactional) {
                    doc.beginTransaction();
                }
                for (int i = 0; i < presentations.length; ++i) {
                    IUPresentation p = presentations[i];
                    // Presentations that are not topics are skipped, so a mixed selection changes
                    // only its topics.
                    if (!(p instanceof IMMTopicPresentation)) {
                        continue;
                    }
                    IMMTopicPresentation target = (IMMTopicPresentation) p;
                    // The image is resolved at the first topic reached, so a cancel or load
                    // failure happens before any topic has been changed; if no presentation is a
                    // topic, no dialog appears and the transaction is simply ended.
                    if (image == null) {
                        if (imageFile == null) {
                            FileChooserDialog dialog = createImageDialog();
                            // Cancelling the chooser aborts the transaction and ends the command.
                            if (!dialog.showOpenDialog()) {
                                if (transactional) {
                                    doc.abortTransaction();
                                }
                                return;
                            }
                            imageFile = dialog.getSelectedFile();
                            imageFile = dialog.getSelectedFile();
                            // The picked file's folder becomes the starting directory for the next
                            // chooser.
                            AppContext.setCurrentDirectory(imageFile.getParent());
                        }
                        // An unreadable file shows the open-failure message and aborts, the same
                        // message as when loading yields no image.
                        if (!imageFile.canRead()) {
                            MessageDialogs.showMessage("app", "tell_open_fail.message");
                            if (transactional) {
                                doc.abortTransaction();
                            }
                            return;
                        }
                        // loadImage returns null for names not ending in jpg, jpeg, gif or png,
                        // which leads to the failure branch below.
                        image = loadImage(imageFile);
                    }
                    if (image != null) {
                        attachImage(target, image);
                    } else {
                        MessageDialogs.showMessage("app", "tell_open_fail.message");
                        if (transactional) {
                            doc.abortTransaction();
                        }
                        return;
                    }
                    // Observers are refreshed once per attached topic, still inside the
                    // transaction.
                    AppContext.Notifier.refresh(refresh);
                }
                if (transactional) {
                    doc.endTransaction();
                }
            } catch (BadTransactionException bte) {
                MessageDialogs.showException(bte);
                if (transactional) {
                    doc.abortTransaction();
                }
            } catch (Exception e) {
                // Rethrown after the abort so the outer catch shows it.
                if (transactional) {
                    doc.abortTransaction();
                }
                throw e;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 指定されたトピックに画像オブジェクトをアタッチします。
     * 
     * @param target トピックイメージ
     * @param image ディアグラムアイコン
     */
    public void attachImage(IMMTopicPresentation target, DiagramIcon image) {
        ImagePresentation np = new ImagePresentation();
        // The depth is one less than the smallest depth in the topic's diagram; a minimum of 5
        // gives 4, so the image gets a depth below every existing one.
        np.setDepth(PresentationUtil.getMinDepth(target.getDiagram()) - 1);
        np.setImage(image);
        np.setCompositeParent(target);
        // The image presentation starts at the icon's own size and at the topic's location, and
        // belongs to the topic as its composite parent.
        np.setWidth(image.getIconWidth(null));
        np.setHeight(image.getIconHeight(null));
        np.setLocation(target.getLocation());
        // The topic is marked modified in the open transaction before its image presentation is
        // replaced.
        EntityStore.markModified(target);
        target.setImagePresentation(np);
    }

    /**
     * ファイルをイメージとしてロードします。
     * 
     * @param file ロード対象のファイル
     * @throws IOException
     */
    protected DiagramIcon loadImage(File file) throws IOException {
        // The lowercased path is tested, so "PHOTO.JPG" is accepted while "photo.bmp" yields null
        // and creates no icon.
        String path = file.getAbsolutePath().toLowerCase();
        DiagramIcon retval = null;
        if (path.endsWith("jpg")
            || path.endsWith("jpeg")
            || path.endsWith("gif")
            || path.endsWith("png")) {

            FileInputStream in = new FileInputStream(file);
            FileChannel channel = in.getChannel();
            // A direct buffer sized to the file length receives the bytes from the channel.
            ByteBuffer buffer = ByteBuffer.allocateDirect((int) file.length());
            channel.read(buffer);
            channel.close();
            // flip sets the limit to the number of bytes read, so data is given exactly that many
            // bytes.
            buffer.flip();
            byte[] data = new byte[buffer.limit()];
            buffer.get(data);
            // The raw bytes are turned into an icon by the external tools, with no decoding done
            // here.
            retval = AppContext.ExternalTools.createIcon(data);
        }
        return retval;
    }

    /**
     * 画像ダイアログを生成して返します。
     */
    protected FileChooserDialog createImageDialog() {
        String dir = AppContext.getCurrentDirectory();
        FileChooserDialog dialog = AppContext.ExternalTools.createFileChooser(dir, "Open Dialog");
        // setFilter sets the first filter for JPEG files, and the later addFilter calls add GIF,
        // PNG and a combined filter of all four extensions.
        dialog.setFilter(new String[] { "jpg", "jpeg" }, "JPEG Compressed Image Files");
        dialog.addFilter("gif", "GIF Image Files");
        dialog.addFilter("png", "PNG Image Files");
        dialog.addFilter(
            new String[] { "jpg", "jpeg", "gif", "png" },
            "Supported Image Files");
        return dialog;
    }

    /**
     * 引数をセットします。
     * 
     * @param argument the argument string
     */
    @Override
    public void setArgumentString(String argument) {
        // The argument picks an image from the resources by the key
        // "diagramview.popupmenu.edit_mm_image.group." + argument + ".image", so "a" reads
        // "diagramview.popupmenu.edit_mm_image.group.a.image"; a null argument leaves image as it
        // was.
        if (argument != null) {
            ImageIcon imgicon =
                JomtUtilities2.getIcon(
                    ResourceManager.getInstance().getString(
                        "diagramview.popupmenu.edit_mm_image.group."
                            + argument
                            + ".image"));
            // Once image is set here, execute skips both the file chooser and loadImage.
            image = new IconAdapter(imgicon);
        }
    }

    public void setImageFile(File imageFile) {
        // A file set here skips the chooser but still passes the readable check and loadImage; it
        // is ignored when image is already set.
        this.imageFile = imageFile;
    }
    
    public void setPresentations(IUPresentation[] presentations) {
        // Presentations set here take precedence over the diagram view's selection.
        this.presentations = presentations;
    }
    
    public void setTransactional(boolean transactional) {
        // Set false when the caller runs this command inside its own transaction handling; by
        // default the command begins and ends its own.
        this.transactional = transactional;
    }
    
    public void setImage(DiagramIcon image) {
        // An image set here is attached directly, with no file involved.
        this.image = image;
    }
}
