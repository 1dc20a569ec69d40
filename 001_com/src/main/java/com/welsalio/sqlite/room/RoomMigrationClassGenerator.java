/*
 * Builds a Java class in the given directory through a Session. It creates a class from two
 * string-table entries, adds default members and imports, then appends two methods parsed from
 * table text and returns the class.
 */
package com.welsalio.sqlite.room;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiMethod;

import org.jetbrains.annotations.NotNull;

class RoomMigrationClassGenerator extends ClassFactory {

   @NotNull
   private final Session psiClassFactory;
   /**
    * Filled once by the static initializer. createClass reads only entries 0 to 3.
    */
   private static final String[] stringTable;

   static {
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
      stringTable = new String[encoded.length];
      for(int i = 0; i < encoded.length; i++) {
         stringTable[i] = decode(encoded[i]);
      }
   }

   // XOR-decodes an obfuscated string literal with a repeating five-step key.
   private static String decode(String value) {
      char[] chars = value.toCharArray();
      for(int i = 0; i < chars.length; i++) {
         int key;
         // The key cycles with the character's position: position 6 gives 6 % 5 = 1, so key 22.
         switch(i % 5) {
         case 0:
            key = 102;
            break;
         case 1:
            key = 22;
            break;
         case 2:
            key = 35;
            break;
         case 3:
            key = 38;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   RoomMigrationClassGenerator(@NotNull Session psiClassFactory) {
      this.psiClassFactory = psiClassFactory;
   }

   @Override
   @NotNull
   PsiClass createClass(@NotNull PsiDirectory directory) {
      PsiClass pc = this.psiClassFactory.createNamedEntityClass(stringTable[0], stringTable[1], directory);
      this.psiClassFactory.addDefaults(pc);
      this.psiClassFactory.addImports(pc);
      // Entry 3's method is added before the migrate method from entry 2, which sets their order
      // in the class.
      pc.add(this.psiClassFactory.parseMethod(stringTable[3]));
      PsiMethod migrateMethod = this.psiClassFactory.parseMethod(stringTable[2]);
      pc.add(migrateMethod);
      return pc;
   }
}
