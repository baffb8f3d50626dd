package com.teldavia.neohouse.compiler.ast.expr.var;

import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.BoolValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitiveNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.DoubleValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.LongValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.StringValue;
import com.teldavia.neohouse.compiler.enums.Holder;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;
import com.teldavia.neohouse.exceptions.SemanticException;

/**
 * A variable reference carrying its holder, name and team name, plus fields the analyzer fills in
 * later.
 */
public class VariableNode extends NormalExpressionNode {
	public final Holder holder;
	public final String name;
	public final String teamName;
	
	// cast suffix ("L" or "D") set by the simplifier and written after the variable reference
	public String castSuffix = null;
	
	// for a bare name, shorthand for p.name
	// true if written with no p., t. or g. prefix
	public boolean wasBare = false;
	
	// for any read of p., t. or g. variables
	// the constant fallback used while the variable has not been initialized (p.name?0)
	public ConstantPrimitiveNode fallback = null;
	/**
	 * Text put before the closing % of the reference: empty when there is no fallback, else a space and the
	 * value, with booleans as 1 or 0 (true gives " 1").
	 */
	public String fallbackToken() {
		if (fallback == null) return "";
		// The switch lists every value kind, so adding a new constant kind makes this stop
		// compiling until it is handled here.
		return " " + switch (fallback.value) {
			case LongValue l -> l.toString();
			case DoubleValue d -> d.toString();
			case BoolValue b -> b.value ? "1" : "0";
			case StringValue s -> s.value;
		};
	}
	
	public VariableNode(VariableType type, Holder holder, String name, String teamName, Token token) {
		super(type);
		this.holder = holder;
		this.name = name;
		this.teamName = teamName;
		this.token = token;
		
		// Names over 16 characters are rejected at construction, so a 16-character name passes and
		// a 17-character one throws; a null name throws a NullPointerException instead.
		if (name.length() > 16) throw new SemanticException(token, "The variable named '" + name + "' is too long.");
	}
	
	@Override
	public <T> T accept(ASTVisitor<T> visitor) {
		return visitor.visitVariable(this);
	}
	
	public String toString() {
		return "VariableNode[type=" + type + ", holder=" + holder + ", name=" + name + ", teamName=" + teamName + ", fallback=" + fallback + ", castSuffix=" + castSuffix + "]";
	}
	
	public String toShortString() {
		return "Var[type=" + type + ", hold=" + holder + ", name=" + name + ", tname=" + teamName + "]";
	}
}
