/*
 * Abstract base for a named data source tied to an IDE project, holding a random UUID identity, a
 * display name and an optional connection-error message. Subclasses supply the database name,
 * type, icon, access object, copy and empty query result. While the shared static flag
 * checksDisabled is set, setName and both error setters return without changing state, but
 * clearConnectionError still resets the error. A static messages table, built once by unmask in
 * the static initializer, supplies the fallback error text and part of toString.
 */
package com.welsalio.sqlite.model;

import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.sql.QueryResult;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.annotations.Transient;

import java.util.UUID;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class DataSource implements Named {


  @NotNull
  private final String uuid;
  @NotNull
  private final Project project;
  @Transient
  @Nullable
  private String connectionError;
  @NotNull
  private String name = "";
  /**
   * Public, mutable and static, so setting it affects every instance at once.
   */
  public static boolean checksDisabled;
  private static final String[] messages;

  protected DataSource(@NotNull String name, @NotNull Project project) {
    this.name = name;
    // Identity comes from a fresh random UUID, so two sources with the same name still get
    // different ids.
    this.uuid = UUID.randomUUID().toString();
    this.project = project;
  }

  protected DataSource(@NotNull Project project) {
    this("", project);
  }

  @NotNull
  public String getId() {
    return this.uuid;
  }

  @NotNull
  public Project getProject() {
    return this.project;
  }

  @Override
  @NotNull
  public String getName() {
    return this.name;
  }

  public void setName(@NotNull String name) {
    // while the flag is set the name is left unchanged
    if (checksDisabled) {
      return;
    }

    this.name = name;
  }

  public boolean hasConnectionError() {
    return this.connectionError != null;
  }

  @Nullable
  public String getConnectionError() {
    return this.connectionError;
  }

  public void setConnectionError(@NotNull Throwable connectionError) {
    Throwable t = connectionError;
    String message = t.getMessage();
    // while the flag is set the error is left unchanged
    if (checksDisabled) {
      return;
    }

    // StringUtil.isEmpty treats null as empty, so a throwable with no message gets messages[1]
    // instead.
    if (StringUtil.isEmpty(message)) {
      message = messages[1];
    }

    setConnectionError(message);
  }

  public void setConnectionError(@NotNull String connectionError) {
    // while the flag is set the error is left unchanged
    if (checksDisabled) {
      return;
    }

    this.connectionError = connectionError;
  }

  /**
   * Unlike the setters, this does not check checksDisabled.
   */
  public void clearConnectionError() {
    this.connectionError = null;
  }

  @NotNull
  public abstract String getDatabaseName();

  @NotNull
  public abstract String getType();

  @NotNull
  public abstract String getTypeDescription();

  @NotNull
  public abstract Icon getIcon();

  @NotNull
  public abstract DataSource copy();

  @NotNull
  public abstract DatabaseAccess getAccess();

  public abstract boolean isLocal();

  @NotNull
  public abstract QueryResult createEmptyQueryResult();

  @Override
  public String toString() {
    // Text is the simple class name, messages[0], the name, then a quote and a closing brace.
    return this.getClass().getSimpleName() + messages[0] + this.name + '\'' + '}';
  }

  // XOR-decodes one masked literal with a repeating five-value key
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      // Key is picked by position modulo 5; for example index 7 gives 7 % 5 = 2, so key 121.
      switch (i % 5) {
        case 0:
          key = 5;
          break;
        case 1:
          key = 42;
          break;
        case 2:
          key = 121;
          break;
        case 3:
          key = 3;
          break;
        default:
          key = 114;
          break;
      }

      chars[i] = (char) (chars[i] ^ key);
      i++;
    }

    return new String(chars).intern();
  }

  static {
    String[] masked = new String[] {
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    };
    String[] decoded = new String[masked.length];
    // Decoded in order, so each messages index matches the same position in masked.
    for (int i = 0; i < masked.length; i++) {
      decoded[i] = unmask(masked[i]);
    }

    messages = decoded;
  }
}
