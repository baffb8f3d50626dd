// Stand-in of DataFixerUpper's Codec for the NeoHouse build: turns a value into data of any format and back.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);
}
