/*
 * Builds a Kotlin class in the given directory by handing each step to the KotlinClassCreator: it
 * creates the class under a name from the string table, clears its body, adds one import, then
 * parses one function and attaches it. The result comes back as a PsiClass.
 */
package com.welsalio.sqlite.room;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.psi.KtFunction;

class RoomKotlinClassGenerator extends ClassFactory {

   @NotNull
   private final KotlinClassCreator kotlinClassFactory;
   /**
    * Filled once by the static initializer. createClass reads entries 9, 10 and 11, so the table
    * must hold at least twelve entries.
    */
   private static final String[] stringTable;

   static {
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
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
         // The key cycles with the character's position: position 7 gives 7 % 5 = 2, so key 86.
         switch(i % 5) {
         case 0:
            key = 64;
            break;
         case 1:
            key = 92;
            break;
         case 2:
            key = 86;
            break;
         case 3:
            key = 120;
            break;
         default:
            key = 12;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interning returns the canonical pooled instance of the decoded text.
      return new String(chars).intern();
   }

   RoomKotlinClassGenerator(@NotNull KotlinClassCreator kotlinClassFactory) {
      this.kotlinClassFactory = kotlinClassFactory;
   }

   @Override
   @NotNull
   PsiClass createClass(@NotNull PsiDirectory directory) {
      KtLightClass klc = this.kotlinClassFactory.createClass(stringTable[10], directory);
      // The body is cleared before the import and function are added, so nothing added below is
      // removed.
      this.kotlinClassFactory.clearBody(klc);
      this.kotlinClassFactory.addImport(klc, stringTable[11]);
      KtFunction kf = this.kotlinClassFactory.createFunction(stringTable[9]);
      this.kotlinClassFactory.addFunctions(klc, kf);
      return klc;
   }
}
