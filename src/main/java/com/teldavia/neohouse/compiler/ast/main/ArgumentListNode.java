/*
 * An argument list: the ordered expressions passed in a call, held in a list the node owns and
 * handed to a visitor through visitArguments.
 */
package com.teldavia.neohouse.compiler.ast.main;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.helpers.StringHelper;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

public class ArgumentListNode extends ASTNode {
	public final List<NormalExpressionNode> expressions;
	
	public ArgumentListNode(List<NormalExpressionNode> expressions) {
		// A null or empty input gives a fresh empty list, and any other input is copied. The field
		// is therefore never null, and later edits to the caller's list do not reach this node.
		if (expressions == null || expressions.isEmpty()) {
			this.expressions = new ArrayList<>();
		} else {
			this.expressions = new ArrayList<>(expressions);
		}
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitArguments(this);
	}
	
	public String toString() {
		return "ArgumentListNode[expressions=" + expressions + "]";
	}
	
	public String toShortString() {
		return "ArgList[exprs=" + StringHelper.nodeListToString(expressions) + "]";
	}
}
