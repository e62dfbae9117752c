package com.ralrafen.widget.longimage;

public interface InstanceFactory<T> {
    /**
     * Create a new instance.
     *
     * @return T instance
     */
    T make() throws IllegalAccessException, java.lang.InstantiationException;
}
