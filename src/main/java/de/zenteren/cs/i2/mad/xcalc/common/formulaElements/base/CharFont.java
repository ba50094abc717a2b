/*
 * Pairs a character with the numeric id of the font it is drawn in.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base;

public class CharFont
{
   public char c;

   public int fontId;
   
   public CharFont(char ch, int fontId)
   {
      c = ch;
      this.fontId = fontId;
   }
}
