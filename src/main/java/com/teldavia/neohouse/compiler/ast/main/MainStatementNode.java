/*
 * Common base type for the top-level statements that the root node collects.
 */
package com.teldavia.neohouse.compiler.ast.main;

import com.teldavia.neohouse.compiler.ast.ASTNode;

public abstract class MainStatementNode extends ASTNode {
}
