package com.teldavia.neohouse.compiler;

import static com.teldavia.neohouse.compiler.CompileJobTest.steps;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.teldavia.neohouse.HostTest;
import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.config.MultiCallMode;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.exceptions.CompilingException;

/** The rules compiling rests on: imports, checked mistakes, the syntax the Help shows, repeat detection. */
class CompilerRulesTest extends HostTest {

    /**
     * NeoHouseConfig.get() is shared by every test, so the mode set in
     * multiCallModesLeaveTheseCallsAsWritten would otherwise carry into later tests.
     */
    @AfterEach
    void defaultMultiCallMode() {
        NeoHouseConfig.get().multiCallMode = MultiCallMode.FIX;
    }

    /**
     * Compiles with a fresh compiler each time and returns the steps as strings, so lists from two
     * scripts can be compared whole.
     */
    private static List<String> compile(String script) {
        return steps(new NHCompiler().compile(script));
    }

    private void write(String path, String text) throws Exception {
        // Files.writeString does not create folders, so parents such as lib/ must exist first.
        Files.createDirectories(gameDir.resolve(path).getParent());
        Files.writeString(gameDir.resolve(path), text);
    }

    @Test
    void importsResolveAgainstTheScriptFolder() throws Exception {
        write("lib/a.nh", "import \"util.nh\";\nfunction a() { message(\"from a\"); }\n");
        write("lib/b.nh", "function b() { message(\"from b\"); }\n");
        write("lib/notes.txt", "not a script");
        // An import inside lib/a.nh is also resolved from the script's folder, not from lib/.
        write("util.nh", "function u() { message(\"from u\"); }\n");

        List<String> steps = steps(new CompilerSession().compile("import \"lib/*\";\nevent onJoin { a(); }", gameDir));

        // The wildcard inlines lib/a.nh (with its import in place) then lib/b.nh, in file order.
        List<String> bodies = steps.stream().filter(s -> s.startsWith("from ")).toList();
        assertEquals(List.of("from u", "from a", "from b"), bodies);
        // A scripts folder given relative to the working directory resolves alike.
        Path relative = Path.of("").toAbsolutePath().relativize(gameDir);
        // The whole step list must match, not just the message bodies.
        assertEquals(steps, steps(new CompilerSession().compile("import \"lib/*\";\nevent onJoin { a(); }", relative)));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "import \"c1.nh\";    | Circular import: c1.nh → c2.nh → c1.nh",
        "import \"nope.nh\";  | Import not found: \"nope.nh\"",
        "import \"nope/*\";   | Wildcard import directory not found: \"nope/\"",
        "import \"c1\";       | Import path must end with '.nh' or '/*': \"c1\"",
    })
    void brokenImportsAreRefusedAndKeepTheLastGoodResult(String line, String message) throws Exception {
        // c1.nh and c2.nh import each other and form the circle for the first case; the other
        // cases never reach them.
        write("c1.nh", "import \"c2.nh\";\n");
        write("c2.nh", "import \"c1.nh\";\n");
        CompilerSession session = new CompilerSession();
        // A script that compiles first, so there is a last good result for the failed compile to
        // keep.
        Action good = session.compile("event onJoin { message(\"hi\"); }", gameDir);

        CompilingException e = assertThrows(CompilingException.class,
            () -> session.compile(line + "\nevent onJoin { message(\"hi\"); }", gameDir));

        assertEquals(message, e.getMessage());
        // The code editor keeps showing the last script that compiled.
        assertSame(good, session.getLastGoodResult());
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '`', value = {
        "event onJoin {\\n  message(\"hi\");\\n    kill();\\n} | kill | 3 | 5 | 'Kill Player' cannot be used in this context",
        "event onJoin {\\n  cancel;\\n}                       | cancel | 2 | 3 | 'Cancel Event' cannot be used in this context",
        "loop fast(2) { message(\"x\"); }                    | 2 | 1 | 11 | Loops must have a delay of at least 4 ticks",
        "event onJoin {\\n  greet();\\n}                     | greet | 2 | 3 | Undefined function 'greet'",
        "long p.a;\\nevent onJoin {\\n  p.a = \"x\";\\n}     | = | 3 | 7 | Cannot assign a STRING into a LONG variable 'a'",
        "event onJoin {\\n  return;\\n  message(\"x\");\\n}  | message | 3 | 3 | Unreachable code",
        "long p.x;\\nfunction long g(long a) { return a; }\\nevent onJoin {\\n  p.x = g(1, 2);\\n} | g | 4 | 9 | Function g expects 1 arguments but got 2",
    })
    void mistakesNameTheirLineAndColumn(String script, String token, int line, int col, String message) {
        // CsvSource passes "\n" as a backslash and an n; real newlines are needed for line numbers
        // to count. In the kill case, "    kill();" puts the token at col 5.
        String source = script.replace("\\n", "\n");
        CompilingException e = assertThrows(CompilingException.class, () -> new NHCompiler().compile(source));

        String[] lines = e.getMessage().split("\n");
        String head = "An error occurred while compiling at '" + token + "', at line " + line + " & col " + col + ": ";
        // startsWith lets more text follow the message on the first line.
        assertTrue(lines[0].startsWith(head + message), lines[0]);
        // The source line, then a caret under each character of the token.
        assertEquals(source.split("\n")[line - 1], lines[1]);
        // For kill at col 5 this is "    ^^^^": four spaces, then four carets.
        assertEquals(" ".repeat(col - 1) + "^".repeat(token.length()), lines[2]);
    }

    @Test
    void helpSyntaxCompiles() {
        // Cancel is allowed in onDamage, unlike the onJoin case in mistakesNameTheirLineAndColumn.
        assertTrue(compile("event onDamage { cancel; }").contains("Search: Cancel Event"));

        // != is the == comparison with Invert set.
        List<String> notEqual = new ArrayList<>(compile("long p.a;\nevent onJoin { if (p.a != 3) { message(\"x\"); } }"));
        List<String> equal = compile("long p.a;\nevent onJoin { if (p.a == 3) { message(\"x\"); } }");
        // Invert must come right after the requirement it negates.
        assertEquals(notEqual.indexOf("Search: Variable Requirement") + 1, notEqual.indexOf("Search: Invert"));
        notEqual.remove("Search: Invert");
        // Apart from Invert, != compiles step for step like ==.
        assertEquals(equal, notEqual);

        // A placeholder with no arguments may leave out the parentheses.
        List<String> bare = compile("event onJoin { message(\"Hi \" + ph.playerName + \"!\"); }");
        assertTrue(bare.contains("Hi %player.name%!"), bare::toString);
        assertEquals(compile("event onJoin { message(\"Hi \" + ph.playerName() + \"!\"); }"), bare);

        // Only g. and t[]. variables take initializers; a team's is set on that team.
        assertEquals("/variable team set red motto go", compile("string t[red].motto = \"go\";").getFirst());

        // A value in parentheses may go on after its ')' in a return.
        assertTrue(compile("long p.x;\nfunction long f(long a) { return (a + 1) * 2; }\nevent onJoin { p.x = f(3); }")
            .contains("Search: Multiply"));

        // Block comments and strings may run to thousands of characters.
        String text = "y".repeat(5000);
        assertTrue(compile("/*" + text + "*/\nevent onJoin { message(\"" + text + "\"); }").contains("Search: Send a Chat Message"));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        // Doubles that print alike when rounded, and reads that differ only in their fallback.
        "playSound(\"NOTE_PLING\", 1.0, 0.501, CURRENT); playSound(\"NOTE_PLING\", 1.0, 0.502, CURRENT); | 0.501,0.502 | false",
        "p.a = p.b?1; p.a = p.b?2;                                                                       | %var.player/b 1%,%var.player/b 2% | false",
        "p.a = p.b?1; p.a = p.b?1;                                                                       | %var.player/b 1% | true",
    })
    void onlyIdenticalLeadingLinesAreCopied(String body, String values, boolean copied) {
        List<String> steps = compile("event onJoin { " + body + " }");

        // Each value is typed exactly once. Two differing lines each show their own value.
        // Identical lines show one, since the second line is pasted rather than typed.
        for (String value : values.split(",")) {
            assertEquals(1, Collections.frequency(steps, value), value + " in " + steps);
        }
        // Copy with a right click on slot 51, paste with a left click.
        assertEquals(copied, steps.containsAll(List.of("Click slot 51 (right)", "Click slot 51 (left)")));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        // A repeat that does not call f leaves f's one earlier call at one.
        "WARN | function f() { message(\"x\"); } event onJoin { f(); repeat(3) { message(\"y\"); } }",
        // A tuple function takes no copies, so its second call keeps its name.
        "FIX  | function (long, long) two() { return (1, 2); } event onJoin { two(); two(); }",
    })
    void multiCallModesLeaveTheseCallsAsWritten(MultiCallMode mode, String script) {
        // defaultMultiCallMode sets this back to FIX after the test.
        NeoHouseConfig.get().multiCallMode = mode;

        // No call goes to a copy.
        assertFalse(compile(script).stream().anyMatch(s -> s.matches("Search: \\w+\\$\\d+")));
    }
}
