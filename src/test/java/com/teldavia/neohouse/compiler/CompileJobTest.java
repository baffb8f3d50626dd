package com.teldavia.neohouse.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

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
        return out.stream().filter(s -> !s.startsWith("Wait ") && !s.matches("Click slot (31|50) \\(left\\)")).toList();
    }

    @SuppressWarnings("unchecked")
    private static void walk(Action a, List<String> out) {
        boolean named = !a.getDebugName().equals(a.getClass().getSimpleName());
        if (named) out.add(a.getDebugName());
        List<Action> children = new ArrayList<>();
        for (Class<?> c = a.getClass(); c != Action.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object v;
                try { v = f.get(a); } catch (IllegalAccessException e) { throw new AssertionError(e); }
                if (f.getType() == Action.class && v != null) children.add((Action) v);
                else if (f.getType() == List.class && f.getGenericType() instanceof ParameterizedType t
                        && t.getActualTypeArguments()[0] == Action.class) children.addAll((List<Action>) v);
                else if (!named && v instanceof String s) out.add(s);
            }
        }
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
}
