/*
 * Looks up each placeholder's signature by name, checks first the number of attached constants and
 * then each constant's type by position, and returns a copy of the node carrying the signature's
 * return type; any mismatch throws a SemanticException.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitiveNode;
import com.teldavia.neohouse.compiler.ast.expr.var.PlaceholderNode;
import com.teldavia.neohouse.compiler.ast.main.ConstantPrimitiveList;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.constants.Placeholder;
import com.teldavia.neohouse.exceptions.SemanticException;

/**
 * Validates the constants attached to each placeholder against that placeholder's
 * registered signature: the right number of constants of the right types. Also
 * stamps the placeholder's return {@code type} on the {@link PlaceholderNode}.
 */
public class PlaceholderValidationVisitor extends DefaultVisitor {

    @Override
    public ASTNode visitPlaceholder(PlaceholderNode node) {
        Placeholder sig;
        try {
            // A name that requireByName rejects with IllegalArgumentException is reported as a
            // semantic error at the placeholder's token.
            sig = Placeholder.requireByName(node.placeholder);
        } catch (IllegalArgumentException e) {
            throw new SemanticException(node.token, "Unknown placeholder `" + node.placeholder + "`");
        }

        ConstantPrimitiveList args = node.constants;
        int expected = sig.constTypes.size();
        // The count is checked before the loop, so get(i) below stays in range for every index.
        if (args.constants.size() != expected) {
            throw new SemanticException(node.token, "`" + node.placeholder + "` expects " + expected +
                " constant(s), but got " + args.constants.size());
        }

        for (int i = 0; i < expected; i++) {
            ConstantPrimitiveNode c = args.constants.get(i);
            VariableType want = sig.constTypes.get(i);
            // Each position must match exactly; the message numbers parameters from 1, so index 0
            // is reported as #1.
            if (c.type != want) {
                throw new SemanticException(c.token, "Placeholder `" + node.placeholder +
                    "` parameter #" + (i + 1) + " must be " + want + " but found " + c.type);
            }
        }

        // The constants are passed on unchanged; only the type comes from the signature.
        return new PlaceholderNode(node.placeholder, node.constants, sig.type, node.token);
    }
}
