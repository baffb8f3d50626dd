/*
 * Turns the lexer's token list into a MainNode tree of top-level functions, loops, events,
 * commands, menus and global declarations, using recursive descent for statements and a
 * precedence-climbing loop (parsePrecedence, parsePrefix, parseInfix) for expressions. All methods
 * share one cursor, pos, which advance, match and consume move forward and which stepBack or a
 * direct reset moves back. Enum and const declarations add no node of their own; they fill
 * constTable and enumDefs, and later expressions read these to fold names into literal nodes, so a
 * declaration must come before its first use in the token stream. varEnumType tags variables with
 * an enum type and is saved and restored around each function body. Every syntax error is raised
 * as a ParsingException carrying the token it concerns.
 */
package com.teldavia.neohouse.compiler.parser;

import com.teldavia.neohouse.compiler.ast.expr.BinaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.BooleanExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.ConditionCallNode;
import com.teldavia.neohouse.compiler.ast.expr.ConditionExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.ExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.LogicalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.UnaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.call.FunctionCallNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.BoolValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitive;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitiveNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.DoubleValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.LongValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.StringValue;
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
import com.teldavia.neohouse.compiler.ast.main_statements.FunctionNode;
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
import com.teldavia.neohouse.compiler.ast.statement.GlobalFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.RandomNode;
import com.teldavia.neohouse.compiler.ast.statement.RepeatNode;
import com.teldavia.neohouse.compiler.ast.statement.ReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleDestructureNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.TypedReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidReturnNode;
import com.teldavia.neohouse.compiler.enums.AssignmentOperator;
import com.teldavia.neohouse.compiler.enums.BinaryOperator;
import com.teldavia.neohouse.compiler.enums.BooleanOperator;
import com.teldavia.neohouse.compiler.enums.Holder;
import com.teldavia.neohouse.compiler.enums.LogicalOperator;
import com.teldavia.neohouse.compiler.enums.Param;
import com.teldavia.neohouse.compiler.enums.Precedence;
import com.teldavia.neohouse.compiler.enums.UnaryOperator;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.lexer.TokenType;
import com.teldavia.neohouse.constants.AddAction;
import com.teldavia.neohouse.constants.AddCondition;
import com.teldavia.neohouse.constants.Event;
import com.teldavia.neohouse.constants.ReservedCommands;
import com.teldavia.neohouse.constants.Teleport;
import com.teldavia.neohouse.exceptions.ParsingException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The token list must end with an EOF token. isAtEnd looks only at the current token's type, and
 * advance refuses to step past EOF, so that sentinel is what stops every loop.
 */
public class Parser {

    /**
     * Kept as the caller's list; the parser only reads it by index.
     */
    private final List<Token> tokens;
    /**
     * Index of the current token. Every check, peek and consume reads tokens.get(pos), so any
     * method that moves it changes what the next call sees.
     */
    private int pos = 0;

    // Global symbol table for constants
    private final HashMap<String, ConstantPrimitiveNode> constTable = new HashMap<>();
    // Enum name -> ordered member list (member index == its fixed long value)
    private final Map<String, List<String>> enumDefs = new HashMap<>();
    // Variable (full "holder.name") -> enum type if it was declared with one
    private final Map<String, String> varEnumType = new HashMap<>();
    // Keep track of function params that represent enums
    private final Map<String, List<String>> functionParamEnums = new HashMap<>();
    // Keep track of function return enums
    private final Map<String, String> functionReturnEnums = new HashMap<>();

    /** User functions registered during parsing: function name -> its per-parameter enum types. */
    public Map<String, List<String>> getFunctionParamEnums() { return functionParamEnums; }
    /** User functions registered during parsing: function name -> its return enum type (or null). */
    public Map<String, String> getFunctionReturnEnums() { return functionReturnEnums; }
    /** Enum declarations in the program: enum name -> ordered member list (member index == fixed long value). */
    public Map<String, List<String>> getEnumDefs() { return enumDefs; }

    /**
     * Named double values that CONST_IDENT tokens resolve to, both in expressions and in
     * placeholder arguments. A CONST_IDENT whose text is not a key here is rejected with
     * "Unsupported constant". Map.of makes the table immutable.
     */
    private static final Map<String, Double> MATH_CONSTANTS = Map.of(
            "PI",          3.14159265358979,
            "E",           2.71828182845904,
            "HALF_PI",     1.57079632679489,
            "TWO_PI",      6.28318530717958,
            "SQRT_TWO",    1.41421356237309,
            "SQRT_THREE",  1.73205080756887,
            "SQRT_FIVE",   2.23606797749978,
            "PHI",         1.61803398874989
    );

    /**
     * Result of parseIconDescription: icon is null when no icon was given, and description is the
     * empty string when none was given.
     */
    private record IconDescription(String icon, String description) {}

    /**
     * Stores the token list as given; parsing starts only when parseMain or another public parse
     * method is called.
     */
    public Parser(List<Token> tokens) {
        this.tokens = tokens;
    }

    // Utilities
    private boolean match(TokenType... types) {
        // Tries the types in the order given and consumes at most one token. When nothing matches,
        // the cursor is left where it was and false is returned.
        for (TokenType t : types) {
            if (check(t)) {
                advance(); return true;
            }
        }
        return false;
    }

    /**
     * On a mismatch the exception points at the current token, not the previous one, so an error
     * at end of input reports the EOF token.
     */
    private Token consume(TokenType type, String message) {
        if (check(type)) return advance();
        throw new ParsingException(peek(), message);
    }

    private boolean check(TokenType type) {
        return !isAtEnd() && peek().type == type;
    }

    /**
     * One-token lookahead past the current token. The size test only guards the list index; it
     * does not treat EOF specially, so the next token may be the EOF token itself.
     */
    private boolean checkNext(TokenType type) {
        if (pos + 1 >= tokens.size()) {
            return false; // no token after the current one
        }
        return tokens.get(pos + 1).type == type;
    }

    /**
     * Returns the token just passed over. At EOF the cursor stays put, so the value returned is
     * the token before EOF rather than EOF itself.
     */
    private Token advance() {
        if (!isAtEnd()) {
            pos++;
        }
        return previous();
    }

    /**
     * Undoes one advance, but never moves below index 0, and returns the new current token.
     * parsePrefix uses it so that parseVariable can read an identifier that was already consumed.
     */
    private Token stepBack() {
        if (pos > 0) {
            pos--;
        }
        return peek();
    }

    /**
     * The only end test used by the parser; it relies on the EOF sentinel being present in the
     * list.
     */
    private boolean isAtEnd() {
        return peek().type == TokenType.EOF;
    }

    private Token peek() {
        return tokens.get(pos);
    }

    /**
     * Requires at least one token to have been consumed; it is only called right after advance,
     * match or consume.
     */
    private Token previous() {
        return tokens.get(pos - 1);
    }

    /**
     * Recognises the keyword type tokens only. Enum names lex as IDENT, so callers pair this with
     * isEnumType wherever a declared enum may stand in for a type.
     */
    private boolean isType(Token token) {
        return switch (token.type) {
            case LONG, DOUBLE, STRING, BOOL, VAR -> true;
            default -> false;
        };
    }

    /**
     * Loops over top-level items until EOF and dispatches on the leading keyword. Any other
     * leading token is a hard error, so nothing is skipped or recovered.
     */
    public MainNode parseMain() {
        List<MainStatementNode> nodes = new ArrayList<>();
        while (!isAtEnd()) {
            if (check(TokenType.FUNCTION)) {
                nodes.add(parseFunction(false));
            } else if (check(TokenType.LOOP)) {
                nodes.add(parseLoop(false));
            } else if (check(TokenType.EVENT)) {
                nodes.add(parseEvent(false));
            } else if (check(TokenType.COMMAND)) {
                nodes.add(parseCommand(false));
            } else if (check(TokenType.MENU)) {
                nodes.add(parseMenu(false));
            } else if (check(TokenType.ENUM)) {
                // Records the enum in enumDefs and its members in constTable; no node is added to
                // the result.
                parseEnumDeclaration();
            } else if (check(TokenType.CONST)) {
                // 'const' is ambiguous at top level: followed by a mechanism keyword it marks that
                // mechanism as const, otherwise it starts a constant declaration. The bounds test
                // treats a missing next token as EOF.
                TokenType nextType = pos + 1 < tokens.size() ? tokens.get(pos + 1).type : TokenType.EOF;
                if (nextType == TokenType.FUNCTION || nextType == TokenType.LOOP || nextType == TokenType.EVENT || nextType == TokenType.COMMAND || nextType == TokenType.MENU) {
                    // Skips 'const' so that the mechanism parser finds its own keyword with
                    // consume.
                    advance();
                    if (check(TokenType.FUNCTION)) {
                        nodes.add(parseFunction(true));
                    } else if (check(TokenType.LOOP)) {
                        nodes.add(parseLoop(true));
                    } else if (check(TokenType.EVENT)) {
                        nodes.add(parseEvent(true));
                    } else if (check(TokenType.COMMAND)) {
                        nodes.add(parseCommand(true));
                    } else {
                        // The outer test allowed only five keywords and four were handled above,
                        // so this branch is always MENU.
                        nodes.add(parseMenu(true));
                    }
                } else {
                    // Constants only go into constTable; they produce no MainStatementNode.
                    parseConstDeclaration();
                }
            } else if (isType(peek()) || isEnumType(peek())) {
                // A type keyword, or an identifier already registered in enumDefs, starts a global
                // declaration. An enum declared further down the file is not yet in enumDefs at
                // this point, so its name falls through to the error below.
                nodes.add(parseGlobalDeclaration());
            } else {
                throw new ParsingException(peek(), "Unexpected token at top level: " + peek().text);
            }
        }
        return new MainNode(nodes);
    }

    /**
     * Parses an event definition at the top level.
     * <pre>
     *   event event_name {
     *      // statements executed when the event fires
     *   }
     * </pre>
     * The name must be a valid {@link Event}.
     */
    public EventNode parseEvent(boolean isConst) {
        // The keyword token is passed into EventNode, which gives later stages a source position.
        Token eventToken = consume(TokenType.EVENT, "Expected 'event' keyword");

        // Parse event name
        Token nameToken = consume(TokenType.IDENT, "Expected event name");
        String eventName = nameToken.text;

        // Validate that the name matches a known event type.
        Event event = Event.fromName(eventName);
        // Event.fromName returning null is taken to mean that the name matches no known event.
        if (event == null) {
            throw new ParsingException(nameToken, "Invalid event name: '" + eventName + "'");
        }

        consume(TokenType.LBRACE, "Expected '{' to begin event body");
        List<StatementNode> body = new ArrayList<>();
        // The body ends at the first '}' at this nesting level; at EOF the loop stops and the
        // consume below raises the missing-brace error.
        while (!check(TokenType.RBRACE) && !isAtEnd()) {
            body.add(parseStatement());
        }
        consume(TokenType.RBRACE, "Expected '}' after event body");
        return new EventNode(event, new StatementListNode(body), isConst, eventToken);
    }

    /**
     * <pre>
     * function void_function_name(args) {
     *    // statements
     * }
     * function type function_name(args) {
     *    // statements
     *    return ...
     * }
     * function (type1, type2,..., typeN) function_name(args) {
     *    // statements
     *    return ...
     * }
     * </pre>
     */
    public FunctionNode parseFunction(boolean isConst) {
        // A '(' straight after 'function' can only be a tuple return type, because a function name
        // always comes before its own parameter '('. A type keyword or an enum name gives a single
        // return type, and an identifier gives a void function.
        Token functionToken = consume(TokenType.FUNCTION, "Expected 'function' keyword");

        // Optional return type: [single type | tuple (type1, type2, ...) | ...] function_name

        VariableType returnType = null;
        List<VariableType> tupleReturnTypes = null;
        Token functionNameToken;
        String returnEnumName = null;

        if (check(TokenType.LPAREN)) {
            // Tuple return type: (type1, type2, ...)
            advance();

            tupleReturnTypes = new ArrayList<>();
            if (!check(TokenType.RPAREN)) {
                do {
                    // Each tuple element is taken as a plain type token; an enum name here fails
                    // in parseVariableTypeFromToken.
                    Token typeToken = advance();
                    // Any token is taken here, and parseVariableTypeFromToken rejects anything
                    // that is not a type keyword, enum names included.
                    tupleReturnTypes.add(parseVariableTypeFromToken(typeToken));
                } while (match(TokenType.COMMA));
            }

            // A tuple needs two or more element types: "()" gives zero and "(long)" gives one, and
            // both are rejected here.
            if (tupleReturnTypes.size() < 2) {
                throw new ParsingException(functionToken, "Tuple return type must have at least 2 types");
            }

            consume(TokenType.RPAREN, "Expected ')' after tuple return types");
            functionNameToken = consume(TokenType.IDENT, "Expected function name");
        } else if (isType(peek()) || isEnumType(peek())) {
            // Possible single return type
            Token typeToken = advance();
            // An enum return type is stored as LONG, and the enum's name is kept apart so that it
            // can be recorded in functionReturnEnums.
            if (isEnumType(typeToken)) {
                returnType = VariableType.LONG;
                returnEnumName = typeToken.text;
            } else {
                returnType = parseVariableTypeFromToken(typeToken);
            }
            functionNameToken = consume(TokenType.IDENT, "Expected function name");
        } else {
            // No return type, just function name
            functionNameToken = consume(TokenType.IDENT, "Expected function name");
        }

        // Later checks and the registry maps use the plain name text as the key.
        String functionName = functionNameToken.text;

        // A user function and a built-in action can't share a name: the call syntax
        // function_name(...) parses to an ActionCallNode when the name matches the
        // action table, which would route a call to the built-in action instead of
        // the user function.
        if (AddAction.searchByName(functionName) != null) {
            throw new ParsingException(functionNameToken,
                    "'" + functionName + "' is a built-in action name and cannot be used as a function name");
        }

        // Inside the parentheses, icon and description specifiers come before the typed
        // parameters, so parseIconDescription runs first and leaves the cursor at the first
        // parameter or at ')'.
        consume(TokenType.LPAREN, "Expected '(' after function name");

        // Parse icon and description
        IconDescription meta = parseIconDescription();
        String description = meta.description();
        String icon = meta.icon();

        List<VariableNode> parameters = new ArrayList<>();
        if (!check(TokenType.RPAREN)) {
            do {
                parameters.add(parseTypedVariable());
            } while (match(TokenType.COMMA));
        }

        consume(TokenType.RPAREN, "Expected ')' after parameters");

        // Store parameter enum types sequentially
        List<String> paramEnumNames = new ArrayList<>();
        // Builds a list in parameter order, with a null entry for each parameter that is not an
        // enum. Declaring a second function with the same name replaces the earlier entry.
        for (VariableNode param : parameters) {
            paramEnumNames.add(param.enumName);
        }
        functionParamEnums.put(functionName, paramEnumNames);
        // Stores null when the function has no enum return type, so a key that is present does not
        // by itself mean an enum return.
        functionReturnEnums.put(functionName, returnEnumName);

        consume(TokenType.LBRACE, "Expected '{' to begin function body");

        // Save the enclosing variable-enum map and register this function's params
        Map<String, String> savedEnumTypes = new HashMap<>();
        // Each parameter's "HOLDER.name" key is first saved with its outer mapping (null if there
        // was none), then set to the parameter's enum or cleared. Inside the body, a bare name
        // then resolves to the parameter's tag; for example, a parameter "long c" hides an outer
        // Color tag on p.c.
        for (VariableNode param : parameters) {
            String fullname = param.holder + "." + param.name;
            savedEnumTypes.put(fullname, varEnumType.get(fullname));
            if (param.enumName != null) varEnumType.put(fullname, param.enumName);
            else varEnumType.remove(fullname);
        }

        // Body statements see the parameter tags set above. Declarations inside the body also
        // write to varEnumType.
        List<StatementNode> body = new ArrayList<>();
        while (!check(TokenType.RBRACE) && !isAtEnd()) {
            body.add(parseStatement());
        }

        // Restore the enclosing map (drop the function's temporary params)
        for (var e : savedEnumTypes.entrySet()) {
            // Only the parameter keys saved above are put back: a null saved value removes the key
            // and any other value is restored. Keys added by declarations inside the body stay in
            // the map.
            if (e.getValue() == null) varEnumType.remove(e.getKey());
            else varEnumType.put(e.getKey(), e.getValue());
        }

        consume(TokenType.RBRACE, "Expected '}' after function body");

        StatementListNode bodyList = new StatementListNode(body);
        ParameterListNode parameterList = new ParameterListNode(parameters);

        // The node kind depends on which return form was parsed: a tuple list gives a
        // TupleFunctionNode, no return type gives a VoidFunctionNode, and a single type gives a
        // TypedFunctionNode.
        if (tupleReturnTypes != null) {
            return new TupleFunctionNode(functionName, description, icon, tupleReturnTypes, parameterList, bodyList, isConst, functionToken);
        } else if (returnType == null) {
            return new VoidFunctionNode(functionName, description, icon, parameterList, bodyList, isConst, functionToken);
        } else {
            return new TypedFunctionNode(functionName, description, icon, returnType, parameterList, bodyList, isConst, functionToken);
        }
    }

    /**
     * Parses icon and description specifiers for a top-level mechanism, in either order:
     *   icon:  {item literal}
     *   description:  "My Loop"
     */
    private IconDescription parseIconDescription() {
        // An empty description means none was given; the duplicate check below depends on that.
        String description = "";
        String icon = null;

        // The loop is entered only for the identifiers icon or description followed by ':'.
        // Anything else, such as a typed parameter or a loop delay, leaves the cursor untouched
        // for the caller.
        while (check(TokenType.IDENT) && checkNext(TokenType.COLON) && (peek().text.equals("icon") || peek().text.equals("description"))) {
            Token paramToken = advance();
            consume(TokenType.COLON, "Expected ':' after '" + paramToken.text + "'");

            if (paramToken.text.equals("icon")) {
                if (icon != null) throw new ParsingException(paramToken, "Duplicate 'icon' parameter");
                icon = parseItemLiteral();
            } else {
                if (!description.isEmpty()) throw new ParsingException(paramToken, "Duplicate 'description' parameter");
                Token descToken = consume(TokenType.STRING_VALUE, "Expected string literal for 'description'");
                // Drops the first and last characters, which are the literal's quotes; nothing
                // else in the text is changed.
                description = descToken.text.substring(1, descToken.text.length() - 1);
            }
            // A comma is required unless ')' follows. In "(description:"d", 8)" the comma is
            // consumed before the delay, while in "(description:"d" 8)" the missing comma is an
            // error.
            if (!check(TokenType.RPAREN)) consume(TokenType.COMMA, "Expected ',' after named parameter");
        }

        return new IconDescription(icon, description);
    }

    /**
     * If the parser is at a {@code const} identifier of exactly the {@code expected}
     * type, consumes it and returns a {@link ConstantPrimitiveNode} for it; otherwise
     * returns {@code null} without consuming anything.
     */
    private ConstantPrimitiveNode tryConstArg(VariableType expected) {
        // Only a constant of exactly the expected type is accepted here. A LONG constant given
        // where a DOUBLE is expected returns null, and the caller then demands a literal token.
        if (check(TokenType.IDENT)) {
            ConstantPrimitiveNode c = constTable.get(peek().text);
            if (c != null && c.type == expected) {
                Token t = advance();
                // A fresh node is built with the use-site token, so range errors point at the
                // argument and not at the constant's declaration.
                return new ConstantPrimitiveNode(c.value, c.type, t);
            }
        }
        return null;
    }

    /**
     * Parses a single literal argument for a built-in action or condition according
     * to the parameter's expected kind. Enforces token types for range/type safety.
     */
    private NormalExpressionNode parseLiteralArg(Param param, int paramNumber, String ctx) {
        // The parameter kind from the action or condition signature decides whether a literal
        // token, a constant, an item literal or a full expression is accepted.
        return switch (param.kind()) {
            case STRING_LITERAL -> {
                // A string parameter restricted to a set of values must be a plain string literal,
                // so that its value can be checked now; without that restriction, any expression
                // is allowed.
                if (param.hasEnumConstraint()) {
                    Token t = consume(TokenType.STRING_VALUE,
                            ctx + " param #" + paramNumber + " must be a STRING literal");
                    String stripped = t.text.substring(1, t.text.length() - 1);
                    if (!param.isValidEnum(stripped)) {
                        throw new ParsingException(t, "'" + stripped + "' is not a valid value for "
                                + ctx + " param #" + paramNumber + ".");
                    }
                    yield new ConstantPrimitiveNode(new StringValue(stripped), VariableType.STRING, t);
                }
                // An unrestricted string parameter takes a full expression, so variables,
                // placeholders and concatenation all pass through.
                yield parseExpression();
            }
            case LONG_LITERAL -> {
                // Either a LONG constant or a LONG_VALUE token. A leading '-' token is not
                // accepted by this consume; the value's sign comes only from the token text or
                // from the constant.
                ConstantPrimitiveNode c = tryConstArg(VariableType.LONG);
                Token t = c != null ? c.token : consume(TokenType.LONG_VALUE,
                        ctx + " param #" + paramNumber + " must be a LONG literal");
                // Reads the number from the constant's LongValue or by parsing the token text, so
                // the range check below covers both sources.
                long val = c != null ? ((LongValue) c.value).value : Long.parseLong(t.text);
                // For example, with a range of 0 to 10, an argument of 15 (literal or constant) is
                // rejected with "Value 15 is out of range".
                if (!param.inRange(val)) {
                    throw new ParsingException(t, "Value " + val + " is out of range for "
                            + ctx + " param #" + paramNumber + ". Must be between "
                            + param.rangeMin() + " and " + param.rangeMax() + ".");
                }
                yield new ConstantPrimitiveNode(new LongValue(val), VariableType.LONG, t);
            }
            case DOUBLE_LITERAL -> {
                ConstantPrimitiveNode c = tryConstArg(VariableType.DOUBLE);
                Token t = c != null ? c.token : consume(TokenType.DOUBLE_VALUE,
                        ctx + " param #" + paramNumber + " must be a DOUBLE literal");
                double val = c != null ? ((DoubleValue) c.value).value : Double.parseDouble(t.text);
                if (!param.inRange(val)) {
                    throw new ParsingException(t, "Value " + val + " is out of range for "
                            + ctx + " param #" + paramNumber + ". Must be between "
                            + param.decimalMin() + " and " + param.decimalMax() + ".");
                }
                yield new ConstantPrimitiveNode(new DoubleValue(val), VariableType.DOUBLE, t);
            }
            case BOOL_LITERAL -> {
                ConstantPrimitiveNode c = tryConstArg(VariableType.BOOL);
                // A BOOL constant is passed through with its own token, because tryConstArg
                // already advanced past the name.
                if (c != null) yield new ConstantPrimitiveNode(c.value, VariableType.BOOL, c.token);
                // Only the keyword literals true and false are allowed; the token kept is the one
                // match just consumed.
                if (!match(TokenType.TRUE) && !match(TokenType.FALSE)) {
                    throw new ParsingException(peek(),
                            ctx + " param #" + paramNumber + " must be a BOOL literal (true or false).");
                }
                Token t = previous();
                yield new ConstantPrimitiveNode(new BoolValue(t.type == TokenType.TRUE), VariableType.BOOL, t);
            }
            case ITEM_LITERAL -> {
                Token itemStart = peek();
                // Reads a brace-balanced item literal and keeps its text as a string constant; the
                // starting '{' token is used as the node's position.
                String searchName = parseItemLiteral();
                // Wrap the item data as a STRING primitive.
                yield new ConstantPrimitiveNode(new StringValue(searchName), VariableType.STRING, itemStart);
            }
            case NORMAL_EXPRESSION -> parseExpression();
            case LOCATION -> {
                // A preset teleport name is kept as a string here instead of letting
                // parseExpression treat the IDENT as a variable reference.
                if (check(TokenType.IDENT)) {
                    // Teleport.valueOf matches the name exactly, including case; an unknown name
                    // throws and is caught below.
                    Token idTok = peek();
                    Teleport preset = null;
                    // The exception only means "not a preset"; preset then stays null and the
                    // identifier is parsed as an expression.
                    try { preset = Teleport.valueOf(idTok.text); } catch (IllegalArgumentException ignored) {}
                    // CUSTOM is excluded, so an identifier with that text is read as a normal
                    // expression, typically a variable.
                    if (preset != null && preset != Teleport.CUSTOM) {
                        advance();
                        yield new ConstantPrimitiveNode(new StringValue(idTok.text), VariableType.STRING, idTok);
                    }
                }
                // Coordinates, variables or any other expression are parsed normally.
                yield parseExpression();
            }
        };
    }

    /**
     * Parses a return statement.
     * <pre>
     * return;
     * return expression;
     * return (expr1, expr2, ...);
     * </pre>
     */
    public ReturnNode parseReturn() {
        // Returns one of three node kinds: bare return, tuple of expressions, or a single value.
        Token returnToken = consume(TokenType.RETURN, "Expected 'return'");

        // 'return;' produces a VoidReturnNode with no value.
        if (check(TokenType.SEMI)) {
            advance(); // consume ;
            return new VoidReturnNode(returnToken);
        }

        if (check(TokenType.LPAREN)) {
            // The position of '(' is saved so that the statement can be parsed again when it turns
            // out not to be a tuple.
            int open = pos;
            advance(); // consume (

            // Try to parse as tuple or parenthesized expression
            // Parse first expression
            List<NormalExpressionNode> exprs = new ArrayList<>();
            exprs.add(parseExpression());

            // Only a comma right after the first expression makes a tuple; "(a, b)" becomes
            // TupleReturnNode, and the closing ')' must be followed directly by ';'.
            if (check(TokenType.COMMA)) {
                // It's a tuple
                while (match(TokenType.COMMA)) {
                    exprs.add(parseExpression());
                }
                consume(TokenType.RPAREN, "Expected ')' after tuple return expressions");
                consume(TokenType.SEMI, "Expected ';' after return");
                return new TupleReturnNode(exprs, returnToken);
            } else {
                // Parenthesized expression, read again from '(' so that an operator after ')'
                // continues it, as in (a + b) * 2
                pos = open;
                // For example, in "return (a + b) * 2;" the first pass read only a + b and stopped
                // at ')'. Parsing again from '(' lets the '* 2' join the value.
                NormalExpressionNode value = parseExpression();
                consume(TokenType.SEMI, "Expected ';' after return expression");
                return new TypedReturnNode(value, returnToken);
            }
        } else {
            // Single expression return
            NormalExpressionNode value = parseExpression();
            consume(TokenType.SEMI, "Expected ';' after return expression");
            return new TypedReturnNode(value, returnToken);
        }
    }

    /**
     * Parses a repeat statement that loops a fixed number of times.
     * <pre>
     * repeat(long constant) {
     *   // statements
     * }
     * </pre>
     */
    public RepeatNode parseRepeat() {
        // The count must be a LONG_VALUE token; constants and expressions fail the consume below.
        Token repeatToken = consume(TokenType.REPEAT, "Expected 'repeat' keyword");

        consume(TokenType.LPAREN, "Expected '(' after 'repeat'");

        // Parse long constant
        Token countToken = consume(TokenType.LONG_VALUE, "Expected long constant as repeat count");
        // The count is taken from the token text and stored as given.
        long count = Long.parseLong(countToken.text);

        consume(TokenType.RPAREN, "Expected ')' after repeat count");
        consume(TokenType.LBRACE, "Expected '{' to begin repeat block");
        List<StatementNode> body = new ArrayList<>();
        while (!check(TokenType.RBRACE) && !isAtEnd()) {
            body.add(parseStatement());
        }
        consume(TokenType.RBRACE, "Expected '}' after repeat block");
        return new RepeatNode(count, new StatementListNode(body), repeatToken);
    }

    /**
     * Parses an if statement with optional else branch.
     * <pre>
     * if(condition) {
     *   // statements
     * }
     * if(condition) {
     *   // statements
     * } else {
     *   // statements
     * }
     * </pre>
     */
    public ConditionalNode parseIf() {
        // if ( condition ) { statements } [ else { statements } ]
        Token token = consume(TokenType.IF, "Expected 'if' keyword");
        // The parentheses may be empty.
        consume(TokenType.LPAREN, "Expected '(' after 'if'");

        // Empty parentheses give a null condition, and the null is passed on to ConditionalNode.
        ExpressionNode condition = check(TokenType.RPAREN) ? null : parseCondition();

        consume(TokenType.RPAREN, "Expected ')' after if condition");
        consume(TokenType.LBRACE, "Expected '{' to begin 'if' block");

        List<StatementNode> thenBranch = new ArrayList<>();
        while (!check(TokenType.RBRACE) && !isAtEnd()) {
            thenBranch.add(parseStatement());
        }

        consume(TokenType.RBRACE, "Expected '}' after 'if' block");

        // Stays null when there is no else. It is still wrapped in a StatementListNode below, so
        // the node always gets a list object whose content may be null.
        List<StatementNode> elseBranch = null;
        if (match(TokenType.ELSE)) {
            // else { statements }
            consume(TokenType.LBRACE, "Expected '{' to begin 'else' block");

            elseBranch = new ArrayList<>();
            while (!check(TokenType.RBRACE) && !isAtEnd()) {
                elseBranch.add(parseStatement());
            }
            consume(TokenType.RBRACE, "Expected '}' after 'else' block");
        }
        // The token passed in is the 'if' keyword.
        return new ConditionalNode(condition, new StatementListNode(thenBranch), new StatementListNode(elseBranch), token);
    }

    /**
     * Parses a random statement
     * The ratio for the blocks is 1:1:...:1 when not prefixed, and n1:n2:...:nM when prefixed.
     * <pre>
     *     random [
     *         {
     *             // Statements
     *         }
     *         ...
     *         // More {} blocks, with optional weight prefixed before
     *     ]
     * </pre>
     */
    public RandomNode parseRandom() {
        // Each option is a braced block with an optional "n *" weight in front of it; every option
        // must contain at least one statement.
        Token randomToken = consume(TokenType.RANDOM, "Expected 'random' keyword");

        consume(TokenType.LBRACK, "Expected '[' after 'random'");

        List<StatementListNode> options = new ArrayList<>();
        List<Long> weights = new ArrayList<>();

        // Blocks are read until ']'. Weights are kept in a list parallel to options, at the same
        // index.
        while (!check(TokenType.RBRACK) && !isAtEnd()) {
            // Default weight when the block has no "n *" prefix
            long weight = 1;

            // A weight needs a LONG_VALUE followed by '*'. A number without '*' is not taken as a
            // weight and fails the '{' consume below.
            if (check(TokenType.LONG_VALUE) && checkNext(TokenType.STAR)) {
                Token weightToken = advance();
                try {
                    weight = Long.parseLong(weightToken.text);
                } catch (NumberFormatException e) {
                    throw new ParsingException(weightToken, "Random weight is too large: " + weightToken.text);
                }

                // Zero and negative weights are rejected, so every weight is at least 1 and the
                // GCD below is never 0.
                if (weight <= 0) {
                    throw new ParsingException(weightToken, "Random weight must be a positive integer, got " + weight);
                }

                advance(); // consume *
            }

            consume(TokenType.LBRACE, "Expected '{' to begin a random block");
            List<StatementNode> block = new ArrayList<>();
            while (!check(TokenType.RBRACE) && !isAtEnd()) {
                block.add(parseStatement());
            }
            Token rbrace = consume(TokenType.RBRACE, "Expected '}' to close a random block");

            // The closing brace token is used as the error position for an empty block.
            if (block.isEmpty()) {
                throw new ParsingException(rbrace, "Random block cannot be empty.");
            }

            options.add(new StatementListNode(block));
            weights.add(weight);
        }

        Token rbrack = consume(TokenType.RBRACK, "Expected ']' to close random options");

        // "random [ ]" is rejected here, after the ']' has been consumed.
        if (weights.isEmpty()) {
            throw new ParsingException(rbrack, "Random must have at least one block.");
        }

        // Weights could be big, so simplify the ratio by the GCD of all weights
        long divisor = weights.get(0);
        // Starts from the first weight and folds in each weight. For weights 4, 6 and 10 the
        // divisor is 2, giving 2, 3 and 5; for 3 and 5 it is 1.
        for (long w : weights) {
            divisor = gcd(divisor, w);
        }

        // A divisor of 1 leaves the list as it is; otherwise each weight is divided in place, and
        // the ratios stay the same.
        if (divisor > 1) {
            for (int i = 0; i < weights.size(); i++) {
                weights.set(i, weights.get(i) / divisor);
            }
        }

        return new RandomNode(options, weights, randomToken);
    }

    /**
     * Euclid's algorithm with remainders. With the positive weights passed in it returns a
     * positive result, and gcd(a, a) is a.
     */
    private static long gcd(long a, long b) {
        while (b != 0) {
            long t = b;
            b = a % b;
            a = t;
        }
        return a;
    }

    /**
     * Parses a loop mechanism
     * <pre>
     *    loop loop_name(icon:item_literal, description:"loop_description", delay) {
     *          // statements
     *    }
     * </pre>
     */
    public LoopNode parseLoop(boolean isConst) {
        // Loop header: name, then parentheses holding an optional icon and description and then an
        // optional delay, then the body.
        Token loopToken = consume(TokenType.LOOP, "Expected 'loop' keyword");
        String name = consume(TokenType.IDENT, "Expected loop name").text;
        consume(TokenType.LPAREN, "Expected '('");

        // Check for icon/description specification
        IconDescription meta = parseIconDescription();
        String description = meta.description();
        String icon = meta.icon();

        // Parse delay
        long delay = 4;  // Default is 4
        // The delay is optional and must come after any icon or description. "loop l(8)" sets 8,
        // and "loop l()" keeps 4.
        if (check(TokenType.LONG_VALUE)) {
            Token delayToken = advance();
            delay = Long.parseLong(delayToken.text);
            // Delays below 4, such as "loop l(2)", are rejected, so 4 is both the default and the
            // minimum.
            if (delay < 4) {
                throw new ParsingException(delayToken, "Loops must have a delay of at least 4 ticks (currently set to " + delay + " ticks).");
            }
        }

        consume(TokenType.RPAREN, "Expected ')'");
        consume(TokenType.LBRACE, "Expected '{' to begin loop body");
        List<StatementNode> body = new ArrayList<>();
        while (!check(TokenType.RBRACE) && !isAtEnd()) {
            body.add(parseStatement());
        }
        consume(TokenType.RBRACE, "Expected '}' after loop body");
        return new LoopNode(name, description, icon, new StatementListNode(body), delay, isConst, loopToken);
    }

    /**
     * Parses a command mechanism.
     * <pre>
     *   command commandName(priority: n, listed: true, targeted: false) {
     *       // statements executed when the command fires
     *   }
     * </pre>
     *
     * The {@code (...)}  sub-block is optional; if omitted the defaults
     * ({@code priority: 0}, {@code listed: true}, {@code targeted: false}) apply. Each
     * argument inside the parens is optional and order-independent.
     *
     * Command names must be at least 3 characters long and not collide with reserved
     * server commands - both checked here at parse time so the error points at the
     * source location.
     */
    public CommandNode parseCommand(boolean isConst) {
        Token cmdToken = consume(TokenType.COMMAND, "Expected 'command' keyword");
        Token nameToken = consume(TokenType.IDENT, "Expected command name");

        // Command names must be at least 3 characters long.
        if (nameToken.text.length() < 3) {
            // The length is checked on the name as written, before it is converted to lowercase.
            throw new ParsingException(nameToken,
                    "Command name must be at least 3 characters long (got '" + nameToken.text + "')");
        }

        // Reserved server-side keywords
        if (ReservedCommands.NAMES.contains(nameToken.text.toLowerCase())) {
            // The reserved list is compared in lowercase, so "Help" and "help" are treated the
            // same.
            throw new ParsingException(nameToken, "'" + nameToken.text + "' is a reserved server command and cannot be used as a command name");
        }

        // The command is stored in lowercase, so names that differ only in case give the same
        // command name.
        String name = nameToken.text.toLowerCase();
        boolean targeted = false;
        int priority = 0;
        boolean listed = true;

        // Without '(' all three options keep the defaults set above.
        if (check(TokenType.LPAREN)) {
            advance(); // consume (
            // Options may come in any order. A repeated option is not rejected; its later value
            // replaces the earlier one.
            while (!check(TokenType.RPAREN) && !isAtEnd()) {
                Token paramToken = consume(TokenType.IDENT, "Expected parameter name ('priority', 'listed' or 'targeted')");
                consume(TokenType.COLON, "Expected ':' after parameter name '" + paramToken.text + "'");

                switch (paramToken.text) {
                    case "priority" -> {
                        Token priorityToken = consume(TokenType.LONG_VALUE, "Expected integer (0-20) for 'priority'");
                        // The value is parsed as a long, cast to int and then checked against the
                        // range 0 to 20.
                        priority = (int) Long.parseLong(priorityToken.text);
                        if (priority < 0 || priority > 20)
                            throw new ParsingException(priorityToken, "Priority must be between 0 and 20, got " + priority);
                    }
                    case "listed" -> {
                        if      (match(TokenType.TRUE))  listed = true;
                        else if (match(TokenType.FALSE)) listed = false;
                        else throw new ParsingException(peek(), "Expected 'true' or 'false' for 'listed'");
                    }
                    case "targeted" -> {
                        if      (match(TokenType.TRUE))  targeted = true;
                        else if (match(TokenType.FALSE)) targeted = false;
                        else throw new ParsingException(peek(), "Expected 'true' or 'false' for 'targeted'");
                    }
                    default -> throw new ParsingException(paramToken, "Unknown command parameter '" + paramToken.text + "'; expected 'priority', 'listed' or 'targeted'");
                }

                // A comma is required between options, and ')' may follow the last one directly.
                if (!check(TokenType.RPAREN)) consume(TokenType.COMMA, "Expected ',' between command parameters");
            }
            consume(TokenType.RPAREN, "Expected ')' after command options");
        }

        consume(TokenType.LBRACE, "Expected '{' to begin command body");
        List<StatementNode> body = new ArrayList<>();
        while (!check(TokenType.RBRACE) && !isAtEnd()) {
            body.add(parseStatement());
        }
        consume(TokenType.RBRACE, "Expected '}' after command body");
        return new CommandNode(name, targeted, priority, listed, new StatementListNode(body), isConst, cmdToken);
    }

    /**
     * Parses a menu mechanism.
     * <pre>
     *   menu myMenu(n) {       // 1 <= n <= 6
     *       slot0: (item_literal) { // statements }
     *       slot1: (item_literal) { // statements }
     *       ...
     *       slot(n*9-1): (item_literal) { // statements }
     *   }
     * </pre>
     * The declared row count governs which slot IDs are valid: 9 slots per row, indexed
     * row-by-row starting at 0 (slot0 = top-left of row 0, slot(n*9-1) = bottom-right of
     * row n-1). Each slot maps to exactly one item and one event body; the same slot ID
     * cannot be defined twice.
     */
    public MenuNode parseMenu(boolean isConst) {
        // Menu header: name and row count in parentheses, then one entry per slot, each with an
        // item and a body.
        Token menuToken = consume(TokenType.MENU, "Expected 'menu' keyword");

        Token nameToken = consume(TokenType.IDENT, "Expected menu name");
        String name = nameToken.text;

        consume(TokenType.LPAREN, "Expected '(' after menu name");
        Token rowsToken = consume(TokenType.LONG_VALUE, "Expected number of rows (1-6)");
        // The row count must be a LONG_VALUE literal between 1 and 6 inclusive.
        int rows = (int) Long.parseLong(rowsToken.text);
        if (rows < 1 || rows > 6) {
            throw new ParsingException(rowsToken, "Menu rows must be between 1 and 6, got " + rows);
        }
        consume(TokenType.RPAREN, "Expected ')' after row count");

        consume(TokenType.LBRACE, "Expected '{' to begin menu body");

        List<SlotNode> slots = new ArrayList<>();
        Set<Integer> usedSlots = new HashSet<>();
        // Nine slots per row, numbered from 0. For rows = 3 the valid IDs are 0 to 26.
        int maxSlotId = rows * 9 - 1;

        while (!check(TokenType.RBRACE) && !isAtEnd()) {
            // Each slot entry starts with the IDENT 'slotN' (e.g. slot0, slot4, slot17)
            Token slotToken = consume(TokenType.IDENT, "Expected 'slot<N>' inside menu body (e.g. slot0, slot4)");
            // The whole identifier must be "slot" followed by one or more digits, so "slot",
            // "slotA" and "slot1a" are rejected.
            if (!slotToken.text.matches("slot\\d+")) {
                throw new ParsingException(slotToken, "Expected 'slot<N>' (e.g. slot0, slot5), got '" + slotToken.text + "'");
            }
            // Drops the four-character "slot" prefix; "slot17" gives 17.
            int slotId = Integer.parseInt(slotToken.text.substring(4));
            if (slotId < 0 || slotId > maxSlotId) {
                throw new ParsingException(slotToken, "Slot " + slotId + " out of range for a " + rows + "-row menu (0\u2013" + maxSlotId + ")");
            }
            // Set.add returns false for an ID already seen, which rejects a second definition of
            // the same slot.
            if (!usedSlots.add(slotId)) {
                throw new ParsingException(slotToken, "Duplicate slot definition: slot" + slotId);
            }

            consume(TokenType.COLON, "Expected ':' after slot identifier");
            consume(TokenType.LPAREN, "Expected '(' before item literal");
            // The item literal sits inside its own parentheses, so the braces of the item data are
            // read as one literal.
            String item = parseItemLiteral();
            consume(TokenType.RPAREN, "Expected ')' after item literal");
            consume(TokenType.LBRACE, "Expected '{' to begin slot body");

            List<StatementNode> body = new ArrayList<>();
            while (!check(TokenType.RBRACE) && !isAtEnd()) {
                body.add(parseStatement());
            }
            consume(TokenType.RBRACE, "Expected '}' after slot body");
            // Slots are kept in source order, not sorted by ID.
            slots.add(new SlotNode(slotId, item, new StatementListNode(body), slotToken));
        }

        consume(TokenType.RBRACE, "Expected '}' after menu body");
        return new MenuNode(name, rows, slots, isConst, menuToken);
    }

    /**
     * The order of these tests matters. Statement keywords come first, then '(' for tuple
     * destructuring, then types and enum names, and only then the identifier-based forms, because
     * enum names are also IDENT tokens.
     */
    public StatementNode parseStatement() {
        // Entry point for statement parsing within mechanism or function bodies.
        if (check(TokenType.RANDOM)) {
            return parseRandom();
        } else if (check(TokenType.REPEAT)) {
            return parseRepeat();
        } else if (check(TokenType.RETURN)) {
            return parseReturn();
        } else if (check(TokenType.IF)) {
            return parseIf();
        } else if (check(TokenType.LPAREN)) {
            // A statement that starts with '(' is always read as a tuple destructure; there is no
            // parenthesised expression statement.
            return parseTupleDestructure();
        } else if (isType(peek()) || isEnumType(peek())) {
            // Declarations inside bodies must be followed directly by ';' (see parseDeclaration),
            // unlike global declarations, which may have an initializer.
            return parseDeclaration();
        } else if (check(TokenType.IDENT) && AddAction.searchByName(peek().text) != null && checkNext(TokenType.LPAREN)) {
            // Built-in action (takes precedence over user functions)
            return parseAction();
        } else if (check(TokenType.GLOBAL)) {
            // Handle global function_name(args);
            Token globalToken = advance(); // consume GLOBAL
            // Arguments are full expressions. The callee name is only recorded here and is not
            // checked against declared functions.
            Token nameToken = consume(TokenType.IDENT, "Expected function name after 'global'");
            consume(TokenType.LPAREN, "Expected '(' after function name");

            List<NormalExpressionNode> args = new ArrayList<>();
            if (!check(TokenType.RPAREN)) {
                do {
                    args.add(parseExpression());
                } while (match(TokenType.COMMA));
            }

            consume(TokenType.RPAREN, "Expected ')' after arguments");
            consume(TokenType.SEMI, "Expected ';' after global call");

            return new GlobalFunctionCallNode(nameToken.text, new ArgumentListNode(args), globalToken);
        } else if (check(TokenType.IDENT) && checkNext(TokenType.LPAREN)) {
            // Calls to single type functions and void functions used as statements
            Token nameToken = peek();
            // The name and '(' tokens are skipped together; the lookahead above has already
            // confirmed both.
            advance(); // consume name
            advance(); // consume (

            List<NormalExpressionNode> args = new ArrayList<>();
            if (!check(TokenType.RPAREN)) {
                do {
                    args.add(parseExpression());
                } while (match(TokenType.COMMA));
            }

            consume(TokenType.RPAREN, "Expect ')' after arguments");
            consume(TokenType.SEMI, "Expect ';' after call");

            // Every IDENT( statement that is not a built-in action becomes a VoidFunctionCallNode,
            // whatever the callee returns.
            return new VoidFunctionCallNode(nameToken.text, new ArgumentListNode(args), nameToken);
        } else if (check(TokenType.IDENT) && peek().text.equals("cancel") && checkNext(TokenType.SEMI)) {
            // Only "cancel" followed directly by ';' gets here. "cancel(...)" was already taken as
            // a call, and any other use falls through to assignment.
            Token cancelToken = advance(); // consume cancel
            advance(); // consume ;
            return new CancelNode(cancelToken);
        } else if (check(TokenType.IDENT)) {
            // Any remaining leading identifier must be a variable target, so malformed statements
            // usually fail inside parseAssignment.
            return parseAssignment();
        }

        // Reached for tokens such as literals or operators at the start of a statement.
        throw new ParsingException(peek(), "Unknown statement");
    }

    /**
     * Parses a statement invoking a built-in action:
     * <pre>
     *   action_name(arg1, arg2, ...);
     * </pre>
     * Validates arity and per-argument types/ranges against {@link AddAction}.
     */
    private StatementNode parseAction() {
        // The name is known to be in the action table, because parseStatement checked it before
        // dispatching here.
        Token nameToken = advance();
        String actionName = nameToken.text;

        // Looks the action up again to get its parameter signature.
        AddAction sig = AddAction.requireByName(actionName);
        consume(TokenType.LPAREN, "Expected '(' after action name");

        List<NormalExpressionNode> parsedArgs = new ArrayList<>();
        // Arity is fixed by the signature: exactly one argument per parameter, separated by
        // commas. With two parameters, "a(1)" fails at the comma consume and "a(1, 2, 3)" fails at
        // the ')' consume; with none, ')' must follow '(' directly.
        for (int i = 0; i < sig.params.size(); i++) {
            parsedArgs.add(parseLiteralArg(sig.params.get(i), i + 1, "Action '" + actionName + "'"));
            if (i < sig.params.size() - 1) {
                consume(TokenType.COMMA, "Expected ',' between action parameters");
            }
        }

        consume(TokenType.RPAREN, "Expected ')' after action parameters");
        consume(TokenType.SEMI, "Expected ';' after action call");
        return new ActionCallNode(actionName, new ArgumentListNode(parsedArgs), nameToken);
    }

    /**
     * Parses a Minecraft item literal: consumes {@code { ... }} and rejoins the inner
     * tokens into a compact SNBT string.
     * For advanced item literal SNBT please refer to: <a href="https://minecraft.wiki/w/SNBT_format">SNBT Format</a>
     */
    private String parseItemLiteral() {
        // Reads a brace-balanced item literal and returns its text.
        Token open = consume(TokenType.LBRACE, "Expected '{' to start item data");
        StringBuilder snbt = new StringBuilder("{");
        int braceCount = 1;
        // Tracks nesting depth. The loop ends when the closing brace that matches the first '{'
        // has been appended, or when EOF is reached.
        while (braceCount > 0 && !isAtEnd()) {
            Token t = advance();
            // Token texts are joined with nothing between them, so spacing from the source is
            // lost; string tokens keep their quotes.
            snbt.append(t.text);
            if (t.type == TokenType.LBRACE) braceCount++;
            else if (t.type == TokenType.RBRACE) braceCount--;
        }
        String result = snbt.toString();
        // Whitespace is stripped only for this emptiness test; "{ }" counts as empty, and the
        // returned text is not changed by it.
        if (result.replaceAll("\\s+", "").equals("{}")) {
            throw new ParsingException(open, "An item cannot be empty — provide at least an id field.");
        }
        return result;
    }

    /**
     * Starts at the NONE level, so any operator with a higher binding level joins the expression.
     */
    private NormalExpressionNode parseExpression() {
        return parsePrecedence(Precedence.NONE);
    }

    /**
     * The first token is always consumed and passed to parsePrefix. Then postfix ++ and -- are
     * applied, and then infix operators are absorbed while their precedence ordinal is above prec.
     */
    private NormalExpressionNode parsePrecedence(Precedence prec) {
        final Token prefixToken = peek();
        advance();
        NormalExpressionNode left = parsePrefix(prefixToken);

        // Postfix loop: x++ / x--
        while (!isAtEnd() && getPostfixPrecedence().ordinal() > prec.ordinal()) {
            // x++ and x-- inside expressions become INC or DEC unary nodes wrapped around the
            // operand parsed so far.
            final Token postfixToken = peek();
            if (postfixToken.type == TokenType.PLUS_PLUS || postfixToken.type == TokenType.MINUS_MINUS) {
                advance();
                left = makeUnary(parseUnaryOperatorFromToken(postfixToken), left, previous());
            } else {
                break;
            }
        }

        // Infix loop: + - * / etc
        while (!isAtEnd() && prec.ordinal() < getCurrentPrecedence().ordinal()) {
            // parseInfix parses the right side at the operator's own level, so an equal-level
            // operator stops it. For "1 - 2 - 3", the right operand of the first '-' is only 2,
            // and this loop then builds (1 - 2) - 3.
            final Token infixToken = peek();
            advance();
            // The tree built so far becomes the left operand of each new operator.
            left = parseInfix(left, infixToken);
        }

        return left;
    }

    /**
     * Only ++ and -- get the POSTFIX level; every other token returns NONE.
     */
    private Precedence getPostfixPrecedence() {
        if (isAtEnd()) return Precedence.NONE;
        return switch (peek().type) {
            case PLUS_PLUS, MINUS_MINUS -> Precedence.POSTFIX;
            default -> Precedence.NONE;
        };
    }

    /**
     * The token has already been consumed by the caller. Each branch returns a complete operand
     * and leaves the cursor on the token after it.
     */
    private NormalExpressionNode parsePrefix(Token token) {
        return switch (token.type) {
            // Unary prefixes: - ! (long) (string) (double)
            case NOT, MINUS, LONG_CAST, DOUBLE_CAST, STRING_CAST -> {
                // A '-' directly before a number literal folds into a negative constant, so "-5"
                // is a literal carrying the minus token, not a NEGATE node.
                if (token.type == TokenType.MINUS && check(TokenType.LONG_VALUE)) {
                    Token numTok = advance();
                    yield new ConstantPrimitiveNode(new LongValue(-Long.parseLong(numTok.text)), VariableType.LONG, token);
                }
                if (token.type == TokenType.MINUS && check(TokenType.DOUBLE_VALUE)) {
                    Token numTok = advance();
                    yield new ConstantPrimitiveNode(new DoubleValue(-Double.parseDouble(numTok.text)), VariableType.DOUBLE, token);
                }
                // The operand is parsed at UNARY level, so infix operators whose precedence
                // ordinal is not above UNARY are left for the enclosing loop.
                yield makeUnary(parseUnaryOperatorFromToken(token), parsePrecedence(Precedence.UNARY), token);
            }
            case CONST_IDENT -> {
                // Math constants such as PI become DOUBLE literals here.
                Double constVal = MATH_CONSTANTS.get(token.text);
                if (constVal == null) {
                    throw new ParsingException(token, "Unsupported constant: " + token.text);
                }
                yield new ConstantPrimitiveNode(new DoubleValue(constVal), VariableType.DOUBLE, token);
            }
            // Only the two surrounding quote characters are removed; the rest of the text is used
            // as written.
            case STRING_VALUE -> new ConstantPrimitiveNode(new StringValue(token.text.substring(1, token.text.length() - 1)), VariableType.STRING, token);
            case LONG_VALUE   -> new ConstantPrimitiveNode(new LongValue(Long.parseLong(token.text)), VariableType.LONG, token);
            case DOUBLE_VALUE -> new ConstantPrimitiveNode(new DoubleValue(Double.parseDouble(token.text)), VariableType.DOUBLE, token);
            case TRUE         -> new ConstantPrimitiveNode(new BoolValue(true), VariableType.BOOL, token);
            case FALSE        -> new ConstantPrimitiveNode(new BoolValue(false), VariableType.BOOL, token);
            // Parentheses only group; they add no node of their own.
            case LPAREN -> {
                NormalExpressionNode expr = parseExpression();
                consume(TokenType.RPAREN, "Expect ')' after expression.");
                yield expr;
            }
            case IDENT -> {
                // Identifiers are resolved in this order: enum name, constant, call, "ph"
                // placeholder, then variable. For enum Color {RED, GREEN, BLUE}, "Color.BLUE"
                // becomes LONG 2 tagged Color.
                if (enumDefs.containsKey(token.text)) {
                    // Enum reference: Enum.MEMBER -> constant value = member index
                    if (check(TokenType.DOT)) {
                        advance(); // consume '.'
                        Token memberTok = consume(TokenType.IDENT, "Expected an enum member after '" + token.text + ".'");
                        // indexOf gives the member's position, which is its value; -1 means the
                        // name is not in this enum.
                        int idx = enumDefs.get(token.text).indexOf(memberTok.text);
                        if (idx < 0) {
                            throw new ParsingException(memberTok, "'" + memberTok.text + "' is not a member of enum '" + token.text + "'");
                        }
                        ConstantPrimitiveNode node = new ConstantPrimitiveNode(new LongValue(idx), VariableType.LONG, memberTok);
                        node.enumName = token.text;
                        yield node;
                    } else {
                        // A bare enum name cannot be a value; only Name.MEMBER can.
                        throw new ParsingException(token, "Enum '" + token.text + "' must be used as '" + token.text + ".MEMBER'");
                    }
                }
                // Enum members are also stored in constTable, so a bare "RED" resolves here to
                // LONG 0 tagged Color.
                ConstantPrimitiveNode constNode = constTable.get(token.text);
                if (constNode != null) {
                    // A copy is returned with the use-site token and the enum tag, so the node
                    // shared in the table is never placed in the tree.
                    ConstantPrimitiveNode copy = new ConstantPrimitiveNode(constNode.value, constNode.type, token);
                    copy.enumName = constNode.enumName;
                    yield copy;
                }
                // Any other identifier followed by '(' is a call in an expression, with arguments
                // parsed as full expressions.
                if (check(TokenType.LPAREN)) {
                    advance(); // consume '('
                    List<NormalExpressionNode> args = new ArrayList<>();
                    if (!check(TokenType.RPAREN)) {
                        do {
                            args.add(parseExpression());
                        } while (match(TokenType.COMMA));
                    }
                    consume(TokenType.RPAREN, "Expect ')' after arguments");
                    // The call is created with its third argument null.
                    yield new FunctionCallNode(token.text, new ArgumentListNode(args), null, token);
                }
                String varName = token.text;
                // "ph" is reserved for placeholders, so a bare variable with that name cannot be
                // read through this path.
                if (varName.equals("ph")) {
                    yield parsePlaceholder();
                } else {
                    // parseVariable must read the identifier again itself to see whether it is a
                    // p, g or t prefix, so the cursor is moved back onto it.
                    stepBack();
                    VariableNode readVar = parseVariable();
                    // A trailing '?' default is attached only to variable reads, not to calls or
                    // constants.
                    attachFallback(readVar);
                    yield readVar;
                }
            }
            default -> throw new ParsingException(token, "Expected an expression.");
        };
    }

    /**
     * Builds a binary node with its fourth argument null; the operator token is its position.
     */
    private NormalExpressionNode parseInfix(NormalExpressionNode left, Token token) {
        Precedence prec = getOperatorPrecedence(token.type);
        // The right operand is parsed at the operator's own precedence, which makes operators of
        // equal level left-associative.
        NormalExpressionNode right = parsePrecedence(prec);
        BinaryOperator binOp = parseBinaryOperatorFromToken(token);
        return new BinaryExpressionNode(left, right, binOp, null, token);
    }

    /** Parses `clause ((&& clause)* | (|| clause)*)` with no mixing of && and || in one condition. */
    private ExpressionNode parseCondition() {
        // The first token of the condition is the position of the resulting node.
        Token startToken = peek();
        List<ExpressionNode> clauses = new ArrayList<>();
        clauses.add(parseConditionClause());

        // The first && or || fixes the operator for the whole condition. "a == 1 && b" gives two
        // AND clauses, "a && b || c" fails at '||', and a single clause is wrapped as AND.
        LogicalOperator logicOp = null;
        while (true) {
            if (match(TokenType.AND)) {
                if (logicOp == null) logicOp = LogicalOperator.AND;
                else if (logicOp != LogicalOperator.AND) throw new ParsingException(previous(), "Cannot mix '||' with '&&' in one condition");
            } else if (match(TokenType.OR)) {
                if (logicOp == null) logicOp = LogicalOperator.OR;
                else if (logicOp != LogicalOperator.OR) throw new ParsingException(previous(), "Cannot mix '&&' with '||' in one condition");
            } else {
                break;
            }
            clauses.add(parseConditionClause());
        }

        // A single clause with no logical operator is wrapped as an AND
        return new LogicalExpressionNode(clauses, logicOp == null ? LogicalOperator.AND : logicOp, startToken);
    }

    private ExpressionNode parseConditionClause() {
        // Try to parse Condition Call
        if (check(TokenType.IDENT) && AddCondition.searchByName(peek().text) != null && checkNext(TokenType.LPAREN)) {
            // A name from the condition table followed by '(' is a built-in condition call, with
            // arguments checked against its signature.
            return parseConditionCall();
        } else {
            // Try to parse BooleanExpr
            NormalExpressionNode left = parseExpression();
            // Only ==, !=, <, >, <=, >= make a comparison, and only one is allowed per clause; a
            // second comparison operator is left for the caller and will usually fail there.
            if (isNextBooleanOperator()) {
                // One comparison per clause. getOperatorPrecedence gives comparison tokens the
                // NONE level, so parseExpression stops before them and they are handled only here;
                // a comparison inside parentheses is therefore not reached by this path.
                Token opToken = advance();
                BooleanOperator op = parseBooleanOperatorFromToken(opToken);
                NormalExpressionNode right = parseExpression();
                return new BooleanExpressionNode(left, right, op, opToken);
            } else {
                // Fallback: just a normal expression (for example bool_var)
                return left;
            }
        }
    }

    /**
     * At EOF the current token is EOF, which is not a comparison, so this returns false.
     */
    private boolean isNextBooleanOperator() {
        TokenType type = peek().type;
        return switch (type) {
            case EQ_EQ, NOT_EQ, LT, GT, LE, GE -> true;
            default -> false;
        };
    }

    /**
     * Same fixed-arity argument loop as parseAction, checked against the condition's own
     * signature.
     */
    private ConditionExpressionNode parseConditionCall() {
        Token nameToken = advance();
        String condName = nameToken.text;

        // The lookup is repeated because this method does not assume the caller checked the name.
        AddCondition sig = AddCondition.searchByName(condName);
        if (sig == null) throw new ParsingException(nameToken, "Unknown condition: " + condName);

        consume(TokenType.LPAREN, "Expected '(' after condition name");

        List<NormalExpressionNode> parsedArgs = new ArrayList<>();
        // For example, a condition with two parameters needs exactly "(x, y)": a missing argument
        // fails at the comma and an extra one fails at ')'.
        for (int i = 0; i < sig.params.size(); i++) {
            parsedArgs.add(parseLiteralArg(sig.params.get(i), i + 1, "Condition '" + condName + "'"));
            if (i < sig.params.size() - 1) {
                consume(TokenType.COMMA, "Expected ',' between condition parameters");
            }
        }

        consume(TokenType.RPAREN, "Expected ')' after condition parameters");
        return new ConditionCallNode(condName, new ArgumentListNode(parsedArgs), nameToken);
    }

    /**
     * Tokens that are not infix operators give NONE, which ends the infix loop when it is running
     * at NONE level.
     */
    private Precedence getCurrentPrecedence() {
        if (isAtEnd()) return Precedence.NONE;
        Precedence p = getOperatorPrecedence(peek().type);
        return p != null ? p : Precedence.NONE;
    }

    /**
     * Comparison, logical, assignment and separator tokens all fall to NONE, so they end an
     * expression and are left to the statement or condition parser.
     */
    private Precedence getOperatorPrecedence(TokenType type) {
        return switch (type) {
            case LPAREN -> Precedence.CALL;
            case STAR, SLASH -> Precedence.FACTOR;
            case PLUS, MINUS -> Precedence.TERM;
            case BAR, AMPERSAND, CARET,
                 LEFT_SHIFT, RIGHT_SHIFT, UNSIGNED_RIGHT_SHIFT -> Precedence.BITWISE;
            // Any token added here needs a matching case in parseBinaryOperatorFromToken, which
            // parseInfix calls for every token this method gives a binding level.
            default -> Precedence.NONE;
        };
    }

    /**
     * Parses a variable assignment :
     * <pre>
     *   variable = expression;
     *   variable += expression;
     *   variable -= expression;
     *   variable *= expression;
     *   variable /= expression;
     *   variable++;
     *   variable--;
     * </pre>
     */
    public AssignationNode parseAssignment() {
        // Only the leading identifier is checked against constTable, so "MAX = 3" is rejected by
        // name before any variable parsing takes place.
        if (check(TokenType.IDENT) && constTable.containsKey(peek().text)) {
            throw new ParsingException(peek(), "Cannot assign to constant '" + peek().text + "'");
        }
        // Prefixed, team and bare forms are all accepted as targets.
        VariableNode variableNode = parseVariable();
        // Any token is taken as the operator; ++ and -- are handled first, and every other token
        // is checked by parseAssignmentOperatorFromToken.
        Token operatorToken = advance();

        // ++ and -- only do +=1 or -=1 and then expect directly a ;.
        if (operatorToken.type == TokenType.PLUS_PLUS || operatorToken.type == TokenType.MINUS_MINUS) {
            consume(TokenType.SEMI, "Expect ';' after ++/--");
            AssignmentOperator op = (operatorToken.type == TokenType.PLUS_PLUS)
                    ? AssignmentOperator.ADD_ASSIGN : AssignmentOperator.SUB_ASSIGN;
            // "x++;" becomes x += 1 and "x--;" becomes x -= 1, with a LONG literal 1 that carries
            // the operator token.
            NormalExpressionNode one = new ConstantPrimitiveNode(new LongValue(1), VariableType.LONG, operatorToken);
            return new AssignationNode(variableNode, op, one, operatorToken);
        }

        // The value is a full expression and must be followed by ';'.
        AssignmentOperator operator = parseAssignmentOperatorFromToken(operatorToken);
        NormalExpressionNode expression = parseExpression();
        consume(TokenType.SEMI, "Expect ';' after assignation");
        return new AssignationNode(variableNode, operator, expression, operatorToken);
    }

    /**
     * Parses a tuple destructure assignment from a function call:
     * <pre>
     * (var1, var2, ...) = function_name(args);
     * or
     * (var1, var2, ...) += function_name(args);
     * or
     * (var1, var2, ...) *= function_name(args);
     * or -= or /= or etc...
     * </pre>
     */
    public TupleDestructureNode parseTupleDestructure() {
        // For example, "(a, b) = f(1);" assigns the called function's results to a and b in order.
        Token openParen = consume(TokenType.LPAREN, "Expected '('");

        List<VariableNode> targets = new ArrayList<>();
        do {
            targets.add(parseVariable());
        } while (match(TokenType.COMMA));

        // A single target, as in "(a) = f();", is rejected here.
        if (targets.size() < 2) {
            throw new ParsingException(openParen, "Tuple destructure must have at least 2 targets");
        }

        consume(TokenType.RPAREN, "Expected ')' after targets");

        // Any assignment operator is allowed here, compound ones included. ++ and -- are not in
        // that mapping and raise its error.
        Token opToken = advance();
        AssignmentOperator operator = parseAssignmentOperatorFromToken(opToken);

        // The right side must be a direct call name(args); an expression that wraps the call is
        // not accepted.
        Token nameToken = consume(TokenType.IDENT, "Expected function name");
        consume(TokenType.LPAREN, "Expected '(' after function name");

        List<NormalExpressionNode> argExprs = new ArrayList<>();
        if (!check(TokenType.RPAREN)) {
            do {
                argExprs.add(parseExpression());
            } while (match(TokenType.COMMA));
        }

        consume(TokenType.RPAREN, "Expected ')' after arguments");
        consume(TokenType.SEMI, "Expected ';' after tuple destructure");

        return new TupleDestructureNode(targets, operator, nameToken.text, new ArgumentListNode(argExprs), openParen);
    }

    /**
     * Parses a variable declaration
     * <pre>
     *    type name;
     * </pre>
     * For enums, the variable stores a <code>long</code> and is tagged with the enum type.
     */
    public DeclarationNode parseDeclaration() {
        // A declaration inside a body takes no initializer.
        VariableNode var = parseTypedVariable();
        // The tag is keyed "HOLDER.name", the same form that parseVariable and parseFunction use
        // for lookups, so later reads of the variable carry the enum name.
        if (var.enumName != null) varEnumType.put(var.holder + "." + var.name, var.enumName);
        // The variable's own token is the declaration's position.
        consume(TokenType.SEMI, "Expect ';' after declaration");
        return new DeclarationNode(var, var.token);
    }
    /**
     * Optionally attaches a fallback to {@code v} if the next token is {@code ?}:
     * <pre>p.name?"default"</pre>. Parses the trailing constant at UNARY precedence so a
     * fallback can be a negative number ({@code t[b].n?-1}).
     */
    private void attachFallback(VariableNode v) {
        // Without a '?' nothing is consumed and the variable has no fallback.
        if (!match(TokenType.QUESTION)) return;
        Token qTok = previous();
        // Parsed at UNARY level so that a leading '-' can be folded below, as in "p.n?-1".
        NormalExpressionNode fb = parsePrecedence(Precedence.UNARY);
        ConstantPrimitiveNode folded = foldFallbackConstant(fb);
        if (folded == null) {
            throw new ParsingException(qTok, "Fallback after '?' must be a constant literal (e.g. p.name?0)");
        }
        v.fallback = folded;
    }

    /** Returns {@code e} as a ConstantPrimitiveNode, folding {@code -<number>} to a negative
     *  literal, or null if it isn't a constant expression. */
    private ConstantPrimitiveNode foldFallbackConstant(NormalExpressionNode e) {
        // A plain literal, an enum member or a constant name already arrives as a
        // ConstantPrimitiveNode.
        if (e instanceof ConstantPrimitiveNode c) return c;
        // Negation over a numeric constant is folded: "-PI" becomes a DOUBLE holding the negated
        // PI value. Negating a string or bool returns null, which attachFallback reports as an
        // error.
        if (e instanceof UnaryExpressionNode u && u.operator == UnaryOperator.NEGATE
                && u.operand instanceof ConstantPrimitiveNode c) {
            return switch (c.value) {
                case LongValue l -> new ConstantPrimitiveNode(new LongValue(-l.value), VariableType.LONG, c.token);
                case DoubleValue d -> new ConstantPrimitiveNode(new DoubleValue(-d.value), VariableType.DOUBLE, c.token);
                default -> null;
            };
        }
        return null;
    }

    /**
     * Parses a bare variable reference.  Accepts all of these reference forms:
     * <pre>
     *   p.name              – player variable
     *   t.name              – team variable by current-player's team
     *   t[teamName].name    – team variable of an explicitly-named team
     *   g.name              – global variable
     *   name                – shorthand for {@code p.name}
     * </pre>
     */
    VariableNode parseVariable() {
        // First token decides form. We accept:
        //   p.x           (player, explicit prefix preferred)
        //   t.x / t[foo].x (team, by current-player's team or named team)
        //   g.x           (global)
        //   x             (shorthand for p.x)
        Token firstTok = consume(TokenType.IDENT, "Expect a variable");

        // p and g count as holders only when followed by '.', and t when followed by '.' or '['. A
        // variable named p, g or t on its own is therefore read as a bare name.
        boolean isHolderPrefix =
                switch (firstTok.text) {
                    case "p", "g" -> check(TokenType.DOT);
                    case "t"      -> check(TokenType.DOT) || check(TokenType.LBRACK);
                    default       -> false;
                };

        // For a bare identifier, no further tokens are consumed.
        if (!isHolderPrefix) {
            // Shorthand: a bare identifier means p.<name>
            VariableNode bare = new VariableNode(null, Holder.PLAYER, firstTok.text, null, firstTok);
            // wasBare marks that the player holder was implied and not written.
            bare.wasBare = true;
            // The key uses Holder.PLAYER, so bare "x" and "p.x" share the same enum tag.
            bare.enumName = varEnumType.get(Holder.PLAYER + "." + firstTok.text);
            return bare;
        }

        // Always succeeds here, because isHolderPrefix is true only for p, g and t.
        Holder holder = parseHolderFromToken(firstTok);
        String teamName = null;

        // Optional [teamName]: only meaningful for t.
        if (holder == Holder.TEAM && check(TokenType.LBRACK)) {
            advance();
            // The team name may be a quoted string, which has its quotes stripped, or an
            // identifier whose text is used directly and is not read as a variable.
            if (check(TokenType.STRING_VALUE)) {
                Token strTok = advance();
                teamName = strTok.text.substring(1, strTok.text.length() - 1);
            } else {
                // Any other token inside the brackets is an error.
                Token nameTok = consume(TokenType.IDENT, "Expected team name inside '[ ]'");
                teamName = nameTok.text;
            }
            consume(TokenType.RBRACK, "Expected ']' after team name");
        }

        consume(TokenType.DOT, "Expect '.' after scope prefix");
        Token varTok = consume(TokenType.IDENT, "Expect variable name identifier");
        VariableNode vn = new VariableNode(null, holder, varTok.text, teamName, varTok);
        // The lookup key ignores the team name, so t[a].x and t[b].x share one enum tag.
        vn.enumName = varEnumType.get(holder + "." + varTok.text);
        return vn;
    }

    /**
     * Reads a type keyword or enum name, then a variable. Enum types are stored as LONG with the
     * enum name attached.
     */
    VariableNode parseTypedVariable() {
        Token type = advance();
        VariableType variableType;
        String enumType = null;
        if (isEnumType(type)) {
            variableType = VariableType.LONG;
            enumType = type.text;
        } else {
            variableType = parseVariableTypeFromToken(type);
        }

        VariableNode variableNode = parseVariable();
        variableNode.type = variableType;
        // The tag found by parseVariable is always overwritten, so a declaration starts fresh, and
        // a non-enum declaration sets it to null.
        variableNode.enumName = enumType;
        return variableNode;
    }

    /**
     * Called after "ph" has been consumed. Only ".name" and optional parentheses with constant
     * arguments follow.
     */
    PlaceholderNode parsePlaceholder() {
        consume(TokenType.DOT, "Expected '.' after 'ph'");
        // Any token is accepted as the name as long as its text has identifier shape, so a keyword
        // token whose text fits the pattern also passes.
        Token placeholderName = advance();
        // The name must start with a letter or underscore and contain only letters, digits and
        // underscores.
        if (!placeholderName.text.matches("[a-zA-Z_][a-zA-Z0-9_]*")) {
            throw new ParsingException(placeholderName, "Expected placeholder name after 'ph.'");
        }
        // The parentheses may be left out when there are no arguments: ph.name is ph.name().
        boolean hasParens = match(TokenType.LPAREN);

        List<ConstantPrimitiveNode> args = new ArrayList<>();
        if (hasParens && !check(TokenType.RPAREN)) {
            do {
                // Arguments must be single literals or math constants; variables and expressions
                // raise the error in parseConstantPrimitive. previous() is the literal just read.
                ConstantPrimitive constArg = parseConstantPrimitive();
                args.add(new ConstantPrimitiveNode(constArg, constArg.getType(), previous()));
            } while (match(TokenType.COMMA));
        }

        if (hasParens) consume(TokenType.RPAREN, "Expected ')' after placeholder parameters");
        return new PlaceholderNode(placeholderName.text, new ConstantPrimitiveList(args), null, placeholderName);
    }

    /**
     * Parses {@code enum Name { Member, Member, ... }}. Members are assigned sequential
     * longs, their index in the list. Member names share the constant namespace, so an
     * enum member cannot clash with an existing constant/enum member.
     */
    private void parseEnumDeclaration() {
        // Adds members to constTable one by one while reading them. The enum name itself is
        // registered in enumDefs only after the closing brace.
        consume(TokenType.ENUM, "Expected 'enum'");
        Token nameTok = consume(TokenType.IDENT, "Expected enum name after 'enum'");
        String enumName = nameTok.text;
        // Only other enum names are checked; a constant with the same name as the enum is not
        // looked at here.
        if (enumDefs.containsKey(enumName)) {
            throw new ParsingException(nameTok, "Enum '" + enumName + "' is already declared");
        }
        consume(TokenType.LBRACE, "Expected '{' to begin enum body");

        List<String> members = new ArrayList<>();
        long index = 0;
        if (!check(TokenType.RBRACE)) {
            do {
                // Allows a trailing comma, as in "enum A { X, Y, }".
                if (check(TokenType.RBRACE)) break; // trailing comma
                Token memberTok = consume(TokenType.IDENT, "Expected enum member name");
                String member = memberTok.text;
                // Checks against both constants and members already added, including earlier
                // members of this same enum, so "enum A { X, X }" fails at the second X.
                if (constTable.containsKey(member)) {
                    throw new ParsingException(memberTok, "Enum member '" + member + "' clashes with an existing constant or enum member");
                }
                ConstantPrimitiveNode memberNode = new ConstantPrimitiveNode(new LongValue(index), VariableType.LONG, memberTok);
                memberNode.enumName = enumName;
                // Members share the constant namespace, so a later const with a member's name is
                // rejected, and bare member names can be used as constants.
                constTable.put(member, memberNode);
                members.add(member);
                index++;
            } while (match(TokenType.COMMA));
        }
        consume(TokenType.RBRACE, "Expected '}' after enum body");

        // "enum A { }" is rejected here, after the closing brace has been consumed.
        if (members.isEmpty()) {
            throw new ParsingException(nameTok, "Enum '" + enumName + "' must declare at least one member");
        }
        // Only from this point do isEnumType and the Name.MEMBER form in parsePrefix recognise the
        // enum.
        enumDefs.put(enumName, members);
    }

    /** True when {@code t} is an IDENT naming a declared enum. */
    private boolean isEnumType(Token t) {
        // Depends on enumDefs at call time, so an enum name is only a type after its declaration
        // has been parsed.
        return t.type == TokenType.IDENT && enumDefs.containsKey(t.text);
    }

    /**
     * Creates unary nodes with their third argument null; the token given is the node's position.
     */
    private UnaryExpressionNode makeUnary(UnaryOperator op, NormalExpressionNode operand, Token token) {
        return new UnaryExpressionNode(op, operand, null, token);
    }

    /**
     * Parses a constant declaration and registers it in the global symbol table.
     * <pre>
     *   const long MAX = 100;
     *   const double SPEED = 3.14;
     *   const string GREETING = "hello";
     *   const bool FLAG = true;
     * </pre>
     */
    private void parseConstDeclaration() {
        // Accepts only a literal, a folded negative literal, a math constant, an earlier constant
        // or an enum member, each of exactly the declared type.
        consume(TokenType.CONST, "Expected 'const'");

        // Reject 'var' explicitly
        if (peek().type == TokenType.VAR) {
            // 'var' is checked before isType, because isType would otherwise accept it.
            throw new ParsingException(peek(), "Constants cannot use type 'var'; use an explicit type instead");
        }

        // Type keywords only; enum names are not accepted as constant types.
        if (!isType(peek())) {
            throw new ParsingException(peek(), "Expected a type (long, double, string, bool) after 'const'");
        }

        Token typeToken = advance();
        VariableType declaredType = parseVariableTypeFromToken(typeToken);

        Token nameTok = consume(TokenType.IDENT, "Expected constant name after type");
        String name = nameTok.text;

        // Duplicate names include enum members, since those are stored in the same table.
        if (constTable.containsKey(name)) {
            throw new ParsingException(nameTok, "Constant '" + name + "' is already declared");
        }

        consume(TokenType.EQ, "Expected '=' in constant declaration");
        // A full expression is parsed, but only a single constant node passes. "-3" and "PI" fold
        // to constants in parsePrefix, while "1 + 2" gives a binary node and is rejected.
        NormalExpressionNode valueExpr = parseExpression();
        if (valueExpr instanceof ConstantPrimitiveNode constNode) {
            // The types must match exactly: "const double D = 3;" fails, because 3 is a LONG.
            if (constNode.type != declaredType) {
                throw new ParsingException(nameTok, "Constant '" + name + "' declared as " + declaredType + " but value is " + constNode.type);
            }
            consume(TokenType.SEMI, "Expected ';' after constant declaration");
            // The stored node uses the constant's name token; parsePrefix copies it with the
            // use-site token at each reference.
            ConstantPrimitiveNode stored = new ConstantPrimitiveNode(constNode.value, declaredType, nameTok);
            // The enum tag carries through, so "const long C = Color.RED;" stays tagged Color.
            stored.enumName = constNode.enumName;
            constTable.put(name, stored);
        } else {
            throw new ParsingException(nameTok, "Constant '" + name + "' value must be a literal or a reference to another constant");
        }
    }

    /**
     * Parses a global declaration (can be called from main).
     * <pre>
     *    type g.var = expr;
     *
     *    or
     *
     *    type t[team].var = expr;
     * </pre>
     */
    GlobalDeclarationNode parseGlobalDeclaration() {
        // Bare names resolve to the player holder, which rules out an initializer below.
        VariableNode var = parseTypedVariable();
        if (var.enumName != null) varEnumType.put(var.holder + "." + var.name, var.enumName);
        NormalExpressionNode initializer = null;
        // The initializer is optional and may be any expression.
        if (match(TokenType.EQ)) {
            // The error points at the '=' token. A player declaration without an initializer is
            // still accepted.
            if (var.holder == Holder.PLAYER) {
                throw new ParsingException(previous(), "Player variables (p.) cannot have initializers; only global (g.) and team (t[...]) variables can.");
            }
            initializer = parseExpression();
        }
        consume(TokenType.SEMI, "Expect ';' after declaration");
        return new GlobalDeclarationNode(var, initializer, var.token);
    }

    private ConstantPrimitive parseConstantPrimitive() {
        // The token is consumed before its type is checked, so on error the cursor is already past
        // it.
        Token token = advance();
        return switch (token.type) {
            case CONST_IDENT -> {
                Double constVal = MATH_CONSTANTS.get(token.text);
                if (constVal == null) {
                    throw new ParsingException(token, "Unsupported constant: " + token.text);
                }
                yield new DoubleValue(constVal);
            }
            case STRING_VALUE -> new StringValue(token.text.substring(1, token.text.length() - 1));
            case LONG_VALUE   -> new LongValue(Long.parseLong(token.text));
            case DOUBLE_VALUE -> new DoubleValue(Double.parseDouble(token.text));
            case TRUE         -> new BoolValue(true);
            case FALSE        -> new BoolValue(false);
            // The message suggests quoting the token's text, for example when a bare word was
            // given where a string was expected.
            default -> throw new ParsingException(token, "Expected a constant value. Did you mean \"" + token.text + "\"?");
        };
    }

    /**
     * Maps only the five type keywords; enum names are handled by the callers before they reach
     * this method.
     */
    VariableType parseVariableTypeFromToken(Token type) {
        return switch (type.type) {
            case LONG   -> VariableType.LONG;
            case DOUBLE -> VariableType.DOUBLE;
            case STRING -> VariableType.STRING;
            case BOOL   -> VariableType.BOOL;
            case VAR    -> VariableType.VAR;
            default -> throw new ParsingException(type, "Invalid variable type. Should be 'long', 'double', 'string', 'bool', 'var'");
        };
    }

    /**
     * Maps the one-letter prefixes to holders; any other text is an error.
     */
    Holder parseHolderFromToken(Token holder) {
        return switch (holder.text) {
            case "p" -> Holder.PLAYER;
            case "g" -> Holder.GLOBAL;
            case "t" -> Holder.TEAM;
            default -> throw new ParsingException(holder, "Invalid holder type, expected 'p', 'g' or 't'");
        };
    }

    /**
     * Shared by plain assignment and tuple destructuring. ++ and -- are absent; parseAssignment
     * handles them before calling this.
     */
    AssignmentOperator parseAssignmentOperatorFromToken(Token operator) {
        return switch (operator.type) {
            case EQ                       -> AssignmentOperator.ASSIGN;
            case PLUS_EQ                  -> AssignmentOperator.ADD_ASSIGN;
            case MINUS_EQ                 -> AssignmentOperator.SUB_ASSIGN;
            case STAR_EQ                  -> AssignmentOperator.MUL_ASSIGN;
            case SLASH_EQ                 -> AssignmentOperator.DIV_ASSIGN;
            case BAR_EQ                   -> AssignmentOperator.BITWISE_OR_ASSIGN;
            case AMP_EQ                   -> AssignmentOperator.BITWISE_AND_ASSIGN;
            case CARET_EQ                 -> AssignmentOperator.BITWISE_XOR_ASSIGN;
            case LEFT_SHIFT_EQ            -> AssignmentOperator.LEFT_SHIFT_ASSIGN;
            case RIGHT_SHIFT_EQ           -> AssignmentOperator.RIGHT_SHIFT_ASSIGN;
            case UNSIGNED_RIGHT_SHIFT_EQ  -> AssignmentOperator.UNSIGNED_RIGHT_SHIFT_ASSIGN;
            default -> throw new ParsingException(operator, "Invalid operator type, expected '=', '+=', '-=', '*=', '/=', '|=', '&=', '^=', '<<=', '>>=' or '>>>='");
        };
    }

    /**
     * Mirrors the operator tokens that getOperatorPrecedence gives a binding level, so an operator
     * added in one place needs the other as well.
     */
    BinaryOperator parseBinaryOperatorFromToken(Token operator) {
        return switch (operator.type) {
            case MINUS                -> BinaryOperator.SUBTRACT;
            case PLUS                 -> BinaryOperator.ADD;
            case STAR                 -> BinaryOperator.MULTIPLY;
            case SLASH                -> BinaryOperator.DIVIDE;
            case BAR                  -> BinaryOperator.BITWISE_OR;
            case AMPERSAND            -> BinaryOperator.BITWISE_AND;
            case CARET                -> BinaryOperator.BITWISE_XOR;
            case LEFT_SHIFT           -> BinaryOperator.LEFT_SHIFT;
            case RIGHT_SHIFT          -> BinaryOperator.RIGHT_SHIFT;
            case UNSIGNED_RIGHT_SHIFT -> BinaryOperator.UNSIGNED_RIGHT_SHIFT;
            default -> throw new ParsingException(operator, "Invalid binary operator, expected '+', '-', '*', '/', '|', '&', '^', '<<', '>>' or '>>>'");
        };
    }

    /**
     * Covers exactly the tokens isNextBooleanOperator accepts, so a token that passes that test
     * always maps here.
     */
    BooleanOperator parseBooleanOperatorFromToken(Token operator) {
        return switch (operator.type) {
            case EQ_EQ -> BooleanOperator.EQUALS;
            case NOT_EQ -> BooleanOperator.NOT_EQUALS;
            case LT    -> BooleanOperator.LESS_THAN;
            case GT    -> BooleanOperator.GREATER_THAN;
            case LE    -> BooleanOperator.LESS_THAN_EQUALS;
            case GE    -> BooleanOperator.GREATER_THAN_EQUALS;
            default -> throw new ParsingException(operator, "Invalid boolean operator, expected '==', '!=', '<' ,'<=', '>' or '>='.");
        };
    }

    /**
     * Used for both prefix tokens (-, !, casts) and postfix tokens (++, --). MINUS maps to NEGATE
     * here, while binary minus goes through parseBinaryOperatorFromToken.
     */
    UnaryOperator parseUnaryOperatorFromToken(Token operator) {
        return switch (operator.type) {
            case PLUS_PLUS    -> UnaryOperator.INC;
            case MINUS_MINUS  -> UnaryOperator.DEC;
            case NOT          -> UnaryOperator.NOT;
            case MINUS        -> UnaryOperator.NEGATE;
            case LONG_CAST    -> UnaryOperator.LONG_CAST;
            case DOUBLE_CAST  -> UnaryOperator.DOUBLE_CAST;
            case STRING_CAST  -> UnaryOperator.STRING_CAST;
            default -> throw new ParsingException(operator, "Invalid unary operator, expected '-', '!', '++', '--', '(long)', '(double)' or '(string)'");
        };
    }

}
