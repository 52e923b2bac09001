package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks at an XMI file before it is imported: which program and version wrote it
 * ({@link #getBackupVersion()}), and reads its text. It also joins the documents a server sends on
 * check-out into one file.
 */
public final class XmiPreReader {

    private static final Logger LOG = LoggerFactory.getLogger(XmiPreReader.class);

    /** Returned by {@link #preRead(File)} for a document of this program in a newer format. */
    public static final String VERSION = "jude-xmi-unsupported-version";

    /** The import option of a pre-read document (handed to the store that imports it). */
    public static final String OPTION = "xmi";

    /** Version of the last document: not readable. */
    public static final int UNREADABLE = 0;

    /** Version of the last document: written by this program. */
    public static final int CURRENT = 1;

    /** Version of the last document: written by Rational Rose. */
    public static final int ROSE = 2;

    /** Version of the last document: written by another tool. */
    public static final int OTHER_TOOL = 3;

    /** Version of the last document: written by an older version of this program. */
    public static final int LEGACY = 4;

    private static int backupVersion = UNREADABLE;

    private static boolean ignorePackageFlag = false;

    private XmiPreReader() {
    }

    /** The version of the document last pre-read (see the constants). */
    public static int getBackupVersion() {
        return backupVersion;
    }

    /** Whether a check-out ignores the package structure of the server. */
    public static boolean isIgnorePackageFlag() {
        return ignorePackageFlag;
    }

    public static void setIgnorePackageFlag(boolean flag) {
        ignorePackageFlag = flag;
    }

    /**
     * Reads the document. Returns its text; {@link #VERSION} when it was written by this program
     * in a newer format; null when it cannot be read. Sets {@link #getBackupVersion()}.
     */
    public static String preRead(File file) {
        backupVersion = UNREADABLE;
        String text;
        try {
            text = readAll(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.warn("cannot read {}", file, e);
            return null;
        }
        backupVersion = classify(text);
        if (backupVersion == CURRENT && text.indexOf(XmiWriter.FORMAT_VERSION) < 0) {
            return VERSION;
        }
        return text;
    }

    /**
     * Joins the documents into one temporary file: the entities of all of them, in order (an
     * entity of a later document replaces the one of an earlier document with its id on import).
     * Null when none can be read.
     */
    public static File preRead(InputStream[] streams) {
        backupVersion = UNREADABLE;
        StringBuilder content = new StringBuilder();
        String head = null;
        // ServerClient.getAttachmentStreams opens the one attachment twice: a document read
        // already is not joined again (its entities would be imported twice)
        java.util.Set joined = new java.util.HashSet();
        for (int i = 0; i < streams.length; i++) {
            if (streams[i] == null) {
                continue;
            }
            String text;
            try {
                text = readAll(new InputStreamReader(streams[i], StandardCharsets.UTF_8));
            } catch (IOException e) {
                LOG.warn("cannot read a checked-out document", e);
                continue;
            }
            int start = text.indexOf("<XMI.content>");
            int end = text.lastIndexOf("</XMI.content>");
            if (start < 0 || end < start || !joined.add(text)) {
                continue;
            }
            if (head == null) {
                head = text.substring(0, start + "<XMI.content>".length());
                backupVersion = classify(text);
            }
            content.append(text, start + "<XMI.content>".length(), end);
        }
        if (head == null) {
            return null;
        }
        try {
            File file = File.createTempFile("jude-checkout", ".xml");
            file.deleteOnExit();
            Writer out = new OutputStreamWriter(new java.io.FileOutputStream(file), StandardCharsets.UTF_8);
            try {
                out.write(head);
                out.write(content.toString());
                out.write("</XMI.content>\n</XMI>\n");
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            LOG.warn("cannot write the joined document", e);
            return null;
        }
    }

    /** Which program wrote the document (from its header). */
    private static int classify(String text) {
        int header = text.indexOf("<XMI.header");
        if (text.indexOf("<XMI") < 0) {
            return UNREADABLE;
        }
        String head = header < 0 ? "" : text.substring(header, Math.min(text.length(), header + 2000));
        if (text.indexOf(XmiWriter.JUDE_NAMESPACE) >= 0 && text.indexOf("jude-xmi-") >= 0) {
            return CURRENT;
        }
        if (head.indexOf("Rational Rose") >= 0 || head.indexOf("Rose") >= 0) {
            return ROSE;
        }
        if (text.indexOf(XmiWriter.JUDE_NAMESPACE) >= 0) {
            return LEGACY;
        }
        return OTHER_TOOL;
    }

    private static String readAll(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } finally {
            in.close();
        }
    }
}
