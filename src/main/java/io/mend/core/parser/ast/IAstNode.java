package io.mend.core.parser.ast;

import java.util.List;

/**
 * A node of an AST, as walked by {@link AbstractAstTraversal}.
 */
public interface IAstNode<N extends IAstNode<N>> {

    /**
     * @return The direct children in order, or {@code null} for a leaf.
     */
    List<N> getChildren();
}
