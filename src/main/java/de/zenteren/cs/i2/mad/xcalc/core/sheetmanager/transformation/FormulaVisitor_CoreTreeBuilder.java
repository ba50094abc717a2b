package de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.transformation;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.BigOperatorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.NthRoot;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.PlaceholderAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ScriptsAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.DecimalAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.IntegerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaDefaultVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XDecimal;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XInteger;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Add;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.BinaryOperation;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Divide;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Multiply;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Power;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Subtract;

import java.util.Stack;

/**
 * Implementation of the FormulaDefaultVisitor to resolve a Formula into an Math-Tree with placeholder variables. The
 * math-tree can be used to be resolved with values. This is the same tree every time the formula is resolved and just
 * differs on single values.
 */
@SuppressWarnings({"Duplicates"})
public class FormulaVisitor_CoreTreeBuilder extends FormulaDefaultVisitor<Stack<Expression>>
{
    public FormulaVisitor_CoreTreeBuilder()
    {
    }

    /**
     * Method to start the traversal of the formula-element-tree and returns the resolved math-tree
     *
     * @param atom The formula-element-tree that has to be simplified.
     * @return The core-tree-root.
     */
    public Expression getCoreTree(Atom atom)
    {
        // Each visit pushes its result onto this stack, so after the traversal the top element is
        // the tree for the whole formula; an atom that pushes nothing (a placeholder) leaves the
        // stack empty and peek throws EmptyStackException.
        Stack<Expression> exStack = new Stack<>();
        atom.accept(exStack, this);
        return exStack.peek();
    }

    /**
     * Generates the sub-tree of a Row-Atom. This method has been introduced, because a Row-Atom is similar to a
     * linked-list. This makes it impossible to differentiate 2 atoms like XDecimal and XAdd by their position in the
     * list. Instead, if an atom that would be a XAdd is found it has to search the next atom to generate the XAdd-Atom
     * and get the operands.
     *
     * @param row  The current Row-Atom of the formula-element-tree
     * @param stop The position of the current atom inside the row
     * @return The sub-tree of the atoms up to position stop.
     */
    private Expression getSubTree(RowAtom row, int stop)
    {

        Expression result;
        Stack<Expression> context = new Stack<>();

        // With no atom before position stop, the current atom is the first operand of the row and
        // is returned on its own.
        if (stop == 0)
        {
            row.getAtom(stop).accept(context, this);
            result = context.peek();
        }
        else
        {


            // The atom before the operand is visited first to learn whether it is an operator; the
            // operator node is created with empty operands and filled in below.
            row.getAtom(stop - 1).accept(context, this);
            Expression op = context.pop();

            switch (op.getClassType())
            {
                case ADD:
                case SUBTRACT:
                case MULTIPLY:
                case DIVIDE:
                    // The left operand is the whole row up to stop - 2, so operators group to the
                    // left: "2 - 3 - 4" becomes (2 - 3) - 4. Products were grouped before by
                    // FormulaVisitor_OperatorPrecedence.
                    Expression left = getSubTree(row, stop - 2);
                    row.getAtom(stop).accept(context, this);
                    Expression right = context.pop();
                    BinaryOperation binOp = (BinaryOperation) op;
                    binOp.setLeft(left);
                    binOp.setRight(right);
                    result = binOp;
                    break;

                // A following atom that is not one of the four operators yields null for this
                // sub-tree.
                default:
                    result = null;
            }
        }

        return result;
    }

    @Override
    public void visit(Stack<Expression> context, RowAtom atom)
    {
        context.push(getSubTree(atom, atom.getElementCount() - 1));
    }

    @Override
    public void visit(Stack<Expression> context, IntegerAtom atom)
    {
        context.push(new XInteger(atom.getNumber()));
    }

    @Override
    public void visit(Stack<Expression> context, DecimalAtom atom)
    {
        context.push(new XDecimal(atom.getNumber()));
    }

    @Override
    public void visit(Stack<Expression> context, SymbolAtom atom)
    {
        // Only these four symbol names become operator nodes; any other symbol pushes nothing, so
        // a caller that pops afterwards gets an unrelated element or an empty stack.
        if (atom.getName().equals("plus"))
            context.push(new Add(null, null));

        if (atom.getName().equals("minus"))
            context.push(new Subtract(null, null));

        if (atom.getName().equals("cdot"))
            context.push(new Multiply(null, null));

        if (atom.getName().equals("div"))
            context.push(new Divide(null, null));
    }

    @Override
    public void visit(Stack<Expression> context, BigOperatorAtom atom)
    {
        // Each present part pushes its own result and none are popped here, so a big operator
        // leaves up to three separate entries on the stack.
        if (atom.getOver() != null)
            atom.getOver().accept(context, this);
        if (atom.getUnder() != null)
            atom.getUnder().accept(context, this);
        if (atom.getBase() != null)
            atom.getBase().accept(context, this);
    }

    @Override
    public void visit(Stack<Expression> context, FractionAtom atom)
    {
        if (atom.getNumerator() != null)
            atom.getNumerator().accept(context, this);
        if (atom.getDenominator() != null)
            atom.getDenominator().accept(context, this);

        // Pops in reverse push order: the denominator was pushed last. Both parts must have pushed
        // a value, otherwise the pops take foreign entries or fail on an empty stack.
        Expression denominator = context.pop();
        Expression numerator = context.pop();
        context.push(new Divide(numerator, denominator));
    }

    @Override
    public void visit(Stack<Expression> context, NthRoot atom)
    {
        if (atom.getBase() != null)
            atom.getBase().accept(context, this);
        if (atom.getRoot() != null)
            atom.getRoot().accept(context, this);

        // A root without an index is a square root.
        Expression root = atom.getRoot() != null ? context.pop() : new XInteger("2");
        Expression base = context.pop();
        // The n-th root is expressed as a power with exponent 1/n, e.g. the cube root of 8 becomes
        // 8^(1/3).
        context.push(new Power(base, new Divide(XInteger.ONE, root)));
    }

    @Override
    public void visit(Stack<Expression> context, ScriptsAtom atom)
    {
        if (atom.getBase() != null)
            atom.getBase().accept(context, this);
        // A subscript is visited, but its result is dropped; only the superscript is combined
        // with the base.
        if (atom.getSubScript() != null)
        {
            atom.getSubScript().accept(context, this);
            context.pop();
        }
        if (atom.getSuperScript() != null)
            atom.getSuperScript().accept(context, this);
        // Without a superscript the base result stays on the stack unchanged as the value of this
        // atom.
        if (atom.getSuperScript() != null)
        {
            Expression exponent = context.pop();
            Expression base = context.pop();
            context.push(new Power(base, exponent));
        }
    }

    @Override
    public void visit(Stack<Expression> context, PlaceholderAtom atom)
    {
        // Placeholder-Atoms contribute nothing to the math-tree
    }
}
