/*
 * A top-level menu node: a name, a row count, a list of slot nodes and a const flag, handed to a
 * visitor through visitMenu.
 */
package com.teldavia.neohouse.compiler.ast.main_statements;

import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

import java.util.List;

public class MenuNode extends MainStatementNode {
	public final String name;
	public final int rows;
	public final List<SlotNode> slots;
	public final boolean isConst;
	
	public MenuNode(String name, int rows, List<SlotNode> slots, boolean isConst, Token token) {
		this.name = name;
		this.rows = rows;
		// The slot list is kept as the caller's own list, not copied as the list nodes are, so
		// later changes to it show through here.
		this.slots = slots;
		this.isConst = isConst;
		this.token = token;
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitMenu(this);
	}
	
	public String toString() {
		return "MenuNode[name=" + name + ", rows=" + rows + ", slots=" + slots + "]";
	}
	
	public String toShortString() {
		return "Menu[" + name + ", rows=" + rows + "]";
	}
}
