package de.zenteren.cs.i2.mad.xcalc.gui.state.visitors;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.PlaceholderAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.sheet.WorkSheetRow;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaDefaultVisitor;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.COMPLETENESS_STATE_TYPE;

import java.util.Iterator;

/**
 * This visitor is used to determine the {@link COMPLETENESS_STATE_TYPE} of a {@link WorkSheetRow}.
 */
public class FormulaVisitor_getCompletenessState extends FormulaDefaultVisitor<BoolWrapper>{
    /**
     * This method is used to get the {@link COMPLETENESS_STATE_TYPE}.
     * @param row to determine the {@link COMPLETENESS_STATE_TYPE}.
     * @return {@link COMPLETENESS_STATE_TYPE} of the parameter.
     */
    public COMPLETENESS_STATE_TYPE completenessState(WorkSheetRow row){
        // The completeness rules below read the whole row, including the cursor atom.
        RowAtom root = row.getCompleteRow();
        // An empty row and a row holding only the cursor both count as a new line.
        if(root.getElementCount() == 0) return COMPLETENESS_STATE_TYPE.NEW_LINE;
        if(root.getElementCount() == 1  && root.getAtom(0).getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM)
            return COMPLETENESS_STATE_TYPE.NEW_LINE;
        // Starts false; the visitor only ever sets it to true, so one hit anywhere in the tree
        // decides the result.
        BoolWrapper isBlancFieldLeft = new BoolWrapper(false);
        root.accept(isBlancFieldLeft, this);
        if(isBlancFieldLeft.getValue() == true) return COMPLETENESS_STATE_TYPE.BLANK_FIELDS_LEFT;
        // A cursor placed last in its parent right after a symbol, e.g. "3+|", means an operand is
        // still missing.
        if(CursorAtom.getCursorParent().getAtom(CursorAtom.getCursorParent().getElementCount()-1).getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM &&
            CursorAtom.getCursorParent().getAtom(CursorAtom.getCursorParent().getElementCount()-2).getFormulaType() == FORMULA_ELEMENT_TYPE.SYMBOL_ATOM) return COMPLETENESS_STATE_TYPE.BLANK_FIELDS_LEFT;
        return COMPLETENESS_STATE_TYPE.COMPLETE;
    }

    /**
     * This method is used to accept a {@link PlaceholderAtom} while visiting.
     * @param context holds boolean true for enter state detection.
     * @param formulaElement to visit.
     */
    @Override
    public void visit(BoolWrapper context, PlaceholderAtom formulaElement){
        // Any placeholder anywhere in the tree marks the row as not finished.
        context.setValue(true);
    }

    /**
     * This method is used to accept a {@link RowAtom} while visiting.
     * @param context holds boolean true for enter state detection.
     * @param formulaElement to visit.
     */
    @Override
    public void visit(BoolWrapper context, RowAtom formulaElement){
        // Special case if CursorAtom is the only element in a RowAtom.
        // In this case the cursor isn't allowed to be the parent of the
        // placeholder atom  but we are "IN" the state (thus the placeholder is important).
        if(formulaElement.getElementCount() == 1 && formulaElement.getAtom(0).getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM){
            // The flag is set here and traversal still continues, which only risks setting it true
            // again.
            context.setValue(true);
        }
        Iterator<Atom> itr = formulaElement.getElements();
        while(itr.hasNext()){
            itr.next().accept(context, this);
        }
    }
}
