/*
 * Builds a DDL script (optional DROP TABLE, CREATE TABLE with columns, key constraints, indexes
 * and COMMENT ON statements) from a list of ER entities and writes it to a .sql file. generate
 * takes the current project's entity store, writeSqlFile keeps the entity list in a field and
 * calls buildSql, which orders the entities so in-list parents come before their children and then
 * appends each table into one buffer. Foreign key and comment text go into buffers shared across
 * all entities and are appended after every table. Settings read from AppContext.ConfigSettings
 * choose between constraints inline in CREATE TABLE and separate ALTER TABLE statements, and also
 * set naming, quoting and separators. buildSql relies on the entities and entityStore fields, so
 * it depends on generate or writeSqlFile having set them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.SimpleUML.IllegalParameterException;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.LabelAliasAccessor;

public class SqlExporter {

    private static final Logger logger = LoggerFactory.getLogger(SqlExporter.class);

    /**
     * Only used when writing the file: the SQL is built with "\n" and each line is written back
     * with this platform separator.
     */
    protected static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Set by writeSqlFile and grown by addReferencedEntity when the user agrees to include parents
     * that were not selected, so later membership checks see those parents too.
     */
    private List entities = null;
    /**
     * Passed to the SimpleERAttribute, SimpleClassifier and SimpleModelElement wrappers to read
     * defaults, lengths, domain types and physical names.
     */
    private JomtEntityStore entityStore = null;
    /**
     * Stays true until the first element without a physical name triggers the dialog; after that
     * no further warning is shown for this instance.
     */
    private boolean logicalNameWarned = true;
    /**
     * -1 means the user has not been asked yet; the first reply is stored and reused for every
     * later parent that lies outside the list.
     */
    private int relatedEntityAnswer = -1;

    /*----------------------------------------------------------------------*
     * エキスポート処理を行う。
     * ・List entities			処理対象となるエンティティのリスト。
     *----------------------------------------------------------------------*/
    public String generate(String file, List entities)
    throws IOException, IllegalParameterException {
        // The entity store must be set before any name, type or default is read, because every
        // wrapper built during buildSql uses it.
        this.entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
        return writeSqlFile(file, entities);
    }

    protected String writeSqlFile(String file, List entities)
    throws IOException, IllegalParameterException {

        // The list is stored without copying, so parents added during sorting also end up in the
        // caller's list.
        this.entities = entities;
        String sql = buildSql();
        // Null means nothing is exported (empty selection or a declined loop dialog); no file is
        // created in that case.
        if (sql == null || sql.length() == 0) {
            return null;
        }

        LineNumberReader reader = null;
        BufferedReader bf = null;
        BufferedWriter bw = null;

        try {
            // ========
            // 書込みの準備
            // ========
            reader = new LineNumberReader(new StringReader(sql));
            bf = new BufferedReader(reader);
            // The path gets a ".sql" extension if it lacks one, and its directory is created
            // before the file is opened.
            String sqlFile = ensureSqlFilePath(file);
            logger.info("gemerate: {}", sqlFile);
            File f = new File(sqlFile);
            if (f.exists() == false) {
                f.createNewFile();
            }
            // A null setting or the value "<Default>" uses the platform default encoding; any
            // other value is passed as a charset name to JavaSourceExporter.openWriter.
            String charSet = AppContext.ConfigSettings.getString("file.export_java_char_set.selected");
            if (charSet != null) {
                if (charSet.equals("<Default>")) {
                    bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sqlFile)));
                } else {
                    bw = JavaSourceExporter.openWriter(sqlFile, charSet);
                }
            } else {
                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sqlFile)));
            }
            String next = bf.readLine();
            while (next != null) {
                bw.write(next+lineSeparator);
                next = bf.readLine();
            }
            // The writer is closed here and again in finally; a second close on an already closed
            // BufferedWriter has no effect.
            bw.close();

        } catch (EOFException e) {
            // Only EOFException is caught and turned into a null result; other IOExceptions still
            // reach the caller after the streams are closed in finally.
            logger.error("error has occurred", e);
            return null;
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception ex) {
                    logger.error("error has occurred", ex);
                }
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception ex) {
                    logger.error("error has occurred", ex);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    logger.error("error has occurred", ex);
                }
            }
        }

        // The caller receives the same SQL text that was written to the file, with "\n" line ends.
        return (sql);
    }

    public String buildSql()
    throws IllegalParameterException {

        // tableSql collects each table in order, foreignDef collects foreign key statements left
        // over from ALTER TABLE mode, and commentSql collects all COMMENT ON statements so they
        // run after every table exists.
        StringBuilder tableSql = new StringBuilder();
        StringBuilder foreignDef = new StringBuilder();
        StringBuilder commentSql = new StringBuilder();

        // A null result means the user declined to export entities that form a parent loop;
        // buildSql then returns null and no file is written.
        List sortedEntities = sortEntities(new ArrayList());
        if (sortedEntities == null || sortedEntities.isEmpty()) {
            return null;
        }

        for (Iterator iter = sortedEntities.iterator(); iter.hasNext();) {
            EREntity entity = (EREntity) iter.next();

            // The DROP statement is written just before each CREATE, so tables are dropped in
            // parent-first order.
            if (isOptionSet("ui.export_sql.drop_table")) {
                appendDropTable(tableSql, entity);
            }
            appendTable(tableSql, foreignDef, commentSql, entity);
        }

        // In inline mode appendTable moves foreign key clauses into the table body and clears this
        // buffer, so text remains here only when ALTER TABLE statements were generated.
        if (foreignDef.length() > 0) {
            tableSql.append(foreignDef);
        }

        if (commentSql.length() > 0) {
            tableSql.append(commentSql);
        }

        return tableSql.toString();
    }

    /**
     * Each pass appends every entity whose in-list parents are already sorted, and recursion
     * repeats the passes on the same list until every entity is placed. Example: with C a child of
     * B and B a child of A, listed as C, B, A, the first pass places A, the second B, the third C.
     */
    private List sortEntities(List sorted) {
        // The answer is local to one pass, so a loop found in a later recursive pass is asked
        // about again.
        int answer = -1;
        for (int i = 0; i < entities.size(); i++) {
            EREntity ent = (EREntity) entities.get(i);
            if (sorted.contains(ent)) {
                continue;
            } else {
                // This call may add unselected parents to entities, which lengthens the loop over
                // entities in the same pass.
                List parents = getParentEntities(ent);
                // ソートするエンティティに親エンティティが見つからない、または親エンティティがすでにソート済みの場合ソート配列に加える。
                if (parents.isEmpty() || sorted.containsAll(parents)) {
                    sorted.add(ent);
                } else {

                    // 親エンティティが未処理でも、その祖先エンティティ
                    // に自分がいるパターンがある場合は、自分をソートに加える
                    // それ以外の場合は次回の走査に回す
                    for (Iterator it = parents.iterator(); it.hasNext();) {
                        EREntity parentEntity = (EREntity) it.next();
                        List dummy = new ArrayList();
                        // A parent whose ancestors include this entity marks a cycle. Example: A
                        // is a parent of B and B a parent of A; A's parent B has A among its
                        // ancestors, so A is placed, and on the next pass B follows because its
                        // parent A is sorted.
                        List p = collectParentEntities(parentEntity, dummy);
                        if (p.contains(ent)) {
                            // Only inline mode asks about loops; in ALTER TABLE mode constraints
                            // are added after all tables exist, so the loop entity is simply
                            // placed.
                            if (isOptionSet("ui.export_sql.use_only_create_table")) {
                                if (answer == -1) {
                                    answer =
                                    MessageDialogs.showYesNoDialog(
                                            "app",
                                    "ask_export_loop_relation_entities.message");
                                }
                            } else {
                                answer = 0;
                            }

                            if (answer == 0) {
                                sorted.add(ent);
                                break;
                            } else {
                                // Declining aborts the whole sort; buildSql treats null as nothing
                                // to export.
                                return null;
                            }
                        }
                    }
                }
            }
        }
        if (sorted.size() != entities.size()) {

            // 処理対象の配列と、ソート済みの配列の長さが一致しない場合、処理続行
            sortEntities(sorted);
        }
        return sorted;
    }

    /**
     * Depth-first walk that uses result both as the output and as the visited set, so cycles stop
     * once an entity has been seen.
     */
    private List collectParentEntities(EREntity entity, List result) {
        List parents = getParentEntities(entity);
        for (Iterator it = parents.iterator(); it.hasNext();) {
            EREntity e = (EREntity) it.next();
            if (!result.contains(e)) {
                result.add(e);
                collectParentEntities(e, result);
            }
        }
        return result;
    }

    /**
     * Only direct parents in the export list are returned: supertypes for subtype relationships
     * and parents for ordinary ones, each at most once.
     */
    private List getParentEntities(EREntity entity) {
        List result = new ArrayList ();
        List parentRelationships = entity.getParentRelationships();
        for (Iterator iter = parentRelationships.iterator(); iter.hasNext();) {
            UClassifier parentEntity = null;
            Object relationship = iter.next();
            if (relationship instanceof ERSubtypeRelationship) {
                parentEntity = (UClassifier) ((ERSubtypeRelationship) relationship).getSupertype();
            } else if (relationship instanceof ERRelationship) {
                parentEntity = ((ERRelationship) relationship).getParent();
            }
            // A self-referencing relationship is ignored so an entity never waits for itself
            // during sorting.
            if (parentEntity == entity) {
                continue;
            }
            if (result.contains(parentEntity)) {
                continue;
            } else {
                // This may add the parent to entities, which is why the membership test below runs
                // after it.
                addReferencedEntity(parentEntity);

                // 処理対象に含まれる親エンティティだけを返す
                if (entities.contains(parentEntity)) {
                    result.add(parentEntity);
                }
            }
        }
        return result;
    }

    /**
     * The first parent found outside the list triggers the dialog; an answer of 0 adds that parent
     * and every later one, while any other answer keeps them all out.
     */
    private void addReferencedEntity(UClassifier parentEntity) {
        if (entities.contains(parentEntity)) {
            return;
        } else {
            if (relatedEntityAnswer == -1) {
                relatedEntityAnswer = MessageDialogs.showYesNoDialog("app", "ask_export_related_entities.message");
                if (relatedEntityAnswer == 0) {
                    entities.add(parentEntity);
                }
            } else {
                if (relatedEntityAnswer == 0) {
                    entities.add(parentEntity);
                }
            }
        }
    }

    /**
     * True when alternate keys are written as CONSTRAINT ... UNIQUE clauses inside CREATE TABLE,
     * which also decides whether earlier clauses need a trailing comma.
     */
    private boolean usesUniqueConstraintStatement() {
        return "export_unique_constraint_statement".equals(
                getSetting("ui.export_sql.alternate_key.selected"));
    }

    private void appendPrimaryKey(
            StringBuilder buf,
            List primaryKeyAttrs,
            int foreignKeyCount,
            int uniqueCount)
    throws IllegalParameterException {

        if (primaryKeyAttrs == null || primaryKeyAttrs.isEmpty()) {
            return;
        }

        // The first attribute only supplies the owning table name for the constraint.
        ERAttribute atr = (ERAttribute) primaryKeyAttrs.get(0);
        if (isOptionSet("ui.export_sql.use_only_create_table")) {

            // A single-column key is already written as PRIMARY KEY on its column by appendColumn,
            // so no table-level clause is needed.
            if (primaryKeyAttrs.size() == 1) {
                return;
            }

            buf.append(" PRIMARY KEY ");
            buf.append("(");
            appendAttributeNames(buf, primaryKeyAttrs, false);

            buf.append(")");

            // ---- 外部キーが定義されるケースでは、コンマ区切りにする
            if (foreignKeyCount > 0 && isOptionSet("ui.export_sql.foreign_key")
                    || uniqueCount > 0 && usesUniqueConstraintStatement()) {

                buf.append(",");
            }
            buf.append("\n");

        } else {
            // Example in ALTER TABLE mode for table ORDERS with key ID: "ALTER TABLE ORDERS ADD
            // CONSTRAINT PK_ORDERS PRIMARY KEY (ID);". The constraint name already ends with a
            // space.
            buf.append("ALTER TABLE ");
            buf.append(getSqlName(atr.getOwner(), true));
            buf.append(" ADD CONSTRAINT ");
            buf.append(getConstraintName(atr, true));
            buf.append("PRIMARY KEY ");
            buf.append("(");
            appendAttributeNames(buf, primaryKeyAttrs, false);
            buf.append(")");

            appendSeparator(buf);
            buf.append("\n");
        }
    }

    /**
     * index is the relationship's position after duplicate removal, and size is the count up to
     * the last relationship that produces output, as computed by appendForeignKeys.
     */
    private void appendForeignKey(StringBuilder buf, URelationship r, int index, int size, int uniqueSize)
    throws IllegalParameterException {

        List fks = null;
        if (r instanceof ERRelationship) {
            fks = ((ERRelationship) r).getFKs();
        } else {
            fks = ((ERSubtypeRelationship) r).getSubTypeFKs();
        }

        List foreignKeys = filterForeignKeys(fks);
        // Relationships whose keys were all filtered out produce no text, which is why the caller
        // counts only emitting positions.
        if (foreignKeys.isEmpty()) {
            return;
        }
        ERAttribute atr = (ERAttribute) foreignKeys.get(0);

        if (isOptionSet("ui.export_sql.use_only_create_table")) {
            buf.append(" FOREIGN KEY ");
            buf.append("(");
            appendAttributeNames(buf, foreignKeys, false);
            buf.append(")");

            buf.append(" REFERENCES ");
            buf.append(getSqlName(atr.getReferencedPrimaryKey().getOwner(), true));
            buf.append(" ");
            buf.append("(");
            // The referenced column list comes from each foreign key's referenced primary key, in
            // the same order as the local columns.
            appendAttributeNames(buf, foreignKeys, true);
            buf.append(")");

            // Example with emittedSize 2: index 0 ends with a comma and index 1 does not, unless
            // inline unique constraints follow.
            if (index != size - 1
                    || uniqueSize > 0 && usesUniqueConstraintStatement()) {

                buf.append(",");
            }
            buf.append("\n");

        } else {
            buf.append("ALTER TABLE ");
            buf.append(getSqlName(atr.getOwner(), true));
            buf.append(" ADD CONSTRAINT ");
            // The name is FK_ plus the owner's unquoted name plus the index, for example
            // "FK_ORDER_ITEM_1 ".
            buf.append(getIndexedConstraintName(atr, false, index));
            buf.append("FOREIGN KEY ");
            buf.append("(");
            appendAttributeNames(buf, foreignKeys, false);
            buf.append(")");

            buf.append(" REFERENCES ");
            buf.append(getSqlName(atr.getReferencedPrimaryKey().getOwner(), true));
            buf.append(" ");
            buf.append("(");
            appendAttributeNames(buf, foreignKeys, true);
            buf.append(")");

            appendSeparator(buf);
            buf.append("\n");
        }
    }

    /**
     * Keeps the foreign key attributes that should appear in a constraint; the same filter is used
     * to count exportable keys when placing commas.
     */
    private List filterForeignKeys(List fks) {
        List result = new ArrayList ();
        for (Iterator iter = fks.iterator(); iter.hasNext();) {
            ERAttribute atr = (ERAttribute) iter.next();
            ERAttribute identifiedAttr = atr.getIdentifiedAttribute();
            if (identifiedAttr != null) {
                // An attribute whose identified attribute is also in the list is dropped, so each
                // underlying column appears once.
                if (fks.contains(identifiedAttr)) {
                    continue;
                }
            }
            // A key that references an alternate key is dropped when alternate keys are not
            // exported, because the referenced unique constraint would not exist.
            if (atr.getReferencedPrimaryKey().isAK() && this.isAlternateKeyNotExported()) {
                continue;
            }
            // 参照先が出力対象のエンティティに含まれない場合は外部キーを出力しない
            if (!entities.contains(atr.getReferencedPrimaryKey().getOwner())) {
                continue;
            }
            result.add(atr);
        }

        return result;
    }

    /**
     * カンマ区切りの属性名リストを作成する
     *
     * @param useRef 参照エンティティの属性のリストで名称を作成するなら true
     */
    private void appendAttributeNames(StringBuilder buf, List attrs, boolean useRef)
    throws IllegalParameterException {

        // It holds the identified attribute of each attribute already written, so a later
        // attribute equal to one of those is skipped; a comma precedes every name after the first.
        List appendedAttributes = new ArrayList ();
        for (Iterator iter = attrs.iterator(); iter.hasNext();) {
            ERAttribute attr = (ERAttribute) iter.next();
            ERAttribute identifiedAttr = null;
            if (attr.getIdentifiedAttribute() != null) {
                identifiedAttr = attr.getIdentifiedAttribute();
            }
            if (appendedAttributes.contains(attr)) {
                continue;
            }
            if (!appendedAttributes.isEmpty()) {
                buf.append(",");
            }

            appendedAttributes.add(identifiedAttr);

            if (useRef) {
                // With useRef the name comes from the referenced primary key, giving the column
                // list after REFERENCES.
                buf.append(getSqlName((UModelElement) attr.getReferencedPrimaryKey(), true));
            } else {
                if (identifiedAttr != null) {
                    buf.append(getSqlName((UModelElement) identifiedAttr, true));
                } else {
                    buf.append(getSqlName((UModelElement) attr, true));
                }
            }
        }
    }

    private StringBuilder getConstraintName(ERAttribute atr, boolean isPK)
    throws IllegalParameterException {
        return getIndexedConstraintName(atr, isPK, -1);
    }

    /**
     * Unquoted names are used, so the enclosing string option never applies inside constraint
     * names. An index of -1 omits the suffix: PK_ORDERS versus FK_ORDERS_0.
     */
    private StringBuilder getIndexedConstraintName(ERAttribute atr, boolean isPK, int index)
    throws IllegalParameterException {
        StringBuilder name = new StringBuilder();

        if (isPK) {
            name.append("PK");
            name.append("_");
            name.append(getSqlName(atr.getOwner(), false));
        } else {
            name.append("FK");
            name.append("_");
            name.append(getSqlName(atr.getOwner(), false));
        }

        if (index > -1) {
            name.append("_");
            name.append(String.valueOf(index).toString());
        }
        name.append(" ");
        return name;
    }

    private void appendDropTable(StringBuilder buf, EREntity entity)
    throws IllegalParameterException {

        buf.append("DROP TABLE ");
        buf.append(getSqlName(entity, true));
        String constraintsDirectory =
            getSetting("ui.export_sql.drop_table_constraint.selected");

        // "add_cascade_constraints" appends CASCADE CONSTRAINTS and "add_casade" appends CASCADE;
        // "add_none" or any other value adds nothing.
        if (constraintsDirectory.equals("add_cascade_constraints")) {
            buf.append(" ");
            buf.append("CASCADE CONSTRAINTS");
        } else if (constraintsDirectory.equals("add_casade")) {
            buf.append(" ");
            buf.append("CASCADE");
        } else if (constraintsDirectory.equals("add_none")) {
            //結合なし。
        }

        appendSeparator(buf);
        buf.append("\n");
    }

    private void appendTable(
            StringBuilder buf,
            StringBuilder foreignDef,
            StringBuilder comment,
            EREntity e)
    throws IllegalParameterException {

        StringBuilder primaryKeyDef = new StringBuilder();
        StringBuilder uniqueDef = new StringBuilder();
        StringBuilder indexDef = new StringBuilder();

        // Table comments go into the shared comment buffer, so they are written after all tables.
        String comments = AppContext.ConfigSettings.getString("ui.export_sql.entity.comment_combo.selected");
        if (!"definition_combo.none".equals(comments)) {
            appendComment(comment, e, comments);
        }
        appendCreateTable(buf, e);
        appendColumns(buf, uniqueDef, indexDef, primaryKeyDef, foreignDef, comment, e);

        // ----  生成型DDL
        if (isOptionSet("ui.export_sql.use_only_create_table")) {

            if (primaryKeyDef.length() > 0) {
                buf.append("\n");
                buf.append(primaryKeyDef);
                primaryKeyDef.setLength(0);
            }

            // The shared foreignDef buffer is cleared here, so in inline mode it never carries
            // clauses into the next table.
            if (foreignDef.length() > 0 && isOptionSet("ui.export_sql.foreign_key")) {
                buf.append("\n");
                buf.append(foreignDef);
                foreignDef.setLength(0);
            }
        }
        if (usesUniqueConstraintStatement() && uniqueDef.length() > 0) {
            buf.append("\n");
            buf.append(uniqueDef);
            uniqueDef.setLength(0);
        }

        // The closing parenthesis follows the last column or clause; the comma logic in
        // appendColumn and the key methods keeps a trailing comma from appearing before it.
        buf.append(")");

        // ---- セパレータ
        appendSeparator(buf);
        buf.append("\n");

        // Text still present here is an ALTER TABLE primary key, a CREATE UNIQUE INDEX statement
        // or a CREATE INDEX statement, each written after the CREATE TABLE.
        if (primaryKeyDef.length() > 0) {
            buf.append("\n");
            buf.append(primaryKeyDef);
        }

        if (uniqueDef.length() > 0) {
            buf.append("\n");
            buf.append(uniqueDef);
        }

        if (indexDef.length() > 0) {
            buf.append("\n");
            buf.append(indexDef);
        }

        buf.append("\n\n");
    }

    private void appendColumns(
            StringBuilder buf,
            StringBuilder unique,
            StringBuilder index,
            StringBuilder pk,
            StringBuilder foreignDef,
            StringBuilder comment,
            EREntity e)
    throws IllegalParameterException {

        List keyAttrs = new ArrayList ();
        List fkRels = new ArrayList ();
        List primaryKeyAttrs = new ArrayList ();

        // The iterator is passed to appendColumn so it can tell whether another column follows and
        // a comma is needed.
        for (Iterator iter = ERUtilities.getEntityAttributesWithoutIdentifiedInv(e).iterator(); iter.hasNext();) {
            ERAttribute atr = (ERAttribute) iter.next();

            // ---- カラム
            appendColumn(buf, iter, atr, e);

            // ---- コメント
            String attributeComment = AppContext.ConfigSettings.getString("ui.export_sql.attribute.comment_combo.selected");
            if (!"definition_combo.none".equals(attributeComment)) {
                appendComment(comment, atr, attributeComment);
            }

            if (atr.isPrimaryKey()) {
                primaryKeyAttrs.add(atr);
            }
        }

        // ---- キー制約
        for (Iterator iter = ERUtilities.getEntityAttributes(e).iterator(); iter.hasNext();) {

            ERAttribute atr = (ERAttribute) iter.next();
            if (atr.isForeignKey()) {
                ERRelationship r = atr.getReferencedRelationship();
                if (r != null) {
                    if (!fkRels.contains(r)) {
                        fkRels.add(r);
                    }
                }
                ERSubtypeRelationship subtypeRel = atr.getSubTypeForeignKeyInv();
                if (subtypeRel != null) {
                    if (!fkRels.contains(subtypeRel)) {
                        fkRels.add(subtypeRel);
                    }
                }
            }
        }

        // The foreign key count covers only keys that will be exported, and the unique count comes
        // from the entity itself. They only decide whether the primary key clause ends with a comma.
        int foreignKeyCount = filterForeignKeys(e.getForeignKeys()).size();
        int uniqueCount = e.getAKs().size();

        // -- For primary key
        appendPrimaryKeyConstraint(pk, primaryKeyAttrs, foreignKeyCount, uniqueCount);

        // -- For AK
        // -- For inversion entry
        appendIndexes(e, unique, index);

        // Foreign key text goes into the shared buffer; appendTable moves it into the table body
        // in inline mode.
        if (isOptionSet("ui.export_sql.foreign_key")) {
            appendForeignKeys(foreignDef, fkRels, uniqueCount);
        }
    }

    private void appendIndexes(EREntity entity, StringBuilder unique, StringBuilder index)
    throws IllegalParameterException {

        // Unique indexes become CREATE UNIQUE INDEX statements or inline CONSTRAINT ... UNIQUE
        // clauses, depending on the alternate key setting.
        if (!isAlternateKeyNotExported()) {
            List aks = filterIndexes(entity, true);
            for (int i = 0; i < aks.size(); i++) {
                ERIndex ak = (ERIndex) aks.get(i);
                if ("export_create_unique_index_statement".equals(
                        getSetting("ui.export_sql.alternate_key.selected"))) {
                    unique.append("CREATE ");
                    unique.append("UNIQUE ");
                    unique.append("INDEX ");
                    unique.append(ak.getNameString().toUpperCase() + " ");
                    unique.append("ON ");
                    unique.append(getSqlName(entity, true).toUpperCase() + " ");
                    unique.append("(");
                    appendAttributeNames(unique, ak.getERAttributes(), false);
                    unique.append(")");
                    appendSeparator(unique);
                    unique.append("\n");
                } else if (usesUniqueConstraintStatement()) {
                    unique.append(" CONSTRAINT ");
                    unique.append(ak.getNameString().toUpperCase() + " ");
                    unique.append("UNIQUE");
                    unique.append("(");
                    appendAttributeNames(unique, ak.getERAttributes(), false);
                    unique.append(")");
                    // Inline unique constraints are separated by commas, and the last one has none
                    // because it closes the table body.
                    if (i < aks.size() - 1) {
                        unique.append(",");
                    }
                    unique.append("\n");
                }
            }
        }

        // Non-unique indexes are written as separate CREATE INDEX statements only when the
        // inversion entry option is on.
        if (isOptionSet("ui.export_sql.inversion_entry")) {
            List indices = filterIndexes(entity, false);
            for (Iterator iter = indices.iterator(); iter.hasNext();) {
                ERIndex ie = (ERIndex) iter.next();
                index.append("CREATE ");
                index.append("INDEX ");
                index.append(ie.getNameString().toUpperCase() + " ");
                index.append("ON ");
                index.append(getSqlName(entity, true).toUpperCase() + " ");
                index.append("(");
                appendAttributeNames(index, ie.getERAttributes(), false);
                index.append(")");
                appendSeparator(index);
                index.append("\n");
            }
        }
    }

    /**
     * Returns the entity's indexes whose uniqueness equals the flag: true for alternate keys,
     * false for inversion entries.
     */
    private List filterIndexes(EREntity entity, boolean filterBoolean) {
        List result = new ArrayList ();
        for (Iterator iter = entity.getERIndexes().iterator(); iter.hasNext();) {
            ERIndex index = (ERIndex) iter.next();
            if (index.isUnique() == filterBoolean) {
                result.add(index);
            }
        }
        return result;
    }

    private void appendComment(StringBuilder buf, UModelElement uml, String item)
    throws IllegalParameterException {

        // The start position lets a half-written statement be removed when there is no text to put
        // in the literal.
        int start = buf.length();
        buf.append("COMMENT ON ");
        if (uml instanceof EREntity) {
            buf.append("TABLE");
            buf.append(" ");
            buf.append(getSqlName(uml, true));
        } else if (uml instanceof ERAttribute) {
            ERAttribute atr = (ERAttribute) uml;
            buf.append("COLUMN");
            buf.append(" ");
            // A column comment uses owner.column, for example COMMENT ON COLUMN ORDERS.ID IS
            // 'order id';
            buf.append(getSqlName(atr.getOwner(), true));
            buf.append(".");
            buf.append(getSqlName(atr, true));
        }
        buf.append(" IS ");
        buf.append("'");

        if ("definition_combo.definition".equals(item)) {
            if (uml.getDefinitionString() == null
                    || uml.getDefinitionString().equals("")) {
                // 出力する内容がない場合は途中まで書いた文を取り消す
                buf.setLength(start);
                return;
            }

            buf.append(escapeQuotes(uml.getDefinitionString()));
        } else if ("definition_combo.logical_name".equals(item)) {
            buf.append(escapeQuotes(uml.getNameString()));
        } else if ("definition_combo.physical_name".equals(item)) {
            if (LabelAliasAccessor.getPhysicalName(uml) == null || LabelAliasAccessor.getPhysicalName(uml).equals("")) {
                buf.setLength(start);
                return;
            }
            buf.append(escapeQuotes(LabelAliasAccessor.getPhysicalName(uml)));
        }

        buf.append("'");
        appendSeparator(buf);
        buf.append("\n");
    }

    // SQL の文字列リテラル内の「'」を二重にする
    private String escapeQuotes(String text) {
        // Doubling quotes keeps the literal valid, for example "it's" becomes "it''s"; null is
        // passed through.
        return text == null ? null : text.replace("'", "''");
    }

    private void appendPrimaryKeyConstraint(StringBuilder buf, List keyAttrs, int foreignKeyCount, int uniqueCount)
    throws IllegalParameterException {
        appendPrimaryKey(buf, keyAttrs, foreignKeyCount, uniqueCount);
    }

    private void appendForeignKeys(StringBuilder buf, List fkRels, int uniqueCount)
    throws IllegalParameterException {
        // After duplicate removal, the first pass finds the last relationship with output, so
        // emittedSize is its index plus one. Example: for three relationships where only the third
        // is filtered out, emittedSize is 2.
        List duplicateRemovedRelationships = removeDuplicateRelationships(fkRels);
        int emittedSize = 0;
        for (int i = 0; i < duplicateRemovedRelationships.size(); i++) {
            URelationship rel =
                (URelationship) duplicateRemovedRelationships.get(i);
            List fks = null;
            if (rel instanceof ERRelationship) {
                fks = ((ERRelationship) rel).getFKs();
            } else {
                fks = ((ERSubtypeRelationship) rel).getSubTypeFKs();
            }
            if (!filterForeignKeys(fks).isEmpty()) {
                emittedSize = i + 1;
            }
        }
        for (int i = 0; i < duplicateRemovedRelationships.size(); i++) {
            URelationship rel =
                (URelationship) duplicateRemovedRelationships.get(i);
            appendForeignKey(buf, rel, i, emittedSize, uniqueCount);
        }

        // In ALTER TABLE mode a blank line separates this entity's foreign key statements from the
        // next group.
        if (duplicateRemovedRelationships.size() > 0
                && isOptionSet("ui.export_sql.use_only_create_table") == false) {
            buf.append("\n\n");
        }
    }

    /**
     * 同じ親エンティティ・同じ外部キー属性のリレーションシップは先頭の一つだけ残す
     */
    private List removeDuplicateRelationships(List relationships) {

        // Maps each parent entity to the FK attribute list of the last kept relationship; a later
        // relationship to the same parent with an equal list is dropped. Subtype relationships are
        // always kept.
        Map map = new HashMap ();
        List result = new ArrayList ();
        for (int i = 0; i < relationships.size(); i++) {
            URelationship r = (URelationship) relationships.get(i);
            if (r instanceof ERRelationship) {
                ERRelationship rel = (ERRelationship) r;
                if (map.keySet().contains(rel.getParent())) {
                    if (((List) map.get(rel.getParent())).equals(getFKAttributes(rel))) {
                        continue;
                    }
                }
                map.put(rel.getParent(), getFKAttributes(rel));
            }
            result.add(r);
        }
        return result;
    }

    /**
     * Each foreign key is replaced by its identified attribute when it has one, so relationships
     * are compared by the underlying columns.
     */
    private List getFKAttributes(ERRelationship rel) {
        List result = new ArrayList ();
        List fks = rel.getFKs();
        for (Iterator iter = fks.iterator(); iter.hasNext();) {
            ERAttribute atr = (ERAttribute) iter.next();
            if (atr.getIdentifiedAttribute() != null) {
                result.add(atr.getIdentifiedAttribute());
            } else {
                result.add(atr);
            }
        }
        return result;
    }

    private void appendColumn(
            StringBuilder buf,
            Iterator iter,
            ERAttribute attr,
            EREntity entity)
    throws IllegalParameterException {

        UClassifier type = null;
        // 属性名
        buf.append(" ");
        buf.append(getSqlName(attr, true));

        buf.append(" ");

        // データ型
        if (ClassifierTypes.isDomain(attr.getType())) {
            SimpleClassifier sc = new SimpleClassifier(entityStore, attr.getType());
            type = ERUtilities.getERDataType(sc.getERDomainType());
        } else {
            type = attr.getType();
        }
        buf.append(type);
        appendLengthAndPrecision(buf, attr);

        // デフォルト値
        SimpleERAttribute a = new SimpleERAttribute(entityStore, attr);
        String df = a.getDefault();
        if (df == null) {
            df = "";
        }
        if (!"".equals(df)) {
            // 文字列・日時型の場合は前後に「'」をつける
            if (needsQuotes(type)) {
                if (!df.startsWith("'")) {
                    df = "'" + df;
                }
                if (!df.endsWith("'")) {
                    df = df + "'";
                }
            }
            buf.append(" DEFAULT ");
            buf.append(df);
        }

        // not null
        if (attr.isNotNull()) {
            buf.append(" ");
            buf.append("NOT NULL");
        }

        // ---- インライン制約・カラム
        int primaryKeyCount = entity.getPrimaryKeys().size();
        int foreignKeyCount = filterForeignKeys(entity.getForeignKeys()).size();
        int uniqueCount = entity.getAKs().size();
        boolean generateType = isOptionSet("ui.export_sql.use_only_create_table");

        // Only a single-column key is marked inline; composite keys get a table-level clause from
        // appendPrimaryKey.
        if (generateType && attr.isPrimaryKey() && primaryKeyCount == 1) {
            buf.append(" ");
            buf.append("PRIMARY KEY");
        }

        // ---- 次のカラムのトランジション制御
        if (iter.hasNext()
                || generateType && (primaryKeyCount > 1
                        || (!isForeignKeyWithIndex(attr) || !isAlternateKeyNotExported())
                        && foreignKeyCount > 0 && isOptionSet("ui.export_sql.foreign_key"))
                || uniqueCount > 0 && usesUniqueConstraintStatement()) {
            buf.append(",");
        }
        buf.append("\n");
    }

    /**
     * True for a foreign key attribute whose referenced relationship carries an index.
     */
    private boolean isForeignKeyWithIndex(ERAttribute atr) {
        return atr.isForeignKey()
                && atr.getReferencedRelationship() != null
                && atr.getReferencedRelationship().getERIndex() != null;
    }

    private boolean isAlternateKeyNotExported() {
        return "not_export".equals(getSetting("ui.export_sql.alternate_key.selected"));
    }

    /**
     * Lists the type names whose default values are written as quoted literals; an empty type name
     * also counts.
     */
    private boolean needsQuotes(UClassifier type) {
        String typestr = type.toString();
        if (typestr.equals("")
                || typestr.equals("CHAR")
                || typestr.equals("VARCHAR")
                || typestr.equals("NCHAR")
                || typestr.equals("NCHAR VARYING")
                || typestr.equals("BIT")
                || typestr.equals("BIT VARYING")
                || typestr.equals("TIME")
                || typestr.equals("TIME WITH TIME ZONE")
                || typestr.equals("TIMESTAMP")
                || typestr.equals("TIMESTAMP WITH TIME ZONE")
                || typestr.equals("DATE")
                || typestr.equals("DATETIME")
                || typestr.equals("DATE WITH TIME ZONE")
                || typestr.equals("INTERVAL")) {

            return true;
        }

        return false;
    }

    /**
     * A stored value such as "10,2" is written as "(10,2)"; an empty or null value adds nothing.
     */
    private void appendLengthAndPrecision(StringBuilder buf, ERAttribute a) {

        SimpleERAttribute sea = new SimpleERAttribute(entityStore, a);
        String lengthPrecision = sea.getLengthAndPrecision();
        if (lengthPrecision == null || lengthPrecision.equals("")) {
            return;
        }

        buf.append("(");
        buf.append(lengthPrecision);
        buf.append(")");
    }

    private void appendCreateTable(StringBuilder buf, EREntity entity)
    throws IllegalParameterException {
        buf.append("CREATE TABLE ");
        buf.append(getSqlName(entity, true));
        buf.append(" (");
        buf.append("\n");
    }

    private void appendSeparator(StringBuilder buf) {
        // A custom separator string replaces ";" after every statement when that option is on.
        if (isOptionSet("ui.export_sql.separator_string")) {
            buf.append(getSetting("ui.export_sql.separator_string.text"));
        } else {
            buf.append(";");
        }
    }

    private String getSqlName(UModelElement uml, boolean useLabel)
    throws IllegalParameterException {

        // The logical name is used unless the model type option is off and a physical name exists.
        String name = uml.getNameString();
        SimpleModelElement sme = new SimpleModelElement(this.entityStore, uml);

        // ---- モデル種別を使う。
        if (false == isOptionSet("ui.export_sql.model_type.selected")) {

            // ---- 物理名を使う。
            if (sme.getAlias3() == null || sme.getAlias3().equals("")) {
                // Only the first missing physical name shows the dialog; a reply of 0 or -1
                // continues, and any other reply throws, which aborts the whole export.
                if (logicalNameWarned) {
                    logicalNameWarned = false;
                    int answer =
                    	MessageDialogs.showOkCancelDialog(
                                "app",
                        "jude_use_logical_name_if_physical_name_is_empty.message");

                    // レスポンス＝OK
                    if (answer == 0 || answer == -1) {
                    } else {
                        throw new IllegalParameterException();
                    }
                }
            } else {
                name = sme.getAlias3();
            }
        }
        // ---- オプション「"」を使う
        if (isOptionSet("ui.export_sql.name_is_enclosed_with")
                && useLabel) {
            String useEnclosingString =
                getSetting( "ui.export_sql.name_is_enclosed_with.text");
            if (!useEnclosingString.equals("")) {
                name = useEnclosingString + name + useEnclosingString;
            }
        }

        return name;
    }

    /**
     * SQLファイル（パス）を生成する
     * @param sqlFile ファイルパス
     * @return ファイルパス(extentションの追加あり)
     */
    String ensureSqlFilePath(String sqlFile) {
        // The split is at the last backslash; for "C:\out\schema" the directory is "C:\out\" and
        // the file becomes "schema.sql". Without a backslash the directory is empty and the whole
        // string is the file name.
        String direcotry = sqlFile.substring(0, sqlFile.lastIndexOf("\\") + 1);
        File d = new File(direcotry);
        d.mkdirs();

        // 拡張子チェック
        String file = sqlFile.substring(sqlFile.lastIndexOf("\\") + 1);
        if (!file.endsWith(".sql")) {
            file = file + ".sql";
        }
        return direcotry + file;
    }

    /**
     * Reads a string setting by key from the shared configuration.
     */
    private String getSetting(String key) {
        return AppContext.ConfigSettings.getString(key);
    }

    /**
     * Reads a boolean option by key from the shared configuration; every option check in this
     * class goes through here.
     */
    private boolean isOptionSet(String key) {
        return AppContext.ConfigSettings.getBoolean(key);
    }
}
