/*
 * Writes a fixed-name properties file in the working directory listing display strings: a header
 * built from the product label and version, then titled sections, each filled by writeProperties
 * from one PropertyCallback. writeProperties sorts a source's keys with sortedKeys, keeps only
 * label, tooltip, title and message keys, and flattens multi-line values with splitLines. Two
 * sections are left out when the locale code is "J". Failures are logged rather than reported to
 * the user, and both streams are closed in the finally block.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import unnamed.AbstractCommand;

public class CollectAllPropertiesCommand extends AbstractCommand {

        private static final Logger logger = LoggerFactory.getLogger(CollectAllPropertiesCommand.class);

        /**
         * Taken from the JVM's line.separator property, so line endings in the output follow the
         * platform the command runs on.
         */
        private static final String lineSeparator = System.getProperty("line.separator");  //$NON-NLS-1$

        /**
         * The ten sources are assigned once at class load; the static block fills each from
         * ResourceManager.getInstance().
         */
        private static PropertyCallback judeProps;
        private static PropertyCallback managementViewProps;
        private static PropertyCallback projectViewProps;
        private static PropertyCallback diagramEditorProps;
        private static PropertyCallback mindmapProps;
        private static PropertyCallback collaborationProps;
        private static PropertyCallback ucDescriptionProps;
        private static PropertyCallback appMessageProps;
        private static PropertyCallback umlMessageProps;
        private static PropertyCallback erMessageProps;

        static {
            judeProps = ResourceManager.getInstance();
            managementViewProps = ResourceManager.getInstance();
            projectViewProps = ResourceManager.getInstance();
            diagramEditorProps = ResourceManager.getInstance();
            mindmapProps = ResourceManager.getInstance();
            collaborationProps = ResourceManager.getInstance();
            ucDescriptionProps = ResourceManager.getInstance();
            appMessageProps = ResourceManager.getInstance();
            umlMessageProps = ResourceManager.getInstance();
            erMessageProps = ResourceManager.getInstance();
        }

        @Override
        public void execute() {

                logger.trace("CollectAllPropertiesCommand: start");  //$NON-NLS-1$

                // A relative path, resolved against the process's working directory;
                // FileOutputStream replaces any existing file of that name.
                File propFile = new File("astah-gui.properties");  // 新たに出力するプロパティファイル
                OutputStreamWriter osWriter = null;
                OutputStream out = null;

                try {

                        logger.info("save: {}", propFile.getAbsolutePath()); //$NON-NLS-1$
                        out = new FileOutputStream(propFile);
                        // No charset is given, so text is encoded with the platform default.
                        osWriter = new OutputStreamWriter(out);

                        // ヘッダ
                        writeHeader(osWriter);

                        // ##### JudeProp #####
                        writeSectionTitle(osWriter, "JudeProp");  //$NON-NLS-1$
                        writeProperties(osWriter, judeProps);

                        // ##### ManagementViewProp #####
                        writeSectionTitle(osWriter, "ManagementViewProp");  //$NON-NLS-1$
                        writeProperties(osWriter, managementViewProps);

                        // ##### ProjectViewProp #####
                        writeSectionTitle(osWriter, "ProjectViewProp");  //$NON-NLS-1$
                        writeProperties(osWriter, projectViewProps);

                        // ##### DiagramEditorProp #####
                        writeSectionTitle(osWriter, "DiagramEditorProp");  //$NON-NLS-1$
                        writeProperties(osWriter, diagramEditorProps);

                        // ##### MindmapProp #####
                        if (!ResourceManager.getLocaleCode().equals("J")) {
                                // This section, like the ER message section below, is written only
                                // when the locale code is not "J".
                                writeSectionTitle(osWriter, "MindmapProp");  //$NON-NLS-1$
                                writeProperties(osWriter, mindmapProps);
                        }

                        // ##### CollaborationProp #####
                        writeSectionTitle(osWriter, "CollaborationProp");  //$NON-NLS-1$
                        writeProperties(osWriter, collaborationProps);

                        // ##### UcDescriptionProp #####
                        writeSectionTitle(osWriter, "UcDescriptionProp");  //$NON-NLS-1$
                        writeProperties(osWriter, ucDescriptionProps);

                        // ##### AppMessageProp #####
                        writeSectionTitle(osWriter, "AppMessageProp");  //$NON-NLS-1$
                        writeProperties(osWriter, appMessageProps);

                        // ##### UmlMessageProp #####
                        writeSectionTitle(osWriter, "UmlMessageProp");  //$NON-NLS-1$
                        writeProperties(osWriter, umlMessageProps);

                        // ##### ERMessageProp #####
                        if (!ResourceManager.getLocaleCode().equals("J")) {
                                writeSectionTitle(osWriter, "ERMessageProrp");  //$NON-NLS-1$
                                writeProperties(osWriter, erMessageProps);
                        }

                        logger.info("CollectAllPropertiesCommand: end - astah-gui.properites has been created under the project.");  //$NON-NLS-1$

                } catch (FileNotFoundException e) {
                        // Errors are only logged; a failure part-way through leaves a partly
                        // written file behind.
                        logger.error("error has occurred.", e);  //$NON-NLS-1$
                } catch (IOException e) {
                        logger.error("error has occurred.", e);  //$NON-NLS-1$
                } finally {
                        // The writer is closed first to flush its buffer; out is closed separately
                        // so the file stream is still released when the writer was never created.
                        if (null != osWriter) {
                                try {
                                        osWriter.close();
                                } catch (IOException e) {
                                        logger.error(e.getLocalizedMessage(), e);
                                }
                        }

                        if (null != out) {
                                try {
                                        out.close();
                                } catch (IOException e) {
                                        logger.error(e.getLocalizedMessage(), e);
                                }
                        }
                }
        }

        /**
         * Writes a block of # comment lines, using the product label and version read from
         * judeProps, followed by a blank line.
         */
        private void writeHeader(OutputStreamWriter osWriter) throws IOException {
            String judeName = judeProps.getString("product.label");  //$NON-NLS-1$
            String judeVersion = judeProps.getString("product.version");  //$NON-NLS-1$

            osWriter.write("##########################################################" + lineSeparator);  //$NON-NLS-1$
            osWriter.write("#astah-gui_en.properties" + lineSeparator);  //$NON-NLS-1$
            osWriter.write("#" + lineSeparator);  //$NON-NLS-1$
            // Label and version are joined with a space; a null value would appear as the text
            // null.
            osWriter.write("#properties.astah.version=" + judeName + " " + judeVersion + lineSeparator);  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
            osWriter.write("#properties.version=en 1.0" + lineSeparator);  //$NON-NLS-1$
            osWriter.write("#properties.translator=Sample Translators Ltd." + lineSeparator);  //$NON-NLS-1$
            osWriter.write("#properties.mail=xxxx-xxxx@vendor.example" + lineSeparator);  //$NON-NLS-1$
            osWriter.write("#properties.comment=English properties" + lineSeparator);  //$NON-NLS-1$
            osWriter.write("##########################################################" + lineSeparator + lineSeparator);  //$NON-NLS-1$
        }

        // Writes each displayable key once, sorted, with multi-line values escaped as \n
        private void writeProperties(OutputStreamWriter osWriter, PropertyCallback manager)
                throws IOException {
            // Tracks keys already written so that a key repeated in getKeys is written once;
            // contains is a linear scan, which makes this quadratic in the key count.
            List writtenKeys = new ArrayList();
            List key = manager.getKeys();

            String[] keys = sortedKeys(key);

            // Keys are walked in sorted order, so each section of the output is alphabetical.
            for (int i = 0; i < keys.length; i++) {
                String k = keys[i];

                // Only keys ending in .label, .tooltip, .title or .message pass; all others are
                // skipped.
                if ((k.endsWith(".label")   //$NON-NLS-1$
                        || k.endsWith(".tooltip") || k.endsWith(".title")   //$NON-NLS-1$  //$NON-NLS-1$
                        || k.endsWith(".message") || k.endsWith(".message"))   //$NON-NLS-1$  //$NON-NLS-2$
                    && !writtenKeys.contains(k)) {

                    osWriter.write(k + " = ");  //$NON-NLS-1$

                    String val = manager.getString(k);

                    // A multi-line value stays on one output line, with each break written as a
                    // backslash plus n: "a\nb\nc" splits into a, b and c, and the loop writes "a\"
                    // then "nb\" then "nc" plus the separator, giving a\nb\nc as literal text.
                    if (val.indexOf("\n") != -1) {  //$NON-NLS-1$
                        List vals = this.splitLines(val, new ArrayList());

                        for (int v = 0; v < vals.size(); v++) {
                            // The first piece ends with a backslash, middle pieces get a leading n
                            // and a trailing backslash, and the last piece gets a leading n and
                            // the line separator; with two pieces only the first and last branches
                            // run.
                            if (v == 0) {
                                osWriter.write((String) vals.get(v));
                                osWriter.write("\\");  //$NON-NLS-1$
                            } else if (v == (vals.size() - 1)) {
                                osWriter.write("n"); //$NON-NLS-1$
                                osWriter.write((String) vals.get(v) + lineSeparator);
                            } else {
                                osWriter.write("n"); //$NON-NLS-1$
                                osWriter.write((String) vals.get(v));
                                osWriter.write("\\");  //$NON-NLS-1$
                            }
                        }
                    } else {
                        osWriter.write(val + lineSeparator);
                    }

                    // Flushed after every key, so entries already written reach the file even if a
                    // later key fails.
                    osWriter.flush();

                    writtenKeys.add(k);
                }
            }
        }

        /**
         * Recursively appends the text before each newline to vals and the remainder last; empty
         * pieces are kept, so "a\n\nb" yields a, an empty piece and b, and a trailing newline
         * yields a final empty piece.
         */
        private List splitLines(String val, List vals) {
            int i = val.indexOf("\n");  //$NON-NLS-1$

            if (i != -1) {
                vals.add(val.substring(0, i));
                return splitLines(val.substring(i + 1), vals);
            } else {
                vals.add(val);
                return vals;
            }
        }

        // Copies the keys into an array sorted in ascending order
        private String[] sortedKeys(List key) {
            List list = key;
            String[] keys = new String[list.size()];

            for (int j = 0; j < list.size(); j++) {
                keys[j] = (String) list.get(j);
            }

            // Exchange sort with O(n²) comparisons: for each position j, any later smaller key is
            // swapped in. String.compareTo orders by UTF-16 code units, so uppercase letters sort
            // before lowercase ones.
            for (int j = 0; j < keys.length - 1; j++) {
                for (int k = j + 1; k < keys.length; k++) {
                    if (keys[j].compareTo(keys[k]) > 0) {
                        String temp = keys[j];
                        keys[j] = keys[k];
                        keys[k] = temp;
                    }
                }
            }

            return keys;
        }

        /**
         * Each section starts with a blank line, then a line of # marks, the title prefixed with
         * #, and another line of # marks.
         */
        private void writeSectionTitle(OutputStreamWriter osWriter, String sectionTitle)
                throws IOException {
            StringBuilder lines = new StringBuilder();
            lines.append(lineSeparator);
            lines.append("#####################################"); //$NON-NLS-1$
            lines.append(lineSeparator);
            lines.append("#" + sectionTitle);  //$NON-NLS-1$
            lines.append(lineSeparator);
            lines.append("#####################################"); //$NON-NLS-1$
            lines.append(lineSeparator);

            osWriter.write(new String(lines));
            osWriter.flush();
        }
}
