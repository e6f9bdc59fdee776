package app.network;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Default error predicate: always lets the shared error handler run.
 */
public final class AlwaysTruePredicate extends Lambda implements Function1 {

    public static final AlwaysTruePredicate INSTANCE = new AlwaysTruePredicate();

    @Override
    public Object invoke(Object it) {
        // So by default every error, whether from the server status or the network, is toasted.
        return Boolean.TRUE;
    }

    public AlwaysTruePredicate() {
        super(1);
    }
}
