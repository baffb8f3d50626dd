package com.teldavia.neohouse.compiler.helpers;

import com.teldavia.neohouse.compiler.ast.ASTNode;

import java.util.List;

public class StringHelper {
    /**
     * Generate expected string "[<ASTNode>,...]" from ASTNodes converted to a
     * string through {@link ASTNode#toShortString()}
     *
     * @param nodes List of AST nodes
     * @return An expected string representation
     */
    public static String nodeListToString(List<? extends ASTNode> nodes) {
        String ret = "[";
        for (int i = 0; i < nodes.size(); i++) {
            ret += nodes.get(i).toShortString();
            if (i < nodes.size() - 1) {
                ret += ",";
            }
        }
        return ret + "]";
    }

    /**
     * Returns a prettified json-like nbt output
     *
     * @param input NBT
     * @param gap   NBT gap (indent)
     * @return Prettified json-like nbt
     */
    public static String formatLikeJson(String input, String gap) {
        StringBuilder output = new StringBuilder();
        int indent = 0;
        boolean inKey = true;
        boolean escape = false;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            // An escaped quote is copied intact so its backslash is not lost.
            if (c == '\\' && i + 1 < input.length() && input.charAt(i + 1) == '"') {
                output.append("\\\"");
                i++; // Skip the next quote char since we used it above.
                continue;
            }

            switch (c) {
                case '[':
                    output.append("[\n");
                    indent++;
                    output.append(gap.repeat(indent));
                    break;
                case ']':
                    output.append("\n");
                    indent--;
                    output.append(gap.repeat(indent)).append("]");
                    break;
                case ',':
                    output.append(",");
                    break;
                case '=':
                    output.append(" : ");
                    break;
                case ' ':
                    // Spaces after '=' or '[' are dropped; any other space starts a new indented
                    // line.
                    if (i > 0 && input.charAt(i - 1) != '=' && input.charAt(i - 1) != '[') {
                        output.append("\n").append(gap.repeat(indent));
                    }
                    break;
                default:
                    output.append(c);
            }
        }

        return output.toString();
    }
}
