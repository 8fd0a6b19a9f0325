package com.renretro.model.common.util;

// Marks a class whose name must survive obfuscation.
public interface Unobfuscated {
}
