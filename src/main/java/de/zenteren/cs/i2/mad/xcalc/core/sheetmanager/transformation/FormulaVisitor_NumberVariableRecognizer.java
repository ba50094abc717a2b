/*
 * Rewrites a formula-element tree so that runs of character atoms inside each row become single
 * number or name atoms. Visiting works through a stack: every visit pushes exactly one atom, and
 * container atoms visit each non-null child, pop its result, store it back into themselves and
 * push themselves, so the caller gets the same container back with updated children. Rows are the
 * only atoms rebuilt: the row visit collects each run of characters and decimal dots, classifies
 * the text with getConstantType and its three test helpers, and appends an IntegerAtom,
 * DecimalAtom or StringAtom in the run's place. Cursor atoms are left out of every rebuilt row.
 */
package de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.transformation;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.AccentedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.BigOperatorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ColorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FencedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FixedCharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.NthRoot;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.PlaceholderAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ScriptsAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.TypedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.DecimalAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.IntegerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.StringAtom;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaDefaultVisitor;

import java.util.Stack;

/**
 * Implementation of the FormulaDefaultVisitor to resolve a CharAtom-sequence into Variables or numbers. The visitor
 * loops thru the entire Atom-graph and checks for Row-Atoms with CharAtom-Elements. On such a sequence checks the
 * visitor for possible constant types and creating the resolved Atom (IntegerAtom, DecimalAtom,StringAtom) inside the
 * RowAtom-Element.
 */
public class FormulaVisitor_NumberVariableRecognizer extends FormulaDefaultVisitor<Stack<Atom>>
{
    /**
     * Result of classifying a collected run. ERROR covers empty text and any text that fits none
     * of the other three forms, and a run classified as ERROR adds nothing to the rebuilt row.
     */
    private enum CONSTANT_TYPE
    {
        VARIABLE
                , INTEGER
                , DECIMAL
                , ERROR
    }

    public FormulaVisitor_NumberVariableRecognizer()
    {
        super();
    }

    /**
     * Method to start the traversal of the formula-element-tree
     *
     * @param tree The formula-element-tree that has to be simplified.
     * @return The resolved formula-element-tree.
     */
    public Atom numberVariableRecognizer(Atom tree)
    {
        // After the visit the stack holds exactly the one atom pushed for the root, which is a new
        // tree when the root is a row.
        Stack<Atom> context = new Stack<>();
        tree.accept(context, this);
        return context.peek();
    }

    /**
     * A character run is made of CharAtoms and of SymbolAtoms named normaldot; the latter stand
     * for the decimal point and are written as '.' into the collected text.
     */
    private boolean checkAtom(Atom atom)
    {
        return atom.getFormulaType() == FORMULA_ELEMENT_TYPE.CHAR_ATOM || (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.SYMBOL_ATOM && ((SymbolAtom) atom).getName().equals("normaldot"));
    }

    @Override
    public void visit(Stack<Atom> context, RowAtom row)
    {
        // The row is rebuilt into a new RowAtom instead of being edited in place; its elements are
        // the visited results of the old row's atoms, with each character run replaced by one
        // atom. A null from getAtom marks the end of the row.
        RowAtom newRow = new RowAtom(null);
        int atomPointer = 0;

        do
        {
            Atom currentElementAtom;
            // appendElement turns false only when a run reaches the end of the row, because then
            // no atom ended the run and nothing more needs to be appended.
            boolean appendElement = true;
            row.getAtom(atomPointer).accept(context, this);
            // Every atom is visited before it is checked, so nested containers inside the row are
            // processed, and their visited result is what gets appended.
            currentElementAtom = context.pop();
            if (checkAtom(row.getAtom(atomPointer)))
            {
                StringBuilder newCharSequence = new StringBuilder();
                // Example: the atoms 1, 2, normaldot, 5, plus, x give the text "12.5", which
                // getConstantType reports as DECIMAL; the plus atom that ended the run is appended
                // after the new DecimalAtom, and x then forms its own run that reaches the end, so
                // only a StringAtom for it is appended.
                do
                {
                    // The cursor is no part of the number, so a run goes on across it.
                    if (currentElementAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.CHAR_ATOM)
                        newCharSequence.append(((CharAtom) row.getAtom(atomPointer)).getChar());
                    else if (currentElementAtom.getFormulaType() != FORMULA_ELEMENT_TYPE.CURSOR_ATOM)
                        newCharSequence.append('.');

                    // Advance to the next atom; the visited result of the atom that stops the run
                    // stays in currentElementAtom so it can be appended below.
                    atomPointer++;
                    if (row.getAtom(atomPointer) == null)
                    {
                        appendElement = false;
                        break;
                    }
                    else
                    {
                        row.getAtom(atomPointer).accept(context, this);
                    }

                    currentElementAtom = context.pop();
                } while (checkAtom(currentElementAtom) || currentElementAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM);

                // We have now a complete charsequence
                CONSTANT_TYPE constantType = getConstantType(newCharSequence.toString());

                switch (constantType)
                {
                    case VARIABLE:
                        newRow.add(new StringAtom(newCharSequence.toString()));
                        break;
                    case INTEGER:
                        newRow.add(new IntegerAtom(newCharSequence.toString()));
                        break;
                    case DECIMAL:
                        newRow.add(new DecimalAtom(newCharSequence.toString()));
                        break;
                    default:
                        break;
                }
            }
            // Appends either the atom that ended a run or an atom outside any run; cursor atoms
            // are dropped here as well.
            if (appendElement && currentElementAtom.getFormulaType() != FORMULA_ELEMENT_TYPE.CURSOR_ATOM)
                newRow.add(currentElementAtom);
            // After a run, atomPointer points at the atom that ended it, which was appended just
            // above, so this step moves past it.
            atomPointer++;

        } while (row.getAtom(atomPointer) != null);
        context.push(newRow);
    }

    /**
     * Classifies by the first character: a digit, '.' or ',' selects the number tests, anything
     * else the name test. Examples: "12" gives INTEGER, ",5" gives DECIMAL and "x1" gives
     * VARIABLE, while "1x" fails the integer test and "." is too short for a decimal, so both give
     * ERROR.
     */
    private CONSTANT_TYPE getConstantType(String input)
    {
        if (input.length() == 0)
            return CONSTANT_TYPE.ERROR;

        if ((input.charAt(0) >= '0' && input.charAt(0) <= '9') || input.charAt(0) == '.' || input.charAt(0) == ',')
        {
            // Number
            if (input.indexOf(".") != -1 || input.indexOf(",") != -1)
            {
                // Decimal?
                if (testForValidDecimal(input))
                    return CONSTANT_TYPE.DECIMAL;
            }
            else
            {
                // Integer
                if (testForValidInteger(input))
                    return CONSTANT_TYPE.INTEGER;
            }
        }
        else
        {
            // Variable
            if (testForValidVariable(input))
                return CONSTANT_TYPE.VARIABLE;
        }

        return CONSTANT_TYPE.ERROR;
    }

    /**
     * Tests if the string is an integer constant
     *
     * @param input Character-sequence to be tested
     * @return true if the input string is an integer
     */
    private boolean testForValidInteger(String input)
    {
        for (char c : input.toCharArray())
            if (c < '0' || c > '9')
                return false;

        return true;
    }

    /**
     * Tests if the string is a decimal constant
     *
     * @param input Character-sequence to be tested
     * @return true if the input-string is a decimal constant
     */
    private boolean testForValidDecimal(String input)
    {
        // Both '.' and ',' count as separators. Removing them must shorten the text by exactly one
        // character, so "1.2.3" loses two and fails, and the length check rejects a lone
        // separator.
        for (char c : input.toCharArray())
            if (!((c >= '0' && c <= '9') || c == '.' || c == ','))
                return false;

        // Exactly one separator, and at least one digit
        return input.replace(".", "").replace(",", "").length() == input.length() - 1 && input.length() > 1;
    }

    /**
     * Tests if the string is a variable
     *
     * @param input Character-sequence to be tested
     * @return true if the input-string is a variable
     */
    private boolean testForValidVariable(String input)
    {
        // Letters, digits, '$' and '_' are accepted in any position here; a leading digit never
        // reaches this test because getConstantType sends such text to the number tests, and empty
        // text is rejected there first.
        for (char c : input.toCharArray())
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '$' || c == '_'))
                return false;

        return true;
    }

    /**
     * Each container visit follows the same pattern: visit a non-null child, replace it with the
     * popped result, then push the container itself.
     */
    @Override
    public void visit(Stack<Atom> context, AccentedAtom atom)
    {
        if (atom.getBase() != null)
        {
            atom.getBase().accept(context, this);
            atom.setBase(context.pop());
        }
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, BigOperatorAtom atom)
    {
        if (atom.getOver() != null)
        {
            atom.getOver().accept(context, this);
            atom.setOver(context.pop());
        }
        if (atom.getUnder() != null)
        {
            atom.getUnder().accept(context, this);
            atom.setUnder(context.pop());
        }
        if (atom.getBase() != null)
        {
            atom.getBase().accept(context, this);
            atom.setBase(context.pop());
        }
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, ColorAtom atom)
    {
        if (atom.getElements() != null)
        {
            atom.getElements().accept(context, this);
            // The cast holds when the elements are a row, because the row visit always pushes a
            // new RowAtom.
            atom.setElements((RowAtom) context.pop());
        }
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, FencedAtom atom)
    {
        if (atom.getBase() != null)
        {
            atom.getBase().accept(context, this);
            atom.setBase(context.pop());
        }
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, FractionAtom atom)
    {
        if (atom.getNumerator() != null)
        {
            atom.getNumerator().accept(context, this);
            atom.setNumerator(context.pop());
        }
        if (atom.getDenominator() != null)
        {
            atom.getDenominator().accept(context, this);
            atom.setDenominator(context.pop());
        }
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, NthRoot atom)
    {
        if (atom.getBase() != null)
        {
            atom.getBase().accept(context, this);
            atom.setBase(context.pop());
        }
        if (atom.getRoot() != null)
        {
            atom.getRoot().accept(context, this);
            atom.setRoot(context.pop());
        }
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, ScriptsAtom atom)
    {
        if (atom.getBase() != null)
        {
            atom.getBase().accept(context, this);
            atom.setBase(context.pop());
        }
        if (atom.getSubScript() != null)
        {
            atom.getSubScript().accept(context, this);
            // Subscripts are processed like any other child, so character runs in them are also
            // turned into numbers or names.
            atom.setSubScript(context.pop());
        }
        if (atom.getSuperScript() != null)
        {
            atom.getSuperScript().accept(context, this);
            atom.setSuperScript(context.pop());
        }
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, TypedAtom atom)
    {
        if (atom.getAtom() != null)
        {
            atom.getAtom().accept(context, this);
            atom.setAtom(context.pop());
        }
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, CharAtom atom)
    {
        // Leaf atoms are pushed unchanged; a CharAtom is only merged into a run by the enclosing
        // row visit, never here.
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, FixedCharAtom atom)
    {
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, SymbolAtom atom)
    {
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, IntegerAtom atom)
    {
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, DecimalAtom atom)
    {
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, PlaceholderAtom atom)
    {
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, CursorAtom atom)
    {
        // The cursor is pushed like any leaf so the stack stays balanced; the row visit decides to
        // leave it out.
        context.push(atom);
    }

    @Override
    public void visit(Stack<Atom> context, StringAtom atom)
    {
        context.push(atom);
    }
}
