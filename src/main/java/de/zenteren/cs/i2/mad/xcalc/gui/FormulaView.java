package de.zenteren.cs.i2.mad.xcalc.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FencedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.MarkerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.NthRoot;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.PlaceholderAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ScriptsAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Point2D;
import de.zenteren.cs.i2.mad.xcalc.common.rendering.CursorManager;
import de.zenteren.cs.i2.mad.xcalc.common.rendering.FormulaManager;
import de.zenteren.cs.i2.mad.xcalc.common.rendering.FormulaPainter;
import de.zenteren.cs.i2.mad.xcalc.common.sheet.WorkSheetRow;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.RowType;
import de.zenteren.cs.i2.mad.xcalc.common.util.CursorEventHandler;
import de.zenteren.cs.i2.mad.xcalc.common.util.RenderingContext;
import de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.SheetManager;

import java.util.Iterator;

/**
 * Class which visualizes a MathSheet as a View.
 */
public final class FormulaView extends View {
    
    private final int MAX_OVERSCROLL_DISTANCE = 1;
    private final int SCROLL_PADDING_TOP      = 50;
    private final int SCROLL_PADDING_RIGHT    = 60;
    private final int SCROLL_PADDING_LEFT     = 50;

    private FormulaPainter         painter;
    private OverScroller           scroller;
    private VelocityTracker        veloTracker = null;
    private int minVelocity, maxVelocity;
    private PointF lastTouch = null;
    private int touchSlop;
    private int formulaSheetWidth, formulaSheetHeight;  //Useful to know at which point true boundaries lie.
    private int boundingBoxWidth, boundingBoxHeight;

    private CursorManager           cursorManager;
    private FormulaManager          formulaManager;
    private CursorMovementHelper    cursorMovementHelper;
    private FormulaClickHandler     clickHandler;
    private FormulaLongClickHandler longClickHandler;
    
    private Rect viewBounds;
    
    public FormulaView(Context context) { super(context); init(); }
    public FormulaView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public FormulaView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }
    
    private void init() {
        this.scroller = new OverScroller(this.getContext());
        this.lastTouch = new PointF();
        this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        
        final ViewConfiguration vConfig = ViewConfiguration.get(this.getContext());
        this.maxVelocity = vConfig.getScaledMaximumFlingVelocity();
        this.minVelocity = vConfig.getScaledMinimumFlingVelocity();
        this.touchSlop = vConfig.getScaledTouchSlop();
        
        this.setHorizontalScrollBarEnabled(true);
        this.setVerticalScrollBarEnabled(true);
        
        TypedArray a = this.getContext().getTheme().obtainStyledAttributes(new int[] {});
        this.initializeScrollbars(a);
        a.recycle();

        painter = new FormulaPainter(
                0, this.getDefaultSize(), Color.BLACK, Color.WHITE);
        
        formulaManager = new FormulaManager(this.getResources(), painter);
        cursorManager = new CursorManager(this, formulaManager);
        
        //Initialize SheetManager for rendering.
        SheetManager.setRenderingContext(new RenderingContext(this.getResources(), painter));

        //Cursor Boilerplate
        CursorAtom.setEventHandler(new CursorHandler());
        Atom currentAtom = SheetManager.getLastRow().getRow();
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            CursorAtom.insertCursor((RowAtom) currentAtom, 0);
            formulaManager.setFocusedRow(currentAtom);
        }

        //Marker Boilerplate
        MarkerAtom.setMarkedBackgroundColor(Color.BLUE);
        
        //ClickHandler Boilerplate
        clickHandler = new FormulaClickHandler(this.getResources(), formulaManager);
        this.setOnClickListener(clickHandler);
        this.setClickable(true);
        
        //LongClickHandler Boilerplate
        longClickHandler = new FormulaLongClickHandler(clickHandler, formulaManager);
        this.setOnLongClickListener(longClickHandler);
        this.setLongClickable(true);
        
        //Initialize CursorMovementHelper Boilerplate
        cursorMovementHelper = new CursorMovementHelper(formulaManager);
    }
    
    /**
     * Returns whether or not the given atom needs a <code>PlaceholderAtom</code> next to it if
     * it is next to another symbol.
     * @param atom The <code>Atom</code> to check for a placeholder.
     * @return <code>true</code> if a <code>PlaceholderAtom</code> is needed, <code>false</code>
     *          otherwise.
     */
    private static boolean needsPlaceholder(Atom atom) {
        String[] symbolNames = {"plus", "minus", "cdot"};
        
        if(atom == null || atom.getFormulaType() != FORMULA_ELEMENT_TYPE.SYMBOL_ATOM) {
            return false;
        }
        else {
            SymbolAtom symbol = (SymbolAtom) atom;
            
            for(String name : symbolNames) {
                if(symbol.getName().equals(name)) {
                    return true;
                }
            }
            
            return false;
        }
    }
    
    /**
     * Returns the <code>Atom</code> which is currently selected by the cursor or marker,
     * or the last row.
     * @returns The <code>Atom</code> selected by the cursor or marker, or the last row.
     */
    private static Atom getSheetManagerAtom() {
        Atom currentAtom = CursorAtom.getCursorParent();
        
        if(currentAtom == null) {
            currentAtom = MarkerAtom.getParent();
        }
        if(currentAtom == null) {
            currentAtom = SheetManager.getLastRow().getRow();
        }
        
        return currentAtom;
    }
    
    /**
     * Retrieves and detaches the <code>RowAtom</code> which is contained by any selected
     * <code>MarkerAtom</code>.
     * @return the <code>RowAtom</code> contained by the marker.
     */
    private static RowAtom extractMarkerChildren() {
        int index = MarkerAtom.getMarkerIndex();
        RowAtom parent = MarkerAtom.getParent();
        RowAtom result = ((MarkerAtom) parent.getAtom(index)).getChildren();
        
        MarkerAtom.detach();
        parent.removeRange(index, index);
        CursorAtom.insertCursor(parent, index);
        
        return result;
    }
    
    /**
     * Fences the given <code>Atom</code> with brackets.
     * @param atom The <code>Atom</code> to be fenced.
     * @return The fenced <code>Atom</code>.
     */
    private static FencedAtom parenthesize(Atom atom) {
        SymbolAtom lbrack = SymbolAtom.get("lbrack");
        SymbolAtom rbrack = SymbolAtom.get("rbrack");
        
        return new FencedAtom(atom, lbrack, rbrack);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //Sets new bounds of the drawing area. These are needed for auto-scrolling.
        this.formulaSheetWidth = w;
        this.formulaSheetHeight = h;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //The view is done with, as when its activity is destroyed; the blink timer's thread ends.
        this.cursorManager.shutdown();
    }
    
    @Override
    public void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        //Remove KeyboardView's view from FormulaView's measure.
        int keyboardHeight = XCalcKeyboardView.getKeyboardViewHeight();
        // The measured height is the parent's offered height minus the keyboard view's height, so
        // the formula area ends where the keyboard begins. The mode parts of both specs are
        // ignored and only their sizes are used.
        this.setMeasuredDimension(MeasureSpec.getSize(wMeasureSpec),
                MeasureSpec.getSize(hMeasureSpec) - keyboardHeight);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Graphics2D g = new Graphics2D(canvas);

        viewBounds = canvas.getClipBounds();
        
        //Fix clipping bounds if the formula extends beyond the drawable region.
        this.formulaSheetWidth = (this.getWidth() <= this.boundingBoxWidth)
                ? (this.boundingBoxWidth + 1 + this.SCROLL_PADDING_RIGHT)
                : this.getWidth();
        // The vertical extent is padded with SCROLL_PADDING_RIGHT, not SCROLL_PADDING_TOP, so the
        // bottom margin follows the right-hand padding value.
        this.formulaSheetHeight = (this.getHeight() <= this.boundingBoxHeight)
                ? (this.boundingBoxHeight + 1 + this.SCROLL_PADDING_RIGHT)
                : this.getHeight();
        
        //Paint the background.
        g.setColor(painter.getBackgroundColor());
        g.fillRect(0, 0, formulaSheetWidth, formulaSheetHeight);

        //Enumerate and render all rows and assign the correct offsets.
        int x = painter.getHorizontalPadding(), y = painter.getResultIndent();
        // Result rows are indented by the horizontal padding plus the result indent. y is read
        // first to hold the result indent and is only afterwards reset to the vertical padding, so
        // this line must stay between those two assignments.
        int result_x = x + y;
        y = painter.getVerticalPadding();
        Iterator<WorkSheetRow> rows = SheetManager.getAllRows();
        
        // This layout walk must match the one in getCursorCoordinates and
        // computeNewFormulaBoundingBox: the same order of sub-rows then results, and the same
        // per-row offsets. Otherwise cursor scrolling and scroll ranges drift from what is drawn.
        while(rows.hasNext()) {
            WorkSheetRow row = rows.next();
            Iterator<Atom> subRows = row.getRows();

            while(subRows.hasNext()) {
                Atom subRow = subRows.next();
                formulaManager.drawRow(subRow, canvas, x, y);
                y += formulaManager.getRowHeight(subRow);
                y += painter.getDefaultRowOffset();
            }
            
            Iterator<Atom> results = row.getResults();

            while(results.hasNext()) {
                Atom resultRow = results.next();
                formulaManager.drawRow(resultRow, canvas, result_x, y);
                y += formulaManager.getRowHeight(resultRow);
                y += painter.getResultRowOffset();
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //Extract x/y coordinates of the event.
        float x = event.getX(), y = event.getY();
        Log.i("FormulaView", "Received a TouchEvent");

        //Create the VelocityTracker, if necessary.
        if(veloTracker == null) {
            veloTracker = VelocityTracker.obtain();
        }
        //Add the event to the VelocityTracker.
        veloTracker.addMovement(event);

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("FormulaView", "TouchEvent ACTION_DOWN received");
                Log.i("FormulaView", "TouchEvent at x = " + x + ", y = " + y);
                //If the Scroller is in the middle of an animation, stop it.
                if(!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                //Set the last touch position to this position.
                lastTouch.set(x, y);
                clickHandler.setCoords(x, y);
                break;
            case MotionEvent.ACTION_UP:
                //Determine scroll velocity.
                VelocityTracker tracker = veloTracker;
                // Velocity is computed in pixels per second, capped at the system maximum fling
                // velocity.
                tracker.computeCurrentVelocity(1000, maxVelocity);
                int initialVeloX = (int) tracker.getXVelocity();
                int initialVeloY = (int) tracker.getYVelocity();
                //If velocity > minVelocity, fire the fling to the Scroller.
                if((Math.abs(initialVeloX) + Math.abs(initialVeloY)) > minVelocity) {
                    // Velocities are negated because scrolling moves content opposite to the
                    // finger: dragging left raises scrollX.
                    this.fling(-initialVeloX, -initialVeloY);
                }
                else {
                    //Otherwise, just do a little Bouncy effect from overscrolling.
                    if(scroller.springBack(this.getScrollX(), this.getScrollY(), 0,
                            formulaSheetWidth - this.getWidth(), 0, formulaSheetHeight - this.getHeight())) {
                        this.invalidate();
                    }
                }
                //Release the VelocityTracker, no longer needed.
                if(veloTracker != null) {
                    veloTracker.recycle();
                    veloTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //Calculate delta coordinates and scroll itself by this much.
                int dX = (int)(lastTouch.x - x);
                int dY = (int)(lastTouch.y - y);
                //Only overscroll if movement is above the scroll threshold.
                if(Math.abs(dX) > this.touchSlop || Math.abs(dY) > this.touchSlop) {
                    // The scroll range max is sheet size minus view size. It can be zero or
                    // negative when the formula fits, and then only the one-pixel overscroll
                    // allows movement.
                    this.overScrollBy(dX, dY, this.getScrollX(), this.getScrollY(),
                            formulaSheetWidth - this.getWidth(), formulaSheetHeight - this.getHeight(),
                            MAX_OVERSCROLL_DISTANCE,
                            MAX_OVERSCROLL_DISTANCE,
                            true);
                    //New last touch position = this position.
                    lastTouch.set(x, y);
                    //Invalidate the view, because obviously we scrolled.
                    this.invalidate();
                    //A drag is no tap: drop the pending click and long click.
                    this.cancelLongPress();
                    this.setPressed(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                //Bouncy effect at edges when cancelling event.
                if(scroller.springBack(this.getScrollX(), this.getScrollY(), 0,
                        formulaSheetWidth - this.getWidth(), 0, formulaSheetHeight - this.getHeight())) {
                    this.invalidate();
                }
        }
        
        // The event is also passed to View's own handling so the click and long-click listeners
        // set in init still fire on a touch that did not scroll.
        return super.onTouchEvent(event);
    }
    
    private void fling(int speedX, int speedY) {
        // The fling bounds are the same 0..(sheet - view) range used for drag and spring-back, so
        // all three paths agree on where content ends.
        scroller.fling(this.getScrollX(), this.getScrollY(), speedX, speedY, 0, formulaSheetWidth - this.getWidth(),
                0, formulaSheetHeight - this.getHeight());
        this.invalidate();
    }

    @Override
    public void computeScroll() {
        if(scroller != null) {
            //Continue scrolling, if necessary.
            if(scroller.computeScrollOffset()) {
                int oldPosX = this.getScrollX();
                int oldPosY = this.getScrollY();
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                int dX = x - oldPosX;
                int dY = y - oldPosY;

                // overScrollBy is skipped when the scroller has not moved, but postInvalidate
                // still runs so computeScroll keeps being called until the animation reports it is
                // finished.
                if(oldPosX != x || oldPosY != y) {
                    this.overScrollBy(dX, dY, oldPosX, oldPosY, formulaSheetWidth - this.getWidth(),
                            formulaSheetHeight - this.getHeight(),
                            MAX_OVERSCROLL_DISTANCE,
                            MAX_OVERSCROLL_DISTANCE,
                            false);
                }

                this.postInvalidate();
            }
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

        // While a fling is running and hits an edge, the scroller is switched to a spring-back so
        // the content returns inside the range. Drags scroll directly without spring-back.
        if(!scroller.isFinished()) {
            super.scrollTo(scrollX, scrollY);

            if(clampedX || clampedY) {
                scroller.springBack(this.getScrollX(), this.getScrollY(), 0,
                        formulaSheetWidth - this.getWidth(), 0,
                        formulaSheetHeight - this.getHeight());
            }
        }
        else {
            super.scrollTo(scrollX, scrollY);
        }

        // awakenScrollBars makes the scrollbars show after any scroll change.
        awakenScrollBars();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // The scroll range is the padded sheet size computed in onDraw, so the scrollbars reflect
        // the size of the last frame drawn.
        return formulaSheetWidth;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return this.getScrollX();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return this.getWidth();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return formulaSheetHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return this.getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return this.getHeight();
    }
    
    /**
     * Adds the given <code>atom</code> to the given <code>row</code>
     * @param row
     *              The <code>row</code> to which the <code>atom</code> will be added.
     * @param atom  The <code>atom</code> to add to the given <code>row</code>.
     */
    private void addAtom(RowAtom row, Atom atom) {
        //First see if the addition occurs at a cursor position
        if (CursorAtom.getCursorParent() == row) {
            //Get the index of the cursor
            int index = CursorAtom.getCursorIndex();
            // The new atom goes at the cursor index, which puts it before the cursor. Every later
            // insert at the same index lands before the new atom.
            row.insertAtom(atom, index);

            //inserting a SymbolAtom at the beginning is not desired
            if (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.SYMBOL_ATOM && index == 0) {
                // Putting a placeholder at index 0 before a leading symbol gives the operator a
                // left operand slot: the row becomes placeholder, symbol, cursor.
                row.insertAtom(new PlaceholderAtom(), index);
            }
            else if (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.SYMBOL_ATOM
                    && row.getAtom(index - 1).getFormulaType() == FORMULA_ELEMENT_TYPE.SYMBOL_ATOM
                    ) {
                //if there is not enough space between two SymbolAtom, add a PlaceholderAtom. Is temporär however
                row.insertAtom(new PlaceholderAtom(), index);
            }
        }
        else if(MarkerAtom.getParent() == row) {
            //delete the marked atom, put the cursor at its index and add the new atom there
            extractMarkerChildren();
            this.addAtom(row, atom);
        }
    }
    
    /**
     * Updates the <code>FormulaView</code> by calculating a new bounding box and redrawing the
     * formula.
     */
    private void updateView() {
        // The invalidate comes before the bounding box is recomputed, so the redraw posted here
        // already sees the new box and sheet size.
        this.invalidate();
        this.computeNewFormulaBoundingBox();
        
        // The cursor check is posted so it runs after the pending layout and draw. viewBounds is
        // only set in onDraw and would be null if no draw had happened yet.
        this.post(new Runnable() {
            
            @Override
            public void run() {
                //Move cursor to view if off screen.
                Point2D crs = FormulaView.this.getCursorCoordinates();

                if(crs != null) {
                    int crsX = (int)crs.getX(), crsY = (int)crs.getY();
                    if(crsX >= FormulaView.this.viewBounds.right) {
                        // Scrolls so the cursor sits 10 px inside the right edge. Example: the
                        // cursor at x = 820 with the right bound at 800 scrolls by 30.
                        FormulaView.this.scrollBy(
                                crsX - FormulaView.this.viewBounds.right + 10, 0);
                    }
                    if(crsY >= FormulaView.this.viewBounds.bottom) {
                        FormulaView.this.scrollBy(
                                0, crsY - FormulaView.this.viewBounds.bottom + 10);
                    }
                    if(crsX <= FormulaView.this.viewBounds.left) {
                        // When scrolling left or up, the cursor is kept SCROLL_PADDING_LEFT/TOP px
                        // from the edge, with the target clamped at 0 so the view never scrolls
                        // above or left of the origin.
                        int newXCoord = crsX - SCROLL_PADDING_LEFT;
                        if(newXCoord < 0) {
                            FormulaView.this.scrollTo(0, FormulaView.this.getScrollY());
                        }
                        else {
                            FormulaView.this.scrollTo(newXCoord, FormulaView.this.getScrollY());
                        }
                    }
                    if(crsY <= FormulaView.this.viewBounds.top) {
                        int newYCoord = crsY - SCROLL_PADDING_TOP;
                        if(newYCoord < 0) {
                            FormulaView.this.scrollTo(FormulaView.this.getScrollX(), 0);
                        }
                        else {
                            FormulaView.this.scrollTo(FormulaView.this.getScrollX(), newYCoord);
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Adds a <code>SymbolAtom</code> representing a '+' to the
     * currently focused row at the position indicated by the cursor.
     */
    public void addPlus() {
        Atom currentAtom = getSheetManagerAtom();
        
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            this.addAtom(((RowAtom) currentAtom), SymbolAtom.get("plus"));
            formulaManager.invalidateRow(formulaManager.getFocusedRow());
        }
        
        this.updateView();
    }
    
    /**
     * Adds a <code>SymbolAtom</code> representing a '-' to the
     * currently focused row at the position indicated by the cursor.
     */
    public void addMinus() {
        Atom currentAtom = getSheetManagerAtom();
        
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            this.addAtom(((RowAtom) currentAtom), SymbolAtom.get("minus"));
            formulaManager.invalidateRow(formulaManager.getFocusedRow());
        }
        
        this.updateView();
    }
    
    /**
     * Adds a <code>SymbolAtom</code> representing a '*' to the
     * currently focused row at the position indicated by the cursor.
     */
    public void addMultiplication() {
        Atom currentAtom = getSheetManagerAtom();
        
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            this.addAtom(((RowAtom) currentAtom), SymbolAtom.get("cdot"));
            formulaManager.invalidateRow(formulaManager.getFocusedRow());
        }
        
        this.updateView();
    }
    
    /**
     * Adds a <code>SymbolAtom</code> representing a '·' to the
     * currently focused row at the position indicated by the cursor.
     */
    public void addPoint() {
        Atom currentAtom = getSheetManagerAtom();
        
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            this.addAtom(((RowAtom) currentAtom), SymbolAtom.get("normaldot"));
            formulaManager.invalidateRow(formulaManager.getFocusedRow());
        }
        
        this.updateView();
    }
    
    /**
     * Adds a <code>FractionAtom</code> to the currently focused row at the position indicated
     * by the cursor.
     */
    public void addDivision() {
        Atom currentAtom = getSheetManagerAtom();
        
        RowAtom num = null;
        boolean focusNum = false, focusDenom = false;
        if(CursorAtom.getCursorParent() == currentAtom) {
            //Get the element the user wants to put into the numerator
            num = formulaManager.extractPreviousTerm();
            
            if(num == null) {
                // A new empty row that is used as the numerator gets the cursor, and the
                // denominator then receives a placeholder instead of also being empty.
                num = new RowAtom(null);
                focusNum = true;
            }
        }
        else {
            // Without a cursor in currentAtom, a marker is assumed to be active, and its contents
            // become the numerator.
            num = extractMarkerChildren();
        }
        
        // The next term is extracted after the previous term or marker has been removed, so both
        // are taken relative to the same cursor position.
        RowAtom denom = formulaManager.extractNextTerm();
        if(denom == null) {
            if(focusNum) {
                denom = new RowAtom(new PlaceholderAtom());
            }
            else {
                denom = new RowAtom(null);
                focusDenom = true;
            }
        }
        // The extracted rows are invalidated so their cached layout is rebuilt inside the
        // fraction.
        num.invalidateAll();
        denom.invalidateAll();
        
        FractionAtom frac = new FractionAtom(num, denom);
        
        if (currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            this.addAtom((RowAtom) currentAtom, frac);
            formulaManager.invalidateRow(formulaManager.getFocusedRow());
        }

        // The cursor moves into the empty part of the new fraction; if both parts came from
        // existing terms it stays where addAtom left it.
        if(focusNum) {
            CursorAtom.insertCursor(num, 0);
        }
        else if(focusDenom) {
            CursorAtom.insertCursor(denom, 0);
        }
        
        this.updateView();
    }
    
    public void addSquare() {
        Atom currentAtom = getSheetManagerAtom();
        
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            // The exponent is always a new row holding the digit 2; the base comes from the
            // previous term or the marker, and is a parenthesized placeholder if neither exists.
            RowAtom exp = new RowAtom(new CharAtom('2', null));
            
            RowAtom prev;
            if(CursorAtom.getCursorParent() == currentAtom) {
                prev = formulaManager.extractPreviousTerm();
            }
            else {
                prev = extractMarkerChildren();
            }
            FencedAtom base;
            if(prev != null) {
                // The base is always put in brackets, even for a single atom, so the exponent
                // clearly applies to the whole term.
                base = parenthesize(prev);
            }
            else {
                base = parenthesize(new RowAtom(new PlaceholderAtom()));
            }
            
            base.invalidateAll();
            this.addAtom((RowAtom)currentAtom,
                    new ScriptsAtom( base, null, exp) );
            formulaManager.invalidateRow(formulaManager.getFocusedRow());
        }
        
        this.updateView();
    }
    
    public void addExponentiation() {
        Atom currentAtom = getSheetManagerAtom();
        
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            // The next term is extracted before the previous term or marker is, which is the
            // reverse of addDivision.
            RowAtom exp = formulaManager.extractNextTerm(), prev;
            if(CursorAtom.getCursorParent() == currentAtom) {
                prev = formulaManager.extractPreviousTerm();
            }
            else {
                prev = extractMarkerChildren();
            }
            FencedAtom base;
            if(prev != null) {
                base = parenthesize(prev);
            }
            else {
                base = parenthesize(new RowAtom(new PlaceholderAtom()));
            }
            
            if(exp == null) {
                exp = new RowAtom(new PlaceholderAtom());
            }
            
            base.invalidateAll();
            exp.invalidateAll();
            this.addAtom((RowAtom)currentAtom,
                    new ScriptsAtom( base, null, exp) );
            formulaManager.invalidateRow(formulaManager.getFocusedRow());
        }
        
        this.updateView();
    }
    
    public void addNthRoot() {
        Atom currentAtom = getSheetManagerAtom();
        
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            // The previous term becomes the root index and the next term (or the marked contents)
            // becomes the radicand. A missing index is left null and is not given a placeholder.
            RowAtom exp = formulaManager.extractPreviousTerm(), base;
            if(CursorAtom.getCursorParent() == currentAtom) {
                base = formulaManager.extractNextTerm();
            }
            else {
                base = extractMarkerChildren();
            }
            if(base == null) {
                base = new RowAtom(new PlaceholderAtom());
            }
            
            if(exp != null) {
                exp.invalidateAll();
            }
            base.invalidateAll();

            this.addAtom(((RowAtom) currentAtom), new NthRoot(base, exp));
            formulaManager.invalidateRow(formulaManager.getFocusedRow());
        }
        
        this.updateView();
    }
    
    public void deleteAtom() {
        Atom currentAtom = getSheetManagerAtom();
        
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            RowAtom cursorParent = CursorAtom.getCursorParent();
            RowAtom markerParent = MarkerAtom.getParent();
            
            if(cursorParent != null) {
                // The atom to delete is the one just before the cursor. With the cursor at index 0
                // nothing is deleted.
                int index = CursorAtom.getCursorIndex() - 1;
                
                if(index >= 0) {
                    Atom toDelete = cursorParent.getAtom(index);
                    Log.i("FormulaView", "Deleting atom before cursor");
                    switch(toDelete.getFormulaType()) {
                        case FENCED_ATOM:
                            // Compound atoms are unwrapped rather than removed: fences give up
                            // their contents, and scripts and roots are replaced by their base. A
                            // second delete is then needed to remove the rest.
                            cursorParent.replaceAtom(
                            toDelete, formulaManager.unFence((FencedAtom)toDelete, false, true) );
                            break;
                        case SCRIPTS_ATOM:
                            cursorParent.replaceAtom(toDelete, ((ScriptsAtom)toDelete).getBase());
                            break;
                        case NTH_ROOT:
                            cursorParent.replaceAtom(toDelete, ((NthRoot)toDelete).getBase());
                            break;
                        default:
                            cursorParent.removeRange(index, index);
                            break;
                    }
                    formulaManager.invalidateRow(formulaManager.getFocusedRow());
                }
            }
            else if(markerParent != null) {
                int index = MarkerAtom.getMarkerIndex();
                
                if(index >= 0) {
                    Log.i("FormulaView", "Deleting marked section");
                    // A marked section is removed as one atom and the cursor takes its place.
                    markerParent.removeRange(index, index);
                    MarkerAtom.detach();
                    CursorAtom.insertCursor(markerParent, index);
                    formulaManager.invalidateRow(formulaManager.getFocusedRow());
                }
            }
        }
        
        this.updateView();
    }
    
    /**
     * Adds a new row to the sheet and sets it as the currently focused row.
     */
    public void addNewLine() {
        SheetManager.addNewRow();
        Atom currentAtom = SheetManager.getLastRow().getRow();

        // The new last row is cast to RowAtom without a type check, unlike the other paths that
        // check for ROW_ATOM first.
        CursorAtom.insertCursor((RowAtom) currentAtom, 0);
        formulaManager.setFocusedRow(currentAtom);
        formulaManager.invalidateRow(currentAtom);

        this.updateView();
    }
    
    /**
     * Adds the number <code>num</code> to the currently focused row.
     * @param num The number to be added ranging from 0 to 9.
     */
    public void addNumber(int num) {
        Atom currentAtom = getSheetManagerAtom();
        
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            // Values outside 0 to 9 add nothing, but the row is still invalidated and the view
            // updated.
            switch (num) {
                case 0: this.addAtom((RowAtom) currentAtom, new CharAtom('0', null)); break;
                case 1: this.addAtom((RowAtom) currentAtom, new CharAtom('1', null)); break;
                case 2: this.addAtom((RowAtom) currentAtom, new CharAtom('2', null)); break;
                case 3: this.addAtom((RowAtom) currentAtom, new CharAtom('3', null)); break;
                case 4: this.addAtom((RowAtom) currentAtom, new CharAtom('4', null)); break;
                case 5: this.addAtom((RowAtom) currentAtom, new CharAtom('5', null)); break;
                case 6: this.addAtom((RowAtom) currentAtom, new CharAtom('6', null)); break;
                case 7: this.addAtom((RowAtom) currentAtom, new CharAtom('7', null)); break;
                case 8: this.addAtom((RowAtom) currentAtom, new CharAtom('8', null)); break;
                case 9: this.addAtom((RowAtom) currentAtom, new CharAtom('9', null)); break;
                default: break;
            }
            formulaManager.invalidateRow(formulaManager.getFocusedRow());
        }
        
        this.updateView();
    }
    
    /**
     * Advances the cursor by one position.
     * @param forwards
     *                  Whether the cursor will be advanced forwards or backwards.
     *                  <code>true</code> if forwards, <code>false</code> if backwards.
     */
    public void advanceCursor(boolean forwards) {
        // Cursor movement works from the focused row, not from getSheetManagerAtom. A marked part
        // counts as the place of the cursor: the cursor goes before or behind it instead.
        Atom currentAtom = formulaManager.getFocusedRow();
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM && !unmark(forwards)) {
            cursorMovementHelper.advanceCursor(forwards, ((RowAtom) currentAtom));
        }
        this.updateView();
    }
    
    /**
     * Tries to move the cursor up one row.
     */
    public void moveCursorUp() {
        Atom currentAtom = formulaManager.getFocusedRow();
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            unmark(false);
            cursorMovementHelper.moveCursorUp(((RowAtom) currentAtom));
        }
        this.updateView();
    }
    
    /**
     * Tries to move the cursor down one row.
     */
    public void moveCursorDown() {
        Atom currentAtom = formulaManager.getFocusedRow();
        if(currentAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
            unmark(false);
            cursorMovementHelper.moveCursorDown(((RowAtom) currentAtom));
        }
        this.updateView();
    }

    /**
     * Puts the marked atoms back in their row and the cursor before or behind them, where no
     * cursor is set.
     * @param behind <code>true</code> to put the cursor behind the marked atoms.
     * @return <code>true</code> if a marker was removed.
     */
    public boolean unmark(boolean behind) {
        RowAtom parent = MarkerAtom.getParent();
        if(parent == null || CursorAtom.getCursorParent() != null) {
            return false;
        }
        int index = MarkerAtom.getMarkerIndex();
        if(behind) {
            index += ((MarkerAtom) parent.getAtom(index)).getChildren().getElementCount();
        }
        MarkerAtom.remove();
        CursorAtom.insertCursor(parent, index);
        formulaManager.invalidateRow(formulaManager.getFocusedRow());
        return true;
    }

    /**
     * Resets the entire formatting of the <code>FormulaView</code> class by creating all unique
     * instances anew, in case the system theme has been changed, for example.
     */
    public void reset() {
        // init replaces the painter, the managers and the handlers and inserts a cursor into the
        // last row again. State held only in the old objects is lost; the old blink timer's thread
        // ends first.
        this.cursorManager.shutdown();
        this.init();
        this.updateView();
    }
    
    /**
     * Calculates the default size of the <code>Graphics2D</code> painter as a float.
     * @return The default size of the <code>Graphics2D</code> painter.
     */
    private float getDefaultSize() { return (25.0f * this.getResources().getDisplayMetrics().density + 0.5f); } 
    
    /**
     * Returns the position of the cursor within the whole sheet.
     * @return The cursor coordinates, or <code>null</code> if there is no focused row or cursor.
     */
    Point2D getCursorCoordinates() {
        if(formulaManager.getFocusedRow() == null) {
            //No row focused, even tho we should have one.
            Log.i("FormulaView", "No focused row found");
            return null;
        }
        
        //Get position of the cursor, relative to the start of the row.
        Point2D crs = CursorAtom.getCursorCoordinates();

        if(crs != null) {
            //Starting coordinates
            Point2D.Float result = new Point2D.Float(
                    painter.getHorizontalPadding(),
                    painter.getVerticalPadding());

            //Enumerate all rows
            Iterator<WorkSheetRow> rows = SheetManager.getAllRows();

            while(rows.hasNext()) {
                WorkSheetRow row = rows.next();
                Iterator<Atom> subRows = row.getRows();

                //Iterate over all sub-rows
                while(subRows.hasNext()) {
                    Atom subRow = subRows.next();

                    //This is focused row and therefore contains the cursor we're looking for.
                    if(subRow == formulaManager.getFocusedRow()) {
                        result.x += crs.getX();
                        result.y += crs.getY();
                        return result;
                    }

                    result.y += formulaManager.getRowHeight(subRow);
                    result.y += painter.getDefaultRowOffset();
                }

                Iterator<Atom> results = row.getResults();

                //Iterate over all results of that row.
                while(results.hasNext()) {
                    Atom resultRow = results.next();

                    result.y += formulaManager.getRowHeight(resultRow);
                    result.y += painter.getResultRowOffset();
                }
            }

            return null;
        }
        else {
            //Cursor not set, return null.
            Log.i("FormulaView", "No cursor set");
            return null;
        }
    }
    
    private void computeNewFormulaBoundingBox() {
        this.boundingBoxWidth = 0;
        // The vertical padding is counted twice, for the top and the bottom. Each row adds its
        // height plus the gap after it, so the last row's gap is also counted.
        this.boundingBoxHeight = painter.getVerticalPadding() << 1;
        
        Iterator<WorkSheetRow> rows = SheetManager.getAllRows();

        while(rows.hasNext()) {
            WorkSheetRow row = rows.next();
            Iterator<Atom> subRows = row.getRows();

            while(subRows.hasNext()) {
                Atom subRow = subRows.next();

                this.boundingBoxHeight += formulaManager.getRowHeight(subRow);
                this.boundingBoxHeight += painter.getDefaultRowOffset();
                this.boundingBoxWidth = Math.max(this.boundingBoxWidth, formulaManager.getRowWidth(subRow));
            }

            Iterator<Atom> results = row.getResults();

            while(results.hasNext()) {
                Atom resultRow = results.next();

                this.boundingBoxHeight += formulaManager.getRowHeight(resultRow);
                this.boundingBoxHeight += painter.getResultRowOffset();
                // Result widths include the result indent because results are drawn shifted by it.
                this.boundingBoxWidth  = Math.max(this.boundingBoxWidth,
                        (painter.getResultIndent() + formulaManager.getRowWidth(resultRow)));
            }
        }
        
        // The horizontal padding is added once per side after taking the widest row.
        this.boundingBoxWidth += painter.getHorizontalPadding() << 1;
    }
    
    public int getBoundingBoxHeight() { return boundingBoxHeight; }
    public int getBoundingBoxWidth()  { return boundingBoxWidth;  }

    public void setBoundingBoxHeight(int newHeight) { this.boundingBoxHeight = newHeight; }
    public void setBoundingBoxWidth(int newWidth) { this.boundingBoxWidth = newWidth; }

    /**
     * <code>CursorEventHandler</code> for putting placeholder atoms on a place where the user
     * otherwise wouldn't be able to place his cursor.
     */
    private final class CursorHandler implements CursorEventHandler {

        @Override
        public void onInsertCursor(RowAtom toRow) {
            // The index is read after the cursor was placed, and placeholders are removed on both
            // sides of it. The right side is removed first so that removing the left one cannot
            // shift the index used for the right.
            int index = CursorAtom.getCursorIndex();

            //Remove unwanted Placeholders around the position previously occupied by the cursor.
            if(index + 1 < toRow.getElementCount()
                    && toRow.getAtom(index + 1).getFormulaType()
                    == FORMULA_ELEMENT_TYPE.PLACEHOLDER_ATOM) {
                    toRow.removeRange(index + 1, index + 1);
            }
            if(index > 0 && toRow.getAtom(index - 1).getFormulaType()
                    == FORMULA_ELEMENT_TYPE.PLACEHOLDER_ATOM) {
                    toRow.removeRange(index - 1, index - 1);
            }
        }

        @Override
        public boolean onRemoveCursor(RowAtom fromRow) {
            // Put a PlaceholderAtom between symbols
            int curIdx = -1;
            // curIdx stays -1 if the row holds no cursor. Then none of the branches below match
            // unless the row is empty; curIdx - 1 would then be out of range, so callers must only
            // use this on a row that holds the cursor.
            for(int k = 0; k < fromRow.getElementCount(); k++) {
                if(fromRow.getAtom(k).getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM) {
                    curIdx = k;
                    break;
                }
            }

            boolean atomAdded = false;

            // Deal with the empty row case first
            if (curIdx == 0) {
                // A row holding only the cursor becomes a placeholder, so it keeps a clickable
                // spot unless its type says it should be removed when empty.
                if (fromRow.getElementCount() == 1
                        && fromRow.getRowType() != RowType.ROW_REMOVE_WHEN_EMPTY) {
                    fromRow.insertAtom(new PlaceholderAtom(), curIdx);
                    atomAdded = true;
                } else if(FormulaView.needsPlaceholder(fromRow.getAtom(1))) {
                    fromRow.insertAtom(new PlaceholderAtom(), curIdx);
                    atomAdded = true;
                }
            }

            else if (curIdx == fromRow.getElementCount() - 1) {
                // At the end of the row, the check looks at the atom before the cursor, which is
                // at count - 2.
                if(FormulaView.needsPlaceholder(fromRow.getAtom(fromRow.getElementCount() - 2))) {
                    fromRow.insertAtom(new PlaceholderAtom(), curIdx);
                    atomAdded = true;
                }
            }
            else if (FormulaView.needsPlaceholder(fromRow.getAtom(curIdx - 1))
                    && FormulaView.needsPlaceholder(fromRow.getAtom(curIdx + 1))) {
                fromRow.insertAtom(new PlaceholderAtom(), curIdx);
                atomAdded = true;
            }

            return atomAdded;
        }

        @Override
        public void onAtomClicked(Atom atom, Atom parent) {
            if(atom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM) {
                RowAtom row = (RowAtom) atom;
                
                // A row of exactly two elements is taken to be a placeholder plus the new cursor,
                // and the placeholder is removed through the iterator so the cursor stays.
                if(row.getElementCount() == 2) {
                    Iterator<Atom> atoms = row.getElements();
                    
                    while(atoms.hasNext()) {
                        if(atoms.next().getFormulaType()
                                == FORMULA_ELEMENT_TYPE.PLACEHOLDER_ATOM) {
                            atoms.remove();
                        }
                    }
                }
            }
        }
    }
}
