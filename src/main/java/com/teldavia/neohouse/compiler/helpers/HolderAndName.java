/*
 * Key pairing a Holder with a name; equals and hashCode both use the two fields, so it works in
 * hash maps and sets.
 */
package com.teldavia.neohouse.compiler.helpers;

import com.teldavia.neohouse.compiler.enums.Holder;

public class HolderAndName {
    public final Holder holder;
    public final String name;

    public HolderAndName(Holder holder, String name) {
        this.holder = holder;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HolderAndName other) {
            // Enum constants are compared by identity.
            return holder == other.holder && name.equals(other.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return holder.hashCode() * 31 + name.hashCode();
    }
}
