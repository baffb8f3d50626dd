/*
 * A top-level node that ties an Event value to a body of statements, with a const flag, dispatched
 * to a visitor through visitEvent.
 */
package com.teldavia.neohouse.compiler.ast.main_statements;

import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;
import com.teldavia.neohouse.constants.Event;

public class EventNode extends MainStatementNode {
	public final Event event;
	public final StatementListNode statements;
	public final boolean isConst;
	
	public EventNode(Event event, StatementListNode statements, boolean isConst, Token token) {
		this.event = event;
		this.statements = statements;
		this.isConst = isConst;
		this.token = token;
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitEvent(this);
	}
	
	public String toString() {
		return "EventNode[event=" + event + ", statements=" + statements + "]";
	}
	
	public String toShortString() {
		// Calls toShortString on the body, so statements must be non-null when this form is
		// printed.
		return "Event[e=" + event + ", stmts=" + statements.toShortString() + "]";
	}
}
