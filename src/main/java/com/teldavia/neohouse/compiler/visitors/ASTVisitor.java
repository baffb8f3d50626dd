/*
 * Declares one visit method per AST node kind: constants, expressions, variables, calls, top-level
 * blocks, statements and list nodes. Each method takes that node and returns the visitor's type
 * parameter T, so the same traversal contract can serve passes that compute values and passes that
 * rebuild trees. The passes in this package start from the main node with node.accept(this) and
 * return rewritten or unchanged nodes as ASTNode.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.expr.BinaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.BooleanExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.ConditionCallNode;
import com.teldavia.neohouse.compiler.ast.expr.LogicalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.UnaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.call.FunctionCallNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantArrayNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitiveNode;
import com.teldavia.neohouse.compiler.ast.expr.var.PlaceholderNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.ConstantPrimitiveList;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.ParameterListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main_statements.CommandNode;
import com.teldavia.neohouse.compiler.ast.main_statements.EventNode;
import com.teldavia.neohouse.compiler.ast.main_statements.GlobalDeclarationNode;
import com.teldavia.neohouse.compiler.ast.main_statements.LoopNode;
import com.teldavia.neohouse.compiler.ast.main_statements.MenuNode;
import com.teldavia.neohouse.compiler.ast.main_statements.SlotNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.ActionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.AssignationNode;
import com.teldavia.neohouse.compiler.ast.statement.CancelNode;
import com.teldavia.neohouse.compiler.ast.statement.ConditionalNode;
import com.teldavia.neohouse.compiler.ast.statement.DeclarationNode;
import com.teldavia.neohouse.compiler.ast.statement.DefinitionNode;
import com.teldavia.neohouse.compiler.ast.statement.GlobalFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.RandomNode;
import com.teldavia.neohouse.compiler.ast.statement.RepeatNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleDestructureNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.TypedReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidReturnNode;

/**
 * Generic AST visitor.
 *
 * @param <T> the result type returned by every visit method
 */
public interface ASTVisitor<T> {
    /**
     * Primitive and array constants have their own methods below, so this one covers the general
     * constant node.
     */
    T visitConstant(ConstantNode node);

    T visitConstantPrimitive(ConstantPrimitiveNode node);

    T visitConstantArray(ConstantArrayNode node);

    T visitUnaryExpr(UnaryExpressionNode node);

    T visitBinaryExpr(BinaryExpressionNode node);

    T visitBooleanExpr(BooleanExpressionNode node);

    T visitLogicalExpr(LogicalExpressionNode node);

    T visitVariable(VariableNode node);

    T visitPlaceholder(PlaceholderNode node);

    T visitFunctionCall(FunctionCallNode node);

    /**
     * Typed, tuple and void functions each get their own method; the splitting pass appends its
     * generated helpers as void functions.
     */
    T visitTypedFunction(TypedFunctionNode node);

    T visitTupleFunction(TupleFunctionNode node);

    T visitVoidFunction(VoidFunctionNode node);

    T visitLoop(LoopNode node);

    /**
     * The restriction pass builds an EVENT_-prefixed context name from the event constant, so each
     * event kind needs matching restriction constants.
     */
    T visitEvent(EventNode node);

    T visitCommand(CommandNode node);

    /**
     * In the passes shown, the menu handler visits each slot itself, giving every slot a separate
     * scope name or restriction context.
     */
    T visitMenu(MenuNode node);

    T visitSlot(SlotNode node);

    T visitGlobalDeclaration(GlobalDeclarationNode node);

    T visitTypedReturn(TypedReturnNode node);

    T visitTupleReturn(TupleReturnNode node);

    T visitVoidReturn(VoidReturnNode node);

    T visitCancel(CancelNode node);

    /**
     * The else branch may be null, and conditionals built by the splitting pass also have a null
     * condition.
     */
    T visitConditional(ConditionalNode node);

    T visitDefinition(DefinitionNode node);

    T visitDeclaration(DeclarationNode node);

    T visitAssignation(AssignationNode node);

    T visitVoidFunctionCall(VoidFunctionCallNode node);

    T visitGlobalFunctionCall(GlobalFunctionCallNode node);

    /**
     * Branches are paired by index with weights, and a branch's weight counts toward the action
     * limit of its first statement.
     */
    T visitRandom(RandomNode node);

    T visitRepeat(RepeatNode node);

    /**
     * Condition calls are checked against the condition context, while action calls go through
     * visitActionCall and the action context.
     */
    T visitConditionCall(ConditionCallNode node);

    T visitActionCall(ActionCallNode node);

    T visitTupleDestructure(TupleDestructureNode node);

    /**
     * Entry point for a whole program; the splitting pass casts its result back to MainNode before
     * appending helpers.
     */
    T visitMain(MainNode node);

    /**
     * Statement lists are the unit the splitting pass divides into conditional blocks and helper
     * calls.
     */
    T visitStatements(StatementListNode node);

    T visitParameters(ParameterListNode node);

    T visitArguments(ArgumentListNode node);

    T visitPrimitiveConstants(ConstantPrimitiveList node);
}
