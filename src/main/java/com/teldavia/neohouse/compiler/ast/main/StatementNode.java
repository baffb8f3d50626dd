/*
 * Base type for statements within bodies; each concrete subclass must supply its own accept
 * dispatch.
 */
package com.teldavia.neohouse.compiler.ast.main;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public abstract class StatementNode extends ASTNode {
	@Override
	public abstract <T> T accept(ASTVisitor<T> visitor);
}
