// Stand-in for NeoForge's ModConfigSpec (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
    public static class Builder<T, U> {
    }
    public static class ConfigValue<T> {
    }
    public static class EnumValue<T> {
    }
    public static class IntValue {
    }
}
