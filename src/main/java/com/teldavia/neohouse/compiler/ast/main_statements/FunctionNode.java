/*
 * Shared base for the loop node and the void, typed and tuple function nodes. It stores the name,
 * description, icon, body and const flag. Because this is the only constructor, every subclass
 * passes through the name-length check below.
 */
package com.teldavia.neohouse.compiler.ast.main_statements;

import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;
import com.teldavia.neohouse.exceptions.SemanticException;

public abstract class FunctionNode extends MainStatementNode {
	public final String name;
	public final String description;
	public final String icon;
	public final StatementListNode statements;
	public final boolean isConst;
	
	public FunctionNode(String name, String description, String icon, StatementListNode statements, boolean isConst, Token token) {
		this.name = name;
		this.description = description;
		this.icon = icon;
		this.statements = statements;
		this.isConst = isConst;
		this.token = token;
		
		// Names of up to 50 characters pass; a 51-character name throws SemanticException at the
		// node's token, so the node is never returned. A null name throws NullPointerException
		// here.
		if (name.length() > 50) throw new SemanticException(token, "The function named '" + name + "' is too long.");
	}
	
	@Override
	public abstract <T> T accept(ASTVisitor<T> visitor);
}
