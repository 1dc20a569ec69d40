package com.welsalio.sqlite.model;

import com.google.common.base.Objects;
import com.welsalio.sqlite.exception.ValidationException;
import com.intellij.util.xmlb.annotations.Tag;

import org.jetbrains.annotations.NotNull;

@Tag("data-source")
public class XrayDataSource$State {
   @NotNull
   private String name = "";
   @NotNull
   private String deviceId = "";
   @NotNull
   private String packageName = "";
   @NotNull
   private String databaseName = "";
   private boolean external;
   private static final String[] stringTable;

   // The string literals are stored XOR-encoded and decoded once on class load
   static {
      String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
      };
      stringTable = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         stringTable[index] = decode(encoded[index]);
      }
   }

   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 28;
               break;
            case 1:
               key = 40;
               break;
            case 2:
               key = 118;
               break;
            case 3:
               key = 22;
               break;
            default:
               key = 40;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   @NotNull
   public String getName() {
      return this.name;
   }

   public void setName(@NotNull String name) {
      this.name = name;
   }

   @NotNull
   public String getDeviceId() {
      return this.deviceId;
   }

   public void setDeviceId(@NotNull String deviceId) {
      this.deviceId = deviceId;
   }

   @NotNull
   public String getPackageName() {
      return this.packageName;
   }

   public void setPackageName(@NotNull String packageName) {
      this.packageName = packageName;
   }

   @NotNull
   public String getDatabaseName() {
      return this.databaseName;
   }

   public void setDatabaseName(@NotNull String databaseName) {
      this.databaseName = databaseName;
   }

   public boolean isExternal() {
      return this.external;
   }

   public void setExternal(boolean external) {
      this.external = external;
   }

   public void validate() throws ValidationException {
      if (this.deviceId.isEmpty()) {
         throw new ValidationException(stringTable[17]);
      }

      if (this.packageName.isEmpty()) {
         throw new ValidationException(stringTable[18]);
      }

      if (this.databaseName.isEmpty()) {
         throw new ValidationException(stringTable[16]);
      }
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || getClass() != o.getClass()) {
         return false;
      }

      XrayDataSource$State that = (XrayDataSource$State) o;

      return this.name.equals(that.name)
            && this.deviceId.equals(that.deviceId)
            && this.packageName.equals(that.packageName)
            && this.databaseName.equals(that.databaseName)
            && this.external == that.external;
   }

   @Override
   public int hashCode() {
      return Objects.hashCode(this.name, this.deviceId, this.packageName, this.databaseName, this.external);
   }
}
