/*
 * Pairs a name string with a value of any type; both fields are final, so they are fixed at
 * construction.
 */
package me.galtarix.iban.data;

public class Map<T> {

    public final String name;
    public final T object;

    public Map(String name, T object) {
        this.name = name;
        this.object = object;
    }
}
