/*
 * Base for tree-rewriting passes: each visit rebuilds its node from the results of visiting its
 * children and copies the remaining fields unchanged. Leaves such as constants, variables,
 * definitions, void returns, cancels and primitive constant lists come back as the same instance.
 * A subclass overrides only the visits for nodes it wants to replace, and the rest of the tree is
 * rebuilt around its results. Each child result is cast to the type the parent constructor needs,
 * so an override must return a node of that type or the cast throws ClassCastException.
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

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultVisitor extends EmptyVisitor<ASTNode> {
    /**
     * Goes through visitMain, so the result is a new MainNode unless a subclass overrides
     * visitMain. The default visits only read the input nodes and build new ones.
     */
    public MainNode analyze(MainNode main) {
        return (MainNode) main.accept(this);
    }

    @Override
    public ASTNode visitConstant(ConstantNode constant) {
        // Returning the same instance means an unmodified constant is shared by the old and new
        // trees.
        return constant; // by default, nothing
    }

    @Override
    public ASTNode visitConstantPrimitive(ConstantPrimitiveNode constant) {
        return constant; // by default, nothing
    }

    @Override
    public ASTNode visitConstantArray(ConstantArrayNode constant) {
        return constant; // by default, nothing
    }

    @Override
    public ASTNode visitUnaryExpr(UnaryExpressionNode unaryExpression){
        // Operator and type are copied as they were. If an override swaps the operand for one of a
        // different type, the rebuilt node's type field is not recomputed.
        NormalExpressionNode operand = (NormalExpressionNode) unaryExpression.operand.accept(this);
        return new UnaryExpressionNode(unaryExpression.operator, operand, unaryExpression.type, unaryExpression.token);
    }

    @Override
    public ASTNode visitBinaryExpr(BinaryExpressionNode binaryExpression){
        // Left is visited before right, which matters for subclasses that keep state while
        // walking.
        NormalExpressionNode left = (NormalExpressionNode) binaryExpression.left.accept(this);
        NormalExpressionNode right = (NormalExpressionNode) binaryExpression.right.accept(this);
        return new BinaryExpressionNode(left, right, binaryExpression.operator, binaryExpression.type, binaryExpression.token);
    }

    @Override
    public ASTNode visitBooleanExpr(BooleanExpressionNode booleanExpression){
        NormalExpressionNode left = (NormalExpressionNode) booleanExpression.left.accept(this);
        NormalExpressionNode right = (NormalExpressionNode) booleanExpression.right.accept(this);
        // Unlike the unary and binary forms, the boolean node takes no type argument, so none is
        // copied.
        return new BooleanExpressionNode(left, right, booleanExpression.operator, booleanExpression.token);
    }

    @Override
    public ASTNode visitLogicalExpr(LogicalExpressionNode logicalExpression){
        // Conditions are only cast to ExpressionNode, a wider type than the NormalExpressionNode
        // the other expression visits require. Order and count are kept.
        List<ExpressionNode> expressions = new ArrayList<>();
        for (ExpressionNode expr : logicalExpression.conditions) {
            expressions.add((ExpressionNode) expr.accept(this));
        }
        return new LogicalExpressionNode(expressions, logicalExpression.operator, logicalExpression.token);
    }

    @Override
    public ASTNode visitVariable(VariableNode variable) {
        // Any replacement for a variable must still be a VariableNode, because the declaration,
        // global declaration and assignment visits cast their visited variable to that type.
        return variable; // by default, nothing
    }

    @Override
    public ASTNode visitPlaceholder(PlaceholderNode placeholder) {
        // The constants list goes through visitPrimitiveConstants, which by default returns it
        // unchanged.
        ConstantPrimitiveList constants = (ConstantPrimitiveList) placeholder.constants.accept(this);
        return new PlaceholderNode(placeholder.placeholder, constants, placeholder.type, placeholder.token);
    }

    @Override
    public ASTNode visitFunctionCall(FunctionCallNode functionCall){
        // Arguments are rebuilt through visitArguments; the function name and type are copied.
        ArgumentListNode args = (ArgumentListNode) functionCall.arguments.accept(this);
        return new FunctionCallNode(functionCall.functionName, args, functionCall.type, functionCall.token);
    }

    @Override
    public ASTNode visitTypedFunction(TypedFunctionNode function) {
        // Parameters are visited before statements. Name, description, icon, return type, isConst
        // and token are passed through without being visited.
        ParameterListNode params = (ParameterListNode) function.parameters.accept(this);
        StatementListNode stmts = (StatementListNode) function.statements.accept(this);
        return new TypedFunctionNode(function.name, function.description, function.icon, function.returnType, params, stmts, function.isConst, function.token);
    }

    @Override
    public ASTNode visitTupleFunction(TupleFunctionNode function){
        ParameterListNode params = (ParameterListNode) function.parameters.accept(this);
        StatementListNode stmts = (StatementListNode) function.statements.accept(this);
        return new TupleFunctionNode(function.name, function.description, function.icon, function.returnTypes, params, stmts, function.isConst, function.token);
    }

    @Override
    public ASTNode visitVoidFunction(VoidFunctionNode function) {
        ParameterListNode params = (ParameterListNode) function.parameters.accept(this);
        StatementListNode stmts = (StatementListNode) function.statements.accept(this);
        return new VoidFunctionNode(function.name, function.description, function.icon, params, stmts, function.isConst, function.token);
    }

    @Override
    public ASTNode visitTupleReturn(TupleReturnNode ret){
        // A new list is filled in source order, so the returned tuple keeps the same number and
        // order of values.
        List<NormalExpressionNode> exprs = new ArrayList<>();
        for (NormalExpressionNode e : ret.expressions) {
            exprs.add((NormalExpressionNode) e.accept(this));
        }
        return new TupleReturnNode(exprs, ret.token);
    }

    @Override
    public ASTNode visitLoop(LoopNode loop) {
        // Only the body is visited; tickDelay and the other loop fields are copied as they are.
        StatementListNode stmts = (StatementListNode) loop.statements.accept(this);
        return new LoopNode(loop.name, loop.description, loop.icon, stmts, loop.tickDelay, loop.isConst, loop.token);
    }

    @Override
    public ASTNode visitEvent(EventNode event) {
        StatementListNode stmts = (StatementListNode) event.statements.accept(this);
        // Only statements are visited; event, isConst and token are copied.
        return new EventNode(event.event, stmts, event.isConst, event.token);
    }

    @Override
    public ASTNode visitCommand(CommandNode command) {
        StatementListNode stmts = (StatementListNode) command.statements.accept(this);
        return new CommandNode(command.name, command.targeted, command.priority, command.listed, stmts, command.isConst, command.token);
    }

    @Override
    public ASTNode visitMenu(MenuNode menu) {
        // Each slot result must be a SlotNode; menu name and rows are copied.
        List<SlotNode> slots = new ArrayList<>();
        for (SlotNode slot : menu.slots) {
            slots.add((SlotNode) slot.accept(this));
        }
        return new MenuNode(menu.name, menu.rows, slots, menu.isConst, menu.token);
    }

    @Override
    public ASTNode visitSlot(SlotNode slot) {
        StatementListNode stmts = (StatementListNode) slot.statements.accept(this);
        // Slot id and item are copied; only the slot's statements are rebuilt.
        return new SlotNode(slot.slotId, slot.item, stmts, slot.token);
    }

    @Override
    public ASTNode visitGlobalDeclaration(GlobalDeclarationNode declaration) {
        VariableNode var = (VariableNode) declaration.variable.accept(this);
        // A missing initializer stays null instead of being visited.
        NormalExpressionNode init = declaration.initializer != null
                ? (NormalExpressionNode) declaration.initializer.accept(this)
                : null;
        return new GlobalDeclarationNode(var, init, declaration.token);
    }

    @Override
    public ASTNode visitTypedReturn(TypedReturnNode returnNode){
        NormalExpressionNode expr = (NormalExpressionNode) returnNode.expression.accept(this);
        return new TypedReturnNode(expr, returnNode.token);
    }

    @Override
    public ASTNode visitVoidReturn(VoidReturnNode returnNode){
        return returnNode; // by default, nothing
    }

    @Override
    public ASTNode visitCancel(CancelNode cancelNode){
        return cancelNode; // by default, nothing
    }

    @Override
    public ASTNode visitConditional(ConditionalNode conditional) {
        // Condition and else block may be null and are kept null in the copy. The then block is
        // always visited, so it must be present.
        ExpressionNode cond = null;
        if (conditional.condition != null) {
            cond = (ExpressionNode) conditional.condition.accept(this);
        }
        StatementListNode thenBlock = (StatementListNode) conditional.thenBlock.accept(this);
        StatementListNode elseBlock = null;
        if (conditional.elseBlock != null) {
            elseBlock = (StatementListNode) conditional.elseBlock.accept(this);
        }
        return new ConditionalNode(cond, thenBlock, elseBlock, conditional.token);
    }

    @Override
    public ASTNode visitDefinition(DefinitionNode definition) {
        // Returned as is, without visiting anything it contains, so overrides of other visits do
        // not reach inside a definition.
        return definition; // by default, nothing
    }

    @Override
    public ASTNode visitDeclaration(DeclarationNode declaration){
        VariableNode var = (VariableNode) declaration.variable.accept(this);
        return new DeclarationNode(var, declaration.token);
    }

    @Override
    public ASTNode visitAssignation(AssignationNode assignation) {
        VariableNode var = (VariableNode) assignation.variable.accept(this);
        // The variable is visited first, then the value; the operator is copied.
        NormalExpressionNode expr = (NormalExpressionNode) assignation.value.accept(this);
        return new AssignationNode(var, assignation.operator, expr, assignation.token);
    }

    @Override
    public ASTNode visitVoidFunctionCall(VoidFunctionCallNode function){
        // Both call statements rebuild only their argument lists; function names are copied.
        ArgumentListNode args = (ArgumentListNode) function.arguments.accept(this);
        return new VoidFunctionCallNode(function.functionName, args, function.token);
    }

    @Override
    public ASTNode visitGlobalFunctionCall(GlobalFunctionCallNode function){
        ArgumentListNode args = (ArgumentListNode) function.arguments.accept(this);
        return new GlobalFunctionCallNode(function.functionName, args, function.token);
    }

    @Override
    public ASTNode visitRandom(RandomNode random) {
        // Options keep their order and count. Weights are handed to the new node without being
        // visited.
        List<StatementListNode> stmts = new ArrayList<>();
        for (StatementListNode list : random.statements) {
            stmts.add((StatementListNode) list.accept(this));
        }
        return new RandomNode(stmts, random.weights, random.token);
    }

    @Override
    public ASTNode visitRepeat(RepeatNode repeat) {
        StatementListNode stmts = (StatementListNode) repeat.statements.accept(this);
        // The count is passed through without being visited; only the body is rebuilt.
        return new RepeatNode(repeat.count, stmts, repeat.token);
    }

    @Override
    public ASTNode visitConditionCall(ConditionCallNode condCall){
        // Condition and action calls are rebuilt the same way: a new argument list, with the name
        // copied.
        ArgumentListNode argList = (ArgumentListNode) condCall.arguments.accept(this);
        return new ConditionCallNode(condCall.name, argList, condCall.token);
    }

    @Override
    public ASTNode visitActionCall(ActionCallNode actionCall){
        ArgumentListNode argList = (ArgumentListNode) actionCall.arguments.accept(this);
        return new ActionCallNode(actionCall.name, argList, actionCall.token);
    }

    @Override
    public ASTNode visitTupleDestructure(TupleDestructureNode node){
        ArgumentListNode args = (ArgumentListNode) node.arguments.accept(this);
        // Only the arguments are visited; targets, operator and function name are copied.
        return new TupleDestructureNode(node.targets, node.operator, node.functionName, args, node.token);
    }

    @Override
    public ASTNode visitMain(MainNode main) {
        // Each top-level statement must come back as a MainStatementNode. The new root gets a
        // fresh list of the results.
        List<MainStatementNode> stmts = new ArrayList<>();
        for (MainStatementNode stmt : main.statements) {
            stmts.add((MainStatementNode) stmt.accept(this));
        }
        return new MainNode(stmts);
    }

    @Override
    public ASTNode visitStatements(StatementListNode statements) {
        List<StatementNode> stmts = new ArrayList<>();
        // Every result is appended, so the new block has exactly as many entries as the old one,
        // in the same order.
        for (StatementNode stmt : statements.statements) {
            stmts.add((StatementNode) stmt.accept(this));
        }
        return new StatementListNode(stmts);
    }

    @Override
    public ASTNode visitParameters(ParameterListNode parameters) {
        List<VariableNode> params = new ArrayList<>();
        // Each visited parameter must come back as a VariableNode to fit the new list.
        for (VariableNode param : parameters.parameters) {
            params.add((VariableNode) param.accept(this));
        }
        return new ParameterListNode(params);
    }

    @Override
    public ASTNode visitArguments(ArgumentListNode arguments) {
        List<NormalExpressionNode> args = new ArrayList<>();
        for (NormalExpressionNode arg : arguments.expressions) {
            // Each argument is visited and must come back as a NormalExpressionNode; the result is
            // a fresh ArgumentListNode.
            args.add((NormalExpressionNode) arg.accept(this));
        }
        return new ArgumentListNode(args);
    }

    @Override
    public ASTNode visitPrimitiveConstants(ConstantPrimitiveList constants) {
        // The list and its entries are returned without visiting any constant inside.
        return constants; // by default, nothing
    }
}
