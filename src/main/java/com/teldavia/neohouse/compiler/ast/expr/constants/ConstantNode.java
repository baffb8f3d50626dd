/*
 * Wraps any ConstantValue, whether primitive or array, as an expression node and enforces a length
 * limit on string constants during construction. accept dispatches to visitConstant, and the
 * string forms delegate to the payload.
 */
package com.teldavia.neohouse.compiler.ast.expr.constants;

import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;
import com.teldavia.neohouse.exceptions.SemanticException;

/**
 * An AST node representing a constant.
 * Constants can only be numbers, booleans, strings and lists of them.
 */
public class ConstantNode extends NormalExpressionNode {

    public final ConstantValue value;

    public ConstantNode(ConstantValue value, VariableType type, Token token) {
        super(type);
        this.value = value;
        this.token = token;
        // Only StringValue payloads are checked. length() counts UTF-16 code units, so 256 units
        // are accepted and 257 throw a SemanticException built from the given token and quoting
        // the full string.
        if (value instanceof StringValue str) {
            if (str.value.length() > 256) {
                throw new SemanticException(token, "The constant '" + str.value + "' is too long.");
            }
        }
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitConstant(this);
    }

    @Override
    public String toString() {
        return "ConstantNode[value=" + value + ", type=" + type + "]";
    }

    @Override
    public String toShortString() {
        // The payload decides its own short form; for a DoubleValue of 3.14159 this prints
        // Const[v=3.14, type=...].
        return "Const[v=" + value.toShortString() + ", type=" + type + "]";
    }

}
