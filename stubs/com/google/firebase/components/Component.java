// Stand-in for Firebase's component description under the name the code uses: the interfaces a
// component provides, its dependencies and its factory.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Component<T> {
    private final List<Class<?>> providedInterfaces;
    private final List<Dependency> dependencies;
    private final ComponentFactory factory;
    private final boolean intoSet;

    private Component(List<Class<?>> providedInterfaces, List<Dependency> dependencies, ComponentFactory factory,
            boolean intoSet) {
        this.providedInterfaces = providedInterfaces;
        this.dependencies = dependencies;
        this.factory = factory;
        this.intoSet = intoSet;
    }

    public static <T> Component<T> intoSet(T value, Class<T> anInterface) {
        return intoSetBuilder(anInterface).factory(container -> value).build();
    }

    public static <T> Builder<T> intoSetBuilder(Class<T> anInterface) {
        Builder<T> builder = new Builder<>(anInterface);
        builder.intoSet = true;
        return builder;
    }

    public ComponentFactory getFactory() {
        return factory;
    }




    public static final class Builder<T> {
        private final List<Class<?>> providedInterfaces;
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory factory;
        private boolean intoSet;

        private Builder(Class<?>... providedInterfaces) {
            this.providedInterfaces = Arrays.asList(providedInterfaces);
        }

        /**
         * This stub adds any dependency unchecked, unlike Firebase, which throws
         * IllegalArgumentException when a component depends on an interface it provides itself.
         */
        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            if (factory == null) throw new IllegalStateException("Missing required property: factory.");
            return new Component<>(providedInterfaces, dependencies, factory, intoSet);
        }
    }
}
