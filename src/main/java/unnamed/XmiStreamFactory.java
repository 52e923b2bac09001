package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import com.fenralia.astah.extension.gsn.control.xmi.XMIGsnJudeDiagramReader;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Creates the rule sets that read XMI documents.
 */
public final class XmiStreamFactory {

    private XmiStreamFactory() {
    }

    /**
     * The rule set of the current format (with the SysML presentation rules in the SysML edition,
     * the GSN ones in the GSN edition), or (current false) one that also reads the documents of older versions of the program.
     *
     * @throws IllegalStateException when no XML parser can be configured
     */
    public static XmiStreamInfo create(boolean current) {
        try {
            if (current && "Y".equals(ResourceManager.getEdition())) {
                return new PresentationRegistry();
            }
            if (current && "G".equals(ResourceManager.getEdition())) {
                return new XMIGsnJudeDiagramReader();
            }
            return new XmiStreamInfo(current);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        } catch (FactoryConfigurationError e) {
            throw new IllegalStateException(e);
        }
    }
}
