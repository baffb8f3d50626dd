/*
 * An expression node that pairs a placeholder string with a list of constant primitives and a
 * variable type, which goes to the parent expression class. A visitor reaches it through
 * visitPlaceholder, and the two string forms print the same three values at two levels of detail.
 */
package com.teldavia.neohouse.compiler.ast.expr.var;

import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.main.ConstantPrimitiveList;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * If the constant value is used for placeholders
 */
public class PlaceholderNode extends NormalExpressionNode {
	public final String placeholder;
	public final ConstantPrimitiveList constants;
	
	public PlaceholderNode(String placeholder, ConstantPrimitiveList constants, VariableType type, Token token) {
		super(type);
		this.placeholder = placeholder;
		this.constants = constants;
		// The parent constructor takes only the type, so the token is set here after it returns.
		this.token = token;
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitPlaceholder(this);
	}
	
	public String toString() {
		return "PlaceholderNode [placeholder=" + placeholder + ", type=" + type + ", constants=" + constants + "]";
	}
	
	public String toShortString() {
		// Calls toShortString on the constant list directly, so this form needs constants to be
		// non-null, while toString would simply print null.
		return "PH [ph=" + placeholder + ", type=" + type + ", consts=" + constants.toShortString() + "]";
	}
}
