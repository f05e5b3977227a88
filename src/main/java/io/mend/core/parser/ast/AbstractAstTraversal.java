package io.mend.core.parser.ast;

import io.mend.core.parser.IExceptionCaughtNotifier;
import io.mend.core.util.StringCanonifier;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import lombok.extern.slf4j.Slf4j;

/**
 * See {@link #traverse}.
 */
@Slf4j
public abstract class AbstractAstTraversal<N extends IAstNode<N>> {

    /**
     * Set only after a traversal that caught no exception, and never reset. A failed or skipped
     * later call on the same instance leaves an earlier true in place.
     */
    private boolean finishedSuccessfully = false;

    protected AbstractAstTraversal() {
        super();
    }

    /**
     * Traverses all the AST nodes in {@code astNode} in pre-order, and invokes {@link #preChildren} and subsequently, after all direct children
     * are recursively traversed in the same fashion, invokes {@link #postChildren}.
     * Exceptions are caught and logged; the traversal then stops without calling {@link #finish}.
     *
     * @param baseNode To traverse, in pre-order; the node itself will be traversed as well.
     * @see #preChildren
     * @see #postChildren
     */
    public void traverse(final N baseNode) {
        traverse(baseNode, null);
    }

    /**
     * @param baseNode          To traverse, in pre-order; the node itself will be traversed as well.
     * @param notifierOrNull    Will be called when an exception was caught.
     *                          May be {@code null}.
     */
    public void traverse(final N baseNode, final IExceptionCaughtNotifier notifierOrNull) {
        // A false start ends the call at once: no node is visited, finish is not called and the
        // notifier is not told.
        if (!start()) {
            return;
        }

        try {
            // An explicit stack instead of recursion, so a deep tree does not exhaust the Java
            // call stack. It holds both nodes and Runnables, hence Object.
            final ArrayList<Object> workStack = new ArrayList<>();
            workStack.add(baseNode);

            while (!workStack.isEmpty()) {
                final Object obj = workStack.remove(workStack.size() - 1);

                /*
                 * A Runnable will mean that the child was already traversed, and we are walking
                 * back down, invoking the post-order actions.
                 */
                if (obj instanceof Runnable) {
                    ((Runnable) obj).run();
                } else {
                    @SuppressWarnings("unchecked") final N astNode = (N) obj;

                    // A rejected node is skipped with its whole subtree, and postChildren is not
                    // called for it. preChildren returning false below has the same effect.
                    if (!accept(astNode)) {
                        continue;
                    }

                    if (!preChildren(astNode)) {
                        continue;
                    }

                    // Pushed below the children, so it runs once the whole subtree has been traversed.
                    workStack.add(new Runnable() {
                        @Override
                        public void run() {
                            postChildren(astNode);
                        }
                    });

                    // Children are read after preChildren, so changes it makes to the child list
                    // are seen.
                    final List<N> children = astNode.getChildren();
                    // A null list is treated as a leaf.
                    if (null != children) {
                        // Pushed in reverse, so the first child is popped and visited first.
                        for (int i = children.size() - 1; i >= 0; i--) {
                            workStack.add(children.get(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Log the problem.
            log.error(e.getMessage(), e);
            // Only Exception is caught; an Error propagates without the notifier. After an
            // exception no further node is visited, and postChildren of ancestors still open is
            // not called.
            if (null != notifierOrNull) {
                notifierOrNull.exceptionCaught();
            }
            return;
        }
        // finish runs outside the try, so an exception from it reaches the caller with
        // finishedSuccessfully already true.
        this.finishedSuccessfully = true;
        finish();
    }

    protected boolean start() {
        return true;
    }

    /**
     * Override to do something if you want to.
     */
    protected boolean preChildren(final N astNode) {
        return true;
    }

    /**
     * Override to do something if you want to.
     */
    protected void postChildren(final N astNode) {
        // no-op
    }

    /**
     * Invoked at end of the traversal, if no exception was caught.
     */
    protected void finish() {
        // no-op
    }

    public boolean getFinishedSuccessfully() {
        return finishedSuccessfully;
    }

    protected boolean accept(final N astNode) {
        return true;
    }

    /**
     * See {@link #fillInTraversalFunctions(Class, Class, String, Map, String, Map, Set, Function)}.
     */
    protected void fillInTraversalFunctions(final Class<? extends AbstractAstTraversal<N>> subClass,
                                            final Class<N> typeOfN,
                                            final Map<String, Predicate<N>> typeToPre,
                                            final Map<String, Consumer<N>> typeToPost) {
        // Identity mapping: the method name minus "pre" or "post" is canonified as it stands.
        fillInTraversalFunctions(subClass, typeOfN, "pre", typeToPre, "post", typeToPost, null, (astNodeType) -> astNodeType);
    }

    /**
     * See {@link #fillInTraversalFunctions(Class, Class, String, Map, String, Map, Set, Function)}.
     */
    protected void fillInTraversalFunctions(final Class<? extends AbstractAstTraversal<N>> subClass,
                                            final Class<N> typeOfN,
                                            final Map<String, Predicate<N>> typeToPre,
                                            final Map<String, Consumer<N>> typeToPost,
                                            final Set<String> handledAstNodeTypesAccuOrNull) {
        fillInTraversalFunctions(subClass, typeOfN, "pre", typeToPre, "post", typeToPost, handledAstNodeTypesAccuOrNull, (astNodeType) -> astNodeType);
    }

    /**
     * Collects, using reflection, the public non-static traversal methods of {@code subClass} that take a single
     * parameter of type {@code N}, and registers invokers for them on this object.
     * Exits the process if no traversal method is found.
     *
     * @param subClass                  The class whose methods are scanned.
     * @param typeOfN                   The {@code Class} of N.
     * @param prePrefix                 Usually {@code pre}.
     * @param typeToPre                 Will be filled with entries that look like
     *                                  {@code canonified name of method minus prefix -> invoker of the method},
     *                                  for methods returning {@code boolean}.
     * @param postPrefix                Usually {@code post}.
     * @param typeToPost                Will be filled with entries that look like
     *                                  {@code canonified name of method minus prefix -> invoker of the method},
     *                                  for methods returning {@code void}.
     * @param handledAstNodeTypesAccuOrNull If not {@code null}, then the base names of traversal methods will be stored in this set after
     *                                  name canonification.
     *                                  See also {@link io.mend.core.util.StringCanonifier}.
     * @param astNodeTypeMapping        Maps the method name minus prefix to the AST node type name before canonification.
     */
    protected void fillInTraversalFunctions(final Class<? extends AbstractAstTraversal<N>> subClass,
                                            final Class<N> typeOfN,
                                            final String prePrefix,
                                            final Map<String, Predicate<N>> typeToPre,
                                            final String postPrefix,
                                            final Map<String, Consumer<N>> typeToPost,
                                            final Set<String> handledAstNodeTypesAccuOrNull,
                                            final Function<String, String> astNodeTypeMapping) {
        final int prePrefixLength = prePrefix.length();
        final int postPrefixLength = postPrefix.length();

        int found = 0;
        // getMethods returns public methods only, inherited ones included. The protected
        // preChildren and postChildren are picked up only if a subclass overrides them as public.
        for (final Method method : subClass.getMethods()) {
            if (0 != (Modifier.STATIC & method.getModifiers())) {
                continue;
            }

            final Parameter[] params = method.getParameters();
            if (params.length != 1) {
                continue;
            }
            // Exact type match: a parameter declared as a supertype or subtype of N is skipped.
            if (params[0].getType() != typeOfN) {
                continue;
            }

            final String methodName = method.getName();
            // A name starting with prePrefix but not returning boolean can still register below,
            // if it also starts with postPrefix and returns void.
            if (methodName.startsWith(prePrefix) && method.getReturnType() == boolean.class) {
                // Counted even when the canonifier yields null. Such a method registers nothing
                // yet still prevents the exit below.
                found += 1;
                final String methodNameSuffix = StringCanonifier.get(astNodeTypeMapping.apply(methodName.substring(prePrefixLength)));
                if (null != methodNameSuffix) {
                    if (null != handledAstNodeTypesAccuOrNull) {
                        handledAstNodeTypesAccuOrNull.add(methodNameSuffix);
                    }
                    // put overwrites: if two method names map to the same key, the one later in
                    // getMethods wins, and that order is unspecified.
                    typeToPre.put(methodNameSuffix, (final N n) -> {
                        try {
                            // invoke needs this to be an instance of subClass, else it throws
                            // IllegalArgumentException. Any exception from the invoked method,
                            // runtime ones included, arrives wrapped in InvocationTargetException
                            // and is wrapped again below. Only invoke's own runtime exceptions are
                            // rethrown unchanged.
                            return (boolean) method.invoke(AbstractAstTraversal.this, n);
                        } catch (Exception ex) {
                            if (ex instanceof RuntimeException) {
                                throw (RuntimeException) ex;
                            } else {
                                throw new RuntimeException(ex);
                            }
                        }
                    });
                }
            } else if (methodName.startsWith(postPrefix) && method.getReturnType() == void.class) {
                found += 1;
                final String methodNameSuffix = StringCanonifier.get(astNodeTypeMapping.apply(methodName.substring(postPrefixLength)));
                if (null != methodNameSuffix) {
                    if (null != handledAstNodeTypesAccuOrNull) {
                        handledAstNodeTypesAccuOrNull.add(methodNameSuffix);
                    }
                    typeToPost.put(methodNameSuffix, (final N n) -> {
                        try {
                            method.invoke(AbstractAstTraversal.this, n);
                        } catch (Exception ex) {
                            if (ex instanceof RuntimeException) {
                                throw (RuntimeException) ex;
                            } else {
                                throw new RuntimeException(ex);
                            }
                        }
                    });
                }
            }
        }

        // When no method matched, System.exit ends the whole JVM, not just this traversal.
        if (0 == found) {
            log.error("While filling in traversal function for class {}, no traversal function was found at all; did you forget to add @DoNotObfuscate to the class?", subClass.getCanonicalName());
            log.error("Aborting, to make sure that this is being handled.");
            System.exit(-1);
        }
    }
}
