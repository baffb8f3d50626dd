/*
 * A function's declared parameters, each a variable node, kept in order and handed to a visitor
 * through visitParameters. The void and typed function nodes hold one of these.
 */
package com.teldavia.neohouse.compiler.ast.main;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.helpers.StringHelper;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

public class ParameterListNode extends ASTNode {
	public final List<VariableNode> parameters;
	
	public ParameterListNode(List<VariableNode> parameters) {
		// The list is never null: null or empty input becomes a new empty list, and other input is
		// copied so the caller can reuse its own list.
		if (parameters == null || parameters.isEmpty()) {
			this.parameters = new ArrayList<>();
		} else {
			this.parameters = new ArrayList<>(parameters);
		}
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitParameters(this);
	}
	
	public String toString() {
		return "ParameterListNode[parameters=" + parameters + "]";
	}
	
	public String toShortString() {
		return "ParamList[params=" + StringHelper.nodeListToString(parameters) + "]";
	}
}
