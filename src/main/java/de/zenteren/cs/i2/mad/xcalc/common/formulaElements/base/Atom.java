/*
 * Base of all formula elements; it holds the element kind, a TeX spacing type and a box cache for
 * subclasses. Subclasses build boxes in createBox, store them with cacheBox and check
 * isCachedBoxValid before rebuilding. invalidate only marks the cache stale and keeps the old box.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

public abstract class Atom
{
   /**
    * Starts true, so the first createBox always builds; cacheBox clears it and invalidate sets it
    * again.
    */
   private boolean changed = true;

   private Box cachedBox = null;
   
   public final FORMULA_ELEMENT_TYPE getFormulaType() {
       return formulaType;
   }

   protected void cacheBox(Box box)
   {
      changed = false;
      cachedBox = box;
   }

   public void invalidate()
   {
      changed = true;
   }

   public Box getCachedBox()
   {
      // May return a stale or null box, so callers check isCachedBoxValid first.
      return cachedBox;
   }

   public boolean isCachedBoxValid()
   {
      return !changed;
   }

   /** TeX's atom types, the values of type; they decide the spacing between atoms. */
   public static final int TYPE_ORDINARY = 0, TYPE_BIG_OPERATOR = 1, TYPE_BINARY_OPERATOR = 2,
         TYPE_RELATION = 3, TYPE_OPENING = 4, TYPE_CLOSING = 5, TYPE_PUNCTUATION = 6,
         TYPE_INNER = 7;

   public int type = TYPE_ORDINARY;

   private final FORMULA_ELEMENT_TYPE formulaType;
   public Atom(FORMULA_ELEMENT_TYPE formulaType) {
       this.formulaType = formulaType;
   }

   public abstract Box createBox(TeXEnvironment env);
   public abstract void invalidateAll();   
   public abstract <T> void accept(T context, FormulaVisitor<T> visitor);
   
   /**
    * Left and right types both default to type; subclasses may override either so the two sides
    * differ.
    */
   public int getLeftType()
   {
      return type;
   }

   public int getRightType()
   {
      return type;
   }

   @Override
   public abstract String toString();
   
   @Override
   public abstract Atom clone();
}
