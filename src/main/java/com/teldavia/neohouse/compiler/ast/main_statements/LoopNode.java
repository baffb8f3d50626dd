/*
 * A function-like top-level node with a tick delay, dispatched through visitLoop. Unlike the other
 * function nodes, it has no parameter list.
 */
package com.teldavia.neohouse.compiler.ast.main_statements;

import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public class LoopNode extends FunctionNode {
	public final long tickDelay;
	
	public LoopNode(String name, String description, String icon, StatementListNode statements, long tickDelay, boolean isConst, Token token) {
		super(name, description, icon, statements, isConst, token);
		// The delay is stored as given, with no range check, after the superclass has already
		// checked the name length.
		this.tickDelay = tickDelay;
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitLoop(this);
	}
	
	public String toString() {
		return "LoopNode[name=" + name + ", description=" + description + ", statements=" + statements + ", tickDelay=" + tickDelay + "]";
	}
	
	public String toShortString() {
		return "Loop[name=" + name + ", desc=" + description + ", stmts=" + statements.toShortString() + ", delay="+tickDelay+"]";
	}
}
