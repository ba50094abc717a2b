package de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.visitors;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.sheet.WorkSheet;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaDefaultVisitor;

/**
 * this class visits the Formulas and searching for the current line and therefore the current cursor
 */
public class FormulaVisitor_getCurrentLine extends FormulaDefaultVisitor<BoolWrapper>
{

   
    /**
     * dummy constructor to avoid instantiation by other classes
     */
    private FormulaVisitor_getCurrentLine()
    {
       //This is just a helper class to avoid instantiation by other classes
    }
    
    /**
     * @return int returns the current Line that the cursor is in 
     */
    public static int getCurrentLine(){
        // One helper serves every row, since the result is held in a new BoolWrapper per call and
        // not in the visitor.
        final FormulaVisitor_getCurrentLine searchHelper = new FormulaVisitor_getCurrentLine();
        // Rows are scanned from index 0 upward, so the first row whose formula or result holds a
        // cursor wins.
        for (int i = 0;i< WorkSheet.currentWorkSheet.getRowCount();i++)
        {
            // The formula is checked before the result; the row counts as soon as either holds a
            // cursor.
            if (searchHelper.containsCursor(WorkSheet.currentWorkSheet.getRow(i).getCompleteRow()) || searchHelper.containsCursor(WorkSheet.currentWorkSheet.getRow(i).getCompleteResult()))
            {
                return i;
            }
        }
        // -1 means no row holds a cursor, including when the sheet has no rows.
        return -1;
    }
    
    /**
     * @param row 
     * @return boolean
     */
    private boolean containsCursor(RowAtom row){
        // Starts false, so only a visit to a CursorAtom can turn it true.
        final BoolWrapper bool = new BoolWrapper(false);
        row.accept(bool, this);
        return bool.getValue();
    }
    
    @Override
    public void visit(BoolWrapper context,CursorAtom formulaElement){
        // Only sets the flag to true; later visits never reset it, so one cursor anywhere in the
        // row is enough.
        context.setValue(true);
    }
}
