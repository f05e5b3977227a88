/*
 * Specifies the AbstractAstTraversal contract. start() gates the whole walk, and accept() hides a
 * node and its subtree from both hooks. preChildren returning false skips the children and
 * postChildren, finish() follows only a complete walk, and an exception ends the walk and reaches
 * the notifier. It also checks fillInTraversalFunctions, which registers public instance methods
 * preX, returning boolean, and postX, each taking the node class. They are registered under the
 * canonified name X, optionally renamed first.
 */
package io.mend.core.parser.ast;

import io.mend.core.util.StringCanonifier;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

class AbstractAstTraversalTest {

    record Node(String name, List<Node> getChildren) implements IAstNode<Node> {
    }

    /**
     * A node without children is a leaf with a null child list.
     */
    private static Node node(final String name, final Node... children) {
        return new Node(name, children.length == 0 ? null : Arrays.asList(children));
    }

    /**
     * Records the walk; rejects "skip", prunes below "prune" and throws at "boom".
     */
    static class Recorder extends AbstractAstTraversal<Node> {
        /**
         * Gets '+name ' on entry and '-name ' on exit, so nesting reads like '+a +b -b -a '.
         */
        final StringBuilder walk = new StringBuilder();
        /**
         * Tests set this to false to make start() refuse the walk.
         */
        boolean started = true;

        @Override
        protected boolean start() {
            return started;
        }

        @Override
        protected boolean accept(final Node node) {
            return !node.name().equals("skip");
        }

        @Override
        protected boolean preChildren(final Node node) {
            walk.append('+').append(node.name()).append(' ');
            if (node.name().equals("boom")) {
                throw new IllegalStateException("boom");
            }
            return !node.name().equals("prune");
        }

        @Override
        protected void postChildren(final Node node) {
            walk.append('-').append(node.name()).append(' ');
        }

        @Override
        protected void finish() {
            walk.append("finish");
        }
    }

    @Test
    void preAndPostOrderWithSkippedSubtrees() {
        final Recorder recorder = new Recorder();
        recorder.traverse(node("root", node("a", node("b")), node("skip", node("x")), node("prune", node("y")), node("c")));
        // 'skip' and its child never appear, 'prune' is entered but y and '-prune' are missing,
        // and finish comes after '-root'.
        assertEquals("+root +a +b -b -a +prune +c -c -root finish", recorder.walk.toString());
        assertTrue(recorder.getFinishedSuccessfully());
    }

    @Test
    void falseStartVisitsNothing() {
        final Recorder recorder = new Recorder();
        recorder.started = false;
        // A refused start runs no hooks, never calls the notifier and does not count as finished.
        recorder.traverse(node("root"), () -> fail("notified"));
        assertEquals("", recorder.walk.toString());
        assertFalse(recorder.getFinishedSuccessfully());
    }

    @Test
    void exceptionStopsTheWalkAndReachesTheNotifier() {
        final Recorder recorder = new Recorder();
        final AtomicInteger caught = new AtomicInteger();
        recorder.traverse(node("root", node("a"), node("boom", node("z")), node("c")), caught::incrementAndGet);
        // The walk stops inside boom: z, c and every later post hook, including '-boom' and
        // '-root', are missing, and finish never runs.
        assertEquals("+root +a -a +boom ", recorder.walk.toString());
        // traverse catches the exception itself and calls the notifier exactly once.
        assertEquals(1, caught.get());
        assertFalse(recorder.getFinishedSuccessfully());
        // The same instance can walk again after a failed walk.
        recorder.traverse(node("a"));
        recorder.traverse(node("boom"));
        assertTrue(recorder.getFinishedSuccessfully());
    }

    /**
     * preIf, postIf and preCall qualify, while preNotBoolean returns void, preObject takes Object
     * and preStatic is static, so none of those three register.
     */
    public static class Registered extends AbstractAstTraversal<Node> {
        final StringBuilder calls = new StringBuilder();

        public boolean preIf(final Node node) {
            calls.append("preIf ");
            return true;
        }

        public void postIf(final Node node) {
            calls.append("postIf");
        }

        public boolean preCall(final Node node) {
            throw new IllegalStateException("call");
        }

        public void preNotBoolean(final Node node) {
        }

        public boolean preObject(final Object node) {
            return true;
        }

        public static boolean preStatic(final Node node) {
            return true;
        }
    }

    @Test
    void publicPreAndPostMethodsRegisterUnderCanonifiedNames() {
        final Registered registered = new Registered();
        final Map<String, Predicate<Node>> typeToPre = new HashMap<>();
        final Map<String, Consumer<Node>> typeToPost = new HashMap<>();
        final Set<String> handled = new HashSet<>();
        // handled collects every registered type name.
        registered.fillInTraversalFunctions(Registered.class, Node.class, typeToPre, typeToPost, handled);

        assertEquals(Set.of("If", "Call"), typeToPre.keySet());
        assertEquals(Set.of("If"), typeToPost.keySet());
        assertEquals(Set.of("If", "Call"), handled);
        // A fresh String equal to "If" canonifies to the very key stored, so the keys pass through
        // StringCanonifier.
        assertSame(StringCanonifier.get(new String("If")), typeToPost.keySet().iterator().next());

        assertTrue(typeToPre.get("If").test(node("n")));
        typeToPost.get("If").accept(node("n"));
        assertEquals("preIf postIf", registered.calls.toString());
        // The reflective call wraps the thrown exception, so callers see a RuntimeException whose
        // cause is the InvocationTargetException.
        final RuntimeException thrown = assertThrows(RuntimeException.class, () -> typeToPre.get("Call").test(node("n")));
        assertInstanceOf(InvocationTargetException.class, thrown.getCause());
    }

    @Test
    void nameMappingAppliesBeforeCanonificationAndNullRegistersNothing() {
        final Map<String, Predicate<Node>> typeToPre = new HashMap<>();
        final Map<String, Consumer<Node>> typeToPost = new HashMap<>();
        // The renamer runs before canonification: If is stored as IF, while Call, mapped to null,
        // registers nothing; a null handled set is accepted.
        new Registered().fillInTraversalFunctions(Registered.class, Node.class, "pre", typeToPre, "post", typeToPost, null,
                name -> name.equals("Call") ? null : name.toUpperCase());
        assertEquals(Set.of("IF"), typeToPre.keySet());
        assertEquals(Set.of("IF"), typeToPost.keySet());
    }
}
