/*
 * Base traversal for the compiler's syntax tree. Each visit method walks the node's child nodes by
 * calling accept on them with this same visitor, then returns null and drops whatever the children
 * returned. Leaf nodes such as constants, variables, definitions, void returns and cancels do no
 * further work. A subclass overrides only the node kinds it cares about and inherits the walk for
 * the rest. An override that does not call accept on its children also stops the walk below that
 * node.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.expr.BinaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.BooleanExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.ConditionCallNode;
import com.teldavia.neohouse.compiler.ast.expr.ExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.LogicalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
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
import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main.ParameterListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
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
 * T is whatever a subclass wants its own overrides to return; nothing here produces a non-null T,
 * so an inherited method always yields null to its caller.
 */
public abstract class EmptyVisitor<T> implements ASTVisitor<T> {
    @Override
    public T visitConstant(ConstantNode constant) { return null; }

    @Override
    public T visitConstantPrimitive(ConstantPrimitiveNode constant) {
        return null;
    }

    @Override
    public T visitConstantArray(ConstantArrayNode constant) {
        // The contents of an array constant are not walked here.
        return null;
    }

    @Override
    public T visitUnaryExpr(UnaryExpressionNode unaryExpression) {
        // The operand is visited for its side effects only; its result is discarded.
        unaryExpression.operand.accept(this);
        return null;
    }

    @Override
    public T visitBinaryExpr(BinaryExpressionNode binaryExpression) {
        // Left is visited before right, so a subclass that throws on the first problem reports the
        // left operand's error.
        binaryExpression.left.accept(this);
        binaryExpression.right.accept(this);
        return null;
    }

    @Override
    public T visitBooleanExpr(BooleanExpressionNode booleanExpression) {
        booleanExpression.left.accept(this);
        booleanExpression.right.accept(this);
        return null;
    }

    @Override
    public T visitLogicalExpr(LogicalExpressionNode logicalExpression) {
        // Each condition is visited in list order, and the results are dropped, so this walk alone
        // does not combine them.
        for (ExpressionNode expr : logicalExpression.conditions) {
            expr.accept(this);
        }
        return null;
    }

    @Override
    public T visitVariable(VariableNode variable) { return null; }

    @Override
    public T visitPlaceholder(PlaceholderNode placeholder) {
        // The placeholder's constants child is the only part walked.
        placeholder.constants.accept(this);
        return null;
    }

    @Override
    public T visitFunctionCall(FunctionCallNode functionCall) {
        // Only the argument list is visited; the callee name is not a node and is not looked up
        // here.
        functionCall.arguments.accept(this);
        return null;
    }

    @Override
    public T visitTypedFunction(TypedFunctionNode function) {
        // Parameters are walked before the body, so a subclass that records declared variables
        // sees them before their uses.
        function.parameters.accept(this);
        function.statements.accept(this);
        return null;
    }

    @Override
    public T visitTupleFunction(TupleFunctionNode function) {
        function.parameters.accept(this);
        function.statements.accept(this);
        return null;
    }

    @Override
    public T visitVoidFunction(VoidFunctionNode function) {
        function.parameters.accept(this);
        function.statements.accept(this);
        return null;
    }

    @Override
    public T visitLoop(LoopNode loop) {
        // Only the body is walked here and for events and commands below; other data on these
        // nodes is not visited.
        loop.statements.accept(this);
        return null;
    }

    @Override
    public T visitEvent(EventNode event) {
        event.statements.accept(this);
        return null;
    }

    @Override
    public T visitCommand(CommandNode command) {
        command.statements.accept(this);
        return null;
    }

    @Override
    public T visitMenu(MenuNode menu) {
        // Slots are visited one by one in list order through their own accept.
        for (SlotNode slot : menu.slots) {
            slot.accept(this);
        }
        return null;
    }

    @Override
    public T visitSlot(SlotNode slot) {
        slot.statements.accept(this);
        return null;
    }

    @Override
    public T visitGlobalDeclaration(GlobalDeclarationNode decl) {
        decl.variable.accept(this);
        // The initializer may be null, for a declaration with no value, and is then skipped.
        if (decl.initializer != null) decl.initializer.accept(this);
        return null;
    }

    @Override
    public T visitTypedReturn(TypedReturnNode ret) {
        ret.expression.accept(this);
        return null;
    }

    @Override
    public T visitTupleReturn(TupleReturnNode ret) {
        // Every returned expression is visited in order, and the results are discarded.
        for (NormalExpressionNode expr : ret.expressions) {
            expr.accept(this);
        }
        return null;
    }

    @Override
    public T visitVoidReturn(VoidReturnNode ret) { return null; }

    @Override
    public T visitCancel(CancelNode cancel) { return null; }

    @Override
    public T visitConditional(ConditionalNode conditional) {
        // The condition and the else block are checked for null, but thenBlock is not, so it must
        // be present or a NullPointerException follows.
        if (conditional.condition != null) conditional.condition.accept(this);
        conditional.thenBlock.accept(this);
        if (conditional.elseBlock != null) conditional.elseBlock.accept(this);
        return null;
    }

    /**
     * A definition's contents are not walked, so subclasses see nothing inside it through this
     * base class.
     */
    @Override
    public T visitDefinition(DefinitionNode definition) { return null; }

    @Override
    public T visitDeclaration(DeclarationNode declaration) {
        // Only the declared variable is visited.
        declaration.variable.accept(this);
        return null;
    }

    @Override
    public T visitAssignation(AssignationNode assignation) {
        // The target variable is visited before the assigned value.
        assignation.variable.accept(this);
        assignation.value.accept(this);
        return null;
    }

    @Override
    public T visitVoidFunctionCall(VoidFunctionCallNode function) {
        function.arguments.accept(this);
        return null;
    }

    @Override
    public T visitGlobalFunctionCall(GlobalFunctionCallNode globalFunctionCall) {
        globalFunctionCall.arguments.accept(this);
        return null;
    }

    @Override
    public T visitRandom(RandomNode random) {
        // Each alternative statement list is walked in list order.
        for (StatementListNode list : random.statements) {
            list.accept(this);
        }
        return null;
    }

    @Override
    public T visitRepeat(RepeatNode repeat) {
        repeat.statements.accept(this);
        return null;
    }

    @Override
    public T visitConditionCall(ConditionCallNode condCall) {
        condCall.arguments.accept(this);
        return null;
    }

    @Override
    public T visitActionCall(ActionCallNode actionCall) {
        actionCall.arguments.accept(this);
        return null;
    }

    @Override
    public T visitTupleDestructure(TupleDestructureNode tupleDestructure) {
        tupleDestructure.arguments.accept(this);
        return null;
    }

    @Override
    public T visitMain(MainNode main) {
        // The root of a walk: accepting a MainNode lands here, and each top-level statement is
        // visited in list order.
        for (MainStatementNode stmt : main.statements) {
            stmt.accept(this);
        }
        return null;
    }

    @Override
    public T visitStatements(StatementListNode statements) {
        for (StatementNode stmt : statements.statements) {
            stmt.accept(this);
        }
        return null;
    }

    @Override
    public T visitParameters(ParameterListNode parameters) {
        // Parameters are plain VariableNodes, so a visitVariable override also sees every
        // parameter.
        for (VariableNode param : parameters.parameters) {
            param.accept(this);
        }
        return null;
    }

    @Override
    public T visitArguments(ArgumentListNode arguments) {
        // Arguments are visited left to right.
        for (ExpressionNode arg : arguments.expressions) {
            arg.accept(this);
        }
        return null;
    }

    /**
     * The primitive constant list is a leaf here, and its entries are not visited.
     */
    @Override
    public T visitPrimitiveConstants(ConstantPrimitiveList constants) { return null; }
}
