package de.zenteren.cs.i2.mad.xcalc.common.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.util.ClickPosition;

@RunWith(RobolectricTestRunner.class)
public class ClickDetectionVisitorTest {

	private static RowAtom digits(String s) {
		RowAtom row = new RowAtom(null);
		for (char c : s.toCharArray()) {
			row.add(new CharAtom(c, null));
		}
		return row;
	}

	@Test
	public void findsTheAtomUnderAPointAndTheIndexBesideIt() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// At 40 px a digit is 20 px wide and the row's top is the numerator's top. The fraction
		// 3/45 starts at 89 px, after "12", a '+' 31 px wide and two medium spaces of 9 px.
		ClickDetectionVisitor visitor = new ClickDetectionVisitor(res, 0, 40f);
		// The denominator is kept in its own variable so assertSame can check it as the parent of
		// the hit.
		RowAtom den = digits("45");
		RowAtom row = digits("12");
		row.add(SymbolAtom.get("plus"));
		row.add(new FractionAtom(digits("3"), den));

		// the right half of the '2': after it
		ClickPosition p = visitor.getClickedAtom(row, 35, 30);
		// The '1' spans 0–20 px and the '2' spans 20–40 px, so x 35 is past the '2''s middle at 30
		// and the index is 2, after it.
		assertSame(row.getAtom(1), p.getClickedAtom());
		assertSame(row, p.getParentAtom());
		assertEquals(2, p.getIndex());

		// the left half of the '1': before it
		assertEquals(0, visitor.getClickedAtom(row, 5, 30).getIndex());

		// the left half of the denominator's '5', below the rule
		p = visitor.getClickedAtom(row, 89 + 25, 70);
		// 89 + 25 is 114. The test expects this to land in the left half of the '5' in "45", so
		// the index is 1, between '4' and '5'.
		assertSame(den, p.getParentAtom());
		assertSame(den.getAtom(1), p.getClickedAtom());
		assertEquals(1, p.getIndex());
	}
}
