/*
 * Fluent builder for graphs that holds the directed flag, self-loop permission, node order,
 * expected node count and incident edge order in fields inherited from AbstractGraphBuilder.
 * Setters change this builder and return it, recast to narrower type parameters where needed, so
 * calls can be chained. build turns the current settings into an ImmutableGraphImpl, and immutable
 * hands the same settings to a StaticValueGraph.Builder. copyOf seeds a builder from an existing
 * graph, and copy makes an independent duplicate.
 */
package com.app;

import com.google.common.annotations.Beta;
import com.google.common.base.Optional;
import com.google.common.graph.ElementOrder;
import com.google.common.graph.ElementTypesAreNonnullByDefault;
import com.google.common.graph.Graphs;

@ElementTypesAreNonnullByDefault
@Beta
public final class GraphBuilder<N, V> extends AbstractGraphBuilder<N> {
    private GraphBuilder(boolean directed) {
        super(directed);
    }

    public static GraphBuilder<Object, Object> directed() {
        return new GraphBuilder<>(true);
    }

    public static <N, V> GraphBuilder<N, V> copyOf(ValueGraph<N, V> graph) {
        // Copies direction, self-loops, node order and incident edge order from the graph;
        // expected node count is left unset.
        return new GraphBuilder<N, V>(graph.isDirected()).allowsSelfLoops(graph.allowsSelfLoops()).nodeOrder(graph.nodeOrder()).incidentEdgeOrder2(graph.incidentEdgeOrder());
    }

    public static GraphBuilder<Object, Object> undirected() {
        return new GraphBuilder<>(false);
    }

    public GraphBuilder<N, V> allowsSelfLoops(boolean allowSelfLoops) {
        this.allowsSelfLoops = allowSelfLoops;
        return this;
    }

    public <N1 extends N, V1 extends V> Graph<N1, V1> build() {
        return new ImmutableGraphImpl<>(this);
    }

    public GraphBuilder<N, V> copy() {
        // The duplicate gets its own fields, so later setter calls on either builder leave the
        // other unchanged.
        GraphBuilder<N, V> newBuilder = new GraphBuilder<>(this.directed);
        newBuilder.allowsSelfLoops = this.allowsSelfLoops;
        newBuilder.nodeOrder = this.nodeOrder;
        newBuilder.expectedNodeCount = this.expectedNodeCount;
        newBuilder.incidentEdgeOrder = this.incidentEdgeOrder;
        return newBuilder;
    }

    public GraphBuilder<N, V> expectedNodeCount(int expectedNodeCount) {
        this.expectedNodeCount = Optional.of(Graphs.b(expectedNodeCount));
        return this;
    }

    public <N1 extends N, V1 extends V> StaticValueGraph.Builder<N1, V1> immutable() {
        GraphBuilder<N1, V1> castBuilder = castSelf();
        return new StaticValueGraph.Builder<>(castBuilder);
    }

    public <N1 extends N> GraphBuilder<N1, V> incidentEdgeOrder2(ElementOrder<N1> incidentEdgeOrder) {
        // The condition holds only for UNORDERED or STABLE order types, and the message names the
        // order that was passed.
        Preconditions.u(incidentEdgeOrder.type() == ElementOrder.Type.UNORDERED || incidentEdgeOrder.type() == ElementOrder.Type.STABLE, "The given elementOrder (%s) is unsupported. incidentEdgeOrder() only supports ElementOrder.unordered() and ElementOrder.stable().", incidentEdgeOrder);
        GraphBuilder<N1, V> cast = castSelf();
        cast.incidentEdgeOrder = Preconditions.checkNotNull(incidentEdgeOrder);
        return cast;
    }

    public <N1 extends N> GraphBuilder<N1, V> nodeOrder(ElementOrder<N1> nodeOrder) {
        GraphBuilder<N1, V> cast = castSelf();
        cast.nodeOrder = Preconditions.checkNotNull(nodeOrder);
        return cast;
    }

    private <N1 extends N, V1 extends V> GraphBuilder<N1, V1> castSelf() {
        // Unchecked cast of the same object: erasure makes it free at runtime, and it only narrows
        // the generic types seen by chained calls.
        return (GraphBuilder<N1, V1>) this;
    }
}
