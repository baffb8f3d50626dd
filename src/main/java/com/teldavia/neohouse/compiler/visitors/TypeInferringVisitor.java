/*
 * Rebuilds expression nodes bottom-up so that each unary and binary expression carries a result
 * type taken from its already-typed operands. Each override visits the children first through
 * accept, then builds a new node from the returned children, keeping the original operator and
 * token. Boolean expressions are rebuilt only to hold re-typed children. analyze starts the pass
 * at the main node, and a binary operand mismatch stops it with a SemanticException at that node's
 * token.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.BinaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.BooleanExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.UnaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.enums.BinaryOperator;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.exceptions.SemanticException;

public class TypeInferringVisitor extends DefaultVisitor {

    @Override
    public MainNode analyze(MainNode main) {
        // The cast assumes the traversal returns a MainNode for the main node; any other result
        // throws ClassCastException.
        return (MainNode) main.accept(this);
    }

    @Override
    public ASTNode visitBooleanExpr(BooleanExpressionNode node) {
        return new BooleanExpressionNode((NormalExpressionNode) node.left.accept(this), (NormalExpressionNode) node.right.accept(this), node.operator, node.token);
    }

    @Override
    public ASTNode visitUnaryExpr(UnaryExpressionNode node) {
        NormalExpressionNode expr = (NormalExpressionNode) node.operand.accept(this);

        // The three casts fix the type whatever the operand is; any other operator passes the
        // operand's type through unchanged.
        VariableType type = switch(node.operator) {
            case STRING_CAST -> VariableType.STRING;
            case LONG_CAST -> VariableType.LONG;
            case DOUBLE_CAST -> VariableType.DOUBLE;
            default -> expr.type;
        };

        return new UnaryExpressionNode(node.operator, expr, type, node.token);
    }

    @Override
    public ASTNode visitBinaryExpr(BinaryExpressionNode node) {
        NormalExpressionNode left = (NormalExpressionNode) node.left.accept(this);
        NormalExpressionNode right = (NormalExpressionNode) node.right.accept(this);

        VariableType resultType;
        // The rules are tried in order. ADD with a STRING on either side gives STRING even when
        // the other side is LONG. VAR on either side wins next. Only after that must both types
        // match, so LONG with DOUBLE throws, and so does any non-ADD operator on STRING and LONG.
        if (node.operator == BinaryOperator.ADD && (left.type == VariableType.STRING || right.type == VariableType.STRING)) {
            resultType = VariableType.STRING;
        } else if (left.type == VariableType.VAR || right.type == VariableType.VAR) {
            resultType = VariableType.VAR;
        } else if (left.type == right.type) {
            resultType = left.type;
        } else {
            throw new SemanticException(node.token, "Type mismatch in binary expression: left is " + left.type + ", right is " + right.type);
        }

        return new BinaryExpressionNode(left, right, node.operator, resultType, node.token);
    }
}
