/*
 * Rewrites the statement tree so expressions become leaves, single comparisons, flat logical
 * conditions or calls whose arguments are leaves, moving intermediate work into assignations on
 * temporary player variables. Each statement visitor passes its expressions to lowerExpr.
 * lowerExpr returns a simple expression plus the assignations that must run first. The visitor
 * emits those assignations ahead of a rebuilt copy of the statement, as a StatementListNode, and
 * visitStatements and visitMain splice that list into the parent. String additions take a separate
 * path through foldStringConcat and tryFoldToTemplate, which build one template string. The shared
 * temp counter is reset before each statement and each top-level body, so temp names only mean
 * something inside the hoisted sequence of one statement.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.BinaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.BooleanExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.ConditionCallNode;
import com.teldavia.neohouse.compiler.ast.expr.ExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.LogicalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.UnaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.call.FunctionCallNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.BoolValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitiveNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.DoubleValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.LongValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.StringValue;
import com.teldavia.neohouse.compiler.ast.expr.var.PlaceholderNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.ast.main_statements.CommandNode;
import com.teldavia.neohouse.compiler.ast.main_statements.EventNode;
import com.teldavia.neohouse.compiler.ast.main_statements.LoopNode;
import com.teldavia.neohouse.compiler.ast.main_statements.SlotNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.ActionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.AssignationNode;
import com.teldavia.neohouse.compiler.ast.statement.ConditionalNode;
import com.teldavia.neohouse.compiler.ast.statement.GlobalFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.RandomNode;
import com.teldavia.neohouse.compiler.ast.statement.RepeatNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleDestructureNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.TypedReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidFunctionCallNode;
import com.teldavia.neohouse.compiler.enums.AssignmentOperator;
import com.teldavia.neohouse.compiler.enums.BinaryOperator;
import com.teldavia.neohouse.compiler.enums.BooleanOperator;
import com.teldavia.neohouse.compiler.enums.Holder;
import com.teldavia.neohouse.compiler.enums.LogicalOperator;
import com.teldavia.neohouse.compiler.enums.UnaryOperator;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.constants.Placeholder;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.ArrayList;
import java.util.List;

/**
 * Lowers compound expressions into sequences of flat AST nodes that later visitors can translate
 * without recursing into sub-expressions.
 *
 * Binary and unary arithmetic becomes assignations into temporary player variables (t$0, t$1, ...),
 * string concatenation is folded into a single template string, and nested call arguments are
 * hoisted into temps. Any hoisted statements land immediately before the statement that uses them.
 *
 * Temporary variables inherit the Token of the expression being lowered so that any semantic
 * errors point to the original code.
 */
public class SimplifyingExpressionsVisitor extends DefaultVisitor {

    /**
     * Temp names are this prefix followed by the counter value. isTempVar recognises temps by this
     * substring, so any variable whose name contains it is treated as a temp that may be mutated
     * in place.
     */
    private static final String TEMP_MARKER = "t$";

    /**
     * Suffix for the next temp name. makeTemp increments it, and the statement and body visitors
     * reset it to zero, so a later statement reuses names such as t$0.
     */
    private int tempCounter = 0;

    /**
     * Lowering only mutates in place the variables that pass this test, through compound
     * assignments, retyping or cast suffixes. Declared variables are copied into a temp before any
     * such change.
     */
    private static boolean isTempVar(VariableNode v) {
        return v.name.contains(TEMP_MARKER);
    }

    /**
     * simple is the expression to use instead of the original. stmts are the assignations that
     * must be emitted, in list order, before the statement that uses simple. An empty list means
     * simple needs no setup.
     */
    private record LowerResult(ExpressionNode simple, List<StatementNode> stmts) {}

    /**
     * Recursively lowers an expression node.
     */
    private LowerResult lowerExpr(ExpressionNode expr) {

        // Leaves are already flat, so they are returned as they are, with no setup statements.
        if (expr instanceof ConstantPrimitiveNode ||
                expr instanceof PlaceholderNode ||
                expr instanceof VariableNode) {
            return new LowerResult(expr, List.of());
        }

        if (expr instanceof BinaryExpressionNode bin) {
            // String addition is not computed with temp arithmetic. The whole chain is folded into
            // one string constant. The length limit applies to the folded template text, including
            // any reference text, not to the value produced at runtime.
            if (bin.type == VariableType.STRING && bin.operator == BinaryOperator.ADD) {
                FoldResult fold = foldStringConcat(bin);
                if (fold.template().length() > 256) {
                    throw new SemanticException(bin.token,
                            "String is too long (" + fold.template().length() + " characters). Maximum is 256.");
                }
                return new LowerResult(
                        new ConstantPrimitiveNode(new StringValue(fold.template()), VariableType.STRING, bin.token),
                        fold.stmts());
            }

            // The left side is lowered before the right, and its statements are added first, so
            // hoisted work keeps source order. Example with LONG a, b and c, for a + b * c: the
            // right side yields t$0 = b; t$0 *= c. The outer step then adds t$1 = a; t$1 += t$0,
            // and the result is t$1.
            LowerResult leftRes = lowerExpr(bin.left);
            LowerResult rightRes = lowerExpr(bin.right);

            List<StatementNode> stmts = new ArrayList<>();
            stmts.addAll(leftRes.stmts);
            stmts.addAll(rightRes.stmts);

            VariableType leftType = leftRes.simple.type;
            VariableType rightType = rightRes.simple.type;

            // Resolve the accumulator type
            VariableType varType;
            // VAR acts as a wildcard: if either side is VAR, the accumulator is VAR. Otherwise
            // both types must match exactly, so LONG plus DOUBLE is rejected unless one side is
            // cast explicitly.
            if (leftType == VariableType.VAR || rightType == VariableType.VAR) {
                varType = VariableType.VAR;
            } else if (leftType != rightType) {
                throw new SemanticException(bin.token,
                        "Type mismatch in binary expression: left is " + leftType + ", right is " + rightType);
            } else {
                varType = leftType;
            }

            // A left-nested chain keeps one accumulator. (a + b) + c becomes t$0 = a; t$0 += b;
            // t$0 += c, and no second temp is created. A declared variable on the left is first
            // copied into a fresh temp, so the compound assignment never changes it.
            boolean reuseLeft = leftRes.simple instanceof VariableNode lv && isTempVar(lv);
            VariableNode accVar;

            if (reuseLeft) {
                // no need to create a new temp, just reuse that
                accVar = (VariableNode) leftRes.simple;
            } else {
                accVar = makeTemp(leftRes.simple.token, varType);
                stmts.add(new AssignationNode(
                        accVar,
                        AssignmentOperator.ASSIGN,
                        (NormalExpressionNode) leftRes.simple,
                        bin.token
                ));
            }

            // Each supported binary operator becomes the compound assignment applied to the
            // accumulator with the right operand. Any operator not listed here is rejected with
            // the source token.
            AssignmentOperator opAssign = switch (bin.operator) {
                case ADD                  -> AssignmentOperator.ADD_ASSIGN;
                case SUBTRACT             -> AssignmentOperator.SUB_ASSIGN;
                case MULTIPLY             -> AssignmentOperator.MUL_ASSIGN;
                case DIVIDE               -> AssignmentOperator.DIV_ASSIGN;
                case BITWISE_OR           -> AssignmentOperator.BITWISE_OR_ASSIGN;
                case BITWISE_AND          -> AssignmentOperator.BITWISE_AND_ASSIGN;
                case BITWISE_XOR          -> AssignmentOperator.BITWISE_XOR_ASSIGN;
                case LEFT_SHIFT           -> AssignmentOperator.LEFT_SHIFT_ASSIGN;
                case RIGHT_SHIFT          -> AssignmentOperator.RIGHT_SHIFT_ASSIGN;
                case UNSIGNED_RIGHT_SHIFT -> AssignmentOperator.UNSIGNED_RIGHT_SHIFT_ASSIGN;
                default -> throw new SemanticException(bin.token,
                        "Unsupported binary operator: " + bin.operator);
            };
            stmts.add(new AssignationNode(
                    accVar,
                    opAssign,
                    (NormalExpressionNode) rightRes.simple,
                    bin.token
            ));

            return new LowerResult(accVar, stmts);
        }

        if (expr instanceof UnaryExpressionNode un) {
            LowerResult opRes = lowerExpr(un.operand);
            List<StatementNode> stmts = new ArrayList<>(opRes.stmts);

            // NOT is lowered to an equality comparison with the operand's falsy value
            if (un.operator == UnaryOperator.NOT) {
                // The falsy value is chosen from the operand's declared type: BOOL compares with
                // false, DOUBLE with 0.0, and every other type with 0L. So !x yields the
                // comparison x == 0 and needs no temp of its own.
                ConstantPrimitiveNode falsy = switch (un.operand.type) {
                    case BOOL   -> new ConstantPrimitiveNode(new BoolValue(false), VariableType.BOOL, un.token);
                    case DOUBLE -> new ConstantPrimitiveNode(new DoubleValue(0.0), VariableType.DOUBLE, un.token);
                    default     -> new ConstantPrimitiveNode(new LongValue(0L), VariableType.LONG, un.token);
                };
                return new LowerResult(
                        new BooleanExpressionNode(
                                (NormalExpressionNode) opRes.simple,
                                falsy,
                                BooleanOperator.EQUALS,
                                un.token),
                        stmts);
            }

            // LONG_CAST: mark the source variable with an "L" cast suffix and copy it into a long temp
            if (un.operator == UnaryOperator.LONG_CAST) {
                // STRING operands are rejected before any statement is built, so a failed cast
                // adds nothing to the hoisted list.
                if (un.operand.type == VariableType.STRING) {
                    throw new SemanticException(un.token, "Cannot cast STRING to LONG");
                }
                NormalExpressionNode inner = (NormalExpressionNode) opRes.simple;
                NormalExpressionNode castSource;
                // A temp source is marked in place. A declared variable is copied together with
                // its fallback before the suffix is set, so the node shared with the rest of the
                // tree stays unmarked. Other simple forms are used as they are. In every case the
                // value is assigned into a fresh LONG temp.
                if (inner instanceof VariableNode v && isTempVar(v)) {
                    v.castSuffix = "L";
                    castSource = v;
                } else if (inner instanceof VariableNode v) {
                    VariableNode copy = new VariableNode(v.type, v.holder, v.name, v.teamName, v.token);
                    copy.castSuffix = "L";
                    copy.fallback = v.fallback;
                    castSource = copy;
                } else {
                    castSource = inner;
                }
                VariableNode result = makeTemp(un.token, VariableType.LONG);
                stmts.add(new AssignationNode(result, AssignmentOperator.ASSIGN, castSource, un.token));
                return new LowerResult(result, stmts);
            }

            // DOUBLE_CAST: retype a temp holding the operand (reused if already a temp)
            if (un.operator == UnaryOperator.DOUBLE_CAST) {
                if (un.operand.type == VariableType.STRING) {
                    throw new SemanticException(un.token, "Cannot cast STRING to DOUBLE");
                }
                // A temp operand is reused and only retyped. Any other operand is first assigned
                // into a fresh DOUBLE temp, so a declared variable's type is never changed.
                boolean reuse = opRes.simple instanceof VariableNode rv && isTempVar(rv);
                VariableNode result;
                if (reuse) {
                    result = (VariableNode) opRes.simple;
                } else {
                    result = makeTemp(un.token, VariableType.DOUBLE);
                    stmts.add(new AssignationNode(result, AssignmentOperator.ASSIGN, (NormalExpressionNode) opRes.simple, un.token));
                }
                // Retyping the node itself means later type checks on this result, for example in
                // a binary expression, see DOUBLE rather than the operand's original type.
                result.type = VariableType.DOUBLE;
                // keep an existing cast suffix, otherwise mark it as a double
                if (result.castSuffix == null) {
                    result.castSuffix = "D";
                }
                return new LowerResult(result, stmts);
            }

            // STRING_CAST: fold into template text where possible, otherwise append into a string temp
            if (un.operator == UnaryOperator.STRING_CAST) {
                VariableType fromType = un.operand.type;
                // A cast from STRING to STRING returns the operand's lowering untouched.
                if (fromType == VariableType.STRING) {
                    return opRes; // identity cast
                }
                // Constant scalar -> fold at compile time
                if (opRes.simple instanceof ConstantPrimitiveNode constNode) {
                    // A scalar constant becomes a string constant holding its toString text at
                    // compile time, so no statement is emitted. Any other value kind is rejected.
                    String strVal = switch (constNode.value) {
                        case LongValue l   -> l.toString();
                        case DoubleValue d -> d.toString();
                        case BoolValue b   -> b.toString();
                        default            -> throw new SemanticException(un.token, "Cannot cast to string");
                    };
                    return new LowerResult(
                            new ConstantPrimitiveNode(new StringValue(strVal), VariableType.STRING, un.token),
                            opRes.stmts);
                }
                // Variable is emitted as a placeholder reference
                if (opRes.simple instanceof VariableNode v) {
                    // A variable becomes runtime reference text in the same format that
                    // tryFoldToTemplate produces. A cast and a concatenation therefore give
                    // identical references. The TEAM form adds the team name after a space.
                    String ref = switch (v.holder) {
                        case PLAYER -> "%var.player/" + v.name + v.fallbackToken() + "%";
                        case GLOBAL -> "%var.global/" + v.name + v.fallbackToken() + "%";
                        case TEAM   -> "%var.team/"   + v.name + " " + v.teamName + v.fallbackToken() + "%";
                    };
                    return new LowerResult(
                            new ConstantPrimitiveNode(new StringValue(ref), VariableType.STRING, un.token),
                            opRes.stmts);
                }
                // Internal placeholder used as a value: reference it too
                if (opRes.simple instanceof PlaceholderNode p) {
                    // requireByName resolves the in-game name. Constant arguments follow a slash
                    // and are separated by single spaces, so a placeholder with two arguments
                    // yields the shape "%name/arg1 arg2%".
                    Placeholder ph = Placeholder.requireByName(p.placeholder);
                    StringBuilder sb = new StringBuilder("%").append(ph.inGameName);
                    List<ConstantPrimitiveNode> consts = p.constants.constants;
                    if (!consts.isEmpty()) {
                        sb.append("/");
                        for (int i = 0; i < consts.size(); i++) {
                            if (i > 0) sb.append(" ");
                            ConstantPrimitiveNode c = consts.get(i);
                            sb.append(switch (c.value) {
                                case StringValue v -> v.value;
                                case LongValue l   -> l.toString();
                                case DoubleValue d -> d.toString();
                                case BoolValue b   -> b.toString();
                            });
                        }
                    }
                    sb.append("%");
                    return new LowerResult(
                            new ConstantPrimitiveNode(new StringValue(sb.toString()), VariableType.STRING, un.token),
                            opRes.stmts);
                }
                // Any other operand: init a string temp to "" then append the value
                VariableNode result = makeTemp(un.token, VariableType.STRING);
                ConstantPrimitiveNode emptyStr = new ConstantPrimitiveNode(new StringValue(""), VariableType.STRING, un.token);
                stmts.add(new AssignationNode(result, AssignmentOperator.ASSIGN, emptyStr, un.token));
                stmts.add(new AssignationNode(result, AssignmentOperator.ADD_ASSIGN, (NormalExpressionNode) opRes.simple, un.token));
                return new LowerResult(result, stmts);
            }

            // All other unary operators become an operation on a temp holding the operand
            boolean reuse = opRes.simple instanceof VariableNode rv && isTempVar(rv);
            VariableNode accVar;
            if (reuse) {
                accVar = (VariableNode) opRes.simple;
            } else {
                accVar = makeTemp(opRes.simple.token, un.operand.type);
                stmts.add(new AssignationNode(
                        accVar, AssignmentOperator.ASSIGN, (NormalExpressionNode) opRes.simple, un.token));
            }

            // The constant is typed to match the operand: DOUBLE gets -1.0 or 1.0, while LONG and
            // VAR get -1 or 1. BOOL and STRING operands are rejected here, before the operator is
            // looked at.
            ConstantPrimitiveNode constantNode = switch (un.operand.type) {
                case BOOL, STRING -> throw new SemanticException(un.token,
                        "Cannot apply '" + un.operator + "' to type " + un.operand.type);
                case DOUBLE -> new ConstantPrimitiveNode(new DoubleValue(switch (un.operator) {
                    case NEGATE -> -1.0;
                    case INC, DEC -> 1.0;
                    default -> throw new SemanticException(un.token, "Unhandled unary op: " + un.operator);
                }), VariableType.DOUBLE, un.token);
                case LONG, VAR -> new ConstantPrimitiveNode(new LongValue(switch (un.operator) {
                    case NEGATE -> -1L;
                    case INC, DEC -> 1L;
                    default -> throw new SemanticException(un.token, "Unhandled unary op: " + un.operator);
                }), VariableType.LONG, un.token);
                default -> throw new SemanticException(un.token, "Unknown VariableType: " + un.operand.type);
            };

            // INC and DEC share the constant 1, so their direction comes only from choosing
            // ADD_ASSIGN or SUB_ASSIGN. NEGATE multiplies by the -1 chosen above.
            AssignmentOperator op = switch (un.operator) {
                case NEGATE -> AssignmentOperator.MUL_ASSIGN;
                case INC    -> AssignmentOperator.ADD_ASSIGN;
                case DEC    -> AssignmentOperator.SUB_ASSIGN;
                default     -> throw new SemanticException(un.token, "Unhandled unary op: " + un.operator);
            };

            stmts.add(new AssignationNode(accVar, op, constantNode, un.token));

            return new LowerResult(accVar, stmts);
        }

        // Both sides of a comparison are lowered, left first. Their types follow the same VAR
        // wildcard rule as binary arithmetic.
        if (expr instanceof BooleanExpressionNode be) {
            LowerResult leftRes = lowerExpr(be.left);
            LowerResult rightRes = lowerExpr(be.right);

            VariableType leftType = leftRes.simple.type;
            VariableType rightType = rightRes.simple.type;
            VariableType varType;
            if (leftType == VariableType.VAR || rightType == VariableType.VAR) {
                varType = VariableType.VAR;
            } else if (leftType != rightType) {
                throw new SemanticException(be.token,
                        "Type mismatch in boolean expression: left is " + leftType + ", right is " + rightType);
            } else {
                varType = leftType;
            }

            List<StatementNode> stmts = new ArrayList<>();
            stmts.addAll(leftRes.stmts());
            stmts.addAll(rightRes.stmts());

            VariableNode leftVar;
            // Only the left side has to be a variable; the right side stays in its simple form.
            // For example, 3 < x becomes t$0 = 3 followed by the comparison t$0 < x, while y < 3
            // keeps y with no copy.
            if (leftRes.simple instanceof VariableNode lv && isTempVar(lv)) {
                // reuse
                leftVar = lv;
            } else if (leftRes.simple instanceof VariableNode v) {
                // reuse the declared var
                leftVar = v;
            } else {
                // any other left side: materialise it into a temp
                leftVar = makeTemp(leftRes.simple.token, varType);
                stmts.add(new AssignationNode(
                        leftVar,
                        AssignmentOperator.ASSIGN,
                        (NormalExpressionNode) leftRes.simple,
                        be.token
                ));
            }

            NormalExpressionNode rightSimple = (NormalExpressionNode) rightRes.simple;
            BooleanExpressionNode newBool = new BooleanExpressionNode(
                        leftVar,
                        rightSimple,
                        be.operator,
                        be.token
                );

            return new LowerResult(newBool, stmts);
        }

        // Conditions are lowered in order and their statements concatenated. The hoisted work for
        // every operand therefore runs before the combined condition, whatever the logical
        // operator.
        if (expr instanceof LogicalExpressionNode le) {
            List<StatementNode> stmts = new ArrayList<>();
            List<ExpressionNode> newConds = new ArrayList<>();

            for (ExpressionNode condExpr : le.conditions) {
                LowerResult lr = lowerExpr(condExpr);
                stmts.addAll(lr.stmts);
                ExpressionNode simple = lr.simple();

                if (simple instanceof BooleanExpressionNode) {
                    newConds.add(simple);
                } else if (simple instanceof ConditionCallNode) {
                    newConds.add(simple);
                } else if (simple instanceof ConstantPrimitiveNode) {
                    // Constant in a logical position: reject
                    throw new SemanticException(simple.token, "Cannot use a constant directly as a condition");
                } else if (simple instanceof VariableNode || simple instanceof PlaceholderNode) {
                    // bools compare with true, numbers must be greater than zero
                    ConstantPrimitiveNode truthy = switch (simple.type) {
                        // A bare BOOL is tested with == true, and DOUBLE or LONG values with > 0.
                        // A numeric condition such as a - b lowers to temp t$0 and holds only when
                        // t$0 is positive. Any other type is rejected.
                        case BOOL   -> new ConstantPrimitiveNode(new BoolValue(true),     VariableType.BOOL,   simple.token);
                        case DOUBLE -> new ConstantPrimitiveNode(new DoubleValue(0.0),    VariableType.DOUBLE, simple.token);
                        case LONG   -> new ConstantPrimitiveNode(new LongValue(0L),       VariableType.LONG,   simple.token);
                        default -> throw new SemanticException(simple.token,
                                "Cannot use a variable of type " + simple.type + " directly in a logical condition");
                    };
                    var op = simple.type == VariableType.BOOL ? BooleanOperator.EQUALS : BooleanOperator.GREATER_THAN;
                    newConds.add(new BooleanExpressionNode((NormalExpressionNode) simple, truthy, op, simple.token));
                } else {
                    throw new SemanticException(le.token,
                            "Cannot lower logical condition of type " + simple.getClass().getSimpleName());
                }
            }

            LogicalExpressionNode newLog = new LogicalExpressionNode(newConds, le.operator, le.token);
            return new LowerResult(newLog, stmts);
        }

        // Arguments are lowered left to right, and all their hoisted statements precede the
        // rebuilt call. The call keeps its name, result type and token.
        if (expr instanceof FunctionCallNode call) {
            List<StatementNode> stmts = new ArrayList<>();
            List<NormalExpressionNode> newArgs = new ArrayList<>();

            for (NormalExpressionNode arg : call.arguments.expressions) {
                LowerResult lr = lowerExpr(arg);
                stmts.addAll(lr.stmts);
                newArgs.add((NormalExpressionNode) lr.simple);
            }

            ArgumentListNode loweredArgs = new ArgumentListNode(newArgs);
            FunctionCallNode newCall = new FunctionCallNode(call.functionName, loweredArgs, call.type, call.token);
            return new LowerResult(newCall, stmts);
        }

        // Anything not explicitly handled passes through
        return new LowerResult(expr, List.of());
    }

    /**
     * template is the folded text. stmts are the assignations that must run before the template is
     * used, for example to fill temps referenced in it.
     */
    private record FoldResult(String template, List<StatementNode> stmts) {}

    /**
     * Folds a string-concatenation chain ("a" + x + "b" + ...) into a format template,
     * collecting the hoisted statements for any compound sub-expressions along the way.
     */
    private FoldResult foldStringConcat(NormalExpressionNode expr) {
        // A pure fold is tried first, so a fully foldable chain allocates no temps. Only when it
        // fails is the concatenation split, which keeps every foldable half as plain text.
        String simple = tryFoldToTemplate(expr);
        if (simple != null) {
            return new FoldResult(simple, List.of());
        }
        if (expr instanceof BinaryExpressionNode b
                && b.type == VariableType.STRING && b.operator == BinaryOperator.ADD) {
            // Example with "a" + f() + "b", parsed as ("a" + f()) + "b": the whole fold fails
            // because of the call. The left side splits into "a" and f(). f() is assigned into
            // temp t$0 and referenced by name, and the result is "a", then the reference to t$0,
            // then "b".
            FoldResult left = foldStringConcat(b.left);
            FoldResult right = foldStringConcat(b.right);
            List<StatementNode> stmts = new ArrayList<>();
            stmts.addAll(left.stmts());
            stmts.addAll(right.stmts());
            return new FoldResult(left.template() + right.template(), stmts);
        }
        // A compound sub-expression (e.g. a function call): evaluate it through the regular lowering
        // machinery into a string temp, then use the temp within the surrounding template
        LowerResult lr = lowerExpr(expr);
        // The temp is a PLAYER variable, so the tryFoldToTemplate call below always produces its
        // reference text, never null.
        VariableNode tmp = makeTemp(expr.token, VariableType.STRING);
        List<StatementNode> stmts = new ArrayList<>(lr.stmts());
        stmts.add(new AssignationNode(tmp, AssignmentOperator.ASSIGN, (NormalExpressionNode) lr.simple(), expr.token));
        return new FoldResult(tryFoldToTemplate(tmp), stmts);
    }

    /**
     * Folds a subtree into template text without any statements, or null when any
     * leaf is not a simple value (e.g. a function call).
     */
    private String tryFoldToTemplate(NormalExpressionNode expr) {
        // The result is null as soon as any leaf is not a constant, variable, placeholder, string
        // cast or nested string addition. Callers use null to mean that statements are needed.
        return switch (expr) {
            case ConstantPrimitiveNode c -> switch (c.value) {
                case StringValue s -> s.value;
                case LongValue l   -> l.toString();
                case DoubleValue d -> d.toString();
                case BoolValue b   -> b.toString();
            };
            // Variable references differ only by holder prefix. The TEAM form also places the team
            // name after a space, before the fallback part.
            case VariableNode v -> switch (v.holder) {
                case PLAYER -> "%var.player/" + v.name + v.fallbackToken() + "%";
                case GLOBAL -> "%var.global/" + v.name + v.fallbackToken() + "%";
                case TEAM   -> "%var.team/"   + v.name + " " + v.teamName + v.fallbackToken() + "%";
            };
            case PlaceholderNode p -> {
                Placeholder ph = Placeholder.requireByName(p.placeholder);
                StringBuilder sb = new StringBuilder("%").append(ph.inGameName);
                List<ConstantPrimitiveNode> consts = p.constants.constants;
                if (!consts.isEmpty()) {
                    sb.append("/");
                    for (int i = 0; i < consts.size(); i++) {
                        if (i > 0) sb.append(" ");
                        // Placeholder arguments are constants, so they fold through the first case
                        // and never add null to the text.
                        sb.append(tryFoldToTemplate(consts.get(i)));
                    }
                }
                sb.append("%");
                yield sb.toString();
            }
            // A string cast is transparent when folding, so a cast numeric literal contributes its
            // toString text directly to the template.
            case UnaryExpressionNode u when u.operator == UnaryOperator.STRING_CAST ->
                    tryFoldToTemplate(u.operand);
            case BinaryExpressionNode b when b.type == VariableType.STRING && b.operator == BinaryOperator.ADD -> {
                String left = tryFoldToTemplate(b.left);
                // A left side that fails to fold returns null at once, and the right side is not
                // examined.
                if (left == null) yield null;
                String right = tryFoldToTemplate(b.right);
                yield right == null ? null : left + right;
            }
            default -> null;
        };
    }

    /**
     * The temp takes the token of the expression it replaces, so errors raised on it later point
     * at the source code. It has a PLAYER holder and no team name.
     */
    private VariableNode makeTemp(Token basedOn, VariableType type) {
        String name = TEMP_MARKER + (tempCounter++);
        return new VariableNode(type, Holder.PLAYER, name, null, basedOn);
    }

    // STATEMENT-LEVEL VISITORS
    // These replace the ones from DefaultVisitor; everything else is unchanged

    @Override
    public ASTNode visitMain(MainNode main) {
        // A statement may lower to a MainNode, whose statements are spliced in place. Any result
        // that is neither a MainNode nor a MainStatementNode is rejected.
        List<MainStatementNode> result = new ArrayList<>();
        for (MainStatementNode stmt : main.statements) {
            ASTNode lowered = stmt.accept(this);
            if (lowered instanceof MainNode slab) {
                result.addAll(slab.statements);
            } else if (lowered instanceof MainStatementNode single) {
                result.add(single);
            } else {
                throw new SemanticException(main.token, "Expected start of code");
            }
        }
        return new MainNode(result);
    }

    @Override
    public ASTNode visitStatements(StatementListNode statements) {
        List<StatementNode> result = new ArrayList<>();
        for (StatementNode stmt : statements.statements) {
            // Resetting before each statement restarts temp names at t$0. Temps are only
            // meaningful within the hoisted sequence of the statement that created them.
            tempCounter = 0;
            ASTNode lowered = stmt.accept(this);
            if (lowered instanceof StatementListNode slab) {
                result.addAll(slab.statements);
            } else if (lowered instanceof StatementNode single) {
                result.add(single);
            } else {
                throw new SemanticException(statements.token, "Expected statement(s)");
            }
        }
        return new StatementListNode(result);
    }

    @Override
    public ASTNode visitAssignation(AssignationNode assignation) {
        // The value is lowered first, so its hoisted statements come before the final assignment.
        // For example, x += y * 2 becomes t$0 = y; t$0 *= 2; x += t$0.
        LowerResult lr = lowerExpr(assignation.value);
        List<StatementNode> stmts = new ArrayList<>(lr.stmts);

        VariableNode lhsVar = assignation.variable;
        VariableType lhsType = lhsVar.type;
        VariableType rhsType = lr.simple.type;

        // A comparison result is stored through an if/else assigning true or false
        if (lr.simple instanceof BooleanExpressionNode be) {
            // A comparison value is stored through an if/else. For example, flag = x > 3 becomes a
            // single-condition AND on x > 3, with flag = true in the then block and flag = false
            // in the else block. This path skips the type check below.
            LogicalExpressionNode cond = new LogicalExpressionNode(
                    List.of(be), LogicalOperator.AND, be.token);

            ConstantPrimitiveNode trueVal = new ConstantPrimitiveNode(new BoolValue(true), VariableType.BOOL, be.token);
            ConstantPrimitiveNode falseVal = new ConstantPrimitiveNode(new BoolValue(false), VariableType.BOOL, be.token);

            AssignationNode assignTrue = new AssignationNode(
                    lhsVar, AssignmentOperator.ASSIGN, trueVal, be.token);
            AssignationNode assignFalse = new AssignationNode(
                    lhsVar, AssignmentOperator.ASSIGN, falseVal, be.token);

            stmts.add(new ConditionalNode(
                    cond,
                    new StatementListNode(List.of(assignTrue)),
                    new StatementListNode(List.of(assignFalse)),
                    be.token
            ));

            return new StatementListNode(stmts);
        } else if (lhsType != VariableType.VAR && rhsType != VariableType.VAR && lhsType != rhsType) {
            throw new SemanticException(assignation.token,
                    "Cannot assign a " + rhsType + " into a " + lhsType + " variable '" + lhsVar.name + "'");
        }

        stmts.add(new AssignationNode(
                lhsVar,
                assignation.operator,
                (NormalExpressionNode) lr.simple,
                assignation.token
        ));

        return new StatementListNode(stmts);
    }

    @Override
    public ASTNode visitActionCall(ActionCallNode actionCall) {
        // Each argument's hoisted statements are added in argument order. The action is rebuilt
        // last with the simplified arguments, so it runs after all of them.
        List<StatementNode> preStmts = new ArrayList<>();
        List<NormalExpressionNode> newArgs = new ArrayList<>();

        for (NormalExpressionNode arg : actionCall.arguments.expressions) {
            LowerResult lr = lowerExpr(arg);
            preStmts.addAll(lr.stmts);
            newArgs.add((NormalExpressionNode) lr.simple());
        }

        preStmts.add(new ActionCallNode(actionCall.name, new ArgumentListNode(newArgs), actionCall.token));
        return new StatementListNode(preStmts);
    }

    @Override
    public ASTNode visitVoidFunctionCall(VoidFunctionCallNode callStmt) {
        // Arguments are lowered in the same way as action calls. The call is rebuilt with its
        // function name and appended after the hoisted statements.
        List<StatementNode> stmts = new ArrayList<>();
        List<NormalExpressionNode> newArgs = new ArrayList<>();

        for (NormalExpressionNode arg : callStmt.arguments.expressions) {
            LowerResult lr = lowerExpr(arg);
            stmts.addAll(lr.stmts);
            newArgs.add((NormalExpressionNode) lr.simple);
        }

        ArgumentListNode newArgList = new ArgumentListNode(newArgs);
        VoidFunctionCallNode newCall = new VoidFunctionCallNode(callStmt.functionName, newArgList, callStmt.token);
        stmts.add(newCall);

        return new StatementListNode(stmts);
    }

    @Override
    public ASTNode visitGlobalFunctionCall(GlobalFunctionCallNode callStmt) {
        // Arguments are lowered as for void calls, and the call is rebuilt last with the same
        // function name.
        List<StatementNode> stmts = new ArrayList<>();
        List<NormalExpressionNode> newArgs = new ArrayList<>();

        for (NormalExpressionNode arg : callStmt.arguments.expressions) {
            LowerResult lr = lowerExpr(arg);
            stmts.addAll(lr.stmts);
            newArgs.add((NormalExpressionNode) lr.simple);
        }

        ArgumentListNode newArgList = new ArgumentListNode(newArgs);
        GlobalFunctionCallNode newCall = new GlobalFunctionCallNode(callStmt.functionName, newArgList, callStmt.token);
        stmts.add(newCall);

        return new StatementListNode(stmts);
    }

    @Override
    public ASTNode visitTupleDestructure(TupleDestructureNode node) {
        // Only the call arguments are lowered. The targets, the operator and the function name are
        // passed through to the rebuilt node unchanged.
        List<StatementNode> stmts = new ArrayList<>();
        List<NormalExpressionNode> newArgs = new ArrayList<>();

        for (NormalExpressionNode arg : node.arguments.expressions) {
            LowerResult lr = lowerExpr(arg);
            stmts.addAll(lr.stmts);
            newArgs.add((NormalExpressionNode) lr.simple);
        }

        stmts.add(new TupleDestructureNode(node.targets, node.operator, node.functionName, new ArgumentListNode(newArgs), node.token));
        return new StatementListNode(stmts);
    }

    @Override
    public ASTNode visitTypedReturn(TypedReturnNode returnNode) {
        // A return without an expression has nothing to lower and is returned as the same node.
        if (returnNode.expression != null) {
            LowerResult lr = lowerExpr(returnNode.expression);
            List<StatementNode> stmts = new ArrayList<>(lr.stmts);
            TypedReturnNode newRet = new TypedReturnNode((NormalExpressionNode) lr.simple, returnNode.token);
            stmts.add(newRet);
            return new StatementListNode(stmts);
        }
        return returnNode;
    }

    @Override
    public ASTNode visitTupleReturn(TupleReturnNode returnNode) {
        // Each returned expression is lowered in order. The hoisted statements for all of them
        // come before the rebuilt tuple return.
        List<StatementNode> stmts = new ArrayList<>();
        List<NormalExpressionNode> simpleExprs = new ArrayList<>();

        for (NormalExpressionNode expr : returnNode.expressions) {
            LowerResult lr = lowerExpr(expr);
            stmts.addAll(lr.stmts);
            simpleExprs.add((NormalExpressionNode) lr.simple);
        }

        stmts.add(new TupleReturnNode(simpleExprs, returnNode.token));
        return new StatementListNode(stmts);
    }

    @Override
    public ASTNode visitConditional(ConditionalNode conditional) {
        // The condition's hoisted statements are placed before the if. Both blocks go through
        // visitStatements, which resets the counter per statement. Names used by the condition's
        // temps can then be reused inside the blocks, because the condition has already been
        // evaluated.
        LowerResult lr = lowerExpr(conditional.condition);
        List<StatementNode> beforeIf = new ArrayList<>(lr.stmts);
        ExpressionNode simpleCond = lr.simple;

        StatementListNode newThen = (StatementListNode) visitStatements(conditional.thenBlock);
        StatementListNode newElse = conditional.elseBlock == null ? null : (StatementListNode) visitStatements(conditional.elseBlock);

        ConditionalNode newIf = new ConditionalNode(simpleCond, newThen, newElse, conditional.token);
        beforeIf.add(newIf);

        return new StatementListNode(beforeIf);
    }

    @Override
    public ASTNode visitRepeat(RepeatNode repeat) {
        // The repeat count is passed through without lowering. The body's statements are lowered
        // by visitStatements, which resets the counter for each of them.
        StatementListNode newBody = (StatementListNode) visitStatements(repeat.statements);
        return new RepeatNode(repeat.count, newBody, repeat.token);
    }

    @Override
    public ASTNode visitLoop(LoopNode loop) {
        // Each top-level body starts its temp numbering at zero. The node is rebuilt with all its
        // other fields unchanged.
        tempCounter = 0;
        StatementListNode newBody = (StatementListNode) visitStatements(loop.statements);
        return new LoopNode(loop.name, loop.description, loop.icon, newBody, loop.tickDelay, loop.isConst, loop.token);
    }

    @Override
    public ASTNode visitCommand(CommandNode command) {
        // Only the body changes. The command's name, flags, priority and const marker are copied
        // to the new node.
        tempCounter = 0;
        StatementListNode newBody = (StatementListNode) visitStatements(command.statements);
        return new CommandNode(command.name, command.targeted, command.priority, command.listed, newBody, command.isConst, command.token);
    }

    @Override
    public ASTNode visitSlot(SlotNode slot) {
        tempCounter = 0;
        StatementListNode newBody = (StatementListNode) visitStatements(slot.statements);
        return new SlotNode(slot.slotId, slot.item, newBody, slot.token);
    }

    @Override
    public ASTNode visitRandom(RandomNode random) {
        // Each option list is lowered independently, in order. The weights are reused as they are,
        // so they stay paired with their options by position.
        List<StatementListNode> newOptions = new ArrayList<>();
        for (StatementListNode opt : random.statements) {
            newOptions.add((StatementListNode) visitStatements(opt));
        }
        return new RandomNode(newOptions, random.weights, random.token);
    }

    @Override
    public ASTNode visitTypedFunction(TypedFunctionNode function) {
        tempCounter = 0;
        // Return type and parameters are not lowered; only the statements of the body are
        // rewritten.
        StatementListNode newBody = (StatementListNode) visitStatements(function.statements);
        return new TypedFunctionNode(function.name, function.description, function.icon, function.returnType, function.parameters, newBody, function.isConst, function.token);
    }

    @Override
    public ASTNode visitTupleFunction(TupleFunctionNode function) {
        tempCounter = 0;
        StatementListNode newBody = (StatementListNode) visitStatements(function.statements);
        return new TupleFunctionNode(function.name, function.description, function.icon, function.returnTypes, function.parameters, newBody, function.isConst, function.token);
    }

    @Override
    public ASTNode visitVoidFunction(VoidFunctionNode function) {
        tempCounter = 0;
        StatementListNode newBody = (StatementListNode) visitStatements(function.statements);
        return new VoidFunctionNode(function.name, function.description, function.icon, function.parameters, newBody, function.isConst, function.token);
    }

    @Override
    public ASTNode visitEvent(EventNode event) {
        // Events follow the same pattern: the counter is reset, the body is lowered, and the event
        // kind and const flag are copied.
        tempCounter = 0;
        StatementListNode newBody = (StatementListNode) visitStatements(event.statements);
        return new EventNode(event.event, newBody, event.isConst, event.token);
    }

}
