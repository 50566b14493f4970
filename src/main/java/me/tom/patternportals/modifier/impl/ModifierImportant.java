/*
 * Allows at most one important portal per chain for each admin status. The portal is rejected when
 * another portal in its chain is important and has the same admin flag, where admin means the
 * proposed modifier list contains a ModifierAdmin.
 */
package me.tom.patternportals.modifier.impl;

import java.util.List;

import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.portal.Portal;
import me.tom.patternportals.portal.PortalRegistry;

public class ModifierImportant implements IModifier {

	@Override
	public boolean isIncompatible(Portal portal, List<IModifier> modifiers) {
		boolean admin = modifiers.stream().anyMatch(it -> it instanceof ModifierAdmin);
		return PortalRegistry
				.getPortalChain(portal)
				.stream()
				.anyMatch(it -> it != portal && it.isImportant() && it.isAdminPortal() == admin);
	}

	@Override
	public boolean isIncompatible(IModifier other) {
		// This mirrors ModifierOnlyFrom, which also lists this class, so the pair clashes
		// whichever one does the check.
		return other.getClass() == getClass() || other.getClass() == ModifierOnlyFrom.class;
	}
}
