/*
 * Binds a fixed name to an incoming Value and returns the scope that holds the binding. Kind 0
 * creates a child of target and defines the name there, so target itself gets no new binding. Any
 * other kind defines the name directly on target and returns target.
 */
package unnamed;

public final class ScopedOperation implements ScopeAssignment {
    public final int kind;
    public final Analytics target;
    public final String name;

    public ScopedOperation(Analytics target, String name, int kind) {
        this.kind = kind;
        this.target = target;
        this.name = name;
    }

    @Override
    public final Analytics evaluate(Value v) {
        String name = this.name;
        Analytics scope = this.target;
        switch(this.kind) {
            case 0: {
                // Bind the name in a new child scope instead of the target itself
                scope = scope.createChild();
                scope.define(name, v);
                return scope;
            }
            default: {
                // Any non-zero kind counts as a direct binding, not only 1.
                scope.define(name, v);
                return scope;
            }
        }
    }
}
