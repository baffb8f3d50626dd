/*
 * The root node of a program: an ordered list of top-level statements that a visitor enters
 * through visitMain.
 */
package com.teldavia.neohouse.compiler.ast.main;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.helpers.StringHelper;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

public class MainNode extends ASTNode {
	public final List<MainStatementNode> statements;
	
	public MainNode(List<MainStatementNode> statements) {
		// Null or empty input gives an empty list, and other input is copied, so statements is
		// never null.
		if (statements == null || statements.isEmpty()) {
			this.statements = new ArrayList<>();
		} else {
			this.statements = new ArrayList<>(statements);
		}
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitMain(this);
	}
	
	public String toString() {
		return "MainNode[statements=" + statements + "]";
	}
	
	public String toShortString() {
		return "Main[stmts=" + StringHelper.nodeListToString(statements) + "]";
	}
}
