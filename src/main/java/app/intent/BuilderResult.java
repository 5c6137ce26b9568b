package app.intent;

import android.content.Context;

/**
 * Resultado de preparar un Builder.
 */
public final class BuilderResult {

    /**
     * The context is not kept, so the result carries no state.
     */
    public BuilderResult(Context context) {
    }
}
