/*
 * Builds a code entity class for one table descriptor: the session creates and marks the class,
 * each column becomes an annotated field with accessors, and a class-level annotation is then
 * assembled from the collected primary-key names and foreign-key pairs. Column types come from
 * mapping each column's DataType ordinal through DataTypeOrdinalMap to a switch code. One code
 * also sets the shared wizard state's enabled flag and adds type converters. All text pieces come
 * from a 38-entry table that is filled once during static initialisation and read by every method.
 */
package com.welsalio.sqlite.room;

import com.welsalio.sqlite.sql.DataType;
import com.welsalio.sqlite.sql.ForeignKey;
import com.welsalio.sqlite.sql.KeyType;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiModifierListOwner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class RoomEntityGenerator extends ParamClassFactory {

  /**
   * Session used for every PSI step here: class and field creation, annotations, converters,
   * accessors and name sanitising.
   */
  @NotNull
  private final Session psiFactory;

  /**
   * Shared wizard state; addColumn only ever sets its enabled flag to true and never clears it.
   */
  @NotNull
  private final MigrationWizardState state;

  RoomEntityGenerator(
      @NotNull Session psiFactory,
      @NotNull MigrationWizardState state) {

    super();
    this.psiFactory = psiFactory;
    this.state = state;
  }

  /**
   * Indexed 0 to 37 by the methods below; filled in the static block before any instance exists.
   */
  private static final String[] stringTable;
  static {
    String[] strings = new String[38];
    int index = 0;
    String current = "";
    // Starts at -1 so the first increment yields 0, matching the first table slot.
    int actionCode = -1;
    // The labelled loop ends only through the break in case 37, after exactly 38 passes.
    decoding:
    while (true) {
      actionCode++;
      char[] chars = current.toCharArray();
      int length = chars.length;
      // each character is XOR-ed with a key that cycles through five values
      for (int i = 0; i < length; i++) {
        // The key depends on the character position modulo 5; for example, position 7 gives 7 % 5
        // = 2, so key 27, and position 5 wraps back to 110.
        int key;
        switch (i % 5) {
          case 0:
            key = 110;
            break;
          case 1:
            key = 22;
            break;
          case 2:
            key = 27;
            break;
          case 3:
            key = 6;
            break;
          default:
            key = 74;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }

      String str = new String(chars).intern();
      // Each case stores the result at the current index, moves index one ahead and resets the
      // source, so index always equals actionCode when the switch runs.
      switch (actionCode) {
        case 0:
          strings[index] = str;
          index = 1;
          current = "";
          break;
        case 1:
          strings[index] = str;
          index = 2;
          current = "";
          break;
        case 2:
          strings[index] = str;
          index = 3;
          current = "";
          break;
        case 3:
          strings[index] = str;
          index = 4;
          current = "";
          break;
        case 4:
          strings[index] = str;
          index = 5;
          current = "";
          break;
        case 5:
          strings[index] = str;
          index = 6;
          current = "";
          break;
        case 6:
          strings[index] = str;
          index = 7;
          current = "";
          break;
        case 7:
          strings[index] = str;
          index = 8;
          current = "";
          break;
        case 8:
          strings[index] = str;
          index = 9;
          current = "";
          break;
        case 9:
          strings[index] = str;
          index = 10;
          current = "";
          break;
        case 10:
          strings[index] = str;
          index = 11;
          current = "";
          break;
        case 11:
          strings[index] = str;
          index = 12;
          current = "";
          break;
        case 12:
          strings[index] = str;
          index = 13;
          current = "";
          break;
        case 13:
          strings[index] = str;
          index = 14;
          current = "";
          break;
        case 14:
          strings[index] = str;
          index = 15;
          current = "";
          break;
        case 15:
          strings[index] = str;
          index = 16;
          current = "";
          break;
        case 16:
          strings[index] = str;
          index = 17;
          current = "";
          break;
        case 17:
          strings[index] = str;
          index = 18;
          current = "";
          break;
        case 18:
          strings[index] = str;
          index = 19;
          current = "";
          break;
        case 19:
          strings[index] = str;
          index = 20;
          current = "";
          break;
        case 20:
          strings[index] = str;
          index = 21;
          current = "";
          break;
        case 21:
          strings[index] = str;
          index = 22;
          current = "";
          break;
        case 22:
          strings[index] = str;
          index = 23;
          current = "";
          break;
        case 23:
          strings[index] = str;
          index = 24;
          current = "";
          break;
        case 24:
          strings[index] = str;
          index = 25;
          current = "";
          break;
        case 25:
          strings[index] = str;
          index = 26;
          current = "";
          break;
        case 26:
          strings[index] = str;
          index = 27;
          current = "";
          break;
        case 27:
          strings[index] = str;
          index = 28;
          current = "";
          break;
        case 28:
          strings[index] = str;
          index = 29;
          current = "";
          break;
        case 29:
          strings[index] = str;
          index = 30;
          current = "";
          break;
        case 30:
          strings[index] = str;
          index = 31;
          current = "";
          break;
        case 31:
          strings[index] = str;
          index = 32;
          current = "";
          break;
        case 32:
          strings[index] = str;
          index = 33;
          current = "";
          break;
        case 33:
          strings[index] = str;
          index = 34;
          current = "";
          break;
        case 34:
          strings[index] = str;
          index = 35;
          current = "";
          break;
        case 35:
          strings[index] = str;
          index = 36;
          current = "";
          break;
        case 36:
          strings[index] = str;
          index = 37;
          current = "";
          break;
        case 37:
          strings[index] = str;
          break decoding;
      }
    }
    // Published only after all 38 slots are written.
    stringTable = strings;
  }

  @NotNull
  @Override
  PsiClass createClass(
      @NotNull TableDescriptor tableDescriptor,
      @NotNull PsiDirectory directory) {
    // The class is created in the target directory, named from the table, and marked before any
    // annotation or field is added.
    PsiClass psiClass = psiFactory.createEntityClass(tableDescriptor.tableName, directory);
    psiFactory.markAsEntity(psiClass);
    psiFactory.addAnnotation(psiClass, stringTable[2]);

    // Both lists keep column order, which decides the order of names in the class annotation.
    List<String> primaryKeys = new ArrayList<String>();
    List<Pair<String, ForeignKey>> foreignKeys = new ArrayList<Pair<String, ForeignKey>>();

    Iterator<ColumnDescriptor> iterator = tableDescriptor.columns.iterator();
    while (iterator.hasNext()) {
      ColumnDescriptor columnDescriptor = (ColumnDescriptor) iterator.next();
      // Only PRIMARY columns are collected here; every column still becomes a field below.
      if (columnDescriptor.keyType == KeyType.PRIMARY) {
        primaryKeys.add(columnDescriptor.name);
      }
      // Receives the full set of column names so field creation can check the new name against
      // them.
      addColumn(psiClass, columnDescriptor, tableDescriptor.columnNames);
      if (columnDescriptor.foreignKey != null) {
        foreignKeys.add(Pair.create(columnDescriptor.name, columnDescriptor.foreignKey));
      }
    }
    StringBuilder commentBuilder = new StringBuilder();
    // The table name fills the placeholder of entry 1; the same entry later decides whether the
    // annotation is added at all.
    commentBuilder.append(String.format(stringTable[1], tableDescriptor.tableName));

    int primaryKeysSize = primaryKeys.size();
    // Entry 4 separates names and never precedes the first one; keys [a, b] append entry 5, a,
    // entry 4, b.
    if (primaryKeysSize > 0) {
      commentBuilder.append(stringTable[5]);
      for (int primaryKeyIndex = 0; primaryKeyIndex < primaryKeysSize; primaryKeyIndex++) {
        if (primaryKeyIndex > 0) {
          commentBuilder.append(stringTable[4]);
        }
        commentBuilder.append("").append(primaryKeys.get(primaryKeyIndex)).append("");
      }

      commentBuilder.append("");
    }

    // Foreign keys add two runs in matching order: first each formatted key, then entry 0, then
    // each local column name.
    if (!foreignKeys.isEmpty()) {
      commentBuilder.append(stringTable[3]);
      Iterator<Pair<String, ForeignKey>> foreignKeyIterator = foreignKeys.iterator();
      while (foreignKeyIterator.hasNext()) {
        Pair<String, ForeignKey> fk = (Pair<String, ForeignKey>) foreignKeyIterator.next();
        commentBuilder.append(formatForeignKey(fk.getFirst(), fk.getSecond()));
      }
      commentBuilder.append(stringTable[0]);
      Iterator<Pair<String, ForeignKey>> columnIterator = foreignKeys.iterator();
      while (columnIterator.hasNext()) {
        commentBuilder.append(formatColumnName((String) ((Pair) columnIterator.next()).getFirst()));
      }
      commentBuilder.append("");
    }
    commentBuilder.append("");

    // When entry 1 is empty the built text is discarded and the class keeps only the annotation
    // from entry 2.
    if (!stringTable[1].isEmpty()) psiFactory.addAnnotation((PsiModifierListOwner) psiClass, commentBuilder.toString());
    return psiClass;
  }

  private void addColumn(
      @NotNull PsiClass psiClass,
      @NotNull ColumnDescriptor columnDescriptor,
      @NotNull Collection<String> columns) {

    boolean needsTypeConverters = false;
    // Fallback type, kept when the mapped code matches no case, such as 0 or anything above 7.
    String type = stringTable[7];
    DataType sqliteDataType = DataType.findByName(columnDescriptor.typeName);
    // The ordinal map turns the enum position into a switch code; codes 3 and 4 share one type.
    int sqliteDataTypeCode =
        DataTypeOrdinalMap.ordinalMap[sqliteDataType.ordinal()];
    switch (sqliteDataTypeCode) {
      case 1:
        type = stringTable[15];
        break;
      case 2:
        type = stringTable[10];
        break;
      case 3:
      case 4:
        type = stringTable[14];
        break;
      case 5:
        type = stringTable[11];
        break;
      case 6:
        type = stringTable[9];
        break;
      case 7:
        type = stringTable[12];
        // Sets the shared flag, so once any column of any table maps to code 7 the flag stays
        // true.
        state.enabled = true;
        needsTypeConverters = true;
        break;
    }
    // Runs once per code-7 column, so a table with two such columns calls addTypeConverters twice.
    if (needsTypeConverters) {
      psiFactory.addTypeConverters(psiClass);
    }

    PsiField field = psiFactory.createField(columnDescriptor.name, type, columns);
    // A null field skips the column entirely: no annotation, no class member, no accessors, though
    // converters and the state flag may already be set.
    if (field == null) return;
    String comment = String.format(stringTable[13], columnDescriptor.name);
    // This test uses the enum value directly, independent of the switch code.
    if (sqliteDataType == DataType.BLOB) {
      comment += stringTable[8];
    }
    comment += "";

    // The field is annotated before it joins the class, and accessors are generated only after it
    // is a member, using the column's attribute.
    psiFactory.addAnnotation(field, comment);
    psiClass.add(field);
    psiFactory.generateAccessors(field, psiClass, columnDescriptor.attribute);
  }

  @NotNull
  private String formatForeignKey(
      @NotNull String localColumn,
      @NotNull ForeignKey foreignKey) {
    // Arguments fill entry 37 in this order: sanitised referenced table, local column, referenced
    // destination.
    return String.format(
        stringTable[37],
        psiFactory.sanitizeName(foreignKey.table),
        localColumn, foreignKey.destination);
  }

  @NotNull
  private String formatColumnName(@NotNull String id) {
    // The column id fills the single placeholder of entry 6.
    String formatted = String.format(stringTable[6], id);
    return formatted;
  }

}
