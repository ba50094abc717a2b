package de.zenteren.cs.i2.mad.xcalc.gui.state;

import de.zenteren.cs.i2.mad.xcalc.common.sheet.WorkSheet;
import de.zenteren.cs.i2.mad.xcalc.common.sheet.WorkSheetRow;
import de.zenteren.cs.i2.mad.xcalc.common.util.ClickPosition;
import de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.SheetManager;
import de.zenteren.cs.i2.mad.xcalc.gui.FormulaView;
import de.zenteren.cs.i2.mad.xcalc.gui.MainActivity;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.COMPLETENESS_STATE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.CURSOR_STATE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.completness.BlancFieldsLeft;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.completness.Complete;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.completness.NewLine;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor.NoCursor;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor.Result;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor.RowBegin;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor.RowEnd;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor.RowMiddleExponent;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor.RowMiddleFractionDenominator;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor.RowMiddleFractionNumerator;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor.RowMiddleRootNumber;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor.RowMiddleRootUnder;
import de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor.RowMiddleTopLevel;
import de.zenteren.cs.i2.mad.xcalc.gui.state.visitors.FormulaVisitor_getCompletenessState;
import de.zenteren.cs.i2.mad.xcalc.gui.state.visitors.FormulaVisitor_getCursorState;

/**
 * This class is a singleton. It can be used in the whole project. It makes the technique
 * of an access specified by a statemachine, available in XCalc.
 * <p/>
 * It is intended to be used as follows:
 * <p/>
 * In your <code>onCreate</code> method, first initialize the statemachine
 * using <code>XCalcStatemachine.init()</code>.
 * Using this method, you pass all necessary data, which the statemachine needs to know about at some point.
 * You just need to do this once, because the instance remains valid during the whole runtime
 * of the program.
 * <p/>
 * Later on, both in your GUI and in your model or any other code, you can reach the statemachine using
 * its public static methods.
 * <p/>
 *
 */
public class XCalcStatemachine {
    /**
     * Reference to the statemachine instance.
     */
    private static XCalcStatemachine instance = null;

    /**
     * Reference to the main activity.
     */
    MainActivity mainActivity;

    /**
     * Reference to the formula view.
     */
    FormulaView formulaView;

    /**
     * Current completeness state.
     */
    Completness_State currentCompletnessState;

    /**
     * Current cursor state.
     */
    Cursor_State currentCusorState;

    /**
     * Indicates what action we want to perform. Is either a key action, a cursor move action or an init action.
     */
    private enum ACTION {
        KEY_ACTION,
        CURSOR_MOVE_ACTION,
        INIT
    }

    /**
     * Private constructor, as SINGLETON.
     */
    private XCalcStatemachine() {
    }

    /**
     * If instance is null, a new instance will be initialized.
     * Else the method does nothing. It is notnecessary to use this method from the outside, it is used in
     * every public method of the statemachine.
     */
    private static void ensureInstance() {
        if (instance == null) {
            instance = new XCalcStatemachine();
        }
    }

    /**
     * Method which is invoked if a key action arised. It checks, if the current state allows the action
     * to be performed. If yes, it invokes the action. Then it updates the states, such
     * that it can transform in a new state if necessary.
     *
     * @param key the key that was pressed by the user and identifies the key action
     * @see KEY_TYPE
     */
    private void p_keyPressed(KEY_TYPE key) {
        //first check if we are allowed to preform the desired key action
        if (currentCusorState.isKeyAllowed(key) && currentCompletnessState.isKeyAllowed(key)) {
            //if yes: then compute it
            KeyActionHandler.doKeyAction(formulaView, key);
            //let the state machine handle the rest
            updateStates(ACTION.KEY_ACTION);
        }
        //if no: then signalize for wrong action
        else {
            // A key is rejected unless both the cursor state and the completeness state allow it,
            // and the formula is then left unchanged.
            mainActivity.showMessage(key.toString() + " is not possible right now");
        }
    }

    /**
     * Handles a cursor move action by updating the states.
     *
     * @param newCursorPos the new cursor position stored in a click position object; currently not used
     */
    private void p_cursorMoved(ClickPosition newCursorPos) {
        // The click position is ignored; the new state is read from the current row.
        updateStates(ACTION.CURSOR_MOVE_ACTION);
    }

    /**
     * Returns the cursor state of the statemachine.
     *
     * @return the cursor state of the statemachine.
     * @see CURSOR_STATE_TYPE
     */
    private CURSOR_STATE_TYPE p_getCursorState() {
        return currentCusorState.getStateType();
    }

    /**
     * Returns the completeness state of the statemachine.
     *
     * @return the completeness state of the statemachine.
     * @see COMPLETENESS_STATE_TYPE
     */
    private COMPLETENESS_STATE_TYPE p_getCompletenessState() {
        return currentCompletnessState.getStateType();
    }

    /**
     * Initializes the statemachine. This method sets the starting state. It starts to be in the
     * cursor state, denoting that no cursor is on screen, and in the completeness state, denoting
     * that a new line could be started.
     *
     * @param mainActivity the reference to the main activity object
     * @param formulaView  the reference to the formula view
     */
    private void p_init(MainActivity mainActivity, FormulaView formulaView) {
        // References are stored first, because updateStates below and later key actions use them.
        this.mainActivity = mainActivity;
        this.formulaView = formulaView;

        //first: set default cursor state to no cursor
        setNewCursorState(CURSOR_STATE_TYPE.NO_CURSOR);
        //second: set default completeness state to <code>NEW_LINE</code>.
        setNewCompletenessState(COMPLETENESS_STATE_TYPE.NEW_LINE);
        //third: update the states from the current row if necessary
        updateStates(ACTION.INIT);
    }

    /**
     * This is a utility method which inspects the formula row that currently has the focus of the user
     * and updates the current cursor- and completeness state.
     *
     * @param action ACTION is only used if a finer state update is dependend on the action performed.
     */
    private void updateStates(ACTION action) {
        //get the row of the current line
        WorkSheetRow row = WorkSheet.currentWorkSheet.getRow(SheetManager.getCurrentLine());

        //determine the cursor state of the row
        FormulaVisitor_getCursorState getCursorStateVisitor = new FormulaVisitor_getCursorState();
        // A new state object is created only when the type changes, so an unchanged state keeps
        // its instance.
        CURSOR_STATE_TYPE newCursorState = getCursorStateVisitor.cursorState(row);
        //we really changed state?
        if (currentCusorState.getStateType() != newCursorState) {
            //set the new state in the statemachine
            setNewCursorState(newCursorState);
        }

        //check for new completeness state also and update statemachine as necessary
        FormulaVisitor_getCompletenessState getCompletenessStateVisitor = new FormulaVisitor_getCompletenessState();
        COMPLETENESS_STATE_TYPE newCompletenessState = getCompletenessStateVisitor.completenessState(row);

        /**
         * we really changed state?
         *
         * Note on BLANK_FIELDS_LEFT and COMPLETE state:
         * if we are already in state BLANK_FIELDS_LEFT and the action performed is a cursor move action,
         * we stay in BLANK_FIELDS_LEFT even if the row has no blank fields left anymore.
         */
        if (currentCompletnessState.getStateType() != newCompletenessState) {
            //set new state in the statemachine
            if (!(currentCompletnessState.getStateType() == COMPLETENESS_STATE_TYPE.BLANK_FIELDS_LEFT && action == ACTION.CURSOR_MOVE_ACTION &&
                    newCompletenessState == COMPLETENESS_STATE_TYPE.COMPLETE))
                setNewCompletenessState(newCompletenessState);
        }
    }

    /**
     * Sets a new cursor state for the statemachine, given its an enum type that describes the new state.
     *
     * @param newState the new state into which we want to transform
     */
    public void setNewCursorState(CURSOR_STATE_TYPE newState) {
        //we choose the state which the enum type state describes
        switch (newState) {
            // A type with no case here leaves the current state unchanged.
            case NO_CURSOR:
                this.currentCusorState = new NoCursor(this);
                break;
            case RESULT:
                this.currentCusorState = new Result(this);
                break;
            case ROW_BEGIN:
                this.currentCusorState = new RowBegin(this);
                break;
            case ROW_END:
                this.currentCusorState = new RowEnd(this);
                break;
            case ROW_MIDDLE_TOP_LEVEL:
                this.currentCusorState = new RowMiddleTopLevel(this);
                break;
            case ROW_MIDDLE_EXPONENT:
                this.currentCusorState = new RowMiddleExponent(this);
                break;
            case ROW_MIDDLE_ROOT_NUMBER:
                this.currentCusorState = new RowMiddleRootNumber(this);
                break;
            case ROW_MIDDLE_ROOT_UNDER:
                this.currentCusorState = new RowMiddleRootUnder(this);
                break;
            case ROW_MIDDLE_FRACTION_NUMERATOR:
                this.currentCusorState = new RowMiddleFractionNumerator(this);
                break;
            case ROW_MIDDLE_FRACTION_DENOMINATOR:
                this.currentCusorState = new RowMiddleFractionDenominator(this);
                break;
        }
    }

    /**
     * Sets a new completeness state for the statemachine, given its an enum type that describes the new state.
     *
     * @param newState the new state into which we want to transform
     */
    public void setNewCompletenessState(COMPLETENESS_STATE_TYPE newState) {
        //we choose the state which the enum type state describes
        switch (newState) {
            case BLANK_FIELDS_LEFT:
                this.currentCompletnessState = new BlancFieldsLeft(this);
                break;
            case COMPLETE:
                this.currentCompletnessState = new Complete(this);
                break;
            case NEW_LINE:
                this.currentCompletnessState = new NewLine(this);
                break;
        }
    }

    /**
     * Creates the instance of statemachine if necessary and sets the main activity and formula view object
     * references, then resets the states.
     *
     * @param mainActivity the reference to the main activity object
     * @param formulaView  the reference to the formula view
     * @see #p_init(MainActivity, FormulaView)
     */
    public static void init(MainActivity mainActivity, FormulaView formulaView) {
        // Calling init again keeps the instance but resets both states and replaces the
        // references.
        ensureInstance();
        instance.p_init(mainActivity, formulaView);
    }

    /**
     * After the initialisation is done, a key action can be invoked here.
     *
     * @param key The key that represents what action should be invoked on the formula view
     * @see #p_keyPressed(KEY_TYPE)
     */
    public static void keyPressed(KEY_TYPE key) {
        // If init was never called, the states are still null here and the next call throws.
        ensureInstance();
        instance.p_keyPressed(key);
    }

    /**
     * After the initialisation is done, a cursor move action can be invoked here.
     *
     * @param newCursorPos the new cursor position stored in a click position object
     * @see #p_cursorMoved(ClickPosition)
     */
    public static void cursorMoved(ClickPosition newCursorPos) {
        ensureInstance();
        instance.p_cursorMoved(newCursorPos);
    }

    /**
     * After the initialisation is done, the cursor state can be returned from here.
     *
     * @return the current cursor state of the statemachine
     * @see #p_getCursorState()
     */
    public static CURSOR_STATE_TYPE getCursorState() {
        ensureInstance();
        return instance.p_getCursorState();
    }

    /**
     * After the initialisation is done, the completeness state can be returned from here.
     *
     * @return the completeness cursor state of the statemachine
     * @see #p_getCompletenessState()
     */
    public static COMPLETENESS_STATE_TYPE getCompletenessState() {
        ensureInstance();
        return instance.p_getCompletenessState();
    }
}
