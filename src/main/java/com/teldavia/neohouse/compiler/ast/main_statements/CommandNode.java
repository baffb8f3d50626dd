/*
 * A top-level command node. It holds a name, a targeted flag, an integer priority, a listed flag,
 * a const flag and a body of statements. A visitor reaches it through visitCommand.
 */
package com.teldavia.neohouse.compiler.ast.main_statements;

import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public class CommandNode extends MainStatementNode {
	public final String name;
	public final boolean targeted;
	public final int priority;
	public final boolean listed;
	public final StatementListNode statements;
	public final boolean isConst;
	
	public CommandNode(String name, boolean targeted, int priority, boolean listed, StatementListNode statements, boolean isConst, Token token) {
		this.name = name;
		this.targeted = targeted;
		this.priority = priority;
		this.listed = listed;
		this.statements = statements;
		this.isConst = isConst;
		this.token = token;
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitCommand(this);
	}
	
	public String toString() {
		// Omits the body and isConst, so printing a command never prints its statements.
		return "CommandNode[name=" + name + ", targeted=" + targeted + ", priority=" + priority + ", listed=" + listed + "]";
	}
	
	public String toShortString() {
		return "Command[" + name + "]";
	}
}
