package de.zenteren.cs.i2.mad.xcalc.core.sheetmanager;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.preferences.Preferences;
import de.zenteren.cs.i2.mad.xcalc.common.sheet.WorkSheet;
import de.zenteren.cs.i2.mad.xcalc.common.sheet.WorkSheetRow;
import de.zenteren.cs.i2.mad.xcalc.common.util.RenderingContext;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.Evaluation;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.EvaluationContext;
import de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.transformation.Transformation;
import de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.visitors.FormulaVisitor_getCurrentLine;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.SheetFunction;

import java.math.MathContext;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents the interface to the core. It provides a number of static methods used to use the core.
 */
public class SheetManager
{
    /**
     * Created lazily by ensureInitiated; creation is not synchronized.
     */
    private static SheetManager instance = null;

    /**
     * Contains information about the rendering context info (e.g. exponents in subscript)
     */
    private RenderingContext renderingContext;

    /**
     * Private constructor in order to ensure this a SingleTon.
     */
    private SheetManager()
    {

    }

    /**
     * Method to check, if the class was already initiated and if not, it initiates it
     */
    private static void ensureInitiated()
    {
        //check if it was already initiated
        if(instance == null)
        {
            // Every public entry point that touches instance state must call ensureInitiated first.
            instance = new SheetManager();
        }
    }

    /**
     * This function is the main part of the sheet manager. It does the transformation and calls the
     * evaluation class to do all its magic. (API for the core)
     * @param command A context about, which row is to calculate
     * @return Results of the calculation
     */
    private List<Atom> getResults(WorkSheetRow command)
    {
        // Stays null if the preference holds a value other than 0 to 3, and null is then passed to
        // Evaluation.evaluate.
        EvaluationContext evaluationContext = null;

        //get the precision validation chosen by the user
        int calcAccuracy = Integer.parseInt(Preferences.getPreferences().getString("pref_lst_calcAccuracy", "0"));

        //set the mathContext precision to the users needs
        switch (calcAccuracy)
        {
            // Preference values map 0 to unlimited precision, 1 to 3 to the IEEE 754 decimal 32,
            // 64 and 128 bit contexts.
            case 0:
                evaluationContext = new EvaluationContext(MathContext.UNLIMITED);
                break;
            case 1:
                evaluationContext = new EvaluationContext(MathContext.DECIMAL32);
                break;
            case 2:
                evaluationContext = new EvaluationContext(MathContext.DECIMAL64);
                break;
            case 3:
                evaluationContext = new EvaluationContext(MathContext.DECIMAL128);
                break;
        }

        RowAtom completeRow = command.getCompleteRow();

        // Transformation TODO: prüfe auf Vorhandenseitigkeit von Funktion in library -> Erstellung neuer EX-SHeetsfunction mit dem Namen
        Expression result =
                Evaluation.evaluate(Transformation.getCoreTree(completeRow), evaluationContext, null); // TODO: Was ist stattdessen null?

        // renderingContext is null unless setRenderingContext was called before.
        Atom guiTree = Transformation.getGuiTree(result, renderingContext);

        //construct result list
        List<Atom> resultList = new LinkedList<>();
        resultList.add(guiTree);

        return resultList;
    }

    /**
     * Computes the result of a WorkSheetRow. It sets always the whole row to be the formula.
     * @param line Line which should be calculated
     */
    public static void computeRow(int line)
    {
        ensureInitiated();
        //get current row
        WorkSheetRow toCompute = WorkSheet.currentWorkSheet.getRow(line);
        // getResults builds a list with exactly one element, the rendered result tree.
        List<Atom> results = instance.getResults(toCompute);
        toCompute.addResults(results);

    }

    /**
     * TODO: Evtl. rausnehmen?
     * @return the current line
     */
    public static int getCurrentLine()
    {
        return FormulaVisitor_getCurrentLine.getCurrentLine();
    }

    /**
     * Creates a new workSheet named "current" with one empty row and makes it the current workSheet.
     */
    public  static void initWorkSheet()
    {
        // Replaces any existing current worksheet along with all its rows.
        WorkSheet.currentWorkSheet = new WorkSheet("current"); // TODO: Dies muss in der View passieren! Außerdem name berücksichtigen!
        WorkSheet.currentWorkSheet.addRow(new WorkSheetRow()); // TODO: Dies muss ebenfalls in der View passieren!
    }

    /**
     * Returns the last WorkSheetRow of the current WorkSheet
     * @return the last row
     */
    public static WorkSheetRow getLastRow() {
        // Every accessor below reads WorkSheet.currentWorkSheet and needs initWorkSheet to have
        // run first, or it throws a NullPointerException.
        return WorkSheet.currentWorkSheet.getLastRow();
    }

    /**
     * This function returns an Iterator over all WorkSheetRows
     * @return Iterator over all WorkSheetRows
     */
    public static Iterator<WorkSheetRow> getAllRows()
    {
        return WorkSheet.currentWorkSheet.getRows();
    }

    /**
     * adds a new empty row to the current workSheet
     */
    public static void addNewRow() {
        WorkSheet.currentWorkSheet.addRow(new WorkSheetRow());
    }

    /**
     * Evaluation of sheet functions is not implemented yet; always returns null.
     */
    public static Expression evaluateSheetFunction(SheetFunction sheetFunction, ArrayList<Expression> replacedValues){
        // Callers must cope with a null result.
        return null; // TODO
    }

    /**
     * Sets the rendering context for later evaluations. TODO Mittelfristig aus WorkSheetRow entfernen!
     */
    public static void setRenderingContext(RenderingContext context)
    {
        ensureInitiated();
        instance.renderingContext = context;
    }

}
