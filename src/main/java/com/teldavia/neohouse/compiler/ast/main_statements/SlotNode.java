/*
 * One menu slot: a slot number, an item string and a body of statements. It is dispatched through
 * visitSlot, and MenuNode holds these nodes in its slots list.
 */
package com.teldavia.neohouse.compiler.ast.main_statements;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public class SlotNode extends ASTNode {
	public final int slotId;
	public final String item;
	public final StatementListNode statements;
	
	public SlotNode(int slotId, String item, StatementListNode statements, Token token) {
		this.slotId = slotId;
		this.item = item;
		this.statements = statements;
		this.token = token;
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitSlot(this);
	}
	
	public String toString() {
		// The item string is not printed in either string form.
		return "SlotNode[slotId=" + slotId + ", statements=" + statements + "]";
	}
	
	public String toShortString() {
		return "Slot[" + slotId + ", stmts=" + statements.toShortString() + "]";
	}
}
