package com.teldavia.neohouse.compiler.ast.expr;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * An AST node representing any kind of expression
 * <p>
 * Also stores the return type of the expression
 */
public abstract class ExpressionNode extends ASTNode {

    /**
     * Not final, so later passes can set or refine the type after construction.
     */
    public VariableType type;
    public String enumName = null; //If the value is an enum member, this holds the name of the enum

    public ExpressionNode(VariableType type) {
        this.type = type;
    }

    @Override
    public abstract <T> T accept(ASTVisitor<T> visitor);

}
