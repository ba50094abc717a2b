/*
 * Runs a typed row through the full path: getCoreTree, then evaluate, then getGuiTree. It checks
 * the result atoms and that the typed row itself is left unchanged. A second test checks that a
 * ScriptsAtom maps to a Power of its base and superscript, with the subscript dropped.
 */
package de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.transformation;

import static org.junit.Assert.assertEquals;

import java.math.MathContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ScriptsAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.util.DefaultTeXFont;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.Evaluation;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.EvaluationContext;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XInteger;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Power;

@RunWith(RobolectricTestRunner.class)
public class TransformationTest {

	@Test
	public void aTypedRowIsComputedToTheAtomsOfItsResultAndStaysAsItWas() {
		// Loads the symbol table before SymbolAtom.get is called.
		new DefaultTeXFont(RuntimeEnvironment.getApplication().getResources(), 20f);
		// the atoms FormulaView adds for the keys 1 2 + 3 · 4
		RowAtom row = new RowAtom(new CharAtom('1', null));
		row.add(new CharAtom('2', null));
		row.add(SymbolAtom.get("plus"));
		row.add(new CharAtom('3', null));
		row.add(SymbolAtom.get("cdot"));
		row.add(new CharAtom('4', null));
		// The clone is taken before the transformation, so the last assertion can detect any
		// change that getCoreTree makes to the row.
		RowAtom typed = row.clone();

		// The digits 1 and 2 join into 12 and the product 3·4 is grouped first, so the row
		// computes to 12 + 12 = 24.
		Atom result = Transformation.getGuiTree(Evaluation.evaluate(Transformation.getCoreTree(row),
				new EvaluationContext(MathContext.UNLIMITED), null), null);

		assertEquals("24", result.toString());
		// The result is a row of CharAtom digits, the same kind of atom that typing produces.
		assertEquals(CharAtom.class, ((RowAtom) result).getAtom(0).getClass());
		assertEquals(typed.toString(), row.toString());
	}

	@Test
	public void aSubscriptDoesNotTakeThePlaceOfTheBase() {
		new DefaultTeXFont(RuntimeEnvironment.getApplication().getResources(), 20f);
		// The arguments are base 2, subscript 1 and superscript 3; the expected Power(2, 3) shows
		// the 1 is dropped, not used in place of the base.
		RowAtom row = new RowAtom(new ScriptsAtom(new RowAtom(new CharAtom('2', null)),
				new RowAtom(new CharAtom('1', null)), new RowAtom(new CharAtom('3', null))));
		assertEquals(new Power(XInteger.valueOf(2), XInteger.valueOf(3)), Transformation.getCoreTree(row));
	}
}
