package de.zenteren.cs.i2.mad.xcalc.gui.state.visitors;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.NthRoot;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ScriptsAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.sheet.WorkSheetRow;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaDefaultVisitor;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.CURSOR_STATE_TYPE;

import java.util.Iterator;

/**
 * This visitor is used to determine the {@link CURSOR_STATE_TYPE} of a {@link WorkSheetRow}.
 */
public class FormulaVisitor_getCursorState extends FormulaDefaultVisitor<VisitContext>{

    /**
     * This method is used to get the {@link CURSOR_STATE_TYPE}.
     * @param row to determine the {@link CURSOR_STATE_TYPE}.
     * @return {@link CURSOR_STATE_TYPE} of the parameter.
     */
    public CURSOR_STATE_TYPE cursorState(WorkSheetRow row){
        // Quick checks on the top-level row come first, before the tree walk.
        RowAtom root = row.getCompleteRow();

        if(root.getElementCount() == 0){
            return CURSOR_STATE_TYPE.NO_CURSOR;
        }
        // The cursor is tested as the first and as the last element of the top row before its
        // parent is considered.
        if(root.getAtom(0).getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM){
            return CURSOR_STATE_TYPE.ROW_BEGIN;
        }
        if(root.getAtom(root.getElementCount()-1).getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM){
            return CURSOR_STATE_TYPE.ROW_END;
        }
        // If the cursor's parent is the top row itself, the cursor is between top-level elements.
        RowAtom parent = CursorAtom.getCursorParent();
        if(parent.equals(root)){
            return CURSOR_STATE_TYPE.ROW_MIDDLE_TOP_LEVEL;
        }

        // Starting lastAtom at the root means a cursor found in the top row reports the root
        // itself.
        VisitContext context = new VisitContext();
        context.setLastAtom(root);
        root.accept(context, this);
        // A null result means no row containing the cursor was reached during the walk.
        if(context.getResult() == null) return CURSOR_STATE_TYPE.NO_CURSOR;

        // The result is the atom that owns the cursor's row; comparing its sub-rows by reference
        // to the parent picks the exact slot.
        switch (context.getResult().getFormulaType()){
            case FRACTION_ATOM:
                FractionAtom frac = (FractionAtom)context.getResult();
                if(frac.getDenominator() == parent) return CURSOR_STATE_TYPE.ROW_MIDDLE_FRACTION_DENOMINATOR;
                if(frac.getNumerator() == parent) return CURSOR_STATE_TYPE.ROW_MIDDLE_FRACTION_NUMERATOR;
                break;
            case NTH_ROOT:
                NthRoot nthRoot = (NthRoot)context.getResult();
                if(nthRoot.getRoot() == parent) return CURSOR_STATE_TYPE.ROW_MIDDLE_ROOT_NUMBER;
                if(nthRoot.getBase() == parent) return CURSOR_STATE_TYPE.ROW_MIDDLE_ROOT_UNDER;
            case SCRIPTS_ATOM:
                ScriptsAtom scriptsAtom = (ScriptsAtom)context.getResult();
                if(scriptsAtom.getSuperScript() == parent) return CURSOR_STATE_TYPE.ROW_MIDDLE_EXPONENT;
                if(scriptsAtom.getBase() == parent) return CURSOR_STATE_TYPE.ROW_MIDDLE_TOP_LEVEL;
            case FENCED_ATOM:
            // a bracket standing in a row, as deleting a power leaves it
            case ROW_ATOM:
                return CURSOR_STATE_TYPE.ROW_MIDDLE_TOP_LEVEL;
            default:
                return null;
        }
        return null;
    }

    /**
     * This method is used to accept a {@link FractionAtom} while visiting.
     * @param context holds the last visited atom and the result.
     * @param formulaElement to visit.
     */
    @Override
    public void visit(VisitContext context, FractionAtom formulaElement){
        // Each child resets lastAtom to this fraction, so a cursor found in either child reports
        // the fraction.
        if(formulaElement.getNumerator() != null){
            context.setLastAtom(formulaElement);
            formulaElement.getNumerator().accept(context, this);
        }
        if(formulaElement.getDenominator() != null){
            context.setLastAtom(formulaElement);
            formulaElement.getDenominator().accept(context, this);
        }
    }

    /**
     * This method is used to accept a {@link NthRoot} while visiting.
     * @param context holds the last visited atom and the result.
     * @param formulaElement to visit.
     */
    @Override
    public void visit(VisitContext context, NthRoot formulaElement){
        // lastAtom is set again before each child because visiting the first child may overwrite
        // it.
        if(formulaElement.getBase() != null){
            context.setLastAtom(formulaElement);
            formulaElement.getBase().accept(context, this);
        }
        if(formulaElement.getRoot() != null){
            context.setLastAtom(formulaElement);
            formulaElement.getRoot().accept(context, this);
        }
    }

    /**
     * This method is used to accept a {@link RowAtom} while visiting.
     * @param context holds the last visited atom and the result.
     * @param formulaElement to visit.
     */
    @Override
    public void visit(VisitContext context, RowAtom formulaElement){
        // The first pass only looks for the cursor among direct children; when it is found, the
        // owner is recorded and the row is not descended further.
        Iterator<Atom> itr = formulaElement.getElements();
        while(itr.hasNext()){
            Atom next = itr.next();
            if(next.getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM){
                context.setResult(context.getLastAtom());
                return;
            }
        }
        // The second pass descends, resetting lastAtom before each child so siblings do not
        // inherit a deeper atom.
        itr = formulaElement.getElements();
        while(itr.hasNext()){
            context.setLastAtom(formulaElement);
            itr.next().accept(context, this);
        }
    }

    /**
     * This method is used to accept a {@link ScriptsAtom} while visiting.
     * @param context holds the last visited atom and the result.
     * @param formulaElement to visit.
     */
    @Override
    public void visit(VisitContext context, ScriptsAtom formulaElement){
        // The base, subscript and superscript are each walked with this atom as owner; null parts
        // are skipped.
        if(formulaElement.getBase() != null){
            context.setLastAtom(formulaElement);
            formulaElement.getBase().accept(context,this);
        }
        if(formulaElement.getSubScript() != null){
            context.setLastAtom(formulaElement);
            formulaElement.getSubScript().accept(context,this);
        }
        if(formulaElement.getSuperScript() != null){
            context.setLastAtom(formulaElement);
            formulaElement.getSuperScript().accept(context,this);
        }
    }
}
