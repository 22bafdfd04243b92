package me.nortato.library.presenters;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

/**
 * A base Presenter for MVP.
 * A Presenter has a single View.
 *
 * @param <V> the type of view this {@link Presenter} works with
 */
public class Presenter<V> {

    /**
     * Volatile, so a view swapped on one thread is seen by callbacks on another.
     */
    private volatile V view;

    /**
     * Return the associated view.
     * Calling this method might produce nondeterministic results if we are in a http call or multi-threaded context.
     *
     * @return View, if bound, or a NullObject Proxy View that silently ignores all method calls after unbinding.
     * @throws IllegalStateException If no view has been bound yet
     */
    @NonNull
    protected V view() {
        // Only the never-bound state throws. After unbinding, the NoOp proxy is returned, so late
        // callbacks are dropped silently.
        if (view == null) {
            throw new IllegalStateException("You've not bound a view...numpty");
        }
        return view;
    }

    /**
     * Bind a view to this {@link Presenter}.
     * A {@link Presenter} can have only one View and must be {@link #unbindView(Object)}
     * before binding a new View.
     *
     * @param viewBeingBound View being bound. Should not be null
     * @throws IllegalStateException If a previous view is still bound
     */
    @CallSuper
    public void bindView(@NonNull final V viewBeingBound) {
        final V previousView = this.view;
        // An unbound presenter holds a NoOp proxy, which may be replaced
        if (previousView != null && !Proxy.isProxyClass(previousView.getClass())) {
            throw new IllegalStateException("Previous view is not unbounded! previousView = " + previousView);
        }
        this.view = viewBeingBound;
    }

    /**
     * Makes the {@link Presenter} unbind its current view.
     * Calling this method might produce nondeterministic results if we are in a http call or multi-threaded context.
     *
     * @throws IllegalStateException If the view being unbound is not the one that is bound.
     */
    @CallSuper
    public void unbindView(@NonNull final V viewToUnbind) {
        final V previousView = this.view;
        // This is an identity comparison: only the exact bound instance may unbind.
        if (previousView == viewToUnbind) {
            final Class<V> declaredViewClass = getDeclaredViewClass();
            // Swap the bound view for a Proxy NullObject view.
            this.view = NoOp.of(declaredViewClass);
        } else {
            throw new IllegalStateException("Unexpected view! previousView = " + previousView + ", view to unbind = " + viewToUnbind);
        }
    }

    // Inspect the generic type hierarchy of the concrete type to determine the declared view class
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    private Class<V> getDeclaredViewClass() {
        // Works only for a direct subclass with a concrete type argument; for example,
        // FeedbackPresenter yields FeedbackView.class. A deeper or raw subclass fails the cast.
        // The class must be an interface for NoOp.
        final Type genericSuperclass = getClass().getGenericSuperclass();
        final ParameterizedType def = ((ParameterizedType) genericSuperclass);
        final Type actualTypeArgument = def.getActualTypeArguments()[0];
        return (Class<V>) actualTypeArgument;
    }
}
