/*
 * A function node that returns several typed values. It keeps one variable type per returned
 * value, along with a parameter list, and is dispatched through visitTupleFunction.
 */
package com.teldavia.neohouse.compiler.ast.main_statements;

import com.teldavia.neohouse.compiler.ast.main.ParameterListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

import java.util.List;
import java.util.stream.Collectors;

public class TupleFunctionNode extends FunctionNode {
	/**
	 * One entry per returned value, in order. The list is the caller's own, not a copy.
	 */
	public final List<VariableType> returnTypes;
	public final ParameterListNode parameters;
	
	public TupleFunctionNode(String name, String description, String icon, List<VariableType> returnTypes, ParameterListNode parameters, StatementListNode statements, boolean isConst, Token token) {
		super(name, description, icon, statements, isConst, token);
		this.returnTypes = returnTypes;
		this.parameters = parameters;
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitTupleFunction(this);
	}
	
	public String toString() {
		// Each return type prints by its enum constant name, so two types A and B give
		// "returns=(A, B)" here, and the short form joins them with "," instead. Parameters and
		// body are not printed.
		return "TupleFunctionNode[name=" + name + ", returns=("
				+ returnTypes.stream().map(Enum::name).collect(Collectors.joining(", "))
				+ ")]";
	}
	
	public String toShortString() {
		return "TupleFun[name=" + name
				+ ", ret=("
				+ returnTypes.stream().map(Enum::name).collect(Collectors.joining(","))
				+ ")]";
	}
}
