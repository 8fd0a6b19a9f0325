package com.renretro.tests.framework;

import com.renretro.model.common.util.Unobfuscated;

public class FrameworkMarker implements Unobfuscated {
}
