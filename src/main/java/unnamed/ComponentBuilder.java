/*
 * Collects the settings for one Component and checks them before it is built. A constructor seeds
 * the interface set. addDependency then refuses any dependency whose key is one of those
 * interfaces. build() requires a factory and passes copies of the interface and dependency sets.
 * Both constructors add interfaces, so addDependency only works correctly after construction has
 * finished.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;

public final class ComponentBuilder {
    public ComponentFactory2 factory;
    public String name = null;
    public final HashSet interfaces = new HashSet();
    public final HashSet dependencies = new HashSet();
    public int scope = 0;
    public int lifetime = 0;
    public final HashSet publishedTypes = new HashSet();

    public final void addDependency(ComponentDependency dependency) {
        ClassKey key = dependency.key;
        // The check covers only interfaces already in the set. That holds once a constructor has
        // finished, because interfaces is only filled there.
        if (!this.interfaces.contains(key)) {
            this.dependencies.add(dependency);
            return;
        }
        FirebaseComponentFactory.fail("Components are not allowed to depend on interfaces they themselves provide.");
    }

    /**
     * Without a factory, failState is called and null is returned. When a factory is set, the
     * scope and lifetime fields are passed as they are, and both default to 0.
     */
    public final Component build() {
        boolean z = true;
        if (this.factory == null) {
            z = false;
        }
        if (z) {
            // Interfaces and dependencies go into new HashSets, so later builder calls don't
            // change the built component. publishedTypes is handed over directly.
            return new Component(this.name, new HashSet(this.interfaces), new HashSet(this.dependencies), this.scope, this.lifetime, this.factory, this.publishedTypes);
        }
        FirebaseComponentFactory.failState("Missing required property: factory.");
        return null;
    }

    public ComponentBuilder(ClassKey key, ClassKey... keyArr) {
        // The first key is added without the null check that the extra keys get.
        this.interfaces.add(key);
        for (ClassKey classKey : keyArr) {
            AppUtils2.checkNotNull(classKey, "Null interface");
        }
        // Every extra key passes checkNotNull before the whole array is added in one step.
        Collections.addAll(this.interfaces, keyArr);
    }

    public ComponentBuilder(Class cls, Class... clsArr) {
        // Here each extra class is checked and added one at a time, after being wrapped by
        // ClassKey.of.
        this.interfaces.add(ClassKey.of(cls));
        for (Class cls2 : clsArr) {
            AppUtils2.checkNotNull(cls2, "Null interface");
            this.interfaces.add(ClassKey.of(cls2));
        }
    }
}
