/*
 * Wraps a single variable declaration so that visitors can handle it through visitDeclaration and
 * debug output can print it.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * Represents a variable declaration
 */
public class DeclarationNode extends StatementNode {
    public final VariableNode variable;

    /**
     * The token goes into the field inherited from StatementNode.
     */
    public DeclarationNode(VariableNode variable, Token token) {
        this.variable = variable;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitDeclaration(this);
    }

    @Override
    public String toString() {
        return "DeclarationNode[variable=" + variable + "]";
    }

    @Override
    public String toShortString() {
        // The variable must be non-null here because its short form is called directly; toString
        // instead goes through string concatenation and prints null without throwing.
        return "Decl[var=" + variable.toShortString() + "]";
    }
}
