package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.expr.BinaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.UnaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitive;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitiveNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.StringValue;
import com.teldavia.neohouse.compiler.ast.expr.var.PlaceholderNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main_statements.GlobalDeclarationNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.AssignationNode;
import com.teldavia.neohouse.compiler.ast.statement.TypedReturnNode;
import com.teldavia.neohouse.compiler.enums.AssignmentOperator;
import com.teldavia.neohouse.compiler.enums.BinaryOperator;
import com.teldavia.neohouse.compiler.enums.UnaryOperator;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.constants.Placeholder;
import com.teldavia.neohouse.exceptions.SemanticException;

/**
 * Validates that string values do not exceed 32 characters in Hypixel Housing.
 *
 * <p>The expanded length of a string expression is computed using static rules:
 * <ul>
 *   <li>Global var:  13 + name.length (+ fallback)</li>
 *   <li>Player var:  13 + name.length (+ fallback)</li>
 *   <li>Team var:    12 + name.length + 1 + team.length (+ fallback)</li>
 *   <li>Placeholder: 2 + in-game name + arguments and their separators</li>
 *   <li>Concatenation: sum of both sides</li>
 *   <li>String cast: length of the operand</li>
 * </ul>
 *
 * <p>Checks string assignments, global string initializers and returns from
 * string functions, throwing a {@link SemanticException} on the first violation.
 */
public class StringLengthCheckVisitor extends EmptyVisitor<Void> {

    /**
     * Lengths equal to 32 are allowed; only values strictly greater are rejected.
     */
    private static final int MAX_LENGTH = 32;

    // Return type of the typed function currently being visited.
    // Set in visitTypedFunction and restored to the previous value at the end.
    private VariableType currentReturnType = null;

    /**
     * Analyzes the tree (root must be a {@link MainNode}).
     * Throws {@link SemanticException} on the first violation found.
     */
    public void analyze(MainNode main) {
        main.accept(this);
    }

    // ── Checks ───────────────────────────────────────────────────────────────

    @Override
    public Void visitAssignation(AssignationNode assignation) {
        // Only plain assignment is checked. Compound operators such as += on a string are not
        // measured here.
        if (assignation.variable.type == VariableType.STRING
                && assignation.operator == AssignmentOperator.ASSIGN) {
            int len = housingLength(assignation.value);
            if (len > MAX_LENGTH) {
                throw new SemanticException(assignation.token,
                        "String value is too long: it would expand to " + len
                                + " characters in Hypixel Housing, but the limit is " + MAX_LENGTH + ".");
            }
        }
        return null;
    }

    @Override
    public Void visitTypedFunction(TypedFunctionNode function) {
        // The previous type is saved and restored, so nested typed functions do not leak their
        // return type.
        VariableType prev = currentReturnType;
        currentReturnType = function.returnType;
        function.parameters.accept(this);
        function.statements.accept(this);
        currentReturnType = prev;
        return null;
    }

    @Override
    public Void visitTypedReturn(TypedReturnNode returnNode) {
        if (currentReturnType == VariableType.STRING) {
            int len = housingLength(returnNode.expression);
            if (len > MAX_LENGTH) {
                throw new SemanticException(returnNode.token,
                        "Returned string is too long: it would expand to " + len
                                + " characters in Hypixel Housing, but the limit is " + MAX_LENGTH + ".");
            }
        }
        return null;
    }

    @Override
    public Void visitGlobalDeclaration(GlobalDeclarationNode declaration) {
        if (declaration.variable.type == VariableType.STRING && declaration.initializer != null) {
            int len = housingLength(declaration.initializer);
            if (len > MAX_LENGTH) {
                throw new SemanticException(declaration.token,
                        "String initializer is too long: it would expand to " + len
                                + " characters in Hypixel Housing, but the limit is " + MAX_LENGTH + ".");
            }
        }
        return null;
    }

    // ── Length calculation ───────────────────────────────────────────────────

    /**
     * Returns the length this expression would produce when interpolated
     * in Hypixel Housing. Expressions not covered by the rules above
     * yield {@code 0}.
     */
    private int housingLength(NormalExpressionNode expr) {
        // Anything unmatched counts as 0. For example, a subtraction or a function call adds
        // nothing, so the total is a lower bound for such expressions.
        return switch (expr) {
            case ConstantPrimitiveNode c       -> primitiveLength(c.value);
            case VariableNode v                ->
                v.fallbackToken().length() +
                    switch (v.holder) {
                        case GLOBAL  -> 13 + v.name.length();
                        case PLAYER  -> 13 + v.name.length();
                        // For example, team "red" and variable "score" give 12 + 5 + 1 + 3 = 21,
                        // plus the fallback token length.
                        case TEAM    -> 12 + v.name.length() + 1 + v.teamName.length();
                    };
            case PlaceholderNode p             -> placeholderLength(p);
            // String concatenation counts both sides
            case BinaryExpressionNode b when b.operator == BinaryOperator.ADD ->
                housingLength(b.left) + housingLength(b.right);
            case UnaryExpressionNode u when
                    u.operator == UnaryOperator.STRING_CAST ->
                    housingLength(u.operand);
            default -> 0;
        };
    }

    private int primitiveLength(ConstantPrimitive prim) {
        return switch (prim) {
            case StringValue s -> s.value.length();
            default -> prim.toString().length();
        };
    }

    private int placeholderLength(PlaceholderNode p) {
        Placeholder ph = Placeholder.requireByName(p.placeholder);
        // For example, a placeholder whose in-game name is 6 characters, with arguments "a" and
        // "bc", gives 8 + 1 + 1 + 1 + 2 = 13.
        int len = 1 + ph.inGameName.length() + 1;          // %<name>%
        if (!p.constants.constants.isEmpty()) {
            len += 1;                                       // separator before the arguments
            for (int i = 0; i < p.constants.constants.size(); i++) {
                if (i > 0) len += 1;                       // separator between arguments
                len += primitiveLength(p.constants.constants.get(i).value);
            }
        }
        return len;
    }
}
