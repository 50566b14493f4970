/*
 * Marker modifier that keeps every interface default; ModifierImportant detects it with instanceof
 * to group admin portals separately.
 */
package me.tom.patternportals.modifier.impl;

import me.tom.patternportals.modifier.IModifier;

public class ModifierAdmin implements IModifier {
}
