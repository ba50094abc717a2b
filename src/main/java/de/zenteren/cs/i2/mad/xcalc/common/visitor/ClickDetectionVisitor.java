/*
 * Maps a click point to an insertion position in a formula tree. getClickedAtom walks the tree
 * with this visitor, carrying the point as an offset from the current atom's top-left corner and a
 * stack of cumulative transforms that converts it back into box units. Each container works out
 * from its box layout which child holds the point, moves the offset into that child, pushes the
 * child's transform, recurses and pops it again. Leaf atoms and rows record themselves on
 * atomStack, innermost last. processAtomStack then unwinds that stack into a ClickPosition: the
 * nearest RowAtom and the index of the hit element within it.
 */
package de.zenteren.cs.i2.mad.xcalc.common.visitor;

import android.content.res.Resources;
import android.graphics.PointF;
import android.util.Log;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.BoxType;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.AccentedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.BigOperatorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ColorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FencedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FixedCharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.MarkerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.NthRoot;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.OverUnderDelimiter;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.OverlinedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.PhantomAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.PlaceholderAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ScriptsAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SpaceAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.TypedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.UnderOverAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.UnderlinedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.VCenteredAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.DecimalAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.IntegerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.AffineTransform;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Rectangle2D;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.util.ClickPosition;
import de.zenteren.cs.i2.mad.xcalc.common.util.DefaultTeXFont;

import java.util.ArrayDeque;
import java.util.Iterator;

public class ClickDetectionVisitor extends FormulaDefaultVisitor<PointF>
{
    /**
     * Built once in the constructor; every createBox call uses it, so layout here matches the
     * style and font size passed in.
     */
    private final TeXEnvironment       env;
    /**
     * Filled during descent in visit order, so the top is the deepest atom reached. Cleared at the
     * start of each getClickedAtom call.
     */
    private final ArrayDeque<AtomWrapper> atomStack = new ArrayDeque<AtomWrapper>();
    /**
     * The bottom entry is the font-size scale pushed by the constructor and stays for the
     * visitor's lifetime. Each pushTransform during descent is paired with a popTransform after
     * the child returns, so siblings see their parent's transform.
     */
    private final ArrayDeque<AffineTransform> tStack = new ArrayDeque<AffineTransform>();

    /**
     * UNDEFINED is used by containers (fraction, root), so their index in the enclosing row is not
     * bumped. BEFORE and AFTER decide whether the caret goes at or just past an element.
     */
    private static final int POSITION_UNDEFINED = -1;
    private static final int POSITION_BEFORE = 0;
    private static final int POSITION_AFTER = 1;

    /**
     * Pairs an atom reached during descent with the side of it that was clicked.
     */
    private final class AtomWrapper
    {
        final Atom atom;
        final int position;

        public AtomWrapper(Atom a, int p)
        {
            atom = a;
            position = p;
        }
    }

    /**
     * size scales box units to output units, e.g. size 20 makes a box 0.5 wide span 10.
     */
    public ClickDetectionVisitor(Resources res, int style, float size)
    {
        env = new TeXEnvironment(style, new DefaultTeXFont(res, size));
        tStack.push(AffineTransform.getScaleInstance(size, size));
    }

    /**
     * x and y are expected relative to the formula's top-left corner in the same units as the
     * size-scaled layout. Returns null when the stack yields no row.
     */
    public ClickPosition getClickedAtom(Atom formula, float x, float y)
    {
        PointF offset = new PointF(x, y);

        atomStack.clear();
        // Drops transforms left over from an earlier call that ended early, keeping only the base
        // scale.
        while(tStack.size() > 1)
        {
            tStack.pop();
        }
        formula.accept(offset, this);

        return processAtomStack(formula);
    }

    public boolean isWithinAtom(Atom atom, PointF point)
    {
        return isWithinAtom(atom, point.x, point.y);
    }

    public boolean isWithinAtom(Atom atom, float x, float y)
    {
        return isWithinAtom(atom, x, y, 0f);
    }

    /**
     * Tests against the box's bounding box in the coordinates of the current top transform, not
     * the formula root.
     */
    public boolean isWithinAtom(Atom atom, float x, float y, float tolerance)
    {
        Box b = atom.createBox(env);
        Rectangle2D bb = b.boundingBox();
        return isWithinRect(bb, x, y, tolerance);
    }

    /**
     * The point is mapped through the inverse of the top transform, so bb must be in that
     * transform's box units.
     */
    public boolean isWithinRect(Rectangle2D bb, float x, float y, float tolerance)
    {
        float p[] = new float[2];
        p[0] = x;
        p[1] = y;
        float r[] = new float[2];
        tStack.peek().createInverse().transform(p, 0, r, 0, 1);

        if(tolerance != 0f)
        {
            // Scales the origin by (1 - tolerance) and the size by (1 + tolerance). For example,
            // rect (10, 20, 30, 40) with tolerance 0.1 becomes (9, 18, 33, 44). This writes into
            // bb itself.
            bb.setRect(bb.getX() * (1 - tolerance), bb.getY() * (1 - tolerance), bb.getWidth() * (1 + tolerance), bb.getHeight() * (1 + tolerance));
        }
        Log.i("ClickDetectionVisitor", String.format("Comparing %.4f/%.4f with %.4f/%.4f", r[0], r[1], bb.getMaxX(), bb.getMaxY()));
        return bb.contains(r[0], r[1]);
    }

    /**
     * The range is inclusive at both ends and in box units after inverting the top transform. The
     * y coordinate only matters if that transform mixes axes.
     */
    public boolean isWithinHorizontalRange(float x, float y, float start, float end)
    {
        float p[] = new float[2];
        p[0] = x;
        p[1] = y;
        float r[] = new float[2];
        tStack.peek().createInverse().transform(p, 0, r, 0, 1);

        Log.i("ClickDetectionVisitor", String.format("Testing whether %.4f is in range [%.4f/%.4f]", r[0], start, end));
        return ((r[0] >= start) && (r[0] <= end));
    }

    /**
     * Same as the horizontal test but on the transformed y, with y growing downward from the
     * current atom's top.
     */
    public boolean isWithinVerticalRange(float x, float y, float start, float end)
    {
        float p[] = new float[2];
        p[0] = x;
        p[1] = y;
        float r[] = new float[2];
        tStack.peek().createInverse().transform(p, 0, r, 0, 1);

        Log.i("ClickDetectionVisitor", String.format("Testing whether %.4f is in range [%.4f/%.4f]", r[1], start, end));
        return ((r[1] >= start) && (r[1] <= end));
    }

    /**
     * Pops from the deepest atom outward, always keeping the previously popped wrapper as child.
     * Non-row entries are passed over. The first row that has a child returns that child's index
     * among its non-cursor elements. A row popped first, with no child, means no leaf was reached
     * inside it.
     */
    private ClickPosition processAtomStack(Atom rootRow)
    {
        AtomWrapper parent = null;
        AtomWrapper child = null;

        while (!atomStack.isEmpty())
        {
            // child is taken before the non-row check, so after a fraction or root the enclosing
            // row sees that container as its child, not the leaf inside it.
            child = parent;
            parent = atomStack.pop();

            if (parent.atom.getFormulaType() != FORMULA_ELEMENT_TYPE.ROW_ATOM)
            {
                continue;
            }
            RowAtom row = (RowAtom) parent.atom;

            if (child != null)
            {
                Iterator<Atom> iter = row.getElements();
                int i = 0;

                while (iter.hasNext())
                {
                    Atom a = iter.next();
                    // Cursor atoms are not counted, so indexes refer only to real elements. For
                    // example, in [a, cursor, b], b is index 1.
                    if(a.getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM)
                    {
                        continue;
                    }
                    if (a == child.atom)
                    {
                        // A click on a leaf's right half moves the index past it. For example,
                        // hitting the right half of element 2 yields 3.
                        if(child.position == POSITION_AFTER)
                        {
                            i++;
                        }
                        Log.i("ClickDetectionVisitor", "Found child/parent pair");
                        return new ClickPosition(child.atom, parent.atom, rootRow, i);
                    }
                    // If the child is not found among this row's elements, the loop goes on to the
                    // next popped entry.
                    i++;
                }
            }
            else
            {
                // Without a child, a negative index marks the click as after (-2) or before (-1) the row
                int off;
                if(parent.position == POSITION_AFTER)
                {
                    off = ClickPosition.INDEX_INVALID_MAX;
                }
                else
                {
                    off = ClickPosition.INDEX_INVALID_MIN;
                }
                Log.i("ClickDetectionVisitor", "Found parent without child");
                return new ClickPosition(null, parent.atom, rootRow, off);
            }

        }
        Log.i("ClickDetectionVisitor", "Processing the stack did not yield a result");
        return null;
    }

    private void pushTransform(Atom a)
    {
        Box b = a.createBox(env);
        pushTransform(b);
    }

    /**
     * Clones the top so the parent's entry is not changed by concatenate. A box without its own
     * transform just repeats the parent's.
     */
    private void pushTransform(Box b)
    {
        AffineTransform t = (AffineTransform)tStack.peek().clone();
        AffineTransform bt = b.getTransform();

        if(bt != null)
        {
            t.concatenate(bt);
        }
        tStack.push(t);
    }

    private void popTransform()
    {
        tStack.pop();
    }

    /**
     * This visit and the other log-only ones push nothing. The enclosing row is then on top of the
     * stack and is reported with a negative index.
     */
    @Override
    public void visit(PointF context, AccentedAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling AccentedAtom");
    }

    @Override
    public void visit(PointF context, BigOperatorAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling BigOperatorAtom");
    }

    @Override
    public void visit(PointF context, CharAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling CharAtom");
        // Only a point in [0, width/2] counts as before. Anything else counts as after, e.g. width
        // 8 gives cutoff 4, so x = 5 is after.
        float cutoff = formulaElement.createBox(env).getWidth()/2;

        if (isWithinHorizontalRange(context.x, context.y, 0f, cutoff))
        {
            atomStack.push(new AtomWrapper(formulaElement, POSITION_BEFORE));
        }
        else
        {
            atomStack.push(new AtomWrapper(formulaElement, POSITION_AFTER));
        }
    }

    @Override
    public void visit(PointF context, ColorAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling ColorAtom");
        super.visit(context, formulaElement);
    }

    @Override
    public void visit(PointF context, FencedAtom formulaElement)
    {
        // A copy, so moving it into the base does not change the caller's point.
        PointF offset = new PointF(context.x, context.y);
        Atom a = formulaElement.getBase();
        Box b = formulaElement.createBox(env);
        Iterator<Box> iter = b.getChildren();
        float w;

        Box child = null;

        Log.i("ClickDetectionVisitor", "Handling FencedAtom");

        // skip the left fence
        if (formulaElement.getLeft() != null)
        {
            // The fence box comes first when present. Its width, scaled to outer units, is taken
            // off x.
            child = iter.next();
            w = child.getWidth();
            offset.offset((float) tStack.peek().getScaleX() * -w, 0f);
        }

        // skip whitespaces
        child = iter.next();
        while(isWhitespace(child))
        {
            w = child.getWidth();
            // Widths are box units. Multiplying by the current scale gives the outer units in
            // which offset is stored.
            offset.offset((float) tStack.peek().getScaleX() * -w, 0f);
            child = iter.next();
        }

        // Our "child" is now the base atom.
        // Shift downwards
        float h = child.getHeight() - b.getHeight();
        // A base shorter than the whole box sits lower by the height difference. For example,
        // fenced height 12 and base height 9 take y = 5 (scale 1) to 2.
        offset.offset(0f, (float) tStack.peek().getScaleY() * h);

        pushTransform(a);
        a.accept(offset, this);
        popTransform();
    }

    @Override
    public void visit(PointF context, FixedCharAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling FixedCharAtom");
        float cutoff = formulaElement.createBox(env).getWidth()/2;

        if (isWithinHorizontalRange(context.x, context.y,0f, cutoff))
        {
            atomStack.push(new AtomWrapper(formulaElement, POSITION_BEFORE));
        }
        else
        {
            atomStack.push(new AtomWrapper(formulaElement, POSITION_AFTER));
        }
    }

    @Override
    public void visit(PointF context, FractionAtom formulaElement)
    {
        PointF offset = new PointF(context.x, context.y);
        Atom n = formulaElement.getNumerator();
        Atom d = formulaElement.getDenominator();
        Box b = formulaElement.createBox(env);
        Iterator<Box> c = b.getChildren();
        int state = 0;
        float h[] = new float[2];
        Box db = null;
        Box nb = null;

        Log.i("ClickDetectionVisitor", "Handling FractionAtom");
        // Pushed as UNDEFINED so the enclosing row reports the fraction's own index whichever half
        // was hit.
        atomStack.push(new AtomWrapper(formulaElement, POSITION_UNDEFINED));

        while(c.hasNext())
        {
            Box ba = c.next();
            // Boxes before the rule add their extent to h[0] (numerator side). The rule and
            // everything after it add to h[1]. The last horizontal box in each part becomes nb or
            // db.
            if(ba.getType() == BoxType.HORIZONTALRULE)
            {
                state = 1;
            }
            else if (ba.getType() == BoxType.HORIZONTALBOX)
            {
                if (state == 0)
                {
                    nb = ba;
                }
                else
                {
                    db = ba;
                }
            }
            AffineTransform t = ba.getTransform();
            if(t != null)
            {
                // Extents are multiplied by the box's own vertical scale when it has a transform,
                // so scaled parts are measured at their drawn size.
                h[state] = h[state] + (ba.getHeight() + ba.getDepth()) * (float)ba.getTransform().getScaleY();
            }
            else
            {
                h[state] = h[state] + ba.getHeight() + ba.getDepth();
            }
        }

        // The whole upper part, from the fraction's top, counts as the numerator, including any
        // gap above it.
        if (isWithinVerticalRange(offset.x, offset.y, 0, h[0]))
        {
            pushTransform(n);
            skipWhitespace(nb, offset);
            n.accept(offset, this);
            popTransform();
        }
        else
        {
            // First moves y to the rule's top. Adding (denominator extent - h[1]) then takes off
            // the rule and the other lower boxes, on the premise that the denominator comes last.
            // For example, h[0] = 10, h[1] = 11, denominator 8: y = 15 becomes 5, then 2.
            float off = -h[0];
            offset.offset(0f, (float) tStack.peek().getScaleY() * off);
            // Needs a horizontal box after the rule; db is only set by one.
            off = (db.getHeight() + db.getDepth() - h[1]);
            offset.offset(0f, (float) tStack.peek().getScaleY() * off);
            pushTransform(d);
            skipWhitespace(db, offset);
            d.accept(offset, this);
            popTransform();
        }
    }

    @Override
    public void visit(PointF context, NthRoot formulaElement)
    {
        PointF offset = new PointF(context.x, context.y);
        Box b = formulaElement.createBox(env);
        float w;
        float h = 0f;
        float h2 = 0f;
        Atom r = formulaElement.getRoot();
        Atom base = formulaElement.getBase();

        Log.i("ClickDetectionVisitor", "Handling NthRoot");
        // Pushed as UNDEFINED; if the point misses both index and radicand, the root itself is
        // what the enclosing row reports.
        atomStack.push(new AtomWrapper(formulaElement, POSITION_UNDEFINED));

        if (r == null)
        {
            Log.i("ClickDetectionVisitor", "Simple Square Root");
            //There are two children: The root symbol and the base
            //Step one: Move to the square root symbol (i.e. left edge of the base)
            Iterator<Box> iter = b.getChildren();
            // First child is the radical sign; the point is moved to the left edge of the radicand
            // box.
            Box s = iter.next();
            w = s.getWidth();
            offset.offset((float) tStack.peek().getScaleX() * -w, 0f);

            //Step two: Check whether the query point is within the radical (i.e. everything to the right of the base)
            //FIXME: Check y component as well
            Box rad = iter.next();
            w = rad.getWidth();
            if (isWithinHorizontalRange(offset.x, offset.y, 0f, w))
            {
                //Step three: Height of radical bar
                s = rad.getChildren().next();
                h = s.getHeight();
                // Moves y below the first child of the radicand box (the bar) so the base sees its
                // own top as 0.
                offset.offset(0f, (float) tStack.peek().getScaleY() * -h);

                pushTransform(base);
                base.accept(offset, this);
                popTransform();
            }
        }
        else
        {
            Log.i("ClickDetectionVisitor", "Nth Root");
            Iterator<Box> iter = b.getChildren();
            Box s;
            float left;

            // A fourth child is a leading box before the index; its width becomes left. Any other
            // count throws.
            if (b.getChildrenCount() == 3)
            {
                left = 0f;
            }
            else if (b.getChildrenCount() == 4)
            {
                s = iter.next();
                left = s.getWidth();
            }
            else
            {
                throw new UnsupportedOperationException("Unexpected size of children");
            }

            //Root index
            Box rt = iter.next();
            w = left + rt.getWidth();
            // Distance from the root's top to the index's top: total height minus index height
            // plus its shift.
            h2 = h2 + b.getHeight() - rt.getHeight() + rt.getShift();

            //Kerning
            float k = iter.next().getWidth();
            
            //Root sign and overbar
            Iterator<Box> oiter = iter.next().getChildren();

            //Root sign
            s = oiter.next();
            float sw = s.getWidth();

            // The index plus the left half of the sign counts as the index. For example, left 0,
            // index 4, sign 6 sends x < 7 to the index.
            if(isWithinHorizontalRange(offset.x, offset.y, 0f, w + sw / 2f))
            {
                // Only left and h2 are removed, placing the point at the index's top-left corner.
                offset.offset(-left * (float)tStack.peek().getScaleX(), (float)tStack.peek().getScaleY() * -h2);
                pushTransform(r);
                r.accept(offset, this);
                popTransform();
            }
            else
            {
                // Skips the index, kerning and sign in turn to reach the left edge of the overbar
                // column.
                offset.offset((float) tStack.peek().getScaleX() * -(w), 0f);
                offset.offset((float) tStack.peek().getScaleX() * -k, 0f);
                offset.offset((float) tStack.peek().getScaleX() * -sw, 0f);

                //OverBar
                oiter = oiter.next().getChildren();
                s = oiter.next();
                // The first child of the overbar column is the bar; its height is taken off y.
                h = s.getHeight();
                offset.offset(0f, (float) tStack.peek().getScaleY() * -h);

                // Steps past spacing at the start of the box holding the base.
                skipWhitespace(oiter.next(), offset);

                pushTransform(base);
                base.accept(offset, this);
                popTransform();
            }
        }
    }

    @Override
    public void visit(PointF context, OverlinedAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling OverlinedAtom");
    }

    @Override
    public void visit(PointF context, OverUnderDelimiter formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling OverUnderDelimiter");
    }

    @Override
    public void visit(PointF context, PhantomAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling PhantomAtom");
    }

    /**
     * Pass 1 matches row elements to non-whitespace child boxes by order. Pass 2 moves along the
     * row with each element's span, including the whitespace credited to it, and descends into the
     * first span holding the point.
     */
    @Override
    public void visit(PointF context, RowAtom formulaElement)
    {
        Box hBox = formulaElement.createBox(env);
        Iterator<Atom> iterA = formulaElement.getElements();
        Iterator<Box> iterB = hBox.getChildren();
        int childPos = 0;
        PointF offset = new PointF(context.x, context.y);

        Log.i("ClickDetectionVisitor", "Handling RowAtom");

        // Recorded in case no element is hit. A point at or left of 0 means before the row;
        // anything else means after it.
        if(context.x <= 0)
        {
            atomStack.push(new AtomWrapper(formulaElement, POSITION_BEFORE));
        }
        else
        {
            atomStack.push(new AtomWrapper(formulaElement, POSITION_AFTER));
        }

        int eCount = formulaElement.getElementCount();
        float// Vertical shifts of the children
              childrenShift[] = new float[eCount],
              // Width of the corresponding children
              childrenWidth[] = new float[eCount],
              // Widths of the whitespace before this element
              whitespaceBefore[] = new float[eCount],
              // Widths of the whitespace after this element
              whitespaceAfter[] = new float[eCount];

        int pos = 0;
        Box child = null;

        //Pass 1: Determine the width of whitespace belonging to the following (when not first)/previous (when last) element
        while (iterB.hasNext())
        {
            child = iterB.next();

            // Leading whitespace is credited wholly to the first element and trailing whitespace
            // to the last. Whitespace between elements is split in half: for example, glue of 4
            // between elements 0 and 1 adds 2 to whitespaceAfter[0] and 2 to whitespaceBefore[1].
            if (isWhitespace(child))
            {
                if (pos == 0)
                {
                    whitespaceBefore[0] += child.getWidth();
                }
                else if(pos >= eCount)
                {
                    whitespaceAfter[eCount-1] += child.getWidth();
                }
                else
                {
                    float hw = child.getWidth()/2f;
                    whitespaceAfter[pos-1] += hw;
                    whitespaceBefore[pos] += hw;
                }
            }
            else
            {
                // Distance from the row's top to this child's top, later taken off y before
                // descending.
                childrenShift[pos] = hBox.getHeight() - child.getHeight() + child.getShift();
                childrenWidth[pos] += child.getWidth();
                pos++;
            }
        }

        // Read once before the loop; the row's own transform is on top here, and child pushes are
        // popped before the next element.
        float scaleX = (float) tStack.peek().getScaleX();
        float scaleY = (float) tStack.peek().getScaleY();
        Atom a;
        float wsb;
        float wsa;
        float cw;

        //Pass 2: Determine whether the context point lies within one of the atoms
        while (iterA.hasNext())
        {
            a = iterA.next();
            wsb = whitespaceBefore[childPos];
            wsa = whitespaceAfter[childPos];
            cw = childrenWidth[childPos];

            // Moves x to the element's left edge, so its span with whitespace is [-wsb, cw + wsa].
            // For example, widths 6 and 8 with glue 4 between: x = 11 passes element 0's [0, 8],
            // becomes 1, then -1 inside [-2, 8].
            offset.offset(-wsb * scaleX, 0f);
            
            if (isWithinHorizontalRange(offset.x, offset.y, -wsb, cw + wsa))
            {
                offset.offset(0f, -childrenShift[childPos] * scaleY);
                pushTransform(a);
                a.accept(offset, this);
                popTransform();
                // Stops at the first hit; later elements are not tested.
                return;
            }
            else
            {
                // On a miss, the element and its trailing whitespace are skipped. Its leading part
                // was already removed.
                offset.offset(-cw * scaleX, 0f);
                offset.offset(-wsa * scaleX, 0f);
            }
            childPos++;
        }

    }

    @Override
    public void visit(PointF context, ScriptsAtom formulaElement)
    {
        Atom a = formulaElement.getBase();
        Atom sub = formulaElement.getSubScript();
        Atom sup = formulaElement.getSuperScript();

        Log.i("ClickDetectionVisitor", "Handling ScriptsAtom");

        // Without scripts, the base is visited with the unchanged point.
        if ((sub == null) && (sup == null))
        {
            pushTransform(a);
            a.accept(context, this);
            popTransform();
        }
        else
        {
            PointF offset = new PointF(context.x, context.y);
            Box b = formulaElement.createBox(env);
            Iterator<Box> iter = b.getChildren();
            float h;
            Box baseBox;
            Box yBox;

            float scaleX = (float) tStack.peek().getScaleX();
            float scaleY = (float) tStack.peek().getScaleY();

            if ((a.getFormulaType() == FORMULA_ELEMENT_TYPE.SYMBOL_ATOM)
                    && (a.type == Atom.TYPE_BIG_OPERATOR))
            // Big operators are not handled
            {
                // Returns without pushing, so a click here resolves to the enclosing row with a
                // negative index.
                return;
            }
            else
            {
                baseBox = iter.next();
                if (isWithinHorizontalRange(offset.x, offset.y, 0f, baseBox.getWidth()))
                {
                    // Base height minus full height is zero or negative; it moves y up so it is
                    // measured from the base's top.
                    float yS = baseBox.getHeight() - b.getHeight();
                    offset.offset(0f, scaleY * yS);
                    pushTransform(a);
                    a.accept(offset, this);
                    popTransform();
                    return;
                }
                else
                {
                    // Skips the base and any spacing to reach the scripts box.
                    offset.offset(-baseBox.getWidth() * scaleX, 0f);
                    yBox = iter.next();
                    while (isWhitespace(yBox))
                    {
                        offset.offset(-yBox.getWidth() * scaleX, 0f);
                        yBox = iter.next();
                    }
                    if (sub == null)
                    {
                        // With a single script, y is moved to that script's top using its shift
                        // inside the whole box.
                        float yS = b.getHeight() - yBox.getHeight() + yBox.getShift();
                        offset.offset(0f, -yS * scaleY);
                        pushTransform(sup);
                        sup.accept(offset, this);
                        popTransform();
                    }
                    else if (sup == null)
                    {
                        float yS = b.getHeight() - yBox.getHeight() + yBox.getShift();
                        offset.offset(0f, -yS * scaleY);
                        pushTransform(sub);
                        sub.accept(offset, this);
                        popTransform();
                    }
                    else
                    {
                        h = yBox.getHeight();
                        // With both scripts, the scripts box height is the superscript zone and
                        // its depth the subscript zone. A point in neither pushes nothing.
                        if (isWithinVerticalRange(offset.x, offset.y, 0f, h))
                        {
                            pushTransform(sup);
                            sup.accept(offset, this);
                            popTransform();
                            return;
                        }
                        else
                        {
                            offset.offset(0f, -h * scaleY);
                            if (isWithinVerticalRange(offset.x, offset.y, 0f, yBox.getDepth()))
                            {
                                pushTransform(sub);
                                sub.accept(offset, this);
                                popTransform();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void visit(PointF context, SpaceAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling SpaceAtom");
        // Always BEFORE, so a click anywhere on a space puts the index at the space itself.
        atomStack.push(new AtomWrapper(formulaElement, POSITION_BEFORE));
    }

    @Override
    public void visit(PointF context, SymbolAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling SymbolAtom");
        Box b = formulaElement.createBox(env);
        float cutoff = b.getWidth()/2;
        
        if (isWithinHorizontalRange(context.x, context.y, 0f, cutoff))
        {
            atomStack.push(new AtomWrapper(formulaElement, POSITION_BEFORE));
        }
        else
        {
            atomStack.push(new AtomWrapper(formulaElement, POSITION_AFTER));
        }
    }

    @Override
    public void visit(PointF context, TypedAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling TypedAtom");
    }

    @Override
    public void visit(PointF context, UnderlinedAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling UnderlinedAtom");
        super.visit(context, formulaElement);
    }

    @Override
    public void visit(PointF context, UnderOverAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling UnderOverAtom");
    }

    @Override
    public void visit(PointF context, VCenteredAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling VCenteredAtom");
    }

    /**
     * The assert only fails with assertions enabled; otherwise nothing is pushed.
     */
    @Override
    public void visit(PointF context, IntegerAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling IntegerAtom");
        assert (false);
    }

    @Override
    public void visit(PointF context, DecimalAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling DecimalAtom");
        assert (false);
    }

    @Override
    public void visit(PointF context, PlaceholderAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling PlaceholderAtom");
        // Like a space, always marks the position before the placeholder.
        atomStack.push(new AtomWrapper(formulaElement, POSITION_BEFORE));
    }

    @Override
    public void visit(PointF context, CursorAtom formulaElement)
    {
        // Pushes nothing, matching processAtomStack, which also skips cursors when counting.
        Log.i("ClickDetectionVisitor", "Handling CursorAtom");
    }

    @Override
    public void visit(PointF context, MarkerAtom formulaElement)
    {
        Log.i("ClickDetectionVisitor", "Handling MarkerAtom");
        super.visit(context, formulaElement);
    }

    /**
     * Glue and strut boxes count as spacing; they are skipped or credited to neighbours and never
     * hold an atom.
     */
    private static boolean isWhitespace(Box b)
    {
        return (b.getType() == BoxType.GLUEBOX) || (b.getType() == BoxType.STRUTBOX);
    }

    /**
     * Moves offset left past leading spacing children of b, stopping at the first other child. An
     * empty b leaves offset unchanged.
     */
    private void skipWhitespace(Box b, PointF offset)
    {
        Iterator<Box> iter = b.getChildren();
        float w;

        while(iter.hasNext())
        {
            Box child = iter.next();
            if(isWhitespace(child))
            {
                w = child.getWidth();
                offset.offset((float) tStack.peek().getScaleX() * -w, 0f);
            }
            else
            {
                break;
            }
        }
    }
}
