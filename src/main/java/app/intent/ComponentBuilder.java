package app.intent;

import android.content.Context;
import android.os.Bundle;

/**
 * Constructor de Intents para componentes Android.
 */
public abstract class ComponentBuilder<I extends ComponentBuilder<I>> extends IntentBuilder<I> {

    protected Bundle extras;

    public ComponentBuilder(Context context, Class<?> component) {
        super(context, component);
    }

    /**
     * Prepara el Intent del componente Android.
     *
     * @param requestCode código de petición; {@link #build()} pasa -1.
     */
    public abstract BuilderResult prepare(int requestCode);

    /**
     * Final, so every subclass builds the same way: prepare gets -1 and its result is replaced by
     * a new BuilderResult.
     */
    public final BuilderResult build() {
        prepare(-1);
        return new BuilderResult(context);
    }
}
