// Stand-in of Minecraft's TagParser for the NeoHouse build: parses SNBT text (compounds, lists, quoted and
// bare strings, numbers with their type suffix, true/false) into tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class TagParser {
    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    /** The whole text must be one compound; anything else throws. */
    public static CompoundTag parseCompoundFully(String snbt) throws CommandSyntaxException {
        TagParser parser = new TagParser(snbt);
        parser.skipSpace();
        CompoundTag tag = parser.readCompound();
        parser.skipSpace();
        if (parser.pos < snbt.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        skipSpace();
        if (pos >= text.length()) throw error("Expected value");
        char c = text.charAt(pos);
        if (c == '{') return readCompound();
        if (c == '[') return readList();
        if (c == '"' || c == '\'') return new StringTag(readQuoted());
        return typedBare(readBare());
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipSpace();
        if (peek() == '}') { pos++; return tag; }
        while (true) {
            skipSpace();
            String key = peek() == '"' || peek() == '\'' ? readQuoted() : readBare();
            if (key.isEmpty()) throw error("Expected key");
            skipSpace();
            expect(':');
            tag.put(key, readValue());
            skipSpace();
            if (peek() == ',') { pos++; continue; }
            expect('}');
            return tag;
        }
    }

    private ListTag readList() throws CommandSyntaxException {
        expect('[');
        List<Tag> items = new ArrayList<>();
        skipSpace();
        if (peek() == ']') { pos++; return new ListTag(items); }
        while (true) {
            items.add(readValue());
            skipSpace();
            if (peek() == ',') { pos++; continue; }
            expect(']');
            return new ListTag(items);
        }
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            // A backslash keeps whatever character follows as-is, so \n gives a plain n, where
            // Minecraft's parser rejects or decodes other escape sequences.
            if (c == '\\' && pos < text.length()) sb.append(text.charAt(pos++));
            else if (c == quote) return sb.toString();
            else sb.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String readBare() {
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_-.+".indexOf(text.charAt(pos)) >= 0)) pos++;
        return text.substring(start, pos);
    }

    private Tag typedBare(String word) throws CommandSyntaxException {
        if (word.isEmpty()) throw error("Expected value");
        if (word.equals("true")) return new NumericTag((byte) 1, "b");
        if (word.equals("false")) return new NumericTag((byte) 0, "b");
        try {
            char last = Character.toLowerCase(word.charAt(word.length() - 1));
            String digits = word.substring(0, word.length() - 1);
            switch (last) {
                case 'b': return new NumericTag(Byte.parseByte(digits), "b");
                case 's': return new NumericTag(Short.parseShort(digits), "s");
                case 'l': return new NumericTag(Long.parseLong(digits), "L");
                case 'f': return new NumericTag(Float.parseFloat(digits), "f");
                case 'd': return new NumericTag(Double.parseDouble(digits), "d");
                default:
                    if (word.matches("[-+]?\\d+")) return new NumericTag(Integer.parseInt(word), "");
                    if (word.matches("[-+]?(\\d+\\.\\d*|\\.\\d+|\\d+)([eE][-+]?\\d+)?")) return new NumericTag(Double.parseDouble(word), "d");
            }
        } catch (NumberFormatException ignored) {
            // not a number: a bare string
        }
        return new StringTag(word);
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private void expect(char c) throws CommandSyntaxException {
        skipSpace();
        if (peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text);
    }
}
