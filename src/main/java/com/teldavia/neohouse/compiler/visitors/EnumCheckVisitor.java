/*
 * Walks the whole program once and rejects wrong enum use, throwing SemanticException at the first
 * violation. Each expression visit returns the enum name its value carries, or null for a non-enum
 * value. Call, assignment, declaration, return and comparison sites then compare those names
 * pairwise. The two maps given to the constructor supply each function's parameter enums and
 * returned enum. currentReturnEnum is set on entry to each function and restored on exit, so
 * return statements know what they must produce; node kinds not overridden here still get checked
 * through the inherited walk.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.expr.BinaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.BooleanExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.UnaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.call.FunctionCallNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitiveNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main_statements.GlobalDeclarationNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.AssignationNode;
import com.teldavia.neohouse.compiler.ast.statement.GlobalFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleDestructureNode;
import com.teldavia.neohouse.compiler.ast.statement.TypedReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidFunctionCallNode;
import com.teldavia.neohouse.compiler.enums.AssignmentOperator;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.List;
import java.util.Map;

/** Semantic-only enum type check. It returns the enum name carried by whatever it visits
 *  (a constant or an enum-typed variable) so the call and assignment sites can compare enums
 *  pairwise. */
public class EnumCheckVisitor extends EmptyVisitor<String> {

    /** function name -> per-parameter enum name (null when the parameter is not an enum). */
    private final Map<String, List<String>> paramEnums;
    /** function name -> enum name returned by a typed function, or null. */
    private final Map<String, String> returnEnums;
    /** Enum returned by the function currently being checked; null outside one. */
    private String currentReturnEnum;

    /**
     * Both maps are kept as given, not copied, so later changes made by the caller are seen by
     * this visitor.
     */
    public EnumCheckVisitor(Map<String, List<String>> paramEnums, Map<String, String> returnEnums) {
        this.paramEnums = paramEnums;
        this.returnEnums = returnEnums;
    }

    public void check(MainNode main) {
        // Accepting the root goes through the inherited visitMain, which visits each top-level
        // statement; the first error ends the whole check.
        main.accept(this);
    }

    @Override
    public String visitConstantPrimitive(ConstantPrimitiveNode n) {
        return n.enumName;
    }

    @Override
    public String visitVariable(VariableNode v) {
        return v.enumName;
    }

    @Override
    public String visitFunctionCall(FunctionCallNode call) {
        checkCallArgs(call.functionName, call.arguments, call.token);
        // The call's value carries the callee's returned enum; a function with no entry in
        // returnEnums gives null, meaning a non-enum result.
        return returnEnums.get(call.functionName);
    }

    @Override
    public String visitBinaryExpr(BinaryExpressionNode n) {
        // Each operand is visited and checked at once, so an enum on the left is reported before
        // the right side is examined; null is returned because arithmetic never yields an enum.
        rejectEnum(n.left.accept(this), n.token);
        rejectEnum(n.right.accept(this), n.token);
        return null;
    }

    @Override
    public String visitUnaryExpr(UnaryExpressionNode n) {
        rejectEnum(n.operand.accept(this), n.token);
        return null;
    }

    @Override
    public String visitBooleanExpr(BooleanExpressionNode n) {
        String l = n.left.accept(this);
        String r = n.right.accept(this);
        // Example: Color against Color passes and returns null; Color against a number throws the
        // mixed-type error; Color against Size throws the mismatch error; two non-enum sides
        // return null with no error.
        if (l == null && r == null) return null;
        if (l == null || r == null) {
            throw new SemanticException(n.token,
                    "Cannot compare enum '" + (l != null ? l : r) + "' with a non-enum value");
        }
        if (!l.equals(r)) {
            throw new SemanticException(n.token,
                    "Cannot compare enum '" + l + "' with enum '" + r + "'; both sides must be the same enum");
        }
        // Same enum on both sides is allowed; the comparison yields a boolean, not an enum.
        return null;
    }

    @Override
    public String visitAssignation(AssignationNode a) {
        // The target's enum is read straight from the variable node without visiting it; the value
        // is visited first, so errors nested inside it surface before the operator check.
        String target = a.variable.enumName;
        String value = a.value.accept(this);
        // For example, 'c += x' on an enum variable c fails here whatever x is; only a plain '='
        // reaches checkAssign.
        if (target != null && a.operator != AssignmentOperator.ASSIGN) {
            throw new SemanticException(a.token,
                    "Cannot use compound assignment on '" + a.variable.name
                            + "' of enum type '" + target + "'; enums only support '='");
        }
        checkAssign(target, value, a.variable.name, a.token);
        return null;
    }

    @Override
    public String visitGlobalDeclaration(GlobalDeclarationNode d) {
        // Without an initializer there is nothing to compare, so no check is made and the variable
        // itself is not visited.
        if (d.initializer != null) {
            checkAssign(d.variable.enumName, d.initializer.accept(this), d.variable.name, d.token);
        }
        return null;
    }

    @Override
    public String visitTypedReturn(TypedReturnNode r) {
        String value = r.expression.accept(this);
        // An enum function must return a value of exactly its enum, and a non-enum function,
        // including void and tuple ones that clear the field, must not return any enum value.
        if (currentReturnEnum != null) {
            if (value == null) {
                throw new SemanticException(r.token, "Function must return enum '"
                        + currentReturnEnum + "', but the returned value is not an enum");
            }
            if (!currentReturnEnum.equals(value)) {
                throw new SemanticException(r.token, "Function returns enum '"
                        + currentReturnEnum + "' but this returns enum '" + value + "'");
            }
        } else if (value != null) {
            throw new SemanticException(r.token,
                    "Cannot return enum '" + value + "' from a function whose return type is not '" + value + "'");
        }
        return null;
    }

    @Override
    public String visitTypedFunction(TypedFunctionNode fn) {
        // Saving and restoring the previous value keeps the field right if visits nest; only the
        // body is visited, so parameter variables are not checked here.
        String saved = currentReturnEnum;
        currentReturnEnum = returnEnums.get(fn.name);
        fn.statements.accept(this);
        currentReturnEnum = saved;
        return null;
    }

    @Override
    public String visitVoidFunction(VoidFunctionNode fn) {
        String saved = currentReturnEnum;
        // Cleared so that a typed return inside this body counts as belonging to a non-enum
        // function.
        currentReturnEnum = null;
        fn.statements.accept(this);
        currentReturnEnum = saved;
        return null;
    }

    @Override
    public String visitTupleFunction(TupleFunctionNode fn) {
        String saved = currentReturnEnum;
        // Cleared as for void functions; tuple returns go through the inherited visitTupleReturn,
        // which walks the values but compares no enums.
        currentReturnEnum = null;
        fn.statements.accept(this);
        currentReturnEnum = saved;
        return null;
    }

    @Override
    public String visitVoidFunctionCall(VoidFunctionCallNode c) {
        // A statement-level call has no value, so only the argument checks apply and null is
        // returned.
        checkCallArgs(c.functionName, c.arguments, c.token);
        return null;
    }

    @Override
    public String visitGlobalFunctionCall(GlobalFunctionCallNode c) {
        checkCallArgs(c.functionName, c.arguments, c.token);
        return null;
    }

    @Override
    public String visitTupleDestructure(TupleDestructureNode n) {
        // Only the call's arguments are checked here.
        checkCallArgs(n.functionName, n.arguments, n.token);
        return null;
    }

    /** Verifies each argument's enum against the callee's parameter enums, by position. Also
     *  type-checks the argument expressions themselves (e.g. rejects an enum inside arithmetic). */
    private void checkCallArgs(String fname, ArgumentListNode args, Token token) {
        // A function missing from paramEnums still has every argument visited, so nested errors
        // are caught, but no positional comparison is made.
        List<String> pe = paramEnums.get(fname);
        List<NormalExpressionNode> exprs = args.expressions;
        for (int i = 0; i < exprs.size(); i++) {
            String argEnum = exprs.get(i).accept(this);
            if (pe == null) continue;
            // Positions past the end of the list count as non-enum. Example: with pe = [Color,
            // null], arguments (a Color value, 5, a Color value) pass at positions 1 and 2, and
            // argument 3 fails because an enum is given where none is expected.
            String want = i < pe.size() ? pe.get(i) : null;
            if (want != null) {
                if (argEnum == null) {
                    throw new SemanticException(token, "Argument " + (i + 1) + " of '" + fname
                            + "' must be enum '" + want + "'");
                }
                if (!want.equals(argEnum)) {
                    throw new SemanticException(token, "Argument " + (i + 1) + " of '" + fname
                            + "' is enum '" + argEnum + "' but '" + want + "' is expected");
                }
            } else if (argEnum != null) {
                throw new SemanticException(token, "Argument " + (i + 1) + " of '" + fname
                        + "' is enum '" + argEnum + "' but a non-enum value is expected");
            }
        }
    }

    /**
     * Shared by assignments and global declarations: an enum target needs a value of the same
     * enum, a non-enum target refuses any enum value, and two nulls pass.
     */
    private void checkAssign(String target, String value, String name, Token token) {
        if (target != null) {
            if (value == null) {
                throw new SemanticException(token,
                        "Cannot assign a non-enum value to '" + name + "' of enum type '" + target + "'");
            }
            if (!target.equals(value)) {
                throw new SemanticException(token,
                        "Cannot assign enum '" + value + "' to '" + name + "' of enum type '" + target + "'");
            }
        } else if (value != null) {
            throw new SemanticException(token,
                    "Cannot assign enum '" + value + "' to non-enum variable '" + name + "'");
        }
    }

    /** Enums may only appear in assignments and enum-to-enum comparisons (see {@link #visitBooleanExpr}).
     *  Any other expression using an enum operand is rejected. */
    private void rejectEnum(String enumName, Token token) {
        if (enumName != null) {
            throw new SemanticException(token,
                    "Enum '" + enumName + "' cannot be used in an expression; enums only support"
                            + " assignment and comparison");
        }
    }
}
