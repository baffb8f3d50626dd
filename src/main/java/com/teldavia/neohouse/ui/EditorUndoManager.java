package com.teldavia.neohouse.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Bounded undo/redo history for {@link SyntaxEditorWidget}.
 * Call {@link #push} before each edit, {@link #undo} to undo the last edit.
 */
public class EditorUndoManager {

    private static final int UNDO_LIMIT = 10000;

    public record EditorState(String text, int cursor) {}

    private final List<EditorState> undoStack = new ArrayList<>();
    private final List<EditorState> redoStack = new ArrayList<>();

    /** Snapshot current state before a mutation. Clears the redo stack. */
    public void push(String text, int cursor) {
        // Drops the oldest snapshot once 10000 are held, so memory stays bounded and the earliest
        // edits can no longer be undone.
        if (undoStack.size() >= UNDO_LIMIT) undoStack.removeFirst();
        undoStack.add(new EditorState(text, cursor));
        // A new edit makes any redo history invalid.
        redoStack.clear();
    }

    /**
     * Undo: pushes current state onto redo stack, returns the saved state.
     * Returns null if there is nothing to undo.
     */
    public EditorState undo(String currentText, int currentCursor) {
        if (undoStack.isEmpty()) return null;
        EditorState s = undoStack.removeLast();
        // The caller's current state goes onto the redo stack so redo can return to it; callers
        // should apply the returned state.
        redoStack.add(new EditorState(currentText, currentCursor));
        return s;
    }

    /**
     * Redo: pushes current state onto undo stack, returns the saved state.
     * Returns null if there is nothing to redo.
     */
    public EditorState redo(String currentText, int currentCursor) {
        if (redoStack.isEmpty()) return null;
        EditorState s = redoStack.removeLast();
        // Redo enforces the same cap, since it grows the undo stack too.
        if (undoStack.size() >= UNDO_LIMIT) undoStack.removeFirst();
        undoStack.add(new EditorState(currentText, currentCursor));
        return s;
    }
}
