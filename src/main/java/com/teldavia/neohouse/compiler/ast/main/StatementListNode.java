/*
 * A statement that holds an ordered list of statements. It copies its input, unpacking any nested
 * statement list one level as it goes.
 */
package com.teldavia.neohouse.compiler.ast.main;

import com.teldavia.neohouse.compiler.helpers.StringHelper;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Class serving to redirect to another visit method when visiting flattened statement node lists.
 */
public class StatementListNode extends StatementNode {
	/**
	 * Initialized here, so a null argument, which returns early, still leaves an empty list.
	 */
	public final List<StatementNode> statements = new ArrayList<>();
	
	public StatementListNode(List<StatementNode> statements) {
		if (statements == null) return;
		for (StatementNode s : statements) {
			// A nested list's statements are spliced in place, so [a, [b, c], d] gives [a, b, c,
			// d]. Only one level is unpacked, which is enough when each nested list was itself
			// built by this constructor.
			if (s instanceof StatementListNode s2) {
				this.statements.addAll(s2.statements);
			} else {
				this.statements.add(s);
			}
		}
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitStatements(this);
	}
	
	public String toString() {
		return "StatementListNode[statements=" + statements + "]";
	}
	
	public String toShortString() {
		return "StmtList[stmts=" + StringHelper.nodeListToString(statements) + "]";
	}
}
