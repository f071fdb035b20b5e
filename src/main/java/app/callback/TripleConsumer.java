/*
 * Callback that takes three values of independent types and returns nothing.
 */
package app.callback;

public interface TripleConsumer<T, V, P> {
    void accept(T t, V v, P p);
}
