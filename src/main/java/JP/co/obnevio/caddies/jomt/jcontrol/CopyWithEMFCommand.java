/*
 * Makes CopyCommand's pipeline produce an EMF picture of the selected presentations.
 * createTransferable, which CopyCommand calls when copy_all or image mode is on, returns only an
 * EMF stream. Failure messages are sent with a fresh EMF stream of the same presentations.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClipboardTarget;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.datatransfer.Transferable;
import java.io.InputStream;

import unnamed.EmfTransferable;
import unnamed.ErrorMessageWriter;

public class CopyWithEMFCommand extends CopyCommand {

    protected EmfStreamWriter streamWriter = new EmfStreamWriter();

    @Override
    protected Transferable createTransferable() {
        InputStream emf = null;
        emf = streamWriter.createStream(presentations);
        return new EmfTransferable(emf);
    }

    @Override
    protected void copyLocalizedString(ClipboardTarget cb, String key) {
        InputStream inputStream = streamWriter.createStream(presentations);
        ErrorMessageWriter errorMessageWriter = new ErrorMessageWriter(inputStream);
        errorMessageWriter.setMessage(MessageDialogs.getMessage("app", key));
        cb.setContents(errorMessageWriter);
    }
}
