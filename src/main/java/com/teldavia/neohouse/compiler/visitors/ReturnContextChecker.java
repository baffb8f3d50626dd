package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.TypedReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidReturnNode;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.List;

/**
 * Validates all {@code return} usages in the tree:
 * <ul>
 *   <li>A {@link TypedReturnNode} must only appear inside a {@link TypedFunctionNode}
 *       and must match its declared return type.</li>
 *   <li>A {@link TupleReturnNode} must only appear inside a {@link TupleFunctionNode}
 *       and must have exactly as many values as the function declares.</li>
 *   <li>A {@link VoidReturnNode} must never appear inside a {@link TypedFunctionNode} or
 *       {@link TupleFunctionNode} body.</li>
 * </ul>
 */
public class ReturnContextChecker extends EmptyVisitor<Void> {

    // ── State ───────────────────────────────────────────────────────────────

    /** true when we are directly inside a {@link TypedFunctionNode} body */
    private boolean inTypedFunction = false;

    /** true when we are directly inside a {@link TupleFunctionNode} body */
    private boolean inTupleFunction = false;

    /** the declared return type of the last visited {@link TypedFunctionNode}, or null */
    private VariableType functionType = null;

    /** the declared return types of the current {@link TupleFunctionNode}, or null */
    private List<VariableType> tupleFunctionTypes = null;

    // ── Entry point ──────────────────────────────────────────────────────────

    /**
     * Analyzes the AST and throws {@link SemanticException} for any context
     * violations. Always returns null.
     */
    public Void analyze(ASTNode root) {
        root.accept(this);
        return null;
    }

    // ── Function-level context tracking ─────────────────────────────────────

    @Override
    public Void visitVoidFunction(VoidFunctionNode fn) {
        // A void function clears both flags so that a void return inside it is accepted even when
        // it is nested in a typed or tuple function.
        inTypedFunction = false;
        inTupleFunction = false;
        fn.parameters.accept(this);
        fn.statements.accept(this);
        return null;
    }

    @Override
    public Void visitTypedFunction(TypedFunctionNode fn) {
        // The flags are set to plain values rather than saved and restored, so a nested function
        // leaves them cleared for the rest of the enclosing body.
        inTypedFunction = true;
        inTupleFunction = false;
        // This is not reset on exit and keeps the last typed function's type, but it is read only
        // while inTypedFunction is true.
        functionType = fn.returnType;
        fn.parameters.accept(this);
        fn.statements.accept(this);
        inTypedFunction = false;
        return null;
    }

    @Override
    public Void visitTupleFunction(TupleFunctionNode fn) {
        inTypedFunction = false;
        inTupleFunction = true;
        tupleFunctionTypes = fn.returnTypes;
        fn.parameters.accept(this);
        fn.statements.accept(this);
        inTupleFunction = false;
        tupleFunctionTypes = null;
        return null;
    }

    // ── Return-site checks ───────────────────────────────────────────────────

    @Override
    public Void visitTypedReturn(TypedReturnNode ret) {
        // This checks context before the expression is visited, so a misplaced return is reported
        // without visiting its operand.
        if (!inTypedFunction) {
            throw new SemanticException(ret.token,
                    "Cannot return a single value here — use 'return (e0, e1, ...);' in a tuple function");
        }
        // The operand is visited first so that any nested returns are checked too; the comparison
        // then uses the type already set on the expression.
        ret.expression.accept(this);
        // VAR as the declared type accepts any expression type. An expression typed VAR is still
        // rejected by a function with a concrete type.
        if (functionType != ret.expression.type && functionType != VariableType.VAR) {
            throw new SemanticException(ret.token,
                    "Return type mismatch. Expected to return " + functionType
                            + " but returning " + ret.expression.type);
        }
        return null;
    }

    @Override
    public Void visitTupleReturn(TupleReturnNode ret) {
        if (!inTupleFunction) {
            throw new SemanticException(ret.token,
                    "Tuple return 'return (e0, e1, ...);' is only valid inside a tuple function");
        }
        // The count is checked before the per-position loop, so get(i) on tupleFunctionTypes stays
        // in range. inTupleFunction being true means tupleFunctionTypes is non-null.
        if (ret.expressions.size() != tupleFunctionTypes.size()) {
            throw new SemanticException(ret.token,
                    "Tuple return has " + ret.expressions.size() + " values but function returns "
                            + tupleFunctionTypes.size());
        }
        for (int i = 0; i < ret.expressions.size(); i++) {
            ret.expressions.get(i).accept(this);
            VariableType expected = tupleFunctionTypes.get(i);
            VariableType actual   = ret.expressions.get(i).type;
            // Only the declared side may be VAR. For example, declared (INT, VAR) accepts (INT,
            // STRING) but rejects (STRING, INT) at position 0.
            if (expected != actual && expected != VariableType.VAR) {
                throw new SemanticException(ret.token,
                        "Tuple return type mismatch at position " + i
                                + ": expected " + expected + " but got " + actual);
            }
        }
        return null;
    }

    @Override
    public Void visitVoidReturn(VoidReturnNode ret) {
        // Only rejected inside typed/tuple functions.
        if (inTypedFunction || inTupleFunction) {
            // A void return outside any function passes, since both flags start false.
            throw new SemanticException(ret.token,
                    "Must return a value in a typed/tuple function");
        }
        return null;
    }
}
