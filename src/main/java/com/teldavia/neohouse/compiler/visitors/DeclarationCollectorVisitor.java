/*
 * Collects declared names in one pass and enforces two rules. Global declarations are keyed as
 * holder, a dot, then name, and stored with their type; a second declaration of the same key is
 * rejected. Any local declaration met while inFunction is set, meaning inside a function, event,
 * loop, command or menu slot body, is rejected. Local declarations reached outside such bodies are
 * recorded under the same key form, and duplicates are rejected. Each body visit saves the flag,
 * sets it, walks the body and then restores the saved value.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main_statements.CommandNode;
import com.teldavia.neohouse.compiler.ast.main_statements.EventNode;
import com.teldavia.neohouse.compiler.ast.main_statements.GlobalDeclarationNode;
import com.teldavia.neohouse.compiler.ast.main_statements.LoopNode;
import com.teldavia.neohouse.compiler.ast.main_statements.MenuNode;
import com.teldavia.neohouse.compiler.ast.main_statements.SlotNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.DeclarationNode;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DeclarationCollectorVisitor extends EmptyVisitor<Void> {
    /**
     * For example, holder a and name b give the key a.b. Globals are checked against this map
     * only, not against allLocalNames.
     */
    public final Map<String, VariableType> globalDecls = new HashMap<>();
    public final Set<String> allLocalNames = new HashSet<>();
    private boolean inFunction = false;

    public void analyze(MainNode main) {
        // Neither collection is ever cleared, so running analyze twice on one instance would see
        // the first run's names as duplicates.
        visitMain(main);
    }

    @Override
    public Void visitGlobalDeclaration(GlobalDeclarationNode node) {
        String fullname = node.variable.holder + "." + node.variable.name;
        VariableType vt = node.variable.type;
        // The check comes before put, so the first declaration's type is the one kept and the
        // error points at the second declaration's token.
        if (globalDecls.containsKey(fullname)) {
            throw new SemanticException(node.token, "Duplicate global declaration of '" + fullname + "'");
        }
        globalDecls.put(fullname, vt);
        return null;
    }

    @Override
    public Void visitTypedFunction(TypedFunctionNode fn) {
        // Restoring the saved value, rather than writing false, keeps the flag correct when one
        // body is visited inside another. Parameters are walked with the flag already set.
        boolean saved = inFunction;
        inFunction = true;
        fn.parameters.accept(this);
        fn.statements.accept(this);
        inFunction = saved;
        return null;
    }

    @Override
    public Void visitTupleFunction(TupleFunctionNode fn) {
        boolean saved = inFunction;
        inFunction = true;
        fn.parameters.accept(this);
        fn.statements.accept(this);
        inFunction = saved;
        return null;
    }

    @Override
    public Void visitVoidFunction(VoidFunctionNode fn) {
        boolean saved = inFunction;
        inFunction = true;
        fn.parameters.accept(this);
        fn.statements.accept(this);
        inFunction = saved;
        return null;
    }

    @Override
    public Void visitEvent(EventNode node) {
        boolean saved = inFunction;
        inFunction = true;
        super.visitEvent(node);
        inFunction = saved;
        return null;
    }

    @Override
    public Void visitLoop(LoopNode node) {
        boolean saved = inFunction;
        inFunction = true;
        super.visitLoop(node);
        inFunction = saved;
        return null;
    }

    @Override
    public Void visitCommand(CommandNode node) {
        boolean saved = inFunction;
        inFunction = true;
        node.statements.accept(this);
        inFunction = saved;
        return null;
    }


    /**
     * A menu does not set the flag itself; each slot does so in visitSlot.
     */
    @Override
    public Void visitMenu(MenuNode menu) {
        for (SlotNode slot : menu.slots) {
            slot.accept(this);
        }
        return null;
    }

    @Override
    public Void visitSlot(SlotNode slot) {
        boolean saved = inFunction;
        inFunction = true;
        slot.statements.accept(this);
        inFunction = saved;
        return null;
    }

    @Override
    public Void visitDeclaration(DeclarationNode decl) {
        // This test runs before the duplicate check, so inside any body a declaration fails
        // whatever its name.
        if (inFunction) {
            throw new SemanticException(decl.token, "Variable declarations must be at top-level scope, not inside functions, events, or loops");
        }
        String fullname = decl.variable.holder + "." + decl.variable.name;
        if (allLocalNames.contains(fullname)) {
            throw new SemanticException(decl.token, "Duplicate local declaration of '" + fullname + "' in same or nested scope");
        }
        allLocalNames.add(fullname);
        return null;
    }
}
