/*
 * Compiles scripts with NHCompiler and checks the order and content of the Housing steps that the
 * tree would run. steps() flattens the tree through walk(), which reads every instance field of
 * each action from its class up to, not including, Action. Action and List<Action> fields become
 * children, visited after the node. String fields are recorded for actions that have no debug name
 * of their own. Waits and the open and save clicks are then filtered out.
 */
package com.teldavia.neohouse.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.teldavia.neohouse.HostTest;
import com.teldavia.neohouse.actions.Action;

/** A script compiled as /nh run compiles it, checked by the steps it would run in Housing. */
class CompileJobTest extends HostTest {

    /**
     * The debug names of the tree's steps in run order, without waits and the clicks that open and
     * save an action (slots 50, 31). A step that only shows its class name shows its text instead.
     */
    static List<String> steps(Action root) {
        List<String> out = new ArrayList<>();
        walk(root, out);
        // The regex drops only slots 31 and 50, so e.g. "Click slot 49 (left)" stays.
        return out.stream().filter(s -> !s.startsWith("Wait ") && !s.matches("Click slot (31|50) \\(left\\)")).toList();
    }

    @SuppressWarnings("unchecked")
    private static void walk(Action a, List<String> out) {
        // An action is named when its debug name differs from its simple class name.
        boolean named = !a.getDebugName().equals(a.getClass().getSimpleName());
        if (named) out.add(a.getDebugName());
        List<Action> children = new ArrayList<>();
        // Walks up to Action, so Action's own fields are never read.
        for (Class<?> c = a.getClass(); c != Action.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object v;
                try { v = f.get(a); } catch (IllegalAccessException e) { throw new AssertionError(e); }
                // Only fields typed exactly Action or List<Action> are followed. A field typed as
                // a subclass is not.
                if (f.getType() == Action.class && v != null) children.add((Action) v);
                else if (f.getType() == List.class && f.getGenericType() instanceof ParameterizedType t
                        && t.getActualTypeArguments()[0] == Action.class) children.addAll((List<Action>) v);
                else if (!named && v instanceof String s) out.add(s);
            }
        }
        // Children come after all of the node's fields are read, so the walk is depth-first, node
        // before children.
        children.forEach(child -> walk(child, out));
    }

    @Test
    void scriptCompilesToTheHousingSteps() {
        String script = """
            long p.score;
            long g.best = 0;
            function addScore(long n) {
                p.score += n;
                if (p.score >= 100) { message("You won!"); } else { actionBar("Score: " + p.score); }
            }
            event onKill { addScore(10); }
            command bonus(priority: 3, listed: true) {
                addScore(5);
                random [
                    3*{ message("Nice!"); }
                    { message("Lucky!"); }
                ]
                repeat(2) { message("Again"); }
            }
            """;
        List<String> steps = steps(new NHCompiler().compile(script));

        // First the global's value, then the shells of the function and command; their contents follow.
        assertEquals("/variable global set best 0", steps.getFirst());
        // Starts at the last /function, after the shells. The parameter n goes through
        // addScore_p$0, and p.score prints as %var.player/score%. Weight 3 becomes three copies of
        // Nice!, and repeat(2) becomes two messages.
        assertEquals("""
            /function
            Search: addScore
            Search: Change Variable
            Search: Variable
            score
            Search: Value
            %var.player/addScore_p$0%
            Search: Conditional
            Search: Conditions
            Search: Variable Requirement
            Search: Variable
            score
            Search: Comparator
            Search: Greater Than or Equal
            Search: Compare Value
            100
            Click slot 49 (left)
            Search: If Actions
            Search: Send a Chat Message
            Search: Message
            You won!
            Click slot 49 (left)
            Search: Else Actions
            Search: Display Action Bar
            Search: Message
            Score: %var.player/score%
            Click slot 49 (left)
            /eventaction
            Click slot 13 (left)
            Search: Change Variable
            Search: Variable
            addScore_p$0
            Search: Operation
            Search: Set
            Search: Value
            10
            Search: Trigger Function
            Search: Function
            Search: addScore
            /command
            Search: /bonus
            Search: Change Variable
            Search: Variable
            addScore_p$0
            Search: Operation
            Search: Set
            Search: Value
            5
            Search: Trigger Function
            Search: Function
            Search: addScore
            Search: Random Action
            Search: Actions
            Search: Send a Chat Message
            Search: Message
            Nice!
            Search: Send a Chat Message
            Search: Message
            Nice!
            Search: Send a Chat Message
            Search: Message
            Nice!
            Search: Send a Chat Message
            Search: Message
            Lucky!
            Click slot 49 (left)
            Search: Send a Chat Message
            Search: Message
            Again
            Search: Send a Chat Message
            Search: Message
            Again""", String.join("\n", steps.subList(steps.lastIndexOf("/function"), steps.size())));
    }

    @ParameterizedTest
    @ValueSource(strings = {
        "p.x = g(f(1), f(2));",
        "(p.x, p.y) = pair(f(1), f(2));",
        "(p.x, p.y) = pair(f(1) + f(2), 0);",
        "changeVelocity(f(1), f(2), 0);",
    })
    void eachCallResultIsReadBeforeTheNextCall(String statement) {
        List<String> steps = steps(new NHCompiler().compile("""
            long p.x;
            long p.y;
            function long f(long a) { return a * 2; }
            function long g(long a, long b) { return a - b; }
            function (long, long) pair(long a, long b) { return (a, b); }
            event onJoin { %s }
            """.formatted(statement)));

        // Every call leaves its result in o$, so f(1)'s is read (kept) before f runs again.
        List<String> event = steps.subList(steps.lastIndexOf("/eventaction"), steps.size());
        int first = event.indexOf("Search: f");
        // The second call may be searched as f or f$0.
        int second = IntStream.range(first + 1, event.size())
            .filter(i -> event.get(i).matches("Search: f(\\$0)?")).findFirst().getAsInt();
        // %var.player/o$% is where the first result is read.
        int read = event.indexOf("%var.player/o$%");
        assertTrue(first < read && read < second, event::toString);
    }

    @Test
    void aFullBranchLeavesRoomForItsHelperCall() {
        StringBuilder script = new StringBuilder("long p.a;\n");
        StringBuilder calls = new StringBuilder();
        // i runs 0 to 10, so 11 functions are called: one more than a branch holds.
        for (int i = 0; i <= 10; i++) {
            script.append("function f").append(i).append("() { message(\"x\"); }\n");
            calls.append("f").append(i).append("(); ");
        }
        List<String> steps = steps(new NHCompiler().compile(script + "event onJoin { if (p.a == 1) { " + calls + "} }"));

        // A branch holds 10 function triggers at most; the last one calls the helper holding the rest.
        int start = steps.indexOf("Search: If Actions");
        // Runs from If Actions to the first Click slot 49 after it. The index inside the sublist
        // is shifted back by start.
        List<String> branch = steps.subList(start, steps.subList(start, steps.size()).indexOf("Click slot 49 (left)") + start);
        assertEquals(10, Collections.frequency(branch, "Search: Trigger Function"), branch::toString);
        // The tenth trigger searches for the helper join_s$0.
        assertEquals("Search: join_s$0", branch.getLast());
    }

    @Test
    void aRandomInsideAnOptionIsUnfoldedToo() {
        List<String> steps = steps(new NHCompiler().compile("""
            event onJoin {
                random [
                    { message("a"); }
                    { random [ { message("b"); message("c"); } { message("d"); } ] message("e"); }
                ]
            }
            """));

        // The inner option of two statements becomes a function of its own, as the outer one does.
        List<String> helper = List.of("Search: random$0", "Search: Send a Chat Message", "Search: Message", "b",
            "Search: Send a Chat Message", "Search: Message", "c");
        // indexOfSubList needs the seven steps in a row, so the helper holds b and c together.
        assertTrue(Collections.indexOfSubList(steps, helper) >= 0, steps::toString);
    }

    @ParameterizedTest
    @ValueSource(strings = {
        "const function f() { message(\"a\"); }\nfunction f$1() { message(\"a\"); }",
        "function f() { message(\"a\"); }\nconst function f$1() { message(\"a\"); }",
    })
    void aCopyNotConstLikeItsBaseIsWrittenOnItsOwn(String script) {
        List<String> steps = steps(new NHCompiler().compile(script));

        // Each writes its own content (the const one only if created now); nothing is pasted over.
        assertEquals(2, Collections.frequency(steps, "a"), steps::toString);
        assertFalse(steps.contains("Click slot 51 (left)"), steps::toString);
    }
}
