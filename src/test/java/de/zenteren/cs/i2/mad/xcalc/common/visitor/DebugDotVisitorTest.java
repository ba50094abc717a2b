/*
 * Feeds the small formula 1 + 2/[] through DebugDotVisitor, with writePrologue, accept and
 * writeEpilogue called in that order, and parses the Graphviz DOT text it produces. The test
 * requires the text to be exactly a digraph header, an ordering line, one node line per atom and
 * one edge line per parent-to-child link, ending in a closing brace. Node ids are built from each
 * atom's hash code, so the expected ids are computed from the same atoms.
 */
package de.zenteren.cs.i2.mad.xcalc.common.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.util.DefaultTeXFont;

@RunWith(RobolectricTestRunner.class)
public class DebugDotVisitorTest {

	/**
	 * The id is "atom_" plus the hash code as eight hex digits, zero-padded: a hash of 0x1f gives
	 * atom_0000001f, and a negative hash prints as its unsigned 32-bit hex.
	 */
	private static String id(Atom a) {
		return String.format("atom_%08x", a.hashCode());
	}

	@Test
	public void writesADigraphWithANodePerAtomAndParentToChildEdges() {
		new DefaultTeXFont(RuntimeEnvironment.getApplication().getResources(), 20f); // loads the symbol table
		// 1+2/[] as FormulaView types "1+2÷": the denominator is a new empty row
		CharAtom one = new CharAtom('1', null), two = new CharAtom('2', null);
		SymbolAtom plus = SymbolAtom.get("plus");
		// The denominator is an empty row, yet it still needs its own node and an edge from the
		// fraction.
		RowAtom num = new RowAtom(two), den = new RowAtom(null);
		FractionAtom frac = new FractionAtom(num, den);
		RowAtom row = new RowAtom(one);
		row.add(plus);
		row.add(frac);

		StringWriter out = new StringWriter();
		DebugDotVisitor visitor = new DebugDotVisitor();
		// Together the three calls must produce text that opens with the digraph header and ends
		// with the closing brace, which the first assertion checks.
		visitor.writePrologue(out);
		row.accept(out, visitor);
		visitor.writeEpilogue(out);
		String dot = out.toString();

		assertTrue(dot, dot.startsWith("digraph G {\n") && dot.endsWith("}\n"));
		Set<String> nodes = new HashSet<String>();
		List<String> edges = new ArrayList<String>();
		// The first alternative matches a node line (group 1 is its id, the label made of word
		// characters); the second matches an edge line (groups 2 and 3 are its two ends). Both
		// must be tab-indented and end in a newline.
		Matcher m = Pattern.compile("\t(atom_\\w+)\\[label=\"\\w+\"\\];\n|\t(atom_\\w+) -> (atom_\\w+);\n").matcher(dot);
		// Sums the length of every match; comparing this sum with the text minus the 29-character
		// frame proves that nothing else was written.
		int matched = 0;
		while (m.find()) {
			matched += m.group().length();
			if (m.group(1) != null) nodes.add(m.group(1));
			else edges.add(m.group(2) + " -> " + m.group(3));
		}
		// every line between the braces is a node or an edge, with ids the visitor's format gives
		assertEquals(dot, dot.length() - "digraph G {\n\tordering=out;\n}\n".length(), matched);
		// Seven atoms: the row, its three children, and the fraction's numerator, the numerator's
		// digit and the empty denominator.
		Atom[] atoms = { row, one, plus, frac, num, two, den };
		Set<String> expectedNodes = new HashSet<String>();
		for (Atom a : atoms) expectedNodes.add(id(a));
		// All seven ids must differ; if two atoms shared a hash code, the set comparison could
		// pass with a node missing.
		assertEquals(7, expectedNodes.size());
		assertEquals(expectedNodes, nodes);
		// Edges are compared as a list, so order counts: the row's three edges come first, then
		// the numerator edge and the numerator's own edge, and only then the denominator edge.
		assertEquals(List.of(id(row) + " -> " + id(one), id(row) + " -> " + id(plus), id(row) + " -> " + id(frac),
				id(frac) + " -> " + id(num), id(num) + " -> " + id(two), id(frac) + " -> " + id(den)), edges);
	}
}
