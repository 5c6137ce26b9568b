/*
 * Fluent base for building an Intent. The constructor fixes the context and the Intent, and each
 * setter changes that same Intent. Each setter then returns the builder as its own subclass type
 * I, so chained calls keep the subclass's methods.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;

/**
 * Constructor genérico de Intents
 */
public abstract class IntentBuilder<I extends IntentBuilder<I>> extends BaseBuilder {
    protected final Context context;
    protected final Intent intent;

    public IntentBuilder(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public IntentBuilder(Context context, Class<?> component) {
        this(context, new Intent(context, component));
    }

    @SuppressWarnings("unchecked")
    public I putExtra(String key, String value) {
        this.intent.putExtra(key, value);
        // The cast holds when a subclass passes itself as I.
        return (I) this;
    }

    @SuppressWarnings("unchecked")
    public I setFlags(int flags) {
        // Replaces any flags already on the Intent rather than adding to them.
        this.intent.setFlags(flags);
        return (I) this;
    }
}
