/*
 * Turns script text into one executable Action through a fixed chain of stages: preprocessing,
 * lexing, parsing into a MainNode tree, a long series of visitor passes, and code generation.
 * Where a pass's result is assigned back to node, that pass rewrites the tree, and the next pass
 * works on the new tree. Where the result is dropped, the pass only inspects the tree and can act
 * only through exceptions, the shared warnings list or fields read afterwards. The instance keeps
 * per-compile results in fields that each compile overwrites, and callers read them after compile
 * returns.
 */
package com.teldavia.neohouse.compiler;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.diagnostics.CompileWarning;
import com.teldavia.neohouse.compiler.lexer.Lexer;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.parser.Parser;
import com.teldavia.neohouse.compiler.visitors.ActionCountSplittingVisitor;
import com.teldavia.neohouse.compiler.visitors.ActionRestrictionVisitor;
import com.teldavia.neohouse.compiler.visitors.DeadCodeCheckVisitor;
import com.teldavia.neohouse.compiler.visitors.DeclarationCollectorVisitor;
import com.teldavia.neohouse.compiler.visitors.EnumCheckVisitor;
import com.teldavia.neohouse.compiler.visitors.ExtraVariableCollectorVisitor;
import com.teldavia.neohouse.compiler.visitors.FunctionCallLoweringVisitor;
import com.teldavia.neohouse.compiler.visitors.FunctionDeduplicationVisitor;
import com.teldavia.neohouse.compiler.visitors.FunctionParamLoweringVisitor;
import com.teldavia.neohouse.compiler.visitors.GlobalCallCheckVisitor;
import com.teldavia.neohouse.compiler.visitors.LinkFunctionVisitor;
import com.teldavia.neohouse.compiler.visitors.NeutralStatementRemovalVisitor;
import com.teldavia.neohouse.compiler.visitors.PlaceholderValidationVisitor;
import com.teldavia.neohouse.compiler.visitors.RandomUnfoldingVisitor;
import com.teldavia.neohouse.compiler.visitors.RecursionCheckVisitor;
import com.teldavia.neohouse.compiler.visitors.RepeatUnrollingVisitor;
import com.teldavia.neohouse.compiler.visitors.ReturnCheckVisitor;
import com.teldavia.neohouse.compiler.visitors.ReturnContextChecker;
import com.teldavia.neohouse.compiler.visitors.ReturnPlacementVisitor;
import com.teldavia.neohouse.compiler.visitors.ScopeCheckingVisitor;
import com.teldavia.neohouse.compiler.visitors.SimplifyingExpressionsVisitor;
import com.teldavia.neohouse.compiler.visitors.StringLengthCheckVisitor;
import com.teldavia.neohouse.compiler.visitors.TypeInferringVisitor;
import com.teldavia.neohouse.config.MultiCallMode;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.exceptions.CompilingException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class NHCompiler implements Compiler {

    /**
     * These four fields are written only by compile(); until the first compile they hold zero and
     * empty immutable lists. lastWarnings is replaced partway through a compile, but the helper
     * and extra-variable fields are replaced only near the end. After a compile that fails in
     * between, the warnings come from the failed attempt while the helper data still describes the
     * last compile that got that far.
     */
    private int lastHelperCount = 0;
    private List<String> lastHelperNames = List.of();
    private List<String> lastExtraVariables = List.of();
    private List<CompileWarning> lastWarnings = List.of();

    /** Number of helper functions created by the most recent compile(). */
    public int getLastHelperCount() {
        return lastHelperCount;
    }

    /** Helper function names created by the most recent compile(). */
    public List<String> getLastHelperNames() {
        return lastHelperNames;
    }

    /** Extra variables created by the most recent compile(). */
    public List<String> getLastExtraVariables() {
        return lastExtraVariables;
    }

    /** Non-fatal warnings from the most recent compile(). */
    public List<CompileWarning> getLastWarnings() {
        return lastWarnings;
    }

    @Override
    public Action compile(String input) throws CompilingException {
        // A null scripts root makes the Preprocessor return the text unchanged, so import
        // statements are not resolved by this overload. ScriptRunner relies on this because it
        // expands imports itself before calling here.
        return compile(input, null);
    }

    @Override
    public Action compile(String input, Path scriptsRoot) throws CompilingException {
        // preprocess (resolve imports when a scripts root is known)
        input = new Preprocessor(scriptsRoot).process(input);

        Lexer lexer = new Lexer(input);
        List<Token> tokens = lexer.tokenize();

        Parser parser = new Parser(tokens);
        // The parser's function parameter and return enum tables are read right after parseMain,
        // so the enum check must follow parsing and must use this same Parser instance.
        MainNode node = parser.parseMain();

        // enum value check for function params and returns
        new EnumCheckVisitor(parser.getFunctionParamEnums(), parser.getFunctionReturnEnums()).check(node);

        // semantic
        PlaceholderValidationVisitor pv = new PlaceholderValidationVisitor();
        node = pv.analyze(node);

        // Resolve function names now that all function declarations have been collected
        LinkFunctionVisitor linkFunctionVisitor = new LinkFunctionVisitor(node);
        // The linker gets the tree returned by placeholder validation both at construction and in
        // analyze, so it already holds the whole tree when it starts rewriting.
        node = linkFunctionVisitor.analyze(node);

        // recursion & global-vs-local checks (eliminations run after)
        List<CompileWarning> warnings = new ArrayList<>();
        // The list is published before any checker adds to it, so warnings gathered so far can be
        // read through getLastWarnings even if a later pass throws.
        lastWarnings = warnings;

        // Each NeoHouseConfig.get() call reads the configuration at that moment. The two checks
        // return values that are discarded, so what they find reaches the caller only through the
        // shared warnings list or an exception.
        new RecursionCheckVisitor(NeoHouseConfig.get().recursionMode, warnings).analyze(node);

        new GlobalCallCheckVisitor(NeoHouseConfig.get().globalCallMode, warnings).analyze(node);

        MultiCallMode multiCallMode = NeoHouseConfig.get().multiCallMode;

        // Deduplicate function calls according to the configured multi-call mode
        node = new FunctionDeduplicationVisitor(multiCallMode).analyze(node);

        // Unroll repeat loops
        RepeatUnrollingVisitor repeatUnroller = new RepeatUnrollingVisitor();
        node = repeatUnroller.analyze(node);

        // Collect declarations
        DeclarationCollectorVisitor collector = new DeclarationCollectorVisitor();
        // The collector fills its globalDecls and allLocalNames fields, which the scope checker
        // reads next. It runs on the tree returned by RepeatUnrollingVisitor, so both passes see
        // the same tree.
        collector.analyze(node);

        // Scope checking
        ScopeCheckingVisitor checker = new ScopeCheckingVisitor(collector.globalDecls, collector.allLocalNames);
        node = checker.analyze(node);

        // Return visitor checker
        ReturnCheckVisitor returnCheck = new ReturnCheckVisitor();
        // The results of these two checks are not kept; they run on the scope-checked tree, before
        // type inference rewrites it.
        returnCheck.analyze(node);

        DeadCodeCheckVisitor deadCodeCheck = new DeadCodeCheckVisitor();
        deadCodeCheck.analyze(node);

        // Type inference
        TypeInferringVisitor typeInferring = new TypeInferringVisitor();
        node = typeInferring.analyze(node);

        // String literal length check
        StringLengthCheckVisitor stringLengthCheck = new StringLengthCheckVisitor();
        stringLengthCheck.analyze(node);

        // return context checks
        ReturnContextChecker returnContextChecker = new ReturnContextChecker();
        returnContextChecker.analyze(node);

        // elimination
        ReturnPlacementVisitor returnPlacementVisitor = new ReturnPlacementVisitor();
        // From here on, every pass rewrites the tree and takes the previous pass's output.
        // Reordering these passes changes the tree that each one receives.
        node = returnPlacementVisitor.analyze(node);

        SimplifyingExpressionsVisitor flat = new SimplifyingExpressionsVisitor();
        node = flat.analyze(node);

        // Like the linker, this visitor receives the current tree, here the simplified one, at
        // construction as well as in analyze.
        FunctionCallLoweringVisitor lower = new FunctionCallLoweringVisitor(node);
        node = lower.analyze(node);

        FunctionParamLoweringVisitor functionParamLoweringVisitor = new FunctionParamLoweringVisitor();
        node = functionParamLoweringVisitor.analyze(node);

        NeutralStatementRemovalVisitor neutralRemoval = new NeutralStatementRemovalVisitor();
        node = neutralRemoval.analyze(node);

        RandomUnfoldingVisitor randomUnfoldingVisitor = new RandomUnfoldingVisitor();
        node = randomUnfoldingVisitor.analyze(node);

        // split functions exceeding the action limit into helper functions
        ActionCountSplittingVisitor actionCountSplittingVisitor = new ActionCountSplittingVisitor();
        node = actionCountSplittingVisitor.analyze(node);
        // The counts are read straight after the splitting pass and before
        // ActionRestrictionVisitor runs on the split tree.
        lastHelperCount = actionCountSplittingVisitor.getHelpersCreated();
        lastHelperNames = actionCountSplittingVisitor.getHelperNames();

        ActionRestrictionVisitor actionRestrictionVisitor = new ActionRestrictionVisitor();
        node = actionRestrictionVisitor.analyze(node);

        // Extra variables are collected from the same final tree that is handed to code
        // generation.
        lastExtraVariables = new ExtraVariableCollectorVisitor().collect(node);

        // codegen
        return new CodeGenerator().generate(node);
    }
}
