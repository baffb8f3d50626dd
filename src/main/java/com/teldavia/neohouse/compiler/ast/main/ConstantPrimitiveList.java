/*
 * An ordered list of constant primitive nodes, handed to a visitor through
 * visitPrimitiveConstants. A placeholder expression carries one of these lists.
 */
package com.teldavia.neohouse.compiler.ast.main;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitiveNode;
import com.teldavia.neohouse.compiler.helpers.StringHelper;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

public class ConstantPrimitiveList extends ASTNode {
	public final List<ConstantPrimitiveNode> constants;
	
	public ConstantPrimitiveList(List<ConstantPrimitiveNode> constants) {
		// Null and empty inputs both become a new empty list, and other inputs are copied into a
		// list of this node's own. Code reading constants never needs a null check, and the
		// caller's list stays separate.
		if (constants == null || constants.isEmpty()) {
			this.constants = new ArrayList<>();
		} else {
			this.constants = new ArrayList<>(constants);
		}
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitPrimitiveConstants(this);
	}
	
	public String toString() {
		return "ConstantPrimitiveList[constants=" + constants + "]";
	}
	
	public String toShortString() {
		return "ConstList[consts=" + StringHelper.nodeListToString(constants) + "]";
	}
}
