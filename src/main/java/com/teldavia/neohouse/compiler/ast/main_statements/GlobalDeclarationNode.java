/*
 * A top-level declaration of a global variable with an optional initializer expression, handed to
 * a visitor through visitGlobalDeclaration.
 */
package com.teldavia.neohouse.compiler.ast.main_statements;

import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public class GlobalDeclarationNode extends MainStatementNode {
	public final VariableNode variable;
	/**
	 * May be null, which toString handles by leaving the initializer out.
	 */
	public final NormalExpressionNode initializer;
	
	public GlobalDeclarationNode(VariableNode variable, NormalExpressionNode initializer, Token token) {
		this.variable = variable;
		this.initializer = initializer;
		this.token = token;
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitGlobalDeclaration(this);
	}
	
	public String toString() {
		return "GlobalDeclarationNode[variable=" + variable + (initializer != null ? ", initializer=" + initializer : "") + "]";
	}
	
	public String toShortString() {
		// The short form prints only the variable, never the initializer.
		return "GDecl[var=" + variable.toShortString() + "]";
	}
}
