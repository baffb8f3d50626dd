/*
 * A function node with a single return type and a parameter list, dispatched through
 * visitTypedFunction. Its name length is checked by the superclass before these two fields are
 * set.
 */
package com.teldavia.neohouse.compiler.ast.main_statements;

import com.teldavia.neohouse.compiler.ast.main.ParameterListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public class TypedFunctionNode extends FunctionNode {
	public final VariableType returnType;
	public final ParameterListNode parameters;
	
	public TypedFunctionNode(String name, String description, String icon, VariableType returnType, ParameterListNode parameters, StatementListNode statements, boolean isConst, Token token) {
		super(name, description, icon, statements, isConst, token);
		this.returnType = returnType;
		// Stored as given; the superclass does not check parameters or return type.
		this.parameters = parameters;
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitTypedFunction(this);
	}
	
	public String toString() {
		// Prints the whole parameter list and body, so output grows with the function's size.
		return "TypedFunctionNode[name=" + name + ", description=" + description + ", returnType=" + returnType + ", parameters=" + parameters + ", statements=" + statements + "]";
	}
	
	public String toShortString() {
		// Calls toShortString on both parameters and statements, so neither may be null when this
		// form is printed.
		return "Fun[name=" + name + ", desc=" + description + ", return=" + returnType + ", params=" + parameters.toShortString() + ", stmts=" + statements.toShortString() + "]";
	}
}
