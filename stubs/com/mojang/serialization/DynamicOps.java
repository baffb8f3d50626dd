// Stand-in of DataFixerUpper's DynamicOps for the NeoHouse build: reads and writes one data format (here NBT).
package com.mojang.serialization;

import java.util.Map;
import java.util.Optional;

public interface DynamicOps<T> {
    T createString(String value);
    T createInt(int value);
    T createMap(Map<String, T> entries);

    Optional<String> getStringValue(T input);
    Optional<Number> getNumberValue(T input);
    Optional<Map<String, T>> getMap(T input);
}
