/*
 * Stores a definition statement as two plain strings, a name and its definition text, plus the
 * source token; visitors receive it through visitDefinition.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * Represents a definition
 */
public class DefinitionNode extends StatementNode {
    public final String name;
    public final String definition;

    public DefinitionNode(String name, String definition, Token token) {
        this.name = name;
        this.definition = definition;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitDefinition(this);
    }

    @Override
    public String toString() {
        return "DefinitionNode[name=" + name + ", definition=" + definition + "]";
    }

    @Override
    public String toShortString() {
        // Both strings are printed as they are, so a null in either shows up as "null" instead of
        // throwing; a name "x" with definition "y" gives "Def[name=x, def=y]".
        return "Def[name=" + name + ", def=" + definition + "]";
    }
}
