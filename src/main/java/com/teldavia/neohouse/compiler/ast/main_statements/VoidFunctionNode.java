/*
 * A function node with parameters but no return type, dispatched through visitVoidFunction. Apart
 * from the missing return type, it matches the typed function node.
 */
package com.teldavia.neohouse.compiler.ast.main_statements;

import com.teldavia.neohouse.compiler.ast.main.ParameterListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public class VoidFunctionNode extends FunctionNode {
	public final ParameterListNode parameters;
	
	public VoidFunctionNode(String name, String description, String icon, ParameterListNode parameters, StatementListNode statements, boolean isConst, Token token) {
		super(name, description, icon, statements, isConst, token);
		// Set after the superclass constructor returns, so a name that is too long throws before
		// this field is assigned.
		this.parameters = parameters;
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitVoidFunction(this);
	}
	
	public String toString() {
		return "VoidFunctionNode[name=" + name + ", description=" + description + ", parameters=" + parameters + ", statements=" + statements + "]";
	}
	
	public String toShortString() {
		// Needs non-null parameters and statements, since it calls toShortString on both.
		return "VoidFun[name=" + name + ", desc=" + description + ", params=" + parameters.toShortString() + ", stmts=" + statements.toShortString() + "]";
	}
}
